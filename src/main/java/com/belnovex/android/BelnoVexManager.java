package com.belnovex.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Entry point of the push client: registers the device with the push server and switches its
 * push flag. The server URL and the app id/key are the app's string resources
 * belnovex_server_url, belnovex_app_id and belnovex_app_key.
 */
public class BelnoVexManager {
    public static final String ERR_EMPTY_URL = "E001";
    public static final String ERR_EMPTY_APP_ID = "E002";
    public static final String ERR_EMPTY_APP_KEY = "E003";
    public static final String ERR_EMPTY_TOKEN = "E004";
    public static final String ERR_NOT_REGISTERED = "E005";

    private static BelnoVexManager instance;
    private final Context context;
    String serverUrl, appId, appKey;

    private BelnoVexManager(Context appContext) {
        this.context = appContext;
        serverUrl = setting("belnovex_server_url");
        appId = setting("belnovex_app_id");
        appKey = setting("belnovex_app_key");
    }

    // One instance per application object (a new one when the application is created again)
    public static synchronized BelnoVexManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new BelnoVexManager(context.getApplicationContext());
        return instance;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private FPUtility fp() {
        return FPUtility.getInstanceWithContext(context);
    }

    /** Checks the settings and builds FPUtility's request params; null once the listener has had onError. */
    private HashMap<Object, Object> params(NetworkUtility.ObjectListener listener) {
        if (!fp().validateNotEmpty(serverUrl, ERR_EMPTY_URL, "server url is empty", listener)
                || !fp().validateNotEmpty(appId, ERR_EMPTY_APP_ID, "app id is empty", listener)
                || !fp().validateNotEmpty(appKey, ERR_EMPTY_APP_KEY, "app key is empty", listener)) {
            return null;
        }
        return fp().buildRequestParams(appId, appKey);
    }

    private String url(String endpoint) {
        return serverUrl.endsWith("/") ? serverUrl + endpoint : serverUrl + "/" + endpoint;
    }

    /** Registers this device (FCM token, model, versions, country) and keeps its idx and the server's public key. */
    public void setDevice(final NetworkUtility.ObjectListener listener) {
        HashMap<Object, Object> params = params(listener);
        String token = fp().getStoredToken();
        if (params == null || !fp().validateNotEmpty(token, ERR_EMPTY_TOKEN, "token is empty", listener)) {
            return;
        }
        params.put("token", token);
        params.put("model", fp().getDeviceModel());
        params.put("os_version", fp().getOsVersion());
        params.put("app_version_name", fp().getInstalledVersionName());
        params.put("app_version_code", fp().getInstalledVersionCode());
        params.put("android_sdk", fp().getAndroidSdkInt());
        params.put("sdk_version", fp().getBelnoVexSdkVersion());
        params.put("timezone", fp().getTimezoneOffsetMinutes());
        NetworkUtility.post(url("device"), params, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject json) {
                fp().setTokenIdx(json.optString("idx"));
                fp().setPublicKey(json.optString("public_key"));
                fp().setPushReceive("Y".equals(json.optString("push")));
                if (listener != null) listener.onComplete(code, message, json);
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) listener.onError(code, message);
            }
        });
    }

    /** Switches push on or off for this device at the server and keeps the flag once the server took it. */
    public void setPushEnable(final boolean enable, final NetworkUtility.ObjectListener listener) {
        if (!fp().validateNotEmpty(fp().getStoredTokenIdx(), ERR_NOT_REGISTERED, "device is not registered", listener)) {
            return;
        }
        HashMap<Object, Object> params = params(listener);
        if (params == null) return;
        params.put("push", enable ? "Y" : "N");
        NetworkUtility.post(url("push"), params, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject json) {
                fp().setPushReceive(enable);
                if (listener != null) listener.onComplete(code, message, json);
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) listener.onError(code, message);
            }
        });
    }

    public static String getMessageId(Bundle data) {
        return data.getString("msgTag");
    }

    public static String getPushMode(Bundle data) {
        return data.getString("mode");
    }

    public static String getMessageLabel(Bundle data) {
        return data.getString("lCode");
    }
}
