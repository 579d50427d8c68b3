// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.cache;

import io.sentry.SentryOptions;

public class f_2 {
    public SentryOptions a;
    public Lazy b;

    public void g(String fileName) {
    }

    public interface Lazy {
        Object a();
    }
}
