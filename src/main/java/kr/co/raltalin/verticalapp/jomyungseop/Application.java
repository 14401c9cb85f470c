/*
 * Sets up process-wide state when the app process starts: it keeps a static reference to itself,
 * starts the Google Mobile Ads SDK, gets Firebase Analytics and starts a Remote Config fetch. The
 * Remote Config steps run as a chain of async callbacks: fetch with a 12-hour cache, then
 * activate, then onRemoteConfigActivated stores two JSON strings in preferences and reads one back
 * to build the AppOpenAdManager. onCreate returns before this chain finishes, so
 * getAppOpenAdManager returns null until activation succeeds or createOpenAdManager is called. The
 * static helpers depend on fields that onCreate assigns.
 */
package kr.co.raltalin.verticalapp.jomyungseop;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.TimeUnit;

import kr.co.raltalin.verticalapp.jomyungseop.common.AppOpenAdManager;
import kr.co.raltalin.verticalapp.jomyungseop.common.Constants;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.util.Trace;

public class Application extends android.app.Application {
    /**
     * Assigned in onCreate; setCurrentScreen checks it for null so calls made earlier are ignored.
     */
    private static FirebaseAnalytics mFirebaseAnalytic;

    private static Application appContext = null;

    /**
     * Returns null if called before onCreate has run.
     */
    public static Application getAppContext() {
        return appContext;
    }

    /**
     * Null until the Remote Config chain completes successfully or createOpenAdManager is called
     * directly.
     */
    private AppOpenAdManager appOpenAdManager;

    private FirebaseRemoteConfig firebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that code reached from the later init calls can already use
        // getAppContext.
        appContext = this;

        initAdmob();

        mFirebaseAnalytic = FirebaseAnalytics.getInstance(this);

        // Only starts the async fetch; the config values arrive after onCreate has returned.
        setUpFirebaseRemoteConfig();
    }

    private void initAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Trace.d(">>> Application_onInitializationComplete()");
            }
        });
    }

    /**
     * Does nothing when analytics is not yet set or the activity is null; the null class override
     * lets the SDK record the activity's own class.
     */
    public static void setCurrentScreen(Activity activity, String screenName) {
        if (mFirebaseAnalytic != null && activity != null) mFirebaseAnalytic.setCurrentScreen(activity, screenName, null);
    }

    /**
     * Each call replaces the held manager, and the new manager registers itself for activity
     * lifecycle callbacks in its constructor.
     */
    public void createOpenAdManager(String unitId) {
        appOpenAdManager = new AppOpenAdManager(this, unitId);
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }

    private void setUpFirebaseRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The XML defaults answer getString calls until fetched values are activated.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchAdvertisementConfiguration();
    }

    private void fetchAdvertisementConfiguration() {
        // 12 hours gives 12 * 3600 = 43200 seconds.
        long cacheExpiration = TimeUnit.HOURS.toSeconds(12);

        // cacheExpirationSeconds is set to cacheExpiration here, indicating the next fetch request
        // will use fetch data from the Remote Config service, rather than cached parameter values,
        // if cached parameter values are more than cacheExpiration seconds old.
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values stay invisible to getString until activate completes,
                            // so they are read only inside this callback.
                            firebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    onRemoteConfigActivated(firebaseRemoteConfig, task);
                                }
                            });
                        } else {
                            Trace.d(">>> Application_remote config fetch failed!");
                        }
                    }
                });
    }

    /**
     * The Boolean result only says whether the active values changed; both strings are written
     * either way.
     */
    private void onRemoteConfigActivated(FirebaseRemoteConfig remoteConfig, @NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            Boolean updated = task.getResult();

            Trace.d(">>> Application_Config params updated! = " + updated);

            // The values are stored as raw strings and are only parsed by Gson when the getters
            // read them.
            VerticalAppPrefrence.setContructUI(this, remoteConfig.getString(Constants.SHARED_PREFERENCE_APP_CONSTRUCT_UI));
            VerticalAppPrefrence.setCommonContructUI(this, remoteConfig.getString(Constants.SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI));
            // The read-back sees the value just written, because apply updates the in-memory
            // preferences at once. Its admob interstitialId becomes the ad unit for the app-open
            // ad manager.
            createOpenAdManager(VerticalAppPrefrence.getContructUI(this).admob.interstitialId);
        } else {
            Trace.d(">>> Application_remote config activate failed!");
        }
    }

}
