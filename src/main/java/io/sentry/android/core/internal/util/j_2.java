package io.sentry.android.core.internal.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** Receiver registration and the app's notification channels. */
public final class j_2 {
    /** Registers a receiver of system broadcasts; API 33+ needs the exported flag. */
    public static void l(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** The push channel. */
    public static NotificationChannel a() {
        return new NotificationChannel("4rabet_notification_channel", "Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Push notifications light up and vibrate. */
    public static void e(NotificationChannel channel) {
        channel.enableLights(true);
        channel.enableVibration(true);
    }

    /** The channel of the "File downloaded" notification. */
    public static NotificationChannel n() {
        return new NotificationChannel("download_channel", "Downloads", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
