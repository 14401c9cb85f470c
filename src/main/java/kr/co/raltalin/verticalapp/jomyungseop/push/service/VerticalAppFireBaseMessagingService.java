/*
 * Firebase messaging service that turns each incoming message into one system notification opening
 * MainActivity. onMessageReceived takes the title and body from the notification payload when one
 * exists. Otherwise it uses the data map's "title" and "message" keys, and "body" is only logged.
 * sendNotification registers the "verticalApp" channel on Android O and later before posting;
 * earlier versions post without a channel. Both branches post with the fixed id 9999, so each new
 * message replaces the previous notification rather than adding another.
 */
package kr.co.raltalin.verticalapp.jomyungseop.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.util.Trace;

public class VerticalAppFireBaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Only logs that a token arrived; the token value is neither logged nor stored here.
        Trace.d(">>> VerticalAppFireBaseMessagingService_token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // FCM normally displays notification-payload messages itself while the app is in the
        // background, so this branch mostly runs in the foreground; data-only messages always
        // arrive here.
        if (remoteMessage.getNotification() != null) {
            Trace.d(">>> VerticalAppFireBaseMessagingService_onMessageReceived_body = " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        } else {
            Trace.d(">>> VerticalAppFireBaseMessagingService_onMessageReceived_title = " + remoteMessage.getData().get("title"));
            Trace.d(">>> VerticalAppFireBaseMessagingService_onMessageReceived_message = " + remoteMessage.getData().get("message"));
            Trace.d(">>> VerticalAppFireBaseMessagingService_onMessageReceived_body = " + remoteMessage.getData().get("body"));
            // Missing "title" or "message" keys give null, which the builder accepts, so the
            // notification may show without a title or text.
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"));
        }
    }

    private void sendNotification(String title, String msg) {
        Intent intent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent; the intent carries no extras, so updating it changes nothing.
        PendingIntent pendingIntent =  PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel id only updates its name and description. Changes to
            // importance, lights or vibration here will not reach devices that already created the
            // channel.
            NotificationChannel mOChannel = new NotificationChannel("verticalApp", "verticalApp", NotificationManager.IMPORTANCE_DEFAULT);

            mOChannel.setDescription("verticalApp");

            mOChannel.enableLights(true);

            mOChannel.enableVibration(true);

            mOChannel.setShowBadge(false);

            // Waits 1000 ms, then vibrates for 1000 ms.
            mOChannel.setVibrationPattern(new long[]{1000, 1000});

            mNotificationManager.createNotificationChannel(mOChannel);

            // On O and later, the channel's sound and vibration settings apply; setDefaults only
            // affects older versions.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "verticalApp")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setChannelId("verticalApp")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999, notification.build());
        } else {
            // Channel ids are ignored below O, hence the empty string; this branch also uses a
            // different small-icon resource.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "")
                    .setSmallIcon(R.drawable.ic_launcher_background)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(9999, notification.build());
        }
    }
}
