// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.replay.viewhierarchy;

import app.replay.NodeVisitor;

public class f_2 {
    public void a(NodeVisitor visitor) {
        visitor.nodes.add(this);
    }
}
