// Stand-in for the Sentry Android SDK's logger (crash reporting): writes to logcat.
package io.sentry.android.core;

import android.util.Log;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

public final class r_2 implements ILogger {
    public final int kind;

    public r_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void log(SentryLevel level, String message, Object... args) {
        Log.println(level == SentryLevel.ERROR ? Log.ERROR : Log.DEBUG, "Sentry", String.format(message, args));
    }

    @Override
    public void log(SentryLevel level, String message, Throwable throwable) {
        Log.println(level == SentryLevel.ERROR ? Log.ERROR : Log.DEBUG, "Sentry", message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void log(SentryLevel level, Throwable throwable, String message) {
        log(level, message, throwable);
    }
}
