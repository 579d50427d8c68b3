package app.webview;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.scope.AppPreferences;

/**
 * The WebView configuration MainActivity fills from the stored preferences, and its URL and
 * cookie helpers.
 */
public class WebViewConfig {
    public static AppPreferences prefs;
    public static String uid = "";
    public static String appId = "";
    public static String subAppId = "";
    public static String version = "";
    public static String clickId = "";
    public static String apiHost = "";
    public static String appToken = "";

    /** The page URL saved last, else the stored default link. */
    public static String lastOrDefaultUrl() {
        String last = prefs.getString("last_url");
        return last.isEmpty() ? prefs.getString("default_link") : last;
    }

    /** A URL ready to load: the last or default one when empty, https:// when it has no scheme. */
    public static String loadableUrl(String url) {
        if (url == null || url.isEmpty()) {
            url = lastOrDefaultUrl();
        }
        return url.contains("://") ? url : "https://" + url;
    }

    /** The main page URL with the stored attribution ids. */
    public static String withAttribution(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : new String[]{"click_id", "pixel_id", "fbclid"}) {
            String value = prefs.getString(key);
            if (!value.isEmpty()) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    /** The URL whose cookies belong to the page: its scheme and host. */
    public static String cookieUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static void saveCookies(String cookie) {
        prefs.putString("cookies", cookie);
    }

    public static void saveLastUrl(String url) {
        prefs.putString("last_url", url);
    }

    /** "a=1; b=2" as a map of cookie names to values. */
    public static Map<String, String> parseCookies(String cookie) {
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
}
