package kr.co.raltalin.verticalapp.jomyungseop;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.measurement.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.raltalin.verticalapp.jomyungseop.main.activity.IntroActivity;

/**
 * Analytics keeps one instance a process, tied to the first application, as on a device; surefire
 * runs each test class in a JVM of its own, so this is the first application of its process.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {
    @Test
    public void setCurrentScreenReachesAnalytics() {
        AppHost.grantPermissions();
        IntroActivity intro = AppHost.startIntro().get();
        Application.setCurrentScreen(intro, "Intro");
        assertEquals("Intro", AppMeasurement.getInstance(AppHost.app()).getCurrentScreenName());
    }
}
