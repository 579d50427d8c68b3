// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.android.replay.capture;

public class i_2 {
    public void l(int segmentId) {
    }
}
