/*
 * Loads and shows at most one app-open ad at a time, following the foreground activity through
 * lifecycle callbacks. fetchAd starts a load into appOpenAd unless an ad is already held.
 * showAdIfAvailable shows the held ad on currentActivity; on dismissal it clears the ad and
 * fetches the next one. When no ad is held, it starts a fetch instead. The static isShowingAd flag
 * is shared by all instances: it is set when an ad appears and cleared when it is dismissed.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * A non-null value means an ad is available; it is cleared only when a shown ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;

    private String unitId;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application mApplication;
    /**
     * The activity most recently started or resumed; it is the target of show.
     */
    private Activity currentActivity;

    /**
     * True from the moment an ad is shown until it is dismissed.
     */
    public static boolean isShowingAd = false;

    public AppOpenAdManager(Application application, String unitId) {
        mApplication = application;
        this.unitId = unitId;
        // An activity already in the foreground is picked up only when it next starts or resumes.
        mApplication.registerActivityLifecycleCallbacks(this);
    }
    public void fetchAd() {
        // Keeps a loaded but not yet shown ad from being replaced.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure appOpenAd stays null, so the next showAdIfAvailable call
                        // starts another fetch.
                        Log.d(LOG_TAG, "error in loading");
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                mApplication, unitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable(FullScreenContentCallback listener) {
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent");

                            // The caller's listener hears each event before the internal state
                            // changes.
                            if (listener != null) listener.onAdDismissedFullScreenContent();

                            // Must be cleared before fetchAd, which returns early while an ad is
                            // held.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad and the isShowingAd flag are left as they are here, so a
                            // later call can try the same ad again.
                            if (listener != null) listener.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (listener != null) listener.onAdShowedFullScreenContent();
                            // Set only once the SDK reports the ad on screen, not when show is
                            // requested.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);
        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // When an ad is already showing, this fetch returns at once because appOpenAd is still
            // set.
            fetchAd();
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one, so a
        // background activity being destroyed keeps the foreground reference.
        if (currentActivity == activity) currentActivity = null;
    }
}
