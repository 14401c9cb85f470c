/*
 * Checks that a full start from the launcher ends on MainActivity with one tab per stored tabList
 * entry, in the same order and labelled with titleEn.
 */
package kr.co.raltalin.verticalapp.jomyungseop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainScreenWithOneTabPerConfiguredTab() throws Exception {
        ActivityController<MainActivity> controller = AppHost.startApp();
        // The message shows that a null controller means the intro's hand-off to MainActivity
        // never happened.
        assertNotNull("the intro never opened MainActivity", controller);
        MainActivity main = controller.get();

        List<RemoteConfigConstructUI.ConstructUIItem> tabList = VerticalAppPrefrence.getContructUI(main).tabList;
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertTrue(tabList.size() > 1);
        assertEquals(tabList.size(), tabs.getTabCount());
        for (int i = 0; i < tabList.size(); i++) {
            // With the default locale the tabs show titleEn; MainScreenTest's run under the ko
            // qualifier shows title instead.
            assertEquals(tabList.get(i).titleEn, tabs.getTabAt(i).getText().toString());
        }
    }
}
