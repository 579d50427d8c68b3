// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public class SentryOptions {
    public ILogger logger;
    public ISerializer serializer;
    public String spotlightConnectionUrl;
    /**
     * Starts at 0 here; Sentry's SentryOptions defaults it to 2000 milliseconds.
     */
    public long shutdownTimeoutMillis;
    public Object replayController;
}
