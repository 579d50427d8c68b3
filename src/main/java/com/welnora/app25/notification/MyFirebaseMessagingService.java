/*
 * Handles each incoming push message: it first reports receipt through PushStatusSender, using the
 * uid and API host saved in private shared preferences, and then, only when the message carries a
 * notification payload, builds and posts a system notification. Tapping that notification opens
 * SplashActivity with the message id, push id, a click flag and any non-empty "url" value as the
 * intent data. Data-only messages are reported but never shown. Token refreshes are only logged.
 */
package com.welnora.app25.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import push.PushStatusSender;

import com.welnora.app25.R;
import com.welnora.app25.presentation.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        final String messageId = remoteMessage.getMessageId();
        // getData() is null-checked here, so pushId is null when there is no data map or no
        // "push_id" key.
        final String pushId = remoteMessage.getData() != null ? remoteMessage.getData().get("push_id") : null;
        Timber.tag("FMS")
                .i("onMessageReceived id=%s push_id=%s dataKeys=%s", messageId, pushId, (remoteMessage.getData() != null) ? remoteMessage.getData().keySet() : Collections.emptySet());
        Timber.tag("FMS").i("onMessageReceived id=%s push_id=%s", messageId, pushId);

        SharedPreferences sharedPrefs = this.getApplicationContext().getSharedPreferences("SeekingDaddie", MODE_PRIVATE);
        sharedPrefs.edit();
        // Missing preference values come back as empty strings, not null, and are passed to the
        // sender as they are.
        String uid = sharedPrefs.getString("uid", "");
        Timber.tag("PreferenceUtil").i("getStr key=%s value=%s", "uid", uid);
        String api_current_host = sharedPrefs.getString("api_current_host", "");
        Timber.tag("PreferenceUtil").i("getStr key=%s value=%s", "api_current_host", api_current_host);

        // This runs before the notification check, so data-only messages are reported too.
        PushStatusSender.send(uid, api_current_host, pushId, 1, remoteMessage.getMessageId());
        
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Without a notification payload there is nothing to display.
        if (notification == null) {
            return;
        }

        String url = null;
        // A missing key gives null; any exception while reading is swallowed and leaves url null.
        try {
            url = (String) remoteMessage.getData().get("url");
        } catch (Exception ignore) {
            // ignore
        }

        Timber.tag("FMS").d("onMessageReceived notification present, url=%s title=%s", url, notification.getTitle());
        Timber.tag("FMS").d("sendNotification id=%s pushId=%s title=%s hasUrl=%b", messageId, pushId, notification.getTitle(), url != null && !url.isEmpty());

        final String channelId = "4rabet_notification_channel";

        String colorStr = notification.getColor();
        // A value of 0 means no color is applied. A valid string such as "#FF0000" parses to
        // 0xFFFF0000 and is used. An unparseable string, or one that parses to exactly 0 (fully
        // transparent black), leaves the notification uncolored.
        int color = 0;
        if (colorStr != null) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception ignore) {
                // ignore
            }
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        
        // Channels exist only on API 26+. The channel is requested on every message, and
        // re-creating an existing id does not reset the importance or other settings the user has
        // changed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                notificationManager.createNotificationChannel(channel);
                Timber.tag("FMS").d("channel ensured id=%s", channelId);
            } catch (Exception e) {
                Timber.tag("FMS").d(e, "channel create failed");
            }
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already at the top of the task, it gets the intent through
        // onNewIntent instead of a new instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("google.message_id", messageId);
        intent.putExtra("push_id", pushId);
        intent.putExtra("push_notification_click", true);
        // The URL becomes the intent data only when it is non-empty, so SplashActivity can tell a
        // deep-link push from a plain one.
        if (url != null && !url.isEmpty()) {
            intent.setData(Uri.parse(url));
            Timber.tag("FMS").d("Push notification with URL: %s", url);
        }
        
        // Request code 0 combined with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by those of the latest message.
        // FLAG_IMMUTABLE is added from API 23.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingFlags);
        
        notificationBuilder.setSmallIcon(R.drawable.push_logo);
        notificationBuilder.setContentTitle(notification.getTitle());
        notificationBuilder.setTicker(notification.getTicker());
        notificationBuilder.setVibrate(new long[]{500, 1000});
        // Default stream, sonification content type and notification usage.
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setVisibility(1);
        notificationBuilder.setContentText(notification.getBody());
        notificationBuilder.setPriority(0);
        
        notificationBuilder.setAutoCancel(true);

        
        notificationBuilder.setContentIntent(pendingIntent);
        // Skipped for 0 so that a failed or absent color keeps the system default.
        if (color != 0) {
            notificationBuilder.setColor(color);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(
                this);

        // Android 13+ requires the runtime notification permission before posting
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            try {
                // The fixed id 1 makes each new notification replace the previous one, so only the
                // latest push is visible. Failures are only logged.
                notificationManager.notify(1, notificationBuilder.build());
                Timber.tag("FMS").i("notification posted id=1 title=%s", notification.getTitle());
            } catch (Exception e) {
                Timber.tag("FMS").d(e, "notify failed");
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The new token is logged but neither stored nor sent anywhere here.
        super.onNewToken(token);
        Timber.tag("FMS").i("onNewToken received");
    }
}
