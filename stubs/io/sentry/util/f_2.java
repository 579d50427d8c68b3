// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.util;

public final class f_2 {
    public static boolean a;
}
