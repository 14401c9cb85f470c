/*
 * A web view with JavaScript and DOM storage turned on that keeps every link inside itself and
 * shows full-screen video over the host's window. The listener must be set before a video asks for
 * full screen, otherwise the request is dismissed. initUrl and onPageFinished share a flag so that
 * history is cleared once the new start page has finished loading.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import kr.co.raltalin.verticalapp.jomyungseop.common.listener.CustomWebViewListener;

/**
 * 앱 내부 WebView: 링크는 이 뷰 안에서 열고, 전체화면 동영상은 리스너의 윈도우/화면 방향으로 처리한다.
 */
public class CustomWebView extends WebView {
    private CustomWebViewListener mListener;
    /**
     * Set by initUrl and cleared by the first onPageFinished after it.
     */
    private boolean mIsClearHistory = false;
    /**
     * Non-null while a full-screen video view is attached to the decor view.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 링크는 외부 브라우저가 아닌 이 뷰에서 연다.
                view.loadUrl(url);
                // Returning true tells WebView the navigation was handled, because this view has
                // already loaded the url itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // initUrl 이후 첫 페이지가 로드되면 그 이전 기록을 지운다.
                if (mIsClearHistory) {
                    mIsClearHistory = false;
                    view.clearHistory();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while a video is already shown, or any request with no
                // listener, is declined at once by reporting the view as hidden.
                if (mCustomView != null || mListener == null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                // The current orientation is saved before forcing landscape, so onHideCustomView
                // can restore it.
                mOriginalOrientation = mListener.getRequestedOrientation();
                ((FrameLayout) mListener.getWindow().getDecorView()).addView(view,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // A hide with nothing shown returns at once, so repeated calls do nothing.
                if (mCustomView == null) {
                    return;
                }
                ((FrameLayout) mListener.getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;
                mListener.setRequestedOrientation(mOriginalOrientation);
                // The page is told the view is hidden only after the view is detached and the
                // orientation is restored.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        });
    }

    public void setCustomWebViewListener(CustomWebViewListener listener) {
        mListener = listener;
    }

    /**
     * 처음 URL로 되돌리고 방문 기록을 지운다.
     */
    public void initUrl(String url) {
        // The flag must be set before loading, so that this load's onPageFinished sees it.
        mIsClearHistory = true;
        loadUrl(url);
        // 이전 기록은 바로 지우고, 새 페이지 로드가 끝나면 onPageFinished에서 한 번 더 지운다.
        clearHistory();
    }
}
