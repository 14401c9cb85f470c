/*
 * Tests the push client under Robolectric against a stub push server that the app host starts. All
 * tests share one FPUtility and one listener, which records the last result code from either
 * callback. Checks that fail before any request set that code at once. Network calls need await,
 * which runs the main looper until the answer arrives.
 */
package com.belnovex.android;

import static org.junit.Assert.*;

import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import kr.co.raltalin.verticalapp.jomyungseop.AppHost;
import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import stubs.pushserver.PushServer;

/** Registration and the push toggle from the app's start, and the push client's rules, against the shared push server. */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private PushServer server;
    private FPUtility fp;
    /**
     * Null until a callback fires, and null again in each new test instance.
     */
    private String code;
    private final NetworkUtility.ObjectListener listener = new NetworkUtility.ObjectListener() {
        @Override
        public void onComplete(String c, String message, JSONObject json) { code = c; }

        @Override
        public void onError(String c, String message) { code = c; }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.startServers();
        server = AppHost.pushServer;
        fp = FPUtility.getInstanceWithContext(AppHost.app());
    }

    @Test
    public void appStartRegistersDevice() throws Exception {
        // Starting the app hands FCM a token, so the intro leads to registration. The test waits
        // until the idx from the server's answer is stored.
        assertNotNull(AppHost.startApp());
        assertTrue(AppHost.runUntil(() -> !fp.getStoredTokenIdx().isEmpty(), 5000));
        PushServer.Device device = server.getDevice(Integer.parseInt(fp.getStoredTokenIdx()));
        assertTrue(fp.getStoredToken().startsWith("fcm-token-"));
        assertEquals(fp.getStoredToken(), device.token);
        // The server must have received the installed version name, so this expected value follows
        // the app's version.
        assertEquals("1.0.6", device.appVersionName);
        assertEquals(server.getPublicKey(), fp.getStoredPublicKey());
    }

    @Test
    public void drawerToggleSwitchesPreferenceServerImageAndToast() throws Exception {
        // The saved push state starts off, so the first click turns push on.
        VerticalAppPrefrence.setPushOnOff(AppHost.app(), false);
        MainActivity main = AppHost.startApp().get();
        assertTrue(AppHost.runUntil(() -> !fp.getStoredTokenIdx().isEmpty(), 5000));
        int idx = Integer.parseInt(fp.getStoredTokenIdx());
        View on = main.findViewById(R.id.MAIN_IV_PUSH_AUTO_ONOFF_RIGHT), off = main.findViewById(R.id.MAIN_IV_PUSH_AUTO_ONOFF_LEFT);
        assertEquals(View.VISIBLE, off.getVisibility()); // starts from the saved state
        // Three clicks switch push on, off and on again. Each round first checks the preference
        // right away, then waits for the server's flag, then checks the two images and the latest
        // toast.
        for (boolean want : new boolean[]{true, false, true}) {
            main.findViewById(R.id.MAIN_RL_PUSH).performClick();
            assertEquals(want, VerticalAppPrefrence.getPushOnOff(main));
            assertTrue(AppHost.runUntil(() -> server.getDevice(idx).push == want, 5000));
            assertEquals(want, on.getVisibility() == View.VISIBLE);
            assertEquals(!want, off.getVisibility() == View.VISIBLE);
            assertEquals(main.getString(want ? R.string.push_on_message : R.string.push_off_message), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs the main looper for up to ten seconds until a callback sets code, then returns code,
     * which may still be null.
     */
    private String await() {
        AppHost.runUntil(() -> code != null, 10000);
        return code;
    }

    @Test
    public void missingTokenOrAppKeyReachesOnError() {
        BelnoVexManager manager = BelnoVexManager.getInstance(AppHost.app());
        // The test expects no stored token yet, so the token check fails before any request and
        // the error arrives synchronously.
        manager.setDevice(listener);
        assertEquals(BelnoVexManager.ERR_EMPTY_TOKEN, code);
        fp.setToken("fcm-token-1");
        // Clearing the field directly makes the app key check fail, because params runs that check
        // before setDevice looks at the token.
        manager.appKey = "";
        manager.setDevice(listener);
        assertEquals(BelnoVexManager.ERR_EMPTY_APP_KEY, code);
    }

    @Test
    public void serverRefusesUnknownDevice() {
        // An idx the server never issued passes the local registration check, so the request
        // reaches the server and its refusal code comes back through onError.
        fp.setTokenIdx("999999");
        fp.setPublicKey(server.getPublicKey());
        BelnoVexManager.getInstance(AppHost.app()).setPushEnable(true, listener);
        assertEquals(PushServer.UNKNOWN_DEVICE, await());
    }

    @Test
    public void resolvesTwoAndThreeLetterCountries() {
        Locale.setDefault(Locale.KOREA);
        assertEquals(410, fp.resolveCountryCode());
        // A three-letter country is expected to resolve the same way as a two-letter one.
        Locale.setDefault(new Locale("en", "USA"));
        assertEquals(840, fp.resolveCountryCode());
    }

    @Test
    public void commentMarkersAndNullByteAreUnsafeInput() {
        assertTrue(fp.isSafeInput("trot fan 2024"));
        // Each of these strings holds an HTML or C-style comment marker or a percent-encoded null
        // byte.
        for (String unsafe : new String[]{"a <!-- b", "a --> b", "a /* b", "a */ b", "a%00b"}) {
            assertFalse(unsafe, fp.isSafeInput(unsafe));
        }
    }

    @Test
    public void encryptedTokenIdxDecryptsWithServerKey() {
        fp.setTokenIdx("7");
        fp.setPublicKey(server.getPublicKey());
        // The server is expected to decrypt the token to the stored idx, followed by a comma and
        // twelve digits.
        assertTrue(server.decrypt(fp.buildEncryptedToken("jomyungseop")).matches("7,\\d{12}"));
    }
}
