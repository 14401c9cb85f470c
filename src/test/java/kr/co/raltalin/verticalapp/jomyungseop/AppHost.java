package kr.co.raltalin.verticalapp.jomyungseop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import kr.co.raltalin.verticalapp.jomyungseop.main.activity.IntroActivity;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.push.service.IntentService;
import stubs.pushserver.PushServer;
import stubs.searchbackend.SearchBackend;

/**
 * Does the host's part for the launcher and the tests: starts the stub servers on the ports their
 * settings name, plays FCM and the user granting permissions, and lets the clock run.
 */
public final class AppHost {
    public static SearchBackend searchBackend;
    public static PushServer pushServer;

    private AppHost() {
    }

    public static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** Starts both stub servers once per process, each on the port of its setting. */
    public static synchronized void startServers() throws Exception {
        if (searchBackend == null) {
            searchBackend = new SearchBackend().start(port(R.string.search_backend_url));
        }
        if (pushServer == null) {
            pushServer = new PushServer();
            pushServer.start(port(R.string.belnovex_server_url));
        }
    }

    private static int port(int setting) {
        return Uri.parse(app().getString(setting)).getPort();
    }

    /** Runs the main looper for the given time, in real time too, so answers from other threads arrive. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Lets the clock run until the condition holds; false when it did not within the time. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50) run(50);
        return condition.getAsBoolean();
    }

    /** FCM hands the push client its token, as on a device. */
    public static void handFcmToken(String token) {
        Robolectric.buildService(IntentService.class).create().get().onNewToken(token);
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the launcher activity as the device's home screen would. */
    public static ActivityController<IntroActivity> startIntro() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, launch).setup();
    }

    /** Lets the intro run until it starts MainActivity, and starts that; null when it never does. */
    public static ActivityController<MainActivity> followToMain(IntroActivity intro) {
        final Intent[] next = new Intent[1];
        runUntil(() -> next[0] != null || (next[0] = shadowOf(intro).getNextStartedActivity()) != null, 10000);
        if (next[0] == null) return null;
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** What comes before the launcher: servers, FCM token, permissions, config fetched. */
    public static void prepare() throws Exception {
        startServers();
        handFcmToken("fcm-token-" + System.nanoTime());
        grantPermissions();
        run(500);
    }

    /** The whole start: prepare, intro, main screen. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        prepare();
        return followToMain(startIntro().get());
    }
}
