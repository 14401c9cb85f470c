/*
 * Stand-in for Google Mobile Ads: the status handed to OnInitializationCompleteListener once
 * MobileAds.initialize has finished. This plain SDK has no mediation adapters to report on.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
