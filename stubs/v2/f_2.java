// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package v2;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Event storage kept in memory (event files of JSON arrays) and values in shared preferences (b). */
public class f_2 {
    public final SharedPreferences b;
    public final Files c = new Files();
    /**
     * Event files exist only in this map and are lost with the process, whereas Amplitude's
     * Android storage writes them to disk.
     */
    private final Map<String, String> files = new LinkedHashMap<>();
    private JSONArray current = new JSONArray();
    private int fileCount;

    public f_2(SharedPreferences preferences) {
        b = preferences;
    }

    public synchronized List<String> a() {
        return new ArrayList<>(files.keySet());
    }

    /** Closes the events written so far into a new file. */
    public synchronized void b() {
        if (current.length() > 0) {
            files.put("events-" + fileCount++, current.toString());
            current = new JSONArray();
        }
    }

    public synchronized void c(b3.a_2 event) throws JSONException {
        JSONObject json = new JSONObject().put("event_type", event.eventType);
        if (event.eventProperties != null) {
            json.put("event_properties", new JSONObject(event.eventProperties));
        }
        if (event.O != null) {
            json.put("user_properties", new JSONObject(event.O));
        }
        current.put(json);
    }

    public synchronized Object e(Object file) {
        String content = files.get(file);
        return content == null ? "" : content;
    }

    public void f(a3.f_2 key, String value) {
        b.edit().putString(key.d, value).apply();
    }

    public String g(a3.f_2 key) {
        return b.getString(key.d, null);
    }

    public synchronized void i(String file) {
        files.remove(file);
    }

    /** The file bookkeeping: c its keys, f and g the names of its index values. */
    public final class Files {
        public final Keys c = new Keys();
        public final String f = "events_file_index";
        public final String g = "events_file_version";
    }

    public final class Keys {
        public void c(String key) {
            b.edit().remove(key).apply();
        }
    }
}
