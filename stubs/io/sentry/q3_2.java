// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public class q3_2 {
    private final SentryOptions options = new SentryOptions();

    public SentryOptions g() {
        return options;
    }
}
