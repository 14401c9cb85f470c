/*
 * Drives the main screen's YouTube tab under Robolectric and checks what a user would see: the
 * result rows, the play mark, the video id the player fragment holds, the order label and the
 * progress overlay. Each test starts the app through AppHost and selects tab 1. It then advances
 * the looper with AppHost.run or AppHost.runUntil before checking, since results and player
 * changes arrive after the click. The fields main and list are set when a test opens the tab and
 * are read by the helpers. playing() reaches the player inside tab 1's child fragment manager, and
 * current() scans the laid-out rows for a visible play mark.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerFragmentX;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import kr.co.raltalin.verticalapp.jomyungseop.AppHost;
import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.Constants;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.SectionPageAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.main.fragment.CommonFragment;

/** The YouTube tab searches the local backend for the configured keyword "trot", lists and plays. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeTabTest {
    private MainActivity main;
    private RecyclerView list;

    @Test
    public void youTubeTabSearchesListsAndPlaysFromTheStart() throws Exception {
        openYouTubeTab();
        // After opening, the first result is already in the player and only row 0 carries the play
        // mark.
        assertEquals("yVmihA_2O76", playing());
        assertEquals(List.of(0), current());

        // Child index equals adapter position here only because the tall screen lays out all 8
        // rows with no scrolling.
        list.getChildAt(3).performClick();
        AppHost.run(100);
        assertEquals("gCfrL1spNxn", playing());
        assertEquals(List.of(3), current());

        AlertDialog dialog = openSearchDialog();
        // Choice 1 of the order dialog, whose text the label check below expects to be "Upload
        // date".
        dialog.getListView().performItemClick(null, 1, 1);
        // Checked before any looper run, so the overlay must appear as soon as the choice is made.
        assertEquals(View.VISIBLE, progress().getVisibility());
        assertTrue(AppHost.runUntil(() -> progress().getVisibility() == View.GONE, 5000));
        assertEquals("Upload date", label());
        // The new search replaces the list, so the player moves to the new first result and the
        // mark returns to row 0.
        assertEquals("Jr3J1TWDtkw", playing());
        assertEquals(List.of(0), current());
    }

    /** Each dialog label searches in its order (label to order) and is shown again (order to label); same videos, other order. */
    @Test
    public void eachOrderOfTheDialogSearchesInThatOrderAndShowsItsLabel() throws Exception {
        openYouTubeTab();
        List<String> before = titles();
        String[] first = {"yVmihA_2O76", "Jr3J1TWDtkw", "gCfrL1spNxn", "5KXSc7Tvo_h"};
        // Runs from the last choice down to 0, so the final pass returns to the order the tab
        // opened with; that is why only i == 0 must give the same title order as before.
        for (int i = 3; i >= 0; i--) {
            ListView choices = openSearchDialog().getListView();
            assertEquals(4, choices.getCount());
            choices.performItemClick(null, i, i);
            assertTrue(AppHost.runUntil(() -> progress().getVisibility() == View.GONE, 5000));
            AppHost.run(200);
            // getItemAtPosition(i) is the dialog's own text for the choice, so the tab must show
            // exactly those words.
            assertEquals(choices.getItemAtPosition(i), label());
            assertEquals(first[i], playing());
            List<String> now = titles();
            assertEquals(i == 0, now.equals(before));
            // Sorting copies of both lists checks that every order returns the same set of titles,
            // while before keeps its order for the i == 0 check.
            now.sort(null);
            List<String> sorted = new ArrayList<>(before);
            sorted.sort(null);
            assertEquals(sorted, now);
        }
    }

    @Test
    public void selectItemLeavesExactlyOneItemCurrent() throws Exception {
        openYouTubeTab();
        // Clicking 2 twice checks that choosing the current item keeps it the only mark; each
        // other step checks that the earlier mark was cleared.
        for (int i : new int[]{5, 2, 2, 7}) {
            list.getChildAt(i).performClick();
            AppHost.run(100);
            assertEquals(List.of(i), current());
        }
    }

    /** The date is the written UTC date in any zone (yyyy-MM-dd), with or without fractional seconds; &quot; shows as an apostrophe. */
    @Test
    public void itemShowsItsWrittenDateAndQuotesAsApostrophes() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Honolulu is UTC-10, so a UTC time turned into local time can fall on the day before; the
        // checks expect the date as written.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            openYouTubeTab();
            View item = list.getChildAt(3);
            assertEquals("'Blue Harbour' Official MV | New Trot Single", text(item, R.id.PLAYER_LIST_TV_TITLE));
            assertEquals("The official music video of the new trot single 'Blue Harbour'.", text(item, R.id.PLAYER_LIST_TV_DISCRIPTION));
            assertEquals("2023-05-12", text(item, R.id.PLAYER_LIST_TV_BROAD_DATE)); // written with fractional seconds
            assertEquals("2020-11-03", text(list.getChildAt(0), R.id.PLAYER_LIST_TV_BROAD_DATE));
            assertEquals("Harbour Records", text(item, R.id.PLAYER_LIST_TV_CHANNEL_TITLE));
        } finally {
            // Puts the default zone back so later tests in the same JVM do not run in Honolulu
            // time.
            TimeZone.setDefault(zone);
        }
    }

    /** The backend refuses a request without apiKey: the overlay goes, the list and the player stay. */
    @Test
    public void refusedSearchKeepsTheList() throws Exception {
        openYouTubeTab();
        List<String> before = titles();
        list.getChildAt(2).performClick();
        AppHost.run(100);
        // Cleared after the tab has loaded, so only the search started next goes out without the
        // key.
        main.getRemoteConfigConstructUI().google.googleApiKey = "";
        openSearchDialog().getListView().performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, progress().getVisibility());
        assertTrue(AppHost.runUntil(() -> progress().getVisibility() == View.GONE, 5000));
        AppHost.run(200);
        assertEquals(before, titles());
        assertEquals(List.of(2), current());
        assertEquals("PtYgjmUhBel", playing());
    }

    /** A keyword that matches nothing gives an empty list, not a crash. */
    @Test
    public void keywordThatMatchesNothingGivesAnEmptyList() throws Exception {
        AppHost.prepare();
        String ui = FirebaseRemoteConfig.getInstance().getString(Constants.SHARED_PREFERENCE_APP_CONSTRUCT_UI);
        // String.replace needs the exact text "linkUrl":"trot"; if the stored JSON were spaced
        // differently nothing would change and the tab would load its usual 8 rows.
        VerticalAppPrefrence.setContructUI(AppHost.app(), ui.replace("\"linkUrl\":\"trot\"", "\"linkUrl\":\"no-such-video\""));
        main = AppHost.followToMain(AppHost.startIntro().get()).get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        list = main.findViewById(R.id.FRAGMENT_YOUTUBE_RV_LIST);
        // There is no row count to wait for here, so a fixed run of 3000 is used instead of
        // runUntil.
        AppHost.run(3000);
        assertEquals("Relevance", label());
        assertEquals(View.GONE, progress().getVisibility());
        assertEquals(0, list.getChildCount());
    }

    /** Starts the app on a screen tall enough to lay out all 8 results, selects the YouTube tab, waits for them. */
    private void openYouTubeTab() throws Exception {
        RuntimeEnvironment.setQualifiers("+h2000dp");
        main = AppHost.startApp().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        list = main.findViewById(R.id.FRAGMENT_YOUTUBE_RV_LIST);
        // The tests that come through here index rows by child position, so this fails early
        // unless 8 rows are laid out within the limit.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 8, 10000));
    }

    private AlertDialog openSearchDialog() {
        main.findViewById(R.id.FRAGMENT_YOUTUBE_RV_SEARCH).performClick();
        // Takes the latest dialog Robolectric saw shown, so the click must have shown the dialog
        // by the time it returns.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String playing() {
        ViewPager pager = main.findViewById(R.id.container);
        // Index 1 is the tab the tests select; the player is found in that fragment's child
        // fragment manager by its container id.
        CommonFragment tab = ((SectionPageAdapter) pager.getAdapter()).getItem(1);
        return ((YouTubePlayerFragmentX) tab.getChildFragmentManager().findFragmentById(R.id.FRAGMENT_YOUTUBE_YP_PLAYER)).getVideoId();
    }

    /** Positions whose play mark is shown. */
    private List<Integer> current() {
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.PLAYER_LIST_V_PLAY).getVisibility() == View.VISIBLE) marked.add(i);
        }
        return marked;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.PLAYER_LIST_TV_TITLE));
        return titles;
    }

    private View progress() {
        return main.findViewById(R.id.MAIN_RL_PROGRESSBAR);
    }

    private String label() {
        return text(main.getWindow().getDecorView(), R.id.FRAGMENT_YOUTUBE_TV_SEARCH);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
