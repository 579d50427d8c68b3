// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public class p5 {
    public p3 defaultScopeType = p3.ISOLATION;
    public int maxBreadcrumbs = 100;
}
