// Stand-in for a Sentry SDK internal (crash reporting), only the members this app's merged code calls.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);

    void log(SentryLevel level, Throwable throwable, String message);
}
