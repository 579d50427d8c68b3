// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.replay.util;

import android.os.Handler;

public class c_2 {
    public final Handler a;

    public c_2(Handler handler) {
        this.a = handler;
    }
}
