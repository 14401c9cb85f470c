/*
 * Posts one notification for a pushed message from its data Bundle, using values the setters
 * stored earlier. The setters only record values, so they must run before createChannel and
 * showNotification read them. createChannel copies the lights and vibration into the Android 8+
 * channel. Reusing one identifier replaces the earlier notification instead of adding another.
 */
package com.belnovex.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Builds and posts the notification of a pushed message ("title", and "message" or "msg").
 */
public class FingerNotification {
    private final Context context;
    private final NotificationManager manager;
    /**
     * Channel used by showNotification; createChannel replaces it, so every build after that call
     * goes to the new channel.
     */
    private String channelId = "belnovex";
    /**
     * Stays 0 until it is set, so every message shares id 0 and replaces the one before.
     */
    private int notificationId;
    /**
     * Starts as the app's launcher icon from ApplicationInfo.
     */
    private int icon;
    private Bitmap largeIcon;
    private long[] vibrate;
    private int lightColor, lightOnMs, lightOffMs;
    private int color;

    public FingerNotification(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.icon = context.getApplicationInfo().icon;
    }

    public void setNotificationIdentifier(int id) {
        notificationId = id;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setLargeIcon(Bitmap bitmap) {
        largeIcon = bitmap;
    }

    public void setVibrate(long[] pattern) {
        vibrate = pattern;
    }

    public void setLights(int argb, int onMs, int offMs) {
        lightColor = argb;
        lightOnMs = onMs;
        lightOffMs = offMs;
    }

    public void setColor(int argb) {
        color = argb;
    }

    /**
     * The id is kept on every version, but the channel is only created on Android 8 (API 26) and
     * later, where NotificationChannel exists.
     */
    public void createChannel(String id, String name) {
        channelId = id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(lightColor);
            // Vibration is enabled only if a pattern was set before this call.
            channel.enableVibration(vibrate != null);
            channel.setVibrationPattern(vibrate);
            manager.createNotificationChannel(channel);
        }
    }

    public void showNotification(Bundle data, PendingIntent pendingIntent) {
        FPUtility fp = FPUtility.getInstanceWithContext(context);
        String title = fp.unescapeHtml(data.getString("title"));
        // Uses "message" when it is present, otherwise "msg"; if both are missing, the text is
        // null.
        String text = fp.unescapeHtml(data.getString("message", data.getString("msg")));
        // An empty or missing title falls back to the app's label.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setColor(color)
                .setLights(lightColor, lightOnMs, lightOffMs)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Set only when a pattern exists; a null pattern leaves the builder's default in place.
        if (vibrate != null) builder.setVibrate(vibrate);
        manager.notify(notificationId, builder.build());
        FPLogger.d("showNotification", "id : " + notificationId + " | title : " + title);
    }
}
