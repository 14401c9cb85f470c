/*
 * Handles pushes from the BelnoVex FCM listener. onMessage passes the data bundle to a private
 * helper that builds a MainActivity intent carrying the message id, push mode and label. The
 * helper wraps that intent in a PendingIntent and configures a FingerNotification with icon,
 * vibration, light, accent colour and, from Android O, a channel. It then shows the notification
 * with the bundle.
 */
package kr.co.raltalin.verticalapp.jomyungseop.push.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.belnovex.android.FingerNotification;
import com.belnovex.android.BelnoVexFcmListener;
import com.belnovex.android.BelnoVexManager;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;

/**
 * Receives BelnoVex messages delivered over FCM and shows each as its own notification that
 * opens MainActivity.
 */
public class IntentService extends BelnoVexFcmListener {
    @Override
    public void onMessage(Context context, Bundle data) {
        createNotificationChannel(data);
    }

    private void createNotificationChannel(Bundle dataBundle) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP plus SINGLE_TOP reuses a MainActivity already at the top of the stack and
        // hands it the new extras through onNewIntent, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("msgTag", BelnoVexManager.getMessageId(dataBundle));
        intent.putExtra("mode", BelnoVexManager.getPushMode(dataBundle));
        intent.putExtra("lCode", BelnoVexManager.getMessageLabel(dataBundle));

        // The current time truncated to int is the request code, so each message gets its own
        // PendingIntent with its own extras; FLAG_CANCEL_CURRENT drops any earlier one sharing
        // that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)(System.currentTimeMillis()), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        FingerNotification fn = new FingerNotification(this);
        // A time-based id keeps notifications from replacing one another; two messages in the same
        // millisecond would share an id.
        fn.setNotificationIdentifier((int)(System.currentTimeMillis()));
        fn.setIcon(R.mipmap.ic_launcher);
        fn.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // Alternating off/on durations in milliseconds: wait 0, vibrate 500, pause 600, vibrate
        // 1000.
        fn.setVibrate(new long[]{0, 500, 600, 1000});
        // ARGB hex colour, blinking 500 ms on and 500 ms off.
        fn.setLights(Color.parseColor("#ffff00ff"),500,500);

        // 알림 강조 색상 설정
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            fn.setColor(Color.rgb(0, 114, 162));
        }

        // 오레오 이상 버전부터 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* ********************************
             * 채널 ID / 채널명 설정
             * 채널명은 사용자에게 보여집니다.
             ******************************** */
            fn.createChannel("verticalApp", "verticalApp");
        }
        fn.showNotification(dataBundle, pendingIntent);

    }
}
