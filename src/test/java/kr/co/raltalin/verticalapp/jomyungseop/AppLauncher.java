/*
 * Drives the app through a scripted session under Robolectric, as a user would on a device. It
 * prepares the host, starts the intro and follows it into MainActivity. It then closes the notice
 * and event popups, visits the first YouTube-type tab and opens the drawer, saving a screenshot at
 * each stage. Between steps, AppHost.run lets scheduled work settle. printList and findText turn a
 * list's attached rows into console lines by taking each row's first TextView. The order matters:
 * the event popup is closed only after closing the notice has revealed it.
 */
package kr.co.raltalin.verticalapp.jomyungseop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.IntroActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;

/**
 * The README's start command: runs the app from its launcher activity in Robolectric, as a device
 * would, prints what the main screen shows and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Runs before the intro starts, the same order MainScreenTest.start uses, so the intro
        // begins on a prepared app.
        AppHost.prepare();
        IntroActivity intro = AppHost.startIntro().get();
        AppHost.run(300);
        save(intro, "screen-1-intro");
        // followToMain returns the activity the intro launched; the 3000 ms run afterwards gives
        // the main screen time to settle before it is captured.
        MainActivity main = AppHost.followToMain(intro).get();
        AppHost.run(3000);
        save(main, "screen-2-main");

        System.out.println("Title: " + text(main, R.id.MAIN_TV_MAIN_TITLE));
        TabLayout tabs = main.findViewById(R.id.tabs);
        // i stays within 0 to getTabCount() - 1, so getTabAt never returns null here.
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        // The user closes the notice, then the event it held back.
        main.findViewById(R.id.NOTICE_TV_BOTTOM_CLOSE).performClick();
        AppHost.run(1000);
        save(main, "screen-3-event");
        main.findViewById(R.id.EVENT_TV_BOTTOM_CLOSE).performClick();
        // Tab positions follow the stored tabList, which AppStartTest checks, so the index of the
        // first entry whose type matches FRAGMENT_TYPE_YOUTUBE (case ignored) selects that tab.
        List<RemoteConfigConstructUI.ConstructUIItem> tabList = VerticalAppPrefrence.getContructUI(main).tabList;
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).type.equalsIgnoreCase(MainActivity.FRAGMENT_TYPE_YOUTUBE)) {
                tabs.getTabAt(i).select();
                AppHost.run(3000);
                printList("Video", main.findViewById(R.id.FRAGMENT_YOUTUBE_RV_LIST));
                save(main, "screen-4-youtube");
                // Returns to tab 0 and stops at the first match; when no entry matches, screen-4
                // is never saved.
                tabs.getTabAt(0).select();
                break;
            }
        }
        main.findViewById(R.id.MAIN_IV_MAIN_TITLE_MENU).performClick();
        AppHost.run(1000);
        System.out.println("Drawer version: " + text(main, R.id.MAIN_TV_VERSION));
        printList("Recommended", main.findViewById(R.id.MAIN_RV_RECOMMEND));
        // getChildCount counts the rows attached right now, not the adapter's items.
        System.out.println("SNS icons: " + ((RecyclerView) main.findViewById(R.id.MAIN_RV_SNS)).getChildCount());
        save(main, "screen-5-drawer");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Prints one line per attached child. A row that is itself a TextView prints its own text; any
     * other row prints its first TextView's text, or an empty string when it has none.
     */
    private static void printList(String name, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item instanceof TextView ? (TextView) item : findText((ViewGroup) item);
            System.out.println(name + " " + i + ": " + (title == null ? "" : title.getText()));
        }
    }

    /**
     * Depth-first search that returns the first TextView in child order, or null when the subtree
     * holds none.
     */
    private static TextView findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return (TextView) child;
            if (child instanceof ViewGroup && findText((ViewGroup) child) != null) return findText((ViewGroup) child);
        }
        return null;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must already be measured;
        // a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory's target folder. Try-with-resources closes
        // the stream even when compress fails, and PNG ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
