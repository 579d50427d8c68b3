// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public class f_2 {
    public SentryLevel u;
    public java.util.Map<String, Object> r = new java.util.HashMap<>();
    public String p;
    public String s;
    public String q;
    private final java.util.Date timestamp = new java.util.Date();

    public java.util.Date a() {
        return timestamp;
    }
}
