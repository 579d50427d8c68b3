// Stand-in for an internal of Google's data transport runtime (Firebase event logging), only the members this app's merged code calls; nothing is sent.
package e7;

import java.util.Collections;
import java.util.Map;

/** An event builder: b code, c name, d payload, e event millis, f uptime millis, g metadata. */
public final class b0_2 {
    public final int kind;
    public Integer b;
    public String c;
    public w3.m_2 d;
    public Long e;
    public Long f;
    public Map<String, String> g;

    public b0_2(int kind) {
        this.kind = kind;
    }

    public Event d() {
        return new Event(this);
    }

    public static final class Event {
        public final Integer code;
        public final String name;
        public final w3.m_2 payload;
        public final Long eventMillis;
        public final Long uptimeMillis;
        public final Map<String, String> metadata;

        Event(b0_2 builder) {
            code = builder.b;
            name = builder.c;
            payload = builder.d;
            eventMillis = builder.e;
            uptimeMillis = builder.f;
            metadata = builder.g == null ? null : Collections.unmodifiableMap(builder.g);
        }
    }
}
