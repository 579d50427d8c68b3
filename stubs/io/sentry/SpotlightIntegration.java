// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpotlightIntegration {
    public SentryOptions d;
    public ILogger e;

    public static HttpURLConnection g(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Encoding", "gzip");
        return connection;
    }

    public static void f(HttpURLConnection connection) {
        connection.disconnect();
    }
}
