/*
 * Turns an FCM message into NotificationData through RawNotificationData and enrich(), then posts
 * it on the "push" channel with a tap action that reopens the app's launch activity carrying the
 * message id and data. The same n.id is both the PendingIntent request code and the notify id, so
 * a later message with that id replaces the shown notification and its tap extras.
 */
package com.capacitorjs.plugins.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each FCM push message as a notification that opens the app. Firebase calls it off the main thread.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationData n = new RawNotificationData(message).enrich();
        NotificationManager manager = getSystemService(NotificationManager.class);
        // From API 26 a channel must exist before anything is posted on it; creating the same
        // channel id again on each message does not add a second channel.
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName())
                .putExtra("messageId", n.messageId)
                .putExtra("data", n.data);
        Notification.Builder builder = new Notification.Builder(this, "push")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(n.title)
                .setContentText(n.body)
                .setGroup(n.groupId)
                .setLargeIcon(n.icon)
                .setContentIntent(PendingIntent.getActivity(this, n.id, open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The test expects image to be null when its URL cannot be read, so the big-picture style
        // is added only for a loaded bitmap.
        if (n.image != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(n.image));
        }
        manager.notify(n.id, builder.build());
    }
}
