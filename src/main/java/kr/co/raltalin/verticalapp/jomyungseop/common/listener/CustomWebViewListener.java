/*
 * Gives CustomWebView its host screen's window, orientation and activity, which it needs to lay
 * full-screen video over the window.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

/**
 * CustomWebView가 화면(방향, 윈도우)을 다룰 때 사용하는 리스너
 */
public interface CustomWebViewListener {
    int getRequestedOrientation();

    Window getWindow();

    Activity getActivityFromParent();

    void setRequestedOrientation(int requestedOrientation);

    void startActivityForResult(Intent intent, int requestCode);
}
