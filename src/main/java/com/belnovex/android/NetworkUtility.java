/*
 * Sends a form-encoded POST on a new thread for each call and reports the answer on the main
 * thread. post builds the body from the params, reads the whole response as one JSON object and
 * hands it to deliver. deliver calls onComplete only when the JSON carries code "0000" and calls
 * onError otherwise. Any exception also goes to onError, with code "9999" and the exception text.
 */
package com.belnovex.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * HTTP calls of the push client: a form POST on a background thread whose JSON answer
 * ({"code", "message", ...}) reaches the listener on the main thread.
 */
public class NetworkUtility {
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_NETWORK_ERROR = "9999";

    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject json);

        void onError(String code, String message);
    }

    /**
     * The params are read on the worker thread, so the caller must not change the map after this
     * call.
     */
    public static void post(final String url, final Map<Object, Object> params, final ObjectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<Object, Object> entry : params.entrySet()) {
                        // Joins the pairs with '&' in the map's iteration order. For example,
                        // {push=Y, a=b c} becomes "push=Y&a=b+c", because URLEncoder turns spaces
                        // into '+'.
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // For status codes of 400 and above the error stream is read instead, so a
                    // JSON error body from the server still reaches the listener.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    // The "\A" delimiter makes next() return the whole stream as one token; an
                    // empty body becomes "{}".
                    try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        json = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    FPLogger.e("NetworkUtility", url, e);
                    deliver(listener, CODE_NETWORK_ERROR, e.toString(), null);
                    return;
                }
                // A parsed body without a "code" field is treated as a network error; a missing
                // "message" is passed on as "".
                deliver(listener, json.optString("code", CODE_NETWORK_ERROR), json.optString("message"), json);
            }
        }).start();
    }

    private static void deliver(final ObjectListener listener, final String code, final String message, final JSONObject json) {
        FPLogger.d("NetworkUtility", "code : " + code + " | message : " + message);
        // The result is logged even when there is no listener.
        if (listener == null) return;
        // Posting through a main-looper Handler lets listeners touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null && CODE_SUCCESS.equals(code)) {
                    listener.onComplete(code, message, json);
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }
}
