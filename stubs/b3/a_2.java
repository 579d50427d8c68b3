// Stand-in for an Amplitude analytics SDK internal, only the members this app's code calls; nothing is ever sent.
package b3;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event: type, properties and user properties (O). */
public class a_2 {
    public final String eventType;
    public final Map<String, Object> eventProperties;
    public Map<String, Object> O;

    public a_2(String eventType, Map<String, ?> eventProperties) {
        this.eventType = eventType;
        this.eventProperties = eventProperties == null ? null : new LinkedHashMap<>(eventProperties);
    }
}
