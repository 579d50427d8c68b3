// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package c4;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** The scheduler configuration: b the scheduling per priority. */
public final class b_2 {
    public final Map<t3.d_2, c_2> b = new EnumMap<>(t3.d_2.class);

    public b_2() {
        for (t3.d_2 priority : t3.d_2.values()) {
            b.put(priority, new c_2(Collections.emptySet()));
        }
    }

    /** The delay before the next upload: until the backend's next call time, never negative. */
    public long a(t3.d_2 priority, long nextCallTime, int attemptNumber) {
        return Math.max(nextCallTime - System.currentTimeMillis(), 0L);
    }
}
