/*
 * Stand-in for the YouTube search backend that APIInterface calls (GET app/searchYoutube): answers
 * from the video list in videos.json on the class path, filtered by keyword, sorted by order, cut
 * to maxResults, in the YouTube Data API search response shape. Also serves the thumbnails.
 */
package stubs.searchbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class SearchBackend {
    /** One entry of videos.json. */
    static class Video {
        String videoId, title, description, channelId, channelTitle, publishedAt;
        long viewCount;
        double rating;
        Map<String, String> thumbnails;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Video> videos;
    private HttpServer server;

    public SearchBackend() {
        try (InputStreamReader in = new InputStreamReader(
                SearchBackend.class.getResourceAsStream("videos.json"), StandardCharsets.UTF_8)) {
            videos = Arrays.asList(GSON.fromJson(in, Video[].class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public SearchBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/searchYoutube", this::search);
        server.createContext("/vi/", this::thumbnail);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void search(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().equals("/app/searchYoutube")) {
            error(ex, 404, "notFound", "No such method or path.");
            return;
        }
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (q.getOrDefault("apiKey", "").isEmpty()) {
            error(ex, 403, "forbidden", "The request is missing a valid API key.");
            return;
        }
        String keyword = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String order = q.getOrDefault("order", "relevance");
        Comparator<Video> sort;
        switch (order) {
            case "relevance": sort = Comparator.comparingInt((Video v) -> -hits(v, keyword)); break;
            case "date": sort = Comparator.comparing((Video v) -> v.publishedAt).reversed(); break;
            case "viewCount": sort = Comparator.comparingLong((Video v) -> -v.viewCount); break;
            case "rating": sort = Comparator.comparingDouble((Video v) -> -v.rating); break;
            default: error(ex, 400, "invalidParameter", "Unknown order: " + order); return;
        }
        int max, offset;
        try {
            max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
            String token = q.get("pageToken");
            offset = token == null ? 0 : Integer.parseInt(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            error(ex, 400, "invalidParameter", "Bad maxResults or pageToken.");
            return;
        }
        if (max < 0 || max > 50 || offset < 0) {
            error(ex, 400, "invalidParameter", "maxResults must be 0 to 50.");
            return;
        }
        List<Video> found = new ArrayList<>();
        for (Video v : videos) {
            if (hits(v, keyword) > 0 || keyword.isEmpty()) found.add(v);
        }
        found.sort(sort); // stable: ties keep the list order

        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        JsonArray items = new JsonArray();
        for (Video v : found.subList(Math.min(offset, found.size()), Math.min(offset + max, found.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", v.videoId);
            // Only the medium and high thumbnails are listed, while a YouTube Data API search
            // result also carries a smaller default thumbnail.
            JsonObject thumbs = new JsonObject();
            thumbs.add("medium", thumb(base + v.thumbnails.get("medium"), 320, 180));
            thumbs.add("high", thumb(base + v.thumbnails.get("high"), 480, 360));
            JsonObject snippet = new JsonObject();
            snippet.addProperty("publishedAt", v.publishedAt);
            snippet.addProperty("channelId", v.channelId);
            snippet.addProperty("title", v.title);
            snippet.addProperty("description", v.description);
            snippet.add("thumbnails", thumbs);
            snippet.addProperty("channelTitle", v.channelTitle);
            // liveBroadcastContent is fixed at none, while the YouTube Data API reports live or
            // upcoming for broadcasts that are on air or scheduled.
            snippet.addProperty("liveBroadcastContent", "none");
            snippet.addProperty("publishTime", v.publishedAt);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.addProperty("etag", etag(v.videoId + v.publishedAt));
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        // totalResults is the exact number of matching entries in videos.json, whereas the YouTube
        // Data API gives only an approximate total.
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject body = new JsonObject();
        body.addProperty("kind", "youtube#searchListResponse");
        body.addProperty("etag", etag(items.toString()));
        if (offset + max < found.size()) {
            body.addProperty("nextPageToken", Base64.getEncoder().encodeToString(
                    String.valueOf(offset + max).getBytes(StandardCharsets.UTF_8)));
        }
        body.addProperty("regionCode", "KR");
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves vi/{videoId}/mqdefault.jpg (320x180) and hqdefault.jpg (480x360), one colour per video. */
    private void thumbnail(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        boolean known = parts.length == 4 && videos.stream().anyMatch(v -> v.videoId.equals(parts[2]));
        boolean high = known && parts[3].equals("hqdefault.jpg");
        if (!known || !(high || parts[3].equals("mqdefault.jpg"))) {
            error(ex, 404, "notFound", "No such thumbnail.");
            return;
        }
        BufferedImage img = new BufferedImage(high ? 480 : 320, high ? 360 : 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(parts[2].hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        send(ex, 200, "image/jpeg", out.toByteArray());
    }

    /** Relevance score: how often the keyword occurs in title, description and channel title. */
    private static int hits(Video v, String keyword) {
        if (keyword.isEmpty()) return 0;
        String text = (v.title + "\n" + v.description + "\n" + v.channelTitle).toLowerCase(Locale.ROOT);
        int n = 0;
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) n++;
        return n;
    }

    private static JsonObject thumb(String url, int width, int height) {
        JsonObject t = new JsonObject();
        t.addProperty("url", url);
        t.addProperty("width", width);
        t.addProperty("height", height);
        return t;
    }

    private static String etag(String s) {
        return Integer.toHexString(s.hashCode());
    }

    private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.addProperty("reason", reason);
        JsonObject body = new JsonObject();
        body.add("error", err);
        send(ex, code, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new SearchBackend().start(port);
        System.out.println("Search backend on http://localhost:" + port + "/");
    }
}
