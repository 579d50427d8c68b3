package config;

import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.x0_2;

/** ReferralApp's crash-reporting configuration. */
public final class Settings implements x0_2.OptionsConfiguration {
    public final int mode;

    public Settings(int mode) {
        this.mode = mode;
    }

    @Override
    public final void configure(SentryAndroidOptions options) {
        // Pending reports get two seconds to be written when the app shuts down.
        options.shutdownTimeoutMillis = 2000;
    }
}
