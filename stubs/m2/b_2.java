// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package m2;

import java.util.Map;

/** An identity: a user id, b device id, c user properties. */
public final class b_2 {
    public final String a;
    public final String b;
    public final Map<String, Object> c;

    public b_2(Map<String, Object> properties, String userId, String deviceId) {
        a = userId;
        b = deviceId;
        c = properties;
    }
}
