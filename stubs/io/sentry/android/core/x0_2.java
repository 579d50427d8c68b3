// Stand-in for the Sentry Android SDK's start-up (crash reporting): applies the app's option configuration and sends nothing.
package io.sentry.android.core;

import android.content.Context;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

public final class x0_2 {
    public static SentryAndroidOptions options;

    public interface OptionsConfiguration {
        void configure(SentryAndroidOptions options);
    }

    /**
     * Only builds, stores and logs the options, while Sentry's SentryAndroid.init also starts the
     * SDK and installs its integrations.
     */
    public static void b(Context context, ILogger logger, OptionsConfiguration configuration) {
        SentryAndroidOptions configured = new SentryAndroidOptions();
        configured.logger = logger;
        configuration.configure(configured);
        options = configured;
        logger.log(SentryLevel.DEBUG, "Crash reporting started for %s", context.getPackageName());
    }
}
