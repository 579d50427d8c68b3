// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.core;

import java.util.concurrent.locks.ReentrantLock;

public class AnrIntegration {
    public final Lock i = new Lock();
    public boolean e;

    public void f(SentryAndroidOptions options) {
        e = true;
    }

    public static final class Lock extends ReentrantLock {
        public AutoCloseable a() {
            lock();
            return this::unlock;
        }
    }
}
