package com.welnora.app25.app;

import android.app.Application;

import io.sentry.android.core.r_2;
import io.sentry.android.core.x0_2;

import config.Settings;

public class ReferralApp extends Application implements androidx.work.Configuration.Provider {
    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Built only after super.onCreate() has run, then passed in together with this
        // application.
        Settings configuration = new Settings(INITIAL_VALUE);
        x0_2.b(
                this,
                new r_2(3),
                configuration
        );
    }

    /** Lets WorkManager start on first use where androidx.startup's provider has not run. */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }
}
