/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that
 * answers the calls the app makes, from an in-memory state seeded by backend-seed.json. Answers
 * follow the app's beans: {"errno":0,"errmsg":"","data":...}.
 */
package com.app.zzqx.backend;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves every path through one handler. files/ paths return uploaded or bundled files, and
 * index/attestation trades a valid time and sign for a token. Every other path needs such a token
 * or its own time and sign before route answers it from the seed state. Posts and tokens live only
 * in memory, and calls keeps one line per request.
 */
public class BackendServer {
    /** Path of the video upload address under the server's root. */
    public static final String VIDEO_UPLOAD_PATH = "index.php/admin/upload/upVideo";
    /** The sign key of the app (Utils.getSign). */
    private static final String SIGN_KEY = "zzqx";

    public final JsonObject state;
    public final JsonArray posts = new JsonArray();
    /** Every request: its path and its fields but the signature ones, in order. */
    public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Path uploads;
    private final HttpServer server;
    private int nextFileId = 1;

    public BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        uploads = Files.createTempDirectory("backend-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:PORT/ */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apiBase() {
        return root() + "api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Synchronized, so requests run one at a time over tokens, posts and nextFileId. The call is
     * logged with its bare path first and rewritten with its sorted fields once the body and query
     * are parsed.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        calls.add(path);
        try {
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            } else if (body.length > 0) {
                params = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
            }
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            Map<String, Object> shown = new java.util.TreeMap<>(params);
            shown.keySet().removeAll(java.util.Arrays.asList("time", "sign"));
            calls.set(calls.size() - 1, path + (shown.isEmpty() ? "" : " " + shown));
            String token = exchange.getRequestHeaders().getFirst("token");
            String api = path.startsWith("api/") ? path.substring(4) : path;
            JsonObject answer;
            if (api.equals("index/attestation")) {
                answer = attestation(params);
            } else if (!tokens.contains(token) && !signed(params)) {
                answer = error(100, "无效的凭证");
            } else {
                answer = route(api, params, files);
            }
            send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String api, Map<String, Object> params, Map<String, byte[]> files) throws Exception {
        switch (api) {
            case "upgrade/check_status":
                return ok(state.get("version"));
            case "index/getAdvertisement": {
                JsonObject page = state.getAsJsonObject("ads").getAsJsonObject(String.valueOf(number(params.get("page"))));
                JsonObject data = new JsonObject();
                for (Map.Entry<String, JsonElement> position : page == null ? new JsonObject().entrySet() : page.entrySet()) {
                    JsonArray ads = new JsonArray();
                    for (JsonElement ad : position.getValue().getAsJsonArray()) {
                        JsonObject copy = ad.getAsJsonObject().deepCopy();
                        copy.addProperty("path_value", root() + "files/" + copy.get("path_value").getAsString());
                        ads.add(copy);
                    }
                    data.add(position.getKey(), ads);
                }
                return ok(data);
            }
            case "forum/plate_list":
                return ok(state.get("plates"));
            case "forum/add_posts":
                return addPost(params);
            case "emailBox/my_email": {
                int page = number(params.get("page"));
                int limit = number(params.get("limit"));
                JsonArray letters = state.getAsJsonArray("letters");
                JsonArray list = new JsonArray();
                // Page 2 with limit 10 copies indexes 10 to 19. Page 0 starts at -10, so i >= 0
                // stops the loop at once and the list is empty.
                for (int i = (page - 1) * limit; i >= 0 && i < letters.size() && i < page * limit; i++) {
                    list.add(letters.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            }
            case "member/overview":
                return ok(state.get("user"));
            case "complaint/upload_thumb_image":
                return ok(store(files.get("file"), false));
            case VIDEO_UPLOAD_PATH: {
                JsonObject answer = ok(store(files.get("file"), true));
                answer.remove("errno");
                answer.addProperty("status", 1);
                return answer;
            }
            default:
                return error(404, "接口不存在");
        }
    }

    private JsonObject attestation(Map<String, Object> params) {
        if (!signed(params)) {
            return error(1, "签名错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    /** A time and the sign of that time, as Utils.getSign makes it. */
    private static boolean signed(Map<String, Object> params) {
        Object time = params.get("time");
        if (time == null || params.get("sign") == null) {
            return false;
        }
        // number drops any fraction, so a time sent as 123.0 is signed as 123 followed by the key.
        String sign = EncryptUtils.encryptMD5ToString(number(time) + SIGN_KEY).toLowerCase();
        return sign.equals(params.get("sign"));
    }

    private JsonObject addPost(Map<String, Object> params) {
        String title = String.valueOf(params.getOrDefault("title", "")).trim();
        String plateId = String.valueOf(params.get("plate_id"));
        boolean plateKnown = false;
        for (JsonElement plate : state.getAsJsonArray("plates")) {
            plateKnown |= plate.getAsJsonObject().get("id").getAsString().equals(plateId);
        }
        if (!plateKnown) {
            return error(1, "板块不存在");
        }
        if (title.isEmpty()) {
            return error(1, "标题不能为空");
        }
        if (state.getAsJsonObject("user").get("is_bind_phone").getAsInt() != 1) {
            return error(101, "请先绑定手机号");
        }
        if (state.getAsJsonObject("user").get("muted").getAsBoolean()) {
            return error(1, "您已被禁言，暂时不能发帖");
        }
        JsonObject post = new Gson().toJsonTree(params).getAsJsonObject();
        post.addProperty("id", posts.size() + 1);
        posts.add(post);
        JsonArray data = new JsonArray();
        data.add(String.valueOf(posts.size()));
        JsonObject answer = ok(data);
        answer.addProperty("errmsg", state.get("moderation").getAsBoolean() ? "发布成功，请等待审核" : "发布成功");
        return answer;
    }

    /** Keeps an uploaded file under uploads/; a video also gets a poster from its first frame. */
    private JsonObject store(byte[] content, boolean video) throws Exception {
        if (content == null) {
            throw new IllegalArgumentException("no file");
        }
        // The running id keeps names unique and in order; the third upload, as a video, is named
        // 3_ plus eight UUID characters plus .mp4.
        String name = (nextFileId++) + "_" + UUID.randomUUID().toString().substring(0, 8) + (video ? ".mp4" : ".png");
        Files.write(uploads.resolve(name), content);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(nextFileId - 1));
        data.addProperty("suffix", root() + "files/");
        data.addProperty("path", "uploads/" + name);
        data.addProperty("absolute_path", "uploads/" + name);
        data.addProperty("cover", "");
        if (video) {
            Process poster = new ProcessBuilder("ffmpeg", "-v", "quiet", "-y", "-i", uploads.resolve(name).toString(),
                    "-frames:v", "1", uploads.resolve(name + ".jpg").toString()).start();
            if (poster.waitFor() == 0) {
                data.addProperty("cover", "uploads/" + name + ".jpg");
            }
        }
        return data;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content = null;
        if (name.startsWith("uploads/") && !name.contains("..") && Files.exists(uploads.resolve(name.substring(8)))) {
            content = Files.readAllBytes(uploads.resolve(name.substring(8)));
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("/files/" + name)) {
                content = in == null ? null : readAll(in);
            }
        }
        if (content == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "image/png", content);
        }
    }

    /** Splits a multipart/form-data body into its fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            // Drops the CRLF that comes before the next boundary. ISO-8859-1 maps each byte to one
            // char, so file bytes come back unchanged.
            String value = part.substring(headerEnd + 4, part.length() - 2);
            int nameStart = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameStart, headers.indexOf('"', nameStart));
            if (headers.contains("filename=")) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int number(Object value) {
        return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int errno, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
