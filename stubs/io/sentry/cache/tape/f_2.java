// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.cache.tape;

public class f_2 {
    public void j(Object element) {
    }
}
