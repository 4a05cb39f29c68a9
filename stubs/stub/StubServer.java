/*
 * Stand-in for the app's server, which can't be had here: one in-memory HTTPS server on
 * 127.0.0.1:443 for https://service.example (the API) and https://sync.example (the sign-in page).
 * Runs and tests point those names at this machine with JVM settings (a hosts file and a trust
 * store holding target/tls's self-signed certificate); the app's URLs stay as they are.
 * Sign-in: /mobile/connect?challenge=..&state=..[&user=..] redirects to the app's callback with a
 * one-time code bound to the challenge; /api/mobile/token trades code + PKCE verifier for a token.
 * Every other /api call needs "Authorization: Bearer <token>". Each user's free year starts when
 * first seen; after it, writes answer 403 TRIAL_ENDED.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static StubServer running;

    /** One user's server-side state. */
    static final class Account {
        Instant firstSeen = Instant.now();
        int revision = 1;
        String jobKey = "";
        final JSONArray calendar = new JSONArray();
        final Map<String, JSONArray> lists = new HashMap<>();
        final Map<String, JSONObject> devices = new LinkedHashMap<>();

        JSONArray list(String name) { return lists.computeIfAbsent(name, k -> new JSONArray()); }
    }

    private final Map<String, String[]> codes = new HashMap<>(); // code -> {challenge, user}
    private final Map<String, String> tokens = new HashMap<>(); // token -> user
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) running = new StubServer().listen();
        return running;
    }

    private StubServer listen() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/tls/server.p12")) { keys.load(in, "changeit".toCharArray()); }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        files.put("/files/guide.txt", "Lanrozo offline guide\n".getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The account of [user], created (and its free year started) when first seen. */
    public synchronized Account account(String user) { return accounts.computeIfAbsent(user, k -> new Account()); }

    /** Moves the start of [user]'s free year, so a test can reach its end. */
    public synchronized void setFirstSeen(String user, Instant firstSeen) { account(user).firstSeen = firstSeen; }

    /** Whether the device registration of [user] under [installationId] is held. */
    public synchronized boolean isRegistered(String user, String installationId) { return account(user).devices.containsKey(installationId); }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) { route(exchange); }
        } catch (JSONException | IllegalArgumentException error) {
            send(exchange, 400, "{\"error\":\"INVALID_INPUT\"}");
        } catch (Exception error) {
            send(exchange, 500, "{\"error\":\"SERVER_ERROR\"}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws Exception {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (host.equals("sync.example") && path.equals("/mobile/connect")) {
            String challenge = query.get("challenge"), state = query.get("state");
            if (challenge == null || state == null) { send(exchange, 400, new JSONObject().put("error", "INVALID_INPUT")); return; }
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[]{challenge, query.getOrDefault("user", "user-1")});
            exchange.getResponseHeaders().set("Location", "https://sync.example/mobile/callback?code=" + code + "&state=" + state);
            exchange.sendResponseHeaders(302, -1);
            return;
        }
        if (!host.equals("service.example")) { send(exchange, 404, new JSONObject().put("error", "NOT_FOUND")); return; }
        if (path.startsWith("/files/") && files.containsKey(path)) {
            byte[] body = files.get(path);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            return;
        }
        JSONObject body = readBody(exchange);
        if (path.equals("/api/mobile/token") && method.equals("POST")) {
            String[] grant = codes.remove(body.optString("code"));
            if (grant == null || !grant[0].equals(challenge(body.optString("verifier")))) { send(exchange, 400, new JSONObject().put("error", "INVALID_GRANT")); return; }
            String token = UUID.randomUUID().toString();
            tokens.put(token, grant[1]);
            account(grant[1]);
            send(exchange, 200, new JSONObject().put("token", token));
            return;
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String user = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (user == null) { send(exchange, 401, new JSONObject().put("error", "SIGN_IN")); return; }
        Account account = account(user);
        boolean write = !method.equals("GET");
        if (write && !path.equals("/api/mobile/logout") && !path.startsWith("/api/mobile/push/")
                && Duration.between(account.firstSeen, Instant.now()).toDays() >= 365) {
            send(exchange, 403, new JSONObject().put("error", "TRIAL_ENDED"));
            return;
        }
        switch (method + " " + path) {
            case "POST /api/mobile/logout": tokens.remove(auth.substring(7)); send(exchange, 200, new JSONObject().put("ok", true)); return;
            case "GET /api/mobile/state": send(exchange, 200, snapshot(user, account)); return;
            case "POST /api/mobile/command": command(account, body); send(exchange, 200, snapshot(user, account)); return;
            case "GET /api/text-drafts": case "GET /api/mobile/writer-documents": case "GET /api/mobile/feedback": case "GET /api/mobile/templates":
                send(exchange, 200, new JSONObject().put("items", account.list(path))); return;
            case "POST /api/text-drafts": {
                JSONObject draft = new JSONObject().put("id", UUID.randomUUID().toString()).put("title", body.getString("title")).put("text", body.getString("text")).put("revision", 1);
                account.list(path).put(draft);
                send(exchange, 200, draft);
                return;
            }
            case "PATCH /api/text-drafts": patchDraft(exchange, account.list(path), body); return;
            case "POST /api/writer":
                account.list("/api/mobile/writer-documents").put(new JSONObject().put("id", UUID.randomUUID().toString()).put("title", body.getString("title")));
                send(exchange, 200, new JSONObject().put("ok", true));
                return;
            case "POST /api/mobile/feedback":
                account.list(path).put(new JSONObject().put("id", UUID.randomUUID().toString()).put("text", body.getString("text")));
                send(exchange, 200, new JSONObject().put("ok", true));
                return;
            case "POST /api/mobile/push/register":
                account.devices.put(body.getString("installationId"), body);
                send(exchange, 200, new JSONObject().put("ok", true));
                return;
            case "POST /api/mobile/push/unregister":
                account.devices.remove(body.getString("installationId"));
                send(exchange, 200, new JSONObject().put("ok", true));
                return;
            default: send(exchange, 404, new JSONObject().put("error", "NOT_FOUND"));
        }
    }

    /** {op:"add_plan", title, start} adds a calendar plan; {op:"set_job", jobKey} picks the job. */
    private static void command(Account account, JSONObject body) throws JSONException {
        switch (body.getString("op")) {
            case "add_plan": account.calendar.put(new JSONObject().put("title", body.getString("title")).put("start", Instant.parse(body.getString("start")).toString())); break;
            case "set_job": account.jobKey = body.getString("jobKey"); break;
            default: throw new IllegalArgumentException("op");
        }
        account.revision++;
    }

    private void patchDraft(HttpExchange exchange, JSONArray drafts, JSONObject body) throws Exception {
        if (!body.has("id") || !body.has("title") || !body.has("text") || !body.has("expectedRevision")) { send(exchange, 400, new JSONObject().put("error", "INVALID_INPUT")); return; }
        for (int i = 0; i < drafts.length(); i++) {
            JSONObject draft = drafts.getJSONObject(i);
            if (!draft.getString("id").equals(body.getString("id"))) continue;
            if (draft.getInt("revision") != body.getInt("expectedRevision")) { send(exchange, 409, new JSONObject().put("error", "STALE")); return; }
            draft.put("title", body.getString("title")).put("text", body.getString("text")).put("revision", draft.getInt("revision") + 1);
            send(exchange, 200, draft);
            return;
        }
        send(exchange, 404, new JSONObject().put("error", "NOT_FOUND"));
    }

    private static JSONObject snapshot(String user, Account account) throws JSONException {
        return new JSONObject().put("user", new JSONObject().put("id", user)).put("revision", account.revision)
                .put("jobKey", account.jobKey).put("calendar", new JSONArray(account.calendar.toString()));
    }

    static String challenge(String verifier) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JSONObject() : new JSONObject(text);
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }
}
