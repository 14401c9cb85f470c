/*
 * Stand-in for the BelnoVex push server that com.belnovex.android talks to: a small HTTP server
 * on localhost that registers devices (POST /device) and keeps each device's push flag
 * (POST /push). Requests are form posts; answers are JSON {"code", "message", ...}.
 */
package stubs.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

public class PushServer {
    public static final String OK = "0000";
    public static final String UNKNOWN_APP = "E101";
    public static final String BAD_REQUEST = "E102";
    public static final String BAD_TOKEN_IDX = "E103";
    public static final String UNKNOWN_DEVICE = "E104";

    /** One registered device. */
    public static class Device {
        public final int idx;
        public final String appId;
        public String token, model, osVersion, appVersionName, appVersionCode, country;
        public boolean push = true;

        Device(int idx, String appId) {
            this.idx = idx;
            this.appId = appId;
        }
    }

    private final Map<String, String> apps;
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private HttpServer server;
    private KeyPair keyPair;

    public PushServer(Map<String, String> apps) {
        this.apps = new HashMap<>(apps);
    }

    /** Known apps from stubs/resources/pushserver/apps.properties. */
    public PushServer() throws IOException {
        Properties props = new Properties();
        try (InputStream in = PushServer.class.getResourceAsStream("/pushserver/apps.properties")) {
            props.load(in);
        }
        apps = new HashMap<>();
        for (String id : props.stringPropertyNames()) apps.put(id, props.getProperty(id));
    }

    public void start(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/device", ex -> handle(ex, true));
        server.createContext("/push", ex -> handle(ex, false));
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Base64 X.509 form of the public key handed to devices. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Decrypts a Base64 RSA/ECB/PKCS1Padding token_idx; null when it is not one. */
    public String decrypt(String tokenIdx) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(tokenIdx)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    public synchronized Device getDevice(int idx) {
        return devices.get(idx);
    }

    /** The idx of token_idx ("idx,time") when it decrypts, else null. */
    private Integer idxOf(String tokenIdx) {
        String plain = tokenIdx == null ? null : decrypt(tokenIdx);
        try {
            return plain == null ? null : Integer.valueOf(plain.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private synchronized String[] answer(Map<String, String> p, boolean register) {
        String appId = p.get("appid");
        if (appId == null || !apps.containsKey(appId) || !apps.get(appId).equals(p.get("appkey"))) {
            return json(UNKNOWN_APP, "unknown app id or key", null);
        }
        Integer idx = idxOf(p.get("token_idx"));
        Device device = idx == null ? null : devices.get(idx);
        if (device != null && !device.appId.equals(appId)) device = null;
        if (register) {
            String token = p.get("token");
            if (token == null || token.isEmpty()) return json(BAD_REQUEST, "token is missing", null);
            for (Device d : devices.values()) {
                if (device == null && d.appId.equals(appId) && token.equals(d.token)) device = d;
            }
            if (device == null) {
                device = new Device(devices.size() + 1, appId);
                devices.put(device.idx, device);
            }
            device.token = token;
            device.model = p.get("model");
            device.osVersion = p.get("os_version");
            device.appVersionName = p.get("app_version_name");
            device.appVersionCode = p.get("app_version_code");
            device.country = p.get("country");
            return json(OK, "device registered", device);
        }
        if (idx == null) return json(BAD_TOKEN_IDX, "token_idx does not decrypt", null);
        if (device == null) return json(UNKNOWN_DEVICE, "unknown device", null);
        String push = p.get("push");
        if (!"Y".equals(push) && !"N".equals(push)) return json(BAD_REQUEST, "push must be Y or N", null);
        device.push = "Y".equals(push);
        return json(OK, "push " + (device.push ? "on" : "off"), device);
    }

    /** {code, JSON answer} */
    private String[] json(String code, String message, Device device) {
        String s = "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"";
        if (device != null) {
            s += ",\"idx\":\"" + device.idx + "\",\"push\":\"" + (device.push ? "Y" : "N")
                    + "\",\"public_key\":\"" + getPublicKey() + "\"";
        }
        return new String[]{code, s + "}"};
    }

    private void handle(HttpExchange ex, boolean register) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String[] answer = "POST".equals(ex.getRequestMethod()) ? answer(params, register)
                : json(BAD_REQUEST, "POST only", null);
        int status = OK.equals(answer[0]) ? 200 : UNKNOWN_APP.equals(answer[0]) ? 401 : UNKNOWN_DEVICE.equals(answer[0]) ? 404 : 400;
        byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java stubs.pushserver.PushServer PORT */
    public static void main(String[] args) throws Exception {
        PushServer pushServer = new PushServer();
        pushServer.start(Integer.parseInt(args[0]));
        System.out.println("push server on http://localhost:" + args[0] + "/");
    }
}
