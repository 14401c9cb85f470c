package com.belnovex.android;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * FCM service of the push client: keeps the FCM token for the device registration and hands
 * each message's data to onMessage as a Bundle.
 */
public abstract class BelnoVexFcmListener extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FPUtility.getInstanceWithContext(getApplicationContext()).setToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        onMessage(getApplicationContext(), data);
    }

    public abstract void onMessage(Context context, Bundle data);
}
