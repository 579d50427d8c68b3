// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.cache;

import io.sentry.SentryOptions;

public final class a_2 {
    public static void d(SentryOptions options, Object value, String directory, String fileName) {
    }
}
