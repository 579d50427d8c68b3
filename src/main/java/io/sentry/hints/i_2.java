package io.sentry.hints;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.scope.AppPreferences;

/**
 * The WebView configuration MainActivity fills from the stored preferences, and its URL and
 * cookie helpers.
 */
public class i_2 {
    public static AppPreferences d;
    public static String e = "";
    public static String i = "";
    public static String p = "";
    public static String q = "";
    public static String r = "";
    public static String s = "";
    public static String t = "";

    /** The page URL saved last, else the stored default link. */
    public static String x() {
        String last = d.getString("last_url");
        return last.isEmpty() ? d.getString("default_link") : last;
    }

    /** A URL ready to load: the last or default one when empty, https:// when it has no scheme. */
    public static String n(String url) {
        if (url == null || url.isEmpty()) {
            url = x();
        }
        return url.contains("://") ? url : "https://" + url;
    }

    /** The main page URL with the stored attribution ids. */
    public static String J(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : new String[]{"click_id", "pixel_id", "fbclid"}) {
            String value = d.getString(key);
            if (!value.isEmpty()) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    /** The URL whose cookies belong to the page: its scheme and host. */
    public static String r(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static void q(String cookie) {
        d.putString("cookies", cookie);
    }

    public static void D(String url) {
        d.putString("last_url", url);
    }

    /** "a=1; b=2" as a map of cookie names to values. */
    public static Map<String, String> B(String cookie) {
        Map<String, String> cookies = new HashMap<>();
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    /** As an uptime clock: milliseconds since boot. */
    public long e() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /** As a provider: the upload scheduling configuration. */
    public Object get() {
        return new c4.b_2();
    }
}
