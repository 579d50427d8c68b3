// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry.internal.debugmeta;

/** A list node (d value, e next) and an identity store (user and device id). */
public class c_2 {
    public Object d;
    public Object e;
    private String userId;
    private String deviceId;

    public m2.b_2 i() {
        return new m2.b_2(null, userId, deviceId);
    }

    public void l(String userId) {
        this.userId = userId;
    }

    public void k(String deviceId) {
        this.deviceId = deviceId;
    }
}
