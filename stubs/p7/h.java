// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package p7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class h {
    /** The events of a stored JSON array. */
    public static List<b3.a_2> R(JSONArray array) throws JSONException {
        List<b3.a_2> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            b3.a_2 event = new b3.a_2(json.optString("event_type"), map(json.optJSONObject("event_properties")));
            event.O = map(json.optJSONObject("user_properties"));
            events.add(event);
        }
        return events;
    }

    private static Map<String, Object> map(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? map((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
