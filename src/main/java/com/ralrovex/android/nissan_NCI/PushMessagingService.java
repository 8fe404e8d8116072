package com.ralrovex.android.nissan_NCI;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Receives the push token and the push messages. The token is kept under FCM_DEVICE_TOKEN, where
 * the push registration services read it; a message is shown as a notification on the channel
 * that TorneVioApplication creates.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SecurePreferences.getInstance(this).put(Utils.FCM_DEVICE_TOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setAutoCancel(true);
            getSystemService(NotificationManager.class).notify((int) System.currentTimeMillis(), builder.build());
        }
    }
}
