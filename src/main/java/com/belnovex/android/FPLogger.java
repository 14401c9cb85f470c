/*
 * Writes debug, info and error lines to the Android log under one fixed tag, each prefixed with
 * the caller's place name and " : ".
 */
package com.belnovex.android;

import android.util.Log;

/**
 * Logging of the push client, under one log tag.
 */
public class FPLogger {
    private static final String TAG = "BelnoVex";

    public static void d(String where, String msg) {
        Log.d(TAG, where + " : " + msg);
    }

    public static void i(String where, String msg) {
        Log.i(TAG, where + " : " + msg);
    }

    public static void e(String where, String msg) {
        Log.e(TAG, where + " : " + msg);
    }

    /**
     * Passes the throwable on to Log.e, so its stack trace is logged after the message.
     */
    public static void e(String where, String msg, Throwable t) {
        Log.e(TAG, where + " : " + msg, t);
    }
}
