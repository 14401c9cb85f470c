/*
 * Stand-in for Google Mobile Ads: app-open ad. A plain ad loads with no network (answered on the
 * main thread) and is shown as a full-screen dialog with an "AD" panel and a close button.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private static final String DOMAIN = "com.google.android.gms.ads";

    private final String mAdUnitId;

    private AppOpenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * Context, request and orientation are ignored here and nothing is fetched; the Google Mobile
     * Ads SDK loads the ad over the network with them.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAppOpenAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", DOMAIN));
            } else {
                loadCallback.onAppOpenAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Shows the ad over the activity. The close button (id android.R.id.closeButton) or Back
     * dismisses it.
     */
    public void show(Activity activity, FullScreenContentCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad can not be shown without a running activity", DOMAIN));
            return;
        }
        // Shown here as a dialog over the activity; the Google Mobile Ads SDK shows the ad in an
        // activity of its own.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.rgb(66, 133, 244));
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(48);
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("닫기 / Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> callback.onAdDismissedFullScreenContent());
        dialog.show();
        callback.onAdShowedFullScreenContent();
    }
}
