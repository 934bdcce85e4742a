// Stand-in for the app's REST backend, which can't be had. A small HTTP server (the JDK's
// com.sun.net.httpserver plus Gson, no framework) that serves, on 127.0.0.1, the OAuth2 token
// endpoint and the /api/v3 endpoints the app's models call. Its
// state is loaded from a JSON data file and kept in memory; writes change it and later reads show
// them.
package com.e2g2.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Entry point of the backend replacement.
 * <ul>
 * <li>{@link #start(int, String)} binds 127.0.0.1:port (0 = any free port) and loads the data file;</li>
 * <li>{@link #state()} is the live state (collections by name), for tests to check writes;</li>
 * <li>{@link #stop()} stops it; {@link #main(String[])} runs it until killed.</li>
 * </ul>
 * Routes: POST /oauth/token; /api/v3/... (see {@link Api}); GET /uploads/NAME serves uploaded
 * files; GET /placeholder/NAME.png draws a plain image (the sample data's pictures).
 */
public final class BackendServer {
    public static final String DEFAULT_DATA_FILE = "stubs/backend-data.json";
    static final long TOKEN_LIFETIME_SECONDS = 7200;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Store store;
    private final Views views;
    private final Api api;
    private final Path uploadDir;
    private final AtomicInteger imageIds = new AtomicInteger(10000);
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final boolean log;

    /** An issued token pair: the client it was issued to and, for the password grant, the user. */
    private static final class Token {
        final String clientId;
        final Integer userId;
        final String access;
        final String refresh;
        final Instant expiresAt;

        Token(String clientId, Integer userId, String access, String refresh, Instant expiresAt) {
            this.clientId = clientId;
            this.userId = userId;
            this.access = access;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    private BackendServer(int port, JsonObject state) throws IOException {
        this.store = new Store(state);
        this.views = new Views(store);
        this.uploadDir = Files.createTempDirectory("e2g2-backend-uploads");
        this.log = Boolean.getBoolean("backend.log");
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.api = new Api(store, views, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port, see {@link #port()}). The state is
     * read from dataFilePath; when null, from the system property backend.data, else from
     * stubs/backend-data.json under the working directory (else a backend-data.json resource).
     */
    public static BackendServer start(int port, String dataFilePath) {
        try {
            return new BackendServer(port, loadState(dataFilePath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        File[] files = uploadDir.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
        uploadDir.toFile().delete();
    }

    /** The live state: collections (cities, users, listings, offers...) by name. */
    public JsonObject state() {
        return store.root;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the "site" the app's client should be given. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Replaces the clock used for "now" (timestamps, open now, offer dates, token expiry). */
    public void setClock(Clock clock) {
        synchronized (store) {
            store.clock = clock;
        }
    }

    /** Runs the server until killed. Arguments: [port (default 18080)] [data file]. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("backend.log") == null) System.setProperty("backend.log", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String data = args.length > 1 ? args[1] : null;
        BackendServer server = start(port, data);
        System.out.println("Backend replacement listening on " + server.baseUrl()
                + " (token: " + server.baseUrl() + "/oauth/token, API: " + server.baseUrl() + "/api/v3)");
        Thread.currentThread().join();
    }

    static JsonObject loadState(String dataFilePath) throws IOException {
        String path = dataFilePath != null ? dataFilePath : System.getProperty("backend.data");
        String text;
        if (path != null) {
            text = Files.readString(Paths.get(path), StandardCharsets.UTF_8);
        } else if (Files.exists(Paths.get(DEFAULT_DATA_FILE))) {
            text = Files.readString(Paths.get(DEFAULT_DATA_FILE), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
                if (in == null) throw new IOException("no data file: give a path, -Dbackend.data or " + DEFAULT_DATA_FILE);
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") && ex.getRequestMethod().equals("GET")) {
                status = serveUpload(ex, path.substring("/uploads/".length()));
            } else if (path.startsWith("/placeholder/") && ex.getRequestMethod().equals("GET")) {
                status = servePlaceholder(ex, path.substring("/placeholder/".length()));
            } else {
                JsonElement body;
                try {
                    Request r = parse(ex);
                    synchronized (store) {
                        if (path.equals("/oauth/token")) {
                            body = token(r, ex.getRequestHeaders().getFirst("Authorization"));
                        } else if (path.startsWith("/api/v3/")) {
                            authenticate(r, ex);
                            body = api.dispatch(r, path.substring("/api/v3".length()));
                        } else {
                            throw ApiException.notFound("path " + path);
                        }
                        body = absolutize(body == null ? new JsonObject() : body.deepCopy());
                    }
                    status = 200;
                } catch (ApiException e) {
                    status = e.status;
                    body = e.body;
                }
                sendJson(ex, status, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject o = new JsonObject();
            o.addProperty("error", "server_error");
            o.addProperty("error_description", String.valueOf(e));
            sendJson(ex, 500, o);
        } finally {
            if (log) System.err.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    /** Reads query, body (form, multipart or JSON) and the _method tunnel. */
    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath());
        r.addUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = Request.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length > 0) {
            String lower = type.toLowerCase();
            if (lower.startsWith("multipart/form-data")) {
                r.addMultipart(body, type);
            } else if (lower.startsWith("application/json")) {
                flattenJson("", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)), r);
            } else {
                r.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
        String override = r.params.remove("_method");
        if (override == null) override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null && !override.isEmpty() && r.method.equals("POST")) r.method = override.toUpperCase();
        return r;
    }

    /** {"user": {"email": "x"}} becomes user[email]=x, arrays become comma lists. */
    private static void flattenJson(String prefix, JsonElement e, Request r) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                flattenJson(prefix.isEmpty() ? m.getKey() : prefix + "[" + m.getKey() + "]", m.getValue(), r);
            }
        } else if (e.isJsonArray()) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement x : e.getAsJsonArray()) sb.append(sb.length() > 0 ? "," : "").append(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            r.params.put(prefix, sb.toString());
        } else if (!e.isJsonNull()) {
            r.params.put(prefix, e.getAsString());
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Makes the sample data's site-relative picture paths (/uploads/.., /placeholder/..) absolute. */
    private JsonElement absolutize(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolutize(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolutize(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/uploads/") || s.startsWith("/placeholder/")) return new JsonPrimitive(baseUrl() + s);
        }
        return e;
    }

    // ---- OAuth2 -------------------------------------------------------------------------------

    /** Finds the token of the request (Bearer header or bearer_token/access_token param). */
    private void authenticate(Request r, HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String value = null;
        if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)) value = header.substring(7).trim();
        if (value == null) value = r.params.get("bearer_token");
        if (value == null) value = r.params.get("access_token");
        r.params.remove("bearer_token");
        r.params.remove("access_token");
        if (value == null) return;
        Token t = accessTokens.get(value);
        if (t == null || store.now().isAfter(t.expiresAt)) return;
        r.clientId = t.clientId;
        if (t.userId != null) r.user = store.find("users", t.userId);
    }

    /** POST /oauth/token: password, client_credentials and refresh_token grants. */
    private JsonElement token(Request r, String authorization) {
        if (!r.method.equals("POST")) throw ApiException.error(405, "invalid_request", "use POST");
        String clientId = r.param("client_id"), secret = r.param("client_secret");
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            if (colon > 0) {
                clientId = decoded.substring(0, colon);
                secret = decoded.substring(colon + 1);
            }
        }
        String finalId = clientId;
        JsonObject client = store.first("oauth_clients", c -> finalId != null && finalId.equals(Store.str(c, "client_id")));
        if (client == null || secret == null || !secret.equals(Store.str(client, "client_secret"))) {
            throw ApiException.error(401, "invalid_client", "Client authentication failed: unknown client or wrong secret.");
        }
        String grant = r.param("grant_type");
        if (grant == null) throw ApiException.error(400, "invalid_request", "grant_type is missing.");
        switch (grant) {
            case "password": {
                String username = r.param("username"), password = r.param("password");
                if (username == null || password == null) throw ApiException.error(400, "invalid_request", "username and password are required.");
                JsonObject user = store.first("users", u -> username.trim().equalsIgnoreCase(Store.str(u, "email")));
                if (user == null || !password.equals(Store.str(user, "password"))) {
                    throw ApiException.error(400, "invalid_grant", "Invalid email or password.");
                }
                return issue(clientId, Store.intVal(user, "id", 0));
            }
            case "client_credentials":
                return issue(clientId, null);
            case "refresh_token": {
                Token old = refreshTokens.get(r.param("refresh_token", ""));
                if (old == null || !old.clientId.equals(clientId)) {
                    throw ApiException.error(400, "invalid_grant", "The refresh token is invalid, expired or revoked.");
                }
                refreshTokens.remove(old.refresh);
                accessTokens.remove(old.access);
                return issue(clientId, old.userId);
            }
            default:
                throw ApiException.error(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
    }

    private JsonObject issue(String clientId, Integer userId) {
        Token t = new Token(clientId, userId, randomToken(), randomToken(), store.now().plusSeconds(TOKEN_LIFETIME_SECONDS));
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        o.addProperty("refresh_token", t.refresh);
        o.addProperty("created_at", store.now().getEpochSecond());
        return o;
    }

    static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    // ---- uploads ------------------------------------------------------------------------------

    /** Keeps an uploaded file and returns an Image JSON whose sizes all point at its URL. */
    JsonObject saveImage(Request.Upload upload) {
        String safe = upload.filename == null || upload.filename.isEmpty() ? "upload.jpg"
                : Paths.get(upload.filename).getFileName().toString().replaceAll("[^A-Za-z0-9._-]", "_");
        int id = imageIds.incrementAndGet();
        String name = id + "-" + safe;
        try {
            Files.write(uploadDir.resolve(name), upload.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = baseUrl() + "/uploads/" + name;
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        for (String k : new String[]{"url", "thumb", "xsmall", "small", "medium", "large", "xlarge", "xxlarge", "square", "big_square"}) {
            image.addProperty(k, url);
        }
        return image;
    }

    private int serveUpload(HttpExchange ex, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (name.contains("/") || !file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            sendJson(ex, 404, ApiException.notFound("upload").body);
            return 404;
        }
        String type = Files.probeContentType(file);
        if (type == null) type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    /** A 96x96 PNG in a colour taken from the name, so each sample picture looks different. */
    private int servePlaceholder(HttpExchange ex, String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] bytes = out.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
        return 200;
    }
}
