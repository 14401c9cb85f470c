/*
 * Tests the web and YouTube tabs of MainActivity and SettingWebViewActivity through Robolectric's
 * WebView shadow. Tab pages are reached through the ViewPager's SectionPageAdapter, and back
 * presses go straight to onKeyDown. The cases are: links kept inside a tab's WebView; back walking
 * history before a two-press exit that warns with a toast; banner boxes hidden until their ad
 * loads; initUrl clearing history; and full-screen video moving into the decor view in landscape.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import kr.co.raltalin.verticalapp.jomyungseop.AppHost;
import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.view.CustomWebView;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.SectionPageAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.setting.activity.SettingWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    private static View page(MainActivity main, int i) {
        // Uses the fragment's view from getItem, so the page must already have been created.
        return ((SectionPageAdapter) ((ViewPager) main.findViewById(R.id.container)).getAdapter()).getItem(i).getView();
    }

    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webTabKeepsLinksInsideAndBackWalksHistoryThenNeedsSecondBack() throws Exception {
        MainActivity main = AppHost.startApp().get();
        String first = main.getRemoteConfigConstructUI().tabList.get(0).linkUrl;
        CustomWebView web = page(main, 0).findViewById(R.id.FRAGMENT_WB);
        ShadowWebView engine = shadowOf(web);
        assertEquals(first, engine.getLastLoadedUrl());
        // The shadow records history only through pushEntryToHistory, so each load is pushed by
        // hand. A true return, with the URL loaded in the same view, keeps the link in the tab.
        engine.pushEntryToHistory(first);
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, first + "news"));
        assertEquals(first + "news", engine.getLastLoadedUrl());
        engine.pushEntryToHistory(first + "news");

        int toasts = ShadowToast.shownToastCount();
        // With history left, back steps to the previous page and shows no toast.
        back(main);
        assertEquals(first, web.getUrl());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // With no history left, back only warns with exit_message; the next press finishes the
        // activity.
        back(main);
        assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void youTubeTabBackGoesToExitRuleAndLateSecondBackWarnsAgain() throws Exception {
        MainActivity main = AppHost.startApp().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        // Page 1 is the YouTube tab, which has no web history, so back goes straight to the exit
        // rule.
        back(main);
        assertEquals(main.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // exitApplication reads System.currentTimeMillis, the wall clock here: wait for real too.
        AppHost.run(2100);
        Thread.sleep(2100);
        back(main);
        // After the 2100 ms pause, the press counts as a first press again: another toast and no
        // finish.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsScreenLoadsContactShowsBannerAndBackIconCloses() throws Exception {
        MainActivity main = AppHost.startApp().get();
        main.findViewById(R.id.MAIN_RL_CONTACT).performClick();
        SettingWebViewActivity setting = settings(shadowOf(main).getNextStartedActivity());
        // The settings screen loads the contact URL it received from MainActivity's intent.
        assertEquals(main.getRemoteConfigConstructUI().sbsTerm.contact, shadowOf((CustomWebView) setting.findViewById(R.id.SETTING_WB)).getLastLoadedUrl());
        assertTrue(((AdView) setting.findViewById(R.id.SETTING_ADMOB)).isAdLoaded());
        setting.findViewById(R.id.SETTING_IV_TITLE_BACK).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void tabBannerContainerShowsOnlyOnceAdLoaded() throws Exception {
        MainActivity main = AppHost.startApp().get();
        RemoteConfigConstructUI config = main.getRemoteConfigConstructUI();
        // The YouTube page's banner box is visible from the start, unlike the web page's box
        // checked below.
        assertEquals(View.VISIBLE, page(main, 1).findViewById(R.id.FRAGMENT_YOUTUBE_RL_ADMOB).getVisibility());
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        ViewGroup box = page(main, 2).findViewById(R.id.FRAGMENT_RL_ADMOB);
        AdView ad = (AdView) box.getChildAt(0);
        assertEquals(config.admob.bannerId, ad.getAdUnitId());
        // The box stays GONE until idling the main looper completes the ad load, and then becomes
        // VISIBLE.
        assertEquals(View.GONE, box.getVisibility());
        assertFalse(ad.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isAdLoaded());
        assertEquals(View.VISIBLE, box.getVisibility());
        float density = main.getResources().getDisplayMetrics().density;
        // The child's height is the ad size's dp height times density, truncated; for example, 50
        // dp at density 2.0 gives 100 px.
        assertEquals((int) (main.getAdSize().getHeight() * density), ad.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void initUrlReturnsToFirstUrlWithHistoryCleared() {
        CustomWebView web = settings(null).findViewById(R.id.SETTING_WB);
        shadowOf(web).pushEntryToHistory("https://localhost/a");
        shadowOf(web).pushEntryToHistory("https://localhost/b");
        // initUrl leaves no back history and makes the given URL the last one loaded.
        web.initUrl("https://localhost/first");
        assertFalse(web.canGoBack());
        assertEquals("https://localhost/first", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoCoversWindowInLandscapeAndEndingRestoresBoth() {
        SettingWebViewActivity activity = settings(null);
        // Starting in portrait makes the restore after the video observable.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WebChromeClient chrome = shadowOf((CustomWebView) activity.findViewById(R.id.SETTING_WB)).getWebChromeClient();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // Showing the video adds it to the decor view and forces landscape.
        assertSame(decor, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Hiding it removes the view, restores portrait and runs the callback handed over on show.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    private static SettingWebViewActivity settings(Intent intent) {
        // With no intent given, builds one for SettingWebViewActivity with a setting_contact URL,
        // so the screen has a page to load.
        if (intent == null) intent = new Intent(AppHost.app(), SettingWebViewActivity.class).putExtra("setting_contact", "https://localhost/contact");
        assertEquals(SettingWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup().get();
    }
}
