/*
 * Stand-in for Google Mobile Ads: banner events (only loading is reported by this plain SDK).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
