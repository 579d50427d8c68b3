// Stand-in for a library internal that the app's merged library code uses as an uptime clock and a provider.
package io.sentry.hints;

public class i_2 {
    /** As an uptime clock: milliseconds since boot. */
    public long e() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /** As a provider: the upload scheduling configuration. */
    public Object get() {
        return new c4.b_2();
    }
}
