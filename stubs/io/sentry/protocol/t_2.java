// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.protocol;

public class t_2 {
    public static final t_2 e = new t_2();
}
