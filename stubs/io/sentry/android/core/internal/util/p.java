// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.core.internal.util;

import android.view.Choreographer;

public class p {
    public Choreographer v;
}
