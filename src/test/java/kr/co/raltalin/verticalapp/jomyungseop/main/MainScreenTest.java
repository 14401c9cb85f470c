/*
 * Tests MainActivity's screens: the tabs and title bars, the drawer and its lists, the notice and
 * event popups with their don't-show-again state, the timed progress overlay and the clearing of
 * stored preferences. Before each test, freshProcess nulls VerticalAppPrefrence's static fields,
 * so no cached preferences from a previous test's application are reused. start prepares the host,
 * then config writes edited copies of both shipped remote-config JSON strings into preferences,
 * and then the intro is followed to MainActivity, so the screen reads the edited values. The
 * remaining helpers wrap lookups, taps, the next started intent and fake installs of other apps'
 * launchers.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main;

import static org.junit.Assert.*;
import static kr.co.raltalin.verticalapp.jomyungseop.common.Constants.*;
import static kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.raltalin.verticalapp.jomyungseop.AppHost;
import kr.co.raltalin.verticalapp.jomyungseop.BuildConfig;
import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.SectionPageAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.CommonConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.setting.activity.SettingWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Today's date in the yyyy/MM/dd form in which the stored notice and event dates are checked.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private final android.app.Application app = AppHost.app();
    private MainActivity main;
    private RemoteConfigConstructUI ui;

    /** A new process per test: preferences bind to this test's application. */
    @Before
    public void freshProcess() throws Exception {
        // Every declared field is set to null as a static field; a final, primitive or instance
        // field there would make set throw.
        for (Field f : VerticalAppPrefrence.class.getDeclaredFields()) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The app's start, the shipped configs edited (from, to, ...) before MainActivity opens. */
    private void start(String... change) throws Exception {
        AppHost.prepare();
        // Runs after prepare and before the intro starts, so MainActivity is built from the edited
        // JSON.
        config(change);
        main = AppHost.followToMain(AppHost.startIntro().get()).get();
        ui = getContructUI(app);
    }

    private String edit(String key, String... change) {
        String json = FirebaseRemoteConfig.getInstance().getString(key);
        // Pairs are applied in order with String.replace, so every occurrence of each from-text is
        // swapped. For example, the pair EventShow":"Y and EventShow":"x turns the flag's Y into
        // x. An unpaired last entry makes change[i + 1] throw.
        for (int i = 0; i < change.length; i += 2) json = json.replace(change[i], change[i + 1]);
        return json;
    }

    private void config(String... change) {
        // Both stored configs get the same edits; a pair that matches text in only one of them
        // leaves the other unchanged.
        setContructUI(app, edit(SHARED_PREFERENCE_APP_CONSTRUCT_UI, change));
        setCommonContructUI(app, edit(SHARED_PREFERENCE_APP_COMMON_CONSTRUCT_UI, change));
    }

    private CommonConfigConstructUI.Common common() {
        return getCommonContructUI(app).common;
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(String url) {
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private void assertLaunches(String pkg) {
        assertEquals(pkg, next().getComponent().getPackageName());
    }

    private void install(String pkg) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
    }

    private WebView web(int page) {
        // Reaches a page's WebView through the adapter's fragment, which must already have created
        // its view.
        return ((SectionPageAdapter) this.<ViewPager>view(R.id.container).getAdapter()).getItem(page).getView().findViewById(R.id.FRAGMENT_WB);
    }

    private RecyclerView list(int id) {
        RecyclerView rv = view(id);
        // Measures and lays out the list in a 4000 px square, so every adapter item gets an
        // attached child, as the assertion then checks.
        int s = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(s, s);
        rv.layout(0, 0, 4000, 4000);
        assertEquals(rv.getAdapter().getItemCount(), rv.getChildCount());
        return rv;
    }

    @Test
    @Config(qualifiers = "ko")
    public void tabsAndHeaders() throws Exception {
        start("main\",\"linkUrl\":\"https://m.", "sub\",\"linkUrl\":\"https://m.", "sub\",\"linkUrl\":\"https://news", "main\",\"linkUrl\":\"https://news");
        TabLayout tabs = view(R.id.tabs);
        // Under the ko qualifier the tabs show title rather than titleEn.
        for (int i = 0; i < ui.tabList.size(); i++) assertEquals(ui.tabList.get(i).title, tabs.getTabAt(i).getText());

        // Pages are blanked first, so getLastLoadedUrl can only report a load caused by the tab
        // selection that follows.
        web(0).loadUrl("about:blank");
        tabs.getTabAt(2).select();
        assertTrue(shown(R.id.MAIN_RL_MAIN_TITLE) && !shown(R.id.MAIN_RL_SUB_TITLE));
        assertEquals(ui.tabList.get(0).linkUrl, shadowOf(web(0)).getLastLoadedUrl());

        web(2).loadUrl("about:blank");
        tabs.getTabAt(2).select();
        assertEquals(ui.tabList.get(2).linkUrl, shadowOf(web(2)).getLastLoadedUrl());

        tabs.getTabAt(3).select();
        // Tab 3 switches to the sub title bar, and tapping that bar selects tab 2.
        assertTrue(!shown(R.id.MAIN_RL_MAIN_TITLE) && shown(R.id.MAIN_RL_SUB_TITLE));
        tap(R.id.MAIN_RL_SUB_TITLE);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    /** DrawerLayout slides as the window draws, through computeScroll. */
    private boolean drawerOpens(int menu) {
        DrawerLayout dl = view(R.id.MAIN_DL);
        // Closing without animation first means a true result can only come from this tap.
        dl.closeDrawer(GravityCompat.END, false);
        tap(menu);
        AppHost.run(400);
        dl.computeScroll();
        AppHost.run(50);
        return dl.isDrawerOpen(GravityCompat.END);
    }

    @Test
    public void drawerEntries() throws Exception {
        start();
        assertTrue(drawerOpens(R.id.MAIN_IV_MAIN_TITLE_MENU));
        assertTrue(drawerOpens(R.id.MAIN_IV_SUB_TITLE_MENU));
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) view(R.id.MAIN_TV_VERSION)).getText());

        View item = list(R.id.MAIN_RV_RECOMMEND).getChildAt(0);
        // While the package is missing, the first recommend row opens its link; once install
        // registers a launcher activity, the same tap launches that package.
        item.performClick();
        assertOpens(ui.recommendList.get(0).linkUrl);
        install(ui.recommendList.get(0).packageName);
        item.performClick();
        assertLaunches(ui.recommendList.get(0).packageName);

        // Rows follow list order, so row 1 opens snsList entry 1's link.
        list(R.id.MAIN_RV_SNS).getChildAt(1).performClick();
        assertOpens(ui.snsList.get(1).linkUrl);

        tap(R.id.MAIN_RL_CONTACT);
        Intent c = next();
        assertEquals(SettingWebViewActivity.class.getName(), c.getComponent().getClassName());
        assertEquals(ui.sbsTerm.contact, c.getStringExtra(INTENT_KEY_SETTING_CONTACT));
        tap(R.id.MAIN_RL_TERMS);
        assertOpens(ui.sbsTerm.term);
        tap(R.id.MAIN_RL_YOUTUBE_TERMS);
        assertOpens(ui.sbsTerm.youtubeTerm);
        tap(R.id.MAIN_RL_GOOGLE_TERMS);
        assertOpens(ui.sbsTerm.googleTerm);
    }

    @Test
    public void drawerListRules() throws Exception {
        start();
        RecyclerView rv = list(R.id.MAIN_RV_RECOMMEND);
        String direct = main.getString(R.string.str_recommend_direct);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            Spanned t = (Spanned) ((TextView) c.findViewById(R.id.ITEM_RECOMMEND_TV_TITLE)).getText();
            // Each recommend title is the item's title, a space and the direct label, with only
            // the label coloured grey.
            ForegroundColorSpan grey = t.getSpans(0, t.length(), ForegroundColorSpan.class)[0];
            assertEquals(0xff8e8e8e, grey.getForegroundColor());
            assertEquals(ui.recommendList.get(i).title + " " + direct, t.toString());
            assertEquals(direct, t.subSequence(t.getSpanStart(grey), t.getSpanEnd(grey)).toString());
            // The decoration puts 50 px below every row except the last.
            assertEquals(i < rv.getChildCount() - 1 ? 50 : 0, rv.getLayoutManager().getBottomDecorationHeight(c));
        }
        rv = list(R.id.MAIN_RV_SNS);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Icons get 85 px to their right, except after the last.
            assertEquals(i < rv.getChildCount() - 1 ? 85 : 0, rv.getLayoutManager().getRightDecorationWidth(rv.getChildAt(i)));
        }
    }

    @Test
    public void noticePopup() throws Exception {
        start();
        assertTrue(shown(R.id.MAIN_RL_NOTICE) && !shown(R.id.MAIN_RL_EVENT));
        assertEquals(common().noticeTextEn, ((TextView) view(R.id.NOTICE_TV_MESSAGE)).getText().toString());
        // Two taps turn the check back off and a third turns it on. Closing with it on saves the
        // don't-show flag and today's date.
        tap(R.id.NOTICE_TV_BOTTOM_CHECK);
        tap(R.id.NOTICE_TV_BOTTOM_CHECK);
        assertFalse(view(R.id.NOTICE_TV_BOTTOM_CHECK).isSelected());
        tap(R.id.NOTICE_TV_BOTTOM_CHECK);
        assertTrue(view(R.id.NOTICE_TV_BOTTOM_CHECK).isSelected());
        tap(R.id.NOTICE_TV_BOTTOM_CLOSE);
        assertTrue(!shown(R.id.MAIN_RL_NOTICE) && shown(R.id.MAIN_RL_EVENT));
        assertTrue(getNotShowingNotice(app));
        assertEquals(TODAY, getNoticeCurrentDate(app));

        // A new MainActivity on the same day skips the notice and shows the event straight away.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(!shown(R.id.MAIN_RL_NOTICE) && shown(R.id.MAIN_RL_EVENT));
    }

    @Test
    public void eventPopup() throws Exception {
        start();
        tap(R.id.NOTICE_TV_BOTTOM_CLOSE);
        // Like the recommend rows, the event image opens linkUrl until SBS_APP_PACKAGE_NAME has a
        // launcher, and then launches that app.
        tap(R.id.EVENT_IV_IMAGE);
        assertOpens(common().linkUrl);
        install(SBS_APP_PACKAGE_NAME);
        tap(R.id.EVENT_IV_IMAGE);
        assertLaunches(SBS_APP_PACKAGE_NAME);
        tap(R.id.EVENT_TV_BOTTOM_CHECK);
        tap(R.id.EVENT_TV_BOTTOM_CLOSE);
        assertFalse(shown(R.id.MAIN_RL_EVENT) || shown(R.id.MAIN_V_EVENT));
        assertTrue(getNotShowingEvent(app));
        assertEquals(TODAY, getCurrentDate(app));
    }

    @Test
    public void popupRules() throws Exception {
        // A don't-show flag saved on an earlier date does not hide today's notice. EventShow set
        // to x hides the event once the notice is closed.
        setNotShowingNotice(app, true);
        setNoticeCurrentDate(app, "2000/01/01");
        start("EventShow\":\"Y", "EventShow\":\"x");
        assertTrue(shown(R.id.MAIN_RL_NOTICE));
        tap(R.id.NOTICE_TV_BOTTOM_CLOSE);
        assertFalse(shown(R.id.MAIN_RL_EVENT));

        install(SBS_APP_PACKAGE_NAME);
        // NoticeShow set to N hides the notice. AppLink set to no makes the image open linkUrl
        // even though the SBS app is installed.
        config("NoticeShow\":\"Y", "NoticeShow\":\"N", "AppLink\":\"Y", "AppLink\":\"no");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(!shown(R.id.MAIN_RL_NOTICE) && shown(R.id.MAIN_RL_EVENT));
        tap(R.id.EVENT_IV_IMAGE);
        assertOpens(common().linkUrl);
    }

    @Test
    public void timedOverlay() throws Exception {
        start();
        boolean[] done = {false};
        // With 2 the overlay lasts about two seconds: at 1800 ms it is still shown and the
        // callback has not run; by 2200 ms it is hidden and the callback has run.
        main.showProgressbar(2, () -> done[0] = true);
        assertTrue(shown(R.id.MAIN_RL_PROGRESSBAR));
        AppHost.run(1800);
        assertTrue(shown(R.id.MAIN_RL_PROGRESSBAR) && !done[0]);
        AppHost.run(400);
        assertTrue(!shown(R.id.MAIN_RL_PROGRESSBAR) && done[0]);
    }

    @Test
    public void preferences() throws Exception {
        start();
        setPushOnOff(app, false);
        setNotShowingNotice(app, true);
        setNoticeCurrentDate(app, TODAY);
        setNotShowingEvent(app, true);
        setCurrentDate(app, TODAY);
        // A key added to the default preferences checks that removeDatas clears that file too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("k", "v").commit();

        removeDatas(app);
        assertNull(getContructUI(app).tabList);
        assertNull(getCommonContructUI(app).common);
        // After removal the getters return their defaults: push on, both don't-show flags false
        // and both dates empty.
        assertTrue(getPushOnOff(app));
        assertFalse(getNotShowingNotice(app) || getNotShowingEvent(app));
        assertEquals("", getNoticeCurrentDate(app) + getCurrentDate(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("k"));
    }
}
