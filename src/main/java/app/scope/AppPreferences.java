package app.scope;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store (the file MyFirebaseMessagingService reads too).
 */
public final class AppPreferences {
    public final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("SeekingDaddie", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when the key is missing. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }
}
