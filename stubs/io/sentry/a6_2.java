// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public class a6_2 {
    public Object d;
    public Object e;
}
