/*
 * Tests the app's start-up path and AppOpenAdManager under Robolectric. The start tests check
 * several things: start-up stores both remote configs and builds the ad manager; IntroActivity
 * reaches MainActivity only after its fade-in and wait, and after a loaded app-open ad is closed;
 * denied permissions or restored saved state end the screen instead. The manager tests use a
 * manager of their own from managerWithLoadedAd. They read its private appOpenAd field through ad
 * to tell which ad it holds. AppOpenAdManager.isShowingAd is static, so tests that show an ad
 * close it again.
 */
package kr.co.raltalin.verticalapp.jomyungseop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import kr.co.raltalin.verticalapp.jomyungseop.common.AppOpenAdManager;
import kr.co.raltalin.verticalapp.jomyungseop.common.Constants;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.IntroActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.setting.activity.SettingWebViewActivity;

/** App start, the intro (device registration aside) and the restart from saved state, then AppOpenAdManager's rules. */
@RunWith(RobolectricTestRunner.class)
public class StartAndIntroTest {
    private final Application app = AppHost.app();

    @Test
    public void startStoresBothConfigsAndCreatesAdManagerForInterstitialId() {
        assertNull(app.getAppOpenAdManager()); // made once the config fetched in onCreate is activated
        // Clearing stored data first means the values checked below can only come from start-up
        // work that runs during the 500 ms.
        VerticalAppPrefrence.removeDatas(app);
        AppHost.run(500);
        SharedPreferences pref = ReflectionHelpers.getStaticField(VerticalAppPrefrence.class, "pref"); // as kept by the app
        for (String key : new String[]{Constants.SHARED_PREFERENCE_APP_CONSTRUCT_UI, Constants.SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI}) {
            String stored = pref.getString(key, "");
            // A stored value starting with a brace shows JSON was written; it must also match the
            // fetched remote value for the same key.
            assertTrue(key, stored.startsWith("{"));
            assertEquals(key, FirebaseRemoteConfig.getInstance().getString(key), stored);
        }
        AppOpenAdManager manager = app.getAppOpenAdManager();
        manager.fetchAd();
        AppHost.run(100);
        // The fetched ad's unit id must be the stored config's admob.interstitialId, which the
        // application passed to the manager.
        assertEquals(VerticalAppPrefrence.getContructUI(app).admob.interstitialId, ad(manager).getAdUnitId());
    }

    @Test
    public void introWithNoAdFetchesOneAndOpensMainAfterFadeInAndWait() {
        AppHost.grantPermissions();
        AppHost.run(500);
        long start = SystemClock.uptimeMillis();
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).create();
        // The fade-in is already attached after create, before start and resume.
        assertTrue(controller.get().findViewById(R.id.INTRO_RL_BACKGROUND).getAnimation() instanceof AlphaAnimation);
        IntroActivity intro = controller.start().resume().visible().get();
        assertNotNull(AppHost.followToMain(intro));
        // At least 3000 ms of uptime must pass between creating the intro and MainActivity
        // opening: the fade-in and the wait together.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000 + 2000);
        // No dialog appears because no ad was loaded, yet the intro starts a fetch, so one is
        // available afterwards.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(app.getAppOpenAdManager().isAdAvailable());
    }

    @Test
    public void introWithLoadedAdOpensMainOnlyOnceAdDismissedAndWaitOver() {
        AppHost.grantPermissions();
        AppHost.run(500);
        // Loads an ad before the intro starts, so the intro finds one waiting.
        app.getAppOpenAdManager().fetchAd();
        AppHost.run(100);
        // The wait ends first: MainActivity waits for the ad's close button.
        IntroActivity intro = AppHost.startIntro().get();
        // 4000 ms is more than the 3000 ms wait, so only the showing ad still holds the intro
        // back.
        AppHost.run(4000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        ad.findViewById(android.R.id.closeButton).performClick();
        assertNotNull(AppHost.followToMain(intro));
        // The ad is closed first (the next one was fetched after dismissal): MainActivity waits for the timer.
        long start = SystemClock.uptimeMillis();
        intro = AppHost.startIntro().get();
        // 1500 ms is under the wait. The dialog is a new one because the manager fetched a
        // replacement ad after the first was dismissed.
        AppHost.run(1500);
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertNotNull(AppHost.followToMain(intro));
        // Closing the ad early does not shorten the 3000 ms wait.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000 + 2000);
    }

    @Test
    public void deniedPermissionsCloseIntroWithoutMain() {
        // Without grantPermissions the intro runs with permissions denied, finishes itself and
        // starts nothing.
        AppHost.run(500);
        IntroActivity intro = AppHost.startIntro().get();
        AppHost.run(4000);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void activityRecreatedFromSavedStateRestartsAppFromLauncher() {
        AppHost.run(500);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only these two flags are compared; the mask ignores any other flags on the intent.
        int newClearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        for (Class<? extends Activity> screen : new Class[]{IntroActivity.class, MainActivity.class, SettingWebViewActivity.class}) {
            // A non-null Bundle makes each screen start as if restored from saved state. Each must
            // relaunch the app's launch activity as a new, cleared task and finish.
            Activity activity = Robolectric.buildActivity(screen).setup(new Bundle()).get();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screen.getName(), launch.getComponent(), next.getComponent());
            assertEquals(screen.getName(), newClearTask, next.getFlags() & newClearTask);
            assertTrue(activity.isFinishing());
            shadowOf(app).clearNextStartedActivities();
        }
        // The restart goes through an intent alone; the process is not killed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adManagerKeepsWaitingAdAndFetchesNewOneAfterDismissal() {
        AppOpenAdManager manager = managerWithLoadedAd();
        AppOpenAd first = ad(manager);
        manager.fetchAd();
        AppHost.run(100);
        assertSame("no second request while an ad waits", first, ad(manager));
        // Gives the ad dialog a running activity to attach to; the callback passed to
        // showAdIfAvailable may be null.
        Robolectric.buildActivity(Activity.class).setup();
        manager.showAdIfAvailable(null);
        assertTrue(AppOpenAdManager.isShowingAd);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        AppHost.run(100);
        assertFalse(AppOpenAdManager.isShowingAd);
        assertNotNull(ad(manager));
        // Dismissal clears isShowingAd and loads a replacement, so the held ad is a different
        // object.
        assertNotSame(first, ad(manager));
    }

    @Test
    public void adShowsOnFrontActivityAfterPreviousOneIsDestroyed() {
        AppOpenAdManager manager = managerWithLoadedAd();
        ActivityController<Activity> previous = Robolectric.buildActivity(Activity.class).setup();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // The older activity is destroyed after front has resumed, so the ad must attach to front,
        // the activity still alive.
        previous.pause().stop().destroy();
        manager.showAdIfAvailable(null);
        assertTrue(AppOpenAdManager.isShowingAd);
        Dialog ad = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the activity it was shown on.
        assertSame(front, ((ContextWrapper) ad.getContext()).getBaseContext());
        ad.findViewById(android.R.id.closeButton).performClick();
        // Closing and running resets the static isShowingAd flag that the other tests in this
        // class read.
        AppHost.run(100);
    }

    @Test
    public void failedShowLeavesAdInPlace() {
        AppOpenAdManager manager = managerWithLoadedAd();
        AppOpenAd first = ad(manager);
        AdError[] error = new AdError[1];
        manager.showAdIfAvailable(new FullScreenContentCallback() { // no activity started yet
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                error[0] = adError;
            }
        });
        // With no activity to show on, the error arrives through the callback, and the ad is kept
        // for a later show.
        assertNotNull(error[0]);
        assertSame(first, ad(manager));
        assertFalse(AppOpenAdManager.isShowingAd);
    }

    /** A manager of its own, as the application makes one, with its first ad loaded. */
    private AppOpenAdManager managerWithLoadedAd() {
        // The 100 ms run lets the asynchronous load finish before the manager is returned.
        AppOpenAdManager manager = new AppOpenAdManager(app, "unit-1");
        manager.fetchAd();
        AppHost.run(100);
        return manager;
    }

    private static AppOpenAd ad(AppOpenAdManager manager) {
        // Reads the manager's private appOpenAd field by reflection, so renaming that field breaks
        // these tests at run time.
        return ReflectionHelpers.getField(manager, "appOpenAd");
    }
}
