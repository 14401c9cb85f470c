/*
 * Writes debug lines to the Android log under one fixed tag.
 */
package kr.co.raltalin.verticalapp.jomyungseop.util;

import android.util.Log;

/**
 * 디버그 로그 출력
 */
public class Trace {
    private static final String TAG = "VerticalApp";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
