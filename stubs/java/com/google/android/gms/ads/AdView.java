/*
 * Stand-in for Google Mobile Ads: banner view. A plain ad loads with no network: loadAd shows a
 * coloured "AD" box of the set size and reports onAdLoaded on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize = new AdSize(320, 50);
    private String mAdUnitId;
    private AdListener mAdListener;
    private TextView mAd;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAd == null) {
                float density = getResources().getDisplayMetrics().density;
                mAd = new TextView(getContext());
                mAd.setText("AD");
                mAd.setTextColor(Color.WHITE);
                mAd.setGravity(Gravity.CENTER);
                mAd.setBackgroundColor(Color.rgb(66, 133, 244));
                addView(mAd, new LayoutParams((int) (mAdSize.getWidth() * density), (int) (mAdSize.getHeight() * density), Gravity.CENTER));
            }
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }

    /** True once an ad is on show. */
    public boolean isAdLoaded() {
        return mAd != null;
    }
}
