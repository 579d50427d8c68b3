// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.core;

import io.sentry.ILogger;

public class d0_2 {
    public void g(ILogger logger) {
    }
}
