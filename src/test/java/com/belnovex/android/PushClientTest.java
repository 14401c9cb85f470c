package com.belnovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Locale;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import stubs.pushserver.PushServer;

/** The push client's rules against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
    private final PushServer server = new PushServer(java.util.Collections.singletonMap("jomyungseop", "jms-app-key-0001"));
    private Application app;
    private FPUtility fp;
    private String code;
    private final NetworkUtility.ObjectListener listener = new NetworkUtility.ObjectListener() {
        @Override
        public void onComplete(String c, String message, JSONObject json) { code = c; }

        @Override
        public void onError(String c, String message) { code = c; }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fp = FPUtility.getInstanceWithContext(app);
        server.start(URI.create(app.getString(R.string.belnovex_server_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String await() throws InterruptedException {
        for (int i = 0; i < 1000 && code == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String c = code;
        code = null;
        return c;
    }

    @Test
    public void registersDeviceAndSwitchesPush() throws Exception {
        fp.setToken("fcm-token-1");
        BelnoVexManager.getInstance(app).setDevice(listener);
        assertEquals(PushServer.OK, await());
        int idx = Integer.parseInt(fp.getTokenIdx2());
        assertEquals("fcm-token-1", server.getDevice(idx).token);
        assertEquals(server.getPublicKey(), fp.getPublicKey2());
        BelnoVexManager.getInstance(app).setPushEnable(false, listener);
        assertEquals(PushServer.OK, await());
        assertFalse(server.getDevice(idx).push);
        assertFalse(fp.isPushReceive());
        BelnoVexManager.getInstance(app).setDevice(listener); // again: same device
        assertEquals(PushServer.OK, await());
        assertEquals(1, server.getDeviceCount());
    }

    @Test
    public void missingTokenOrAppKeyReachesOnError() {
        BelnoVexManager manager = BelnoVexManager.getInstance(app);
        manager.setDevice(listener);
        assertEquals(BelnoVexManager.ERR_EMPTY_TOKEN, code);
        fp.setToken("fcm-token-1");
        manager.appKey = "";
        manager.setDevice(listener);
        assertEquals(BelnoVexManager.ERR_EMPTY_APP_KEY, code);
        assertEquals(0, server.getDeviceCount());
    }

    @Test
    public void serverRefusesUnknownDevice() throws Exception {
        fp.setTokenIdx("42");
        fp.setPublicKey(server.getPublicKey());
        BelnoVexManager.getInstance(app).setPushEnable(true, listener);
        assertEquals(PushServer.UNKNOWN_DEVICE, await());
    }

    @Test
    public void resolvesTwoAndThreeLetterCountries() {
        Locale.setDefault(Locale.KOREA);
        assertEquals(410, fp.resolveCountryCode());
        Locale.setDefault(new Locale("en", "USA"));
        assertEquals(840, fp.resolveCountryCode());
    }

    @Test
    public void encryptedTokenIdxDecryptsWithServerKey() {
        fp.setTokenIdx("7");
        fp.setPublicKey(server.getPublicKey());
        assertTrue(server.decrypt(fp.buildEncryptedToken("jomyungseop")).matches("7,\\d{12}"));
    }
}
