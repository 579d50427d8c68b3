// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.core;

import io.sentry.e1_2;

public class ActivityLifecycleIntegration {
    public static void g(e1_2 activity, e1_2 window) {
    }
}
