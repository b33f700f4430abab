// Stand-in for the app's backend server (the real one cannot be had): a small HTTP JSON server on 127.0.0.1 with in-memory data.
package com.talvetor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes every path to a handler, wraps replies in the envelope the app parses (code, flag,
 * message, errorInfo next to the payload) and answers code -2 to calls that need a login but
 * carry no known token in the "authentication" header.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8090;

    /** One call: the request body, the caller's account (null when not logged in) and its token. */
    static class Call {
        final JSONObject body;
        final Store.Account user;
        final String token;

        Call(JSONObject body, Store.Account user, String token) {
            this.body = body;
            this.user = user;
            this.token = token;
        }
    }

    interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** A call answered from the raw exchange (multipart uploads, file downloads); user is null when not logged in. */
    interface RawHandler {
        void handle(HttpExchange exchange, Store.Account user) throws Exception;
    }

    /** A business failure: answered as code 0 with this flag and message. */
    static class Fail extends Exception {
        final int flag;

        Fail(int flag, String message) {
            super(message);
            this.flag = flag;
        }
    }

    private static BackendServer running;

    final Store store;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Boolean> needAuth = new HashMap<String, Boolean>();
    private final Map<String, RawHandler> rawRoutes = new HashMap<String, RawHandler>();
    private HttpServer http;
    private ExecutorService pool;

    BackendServer(Store store) {
        this.store = store;
        AccountHandlers.register(this);
        CommonHandlers.register(this);
        // One line per area below.
        LookupHandlers.register(this);
        ContactHandlers.register(this);
        UploadHandlers.register(this);
        DoctorHandlers.register(this);
        OrderHandlers.register(this);
        EmergencyHandlers.register(this);
        SupportHandlers.register(this);
        TriageHandlers.register(this);
        CaseHandlers.register(this);
        MessageHandlers.register(this);
        VideoHandlers.register(this);
        ConsultHandlers.register(this);
    }

    /** The handler registered for the path so far, or null. */
    Handler handler(String path) {
        return routes.get(path);
    }

    void route(String path, boolean auth, Handler handler) {
        routes.put(path, handler);
        needAuth.put(path, auth);
    }

    /** Paths starting with the prefix go to the raw handler. */
    void rawRoute(String prefix, RawHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("[backend] listening on http://127.0.0.1:" + port());
    }

    /** Starts a fresh server (new store, seed read again) on the port; 0 picks a free port. */
    public static synchronized void start(int port) throws IOException {
        stop();
        BackendServer server = new BackendServer(Store.load());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.start();
        running = server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    public static int port() {
        return running.http.getAddress().getPort();
    }

    /** The last check code sent to any phone, or null. */
    public static String lastCheckCode() {
        return running.store.lastCheckCode;
    }

    /** The check code currently kept for the phone, or null. */
    public static String checkCodeOf(String mobile) {
        Store.CheckCode code = running.store.checkCodes.get(mobile);
        return code == null ? null : code.code;
    }

    /** The stored account of the mobile as a JSON snapshot (with passwordMd5), or null. */
    public static JSONObject accountOf(String mobile) throws Exception {
        Store.Account account = running.store.accountByMobile(mobile);
        return account == null ? null : account.toJson();
    }

    /** The applications to become a doctor's patient stored for the mobile's account (doctors area). */
    public static org.json.JSONArray doctorApplicationsOf(String mobile) throws Exception {
        Store.Account account = running.store.accountByMobile(mobile);
        org.json.JSONArray list = new org.json.JSONArray();
        for (JSONObject a : running.store.doctorApplications) {
            if (a.getString("userId").equals(account.userId)) {
                list.put(a);
            }
        }
        return list;
    }

    /** Announces a new version (its APK is then served at /download/patient-{versionName}.apk). */
    public static void publishVersion(String versionName, int versionCode, double lowestVersion) throws Exception {
        synchronized (running.store) {
            running.store.seed.getJSONObject("version").put("versionName", versionName)
                    .put("versionCode", versionCode).put("lowestVersion", lowestVersion)
                    .put("downUrl", "/download/patient-" + versionName + ".apk");
        }
    }

    /** The positions pushed to the 120 platform, oldest first. */
    public static JSONArray pushedPositions() {
        synchronized (running.store) {
            return new JSONArray(running.store.pushedPositions);
        }
    }

    /** The feedback received, oldest first. */
    public static JSONArray feedbacks() {
        synchronized (running.store) {
            return new JSONArray(running.store.feedbacks);
        }
    }

    /** The statistics beacons' decoded query strings, oldest first. */
    public static JSONArray statisticBeacons() {
        synchronized (running.store) {
            return new JSONArray(running.store.statisticBeacons);
        }
    }

    /** Test hook: the doctor of a waiting video consult starts the call, as the doctor's app would. */
    public static void doctorStartsVideo(long consultId) throws Exception {
        synchronized (running.store) {
            VideoHandlers.startCall(running.store, consultId);
        }
    }

    /** Test hook: the action records of a video consult ("action/userType"). */
    public static java.util.List<String> videoActionsOf(long consultId) {
        synchronized (running.store) {
            return VideoHandlers.actions(running.store, consultId);
        }
    }

    /** Test hook: the doctor answers a before-visit consult (a general practitioner's goes to the expert named). */
    public static void doctorRepliesToConsult(String consultId, String expertId, String content) throws Exception {
        synchronized (running.store) {
            ConsultHandlers.doctorReply(running.store, consultId, expertId, content);
        }
    }

    /** Test hook: a consult is closed, finished (to be rated) or unanswered and refunded. */
    public static void closeConsult(String consultId, boolean refund) {
        synchronized (running.store) {
            ConsultHandlers.closeConsult(running.store, consultId, refund);
        }
    }

    /** Test hook: a doctor writes after the visit to a patient of the account with this mobile. */
    public static void doctorWritesAfterVisit(String mobile, String expertId, String patientId, String content)
            throws Exception {
        synchronized (running.store) {
            ConsultHandlers.doctorWrites(running.store, mobile, expertId, patientId, content);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, RawHandler> raw : rawRoutes.entrySet()) {
            if (path.startsWith(raw.getKey())) {
                try {
                    String token = exchange.getRequestHeaders().getFirst("authentication");
                    Store.Account user;
                    synchronized (store) {
                        user = token == null ? null : store.tokens.get(token);
                    }
                    raw.getValue().handle(exchange, user);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "{\"code\":-1,\"errorInfo\":\"系统异常\"}");
                }
                return;
            }
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            send(exchange, 404, "{\"code\":-1,\"errorInfo\":\"not found: " + path + "\"}");
            return;
        }
        JSONObject reply;
        try {
            String text = read(exchange.getRequestBody());
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            String token = exchange.getRequestHeaders().getFirst("authentication");
            synchronized (store) {
                Store.Account user = token == null ? null : store.tokens.get(token);
                if (needAuth.get(path) && user == null) {
                    reply = new JSONObject().put("code", store.replacedTokens.contains(token) ? -6 : -2).put("flag", 0)
                            .put("message", "").put("errorInfo", "登录已失效，请重新登录");
                } else {
                    reply = (JSONObject) absolute(handler.handle(new Call(body, user, token)));
                    reply.put("code", 0).put("flag", reply.optInt("flag")).put("message", reply.optString("message"));
                }
            }
        } catch (Fail f) {
            reply = envelope(0, f.flag, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(-1, 0, "");
            try {
                reply.put("errorInfo", "系统异常：" + e);
            } catch (Exception ignored) {
            }
        }
        send(exchange, 200, reply.toString());
    }

    /**
     * A copy of the reply with server paths ("/static/...", "/files/...", "/h5/...", also in comma-joined
     * lists) as absolute URLs on this server: the app shows pictures and opens pages from them as given.
     */
    private Object absolute(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, absolute(((JSONObject) value).get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                copy.put(absolute(((JSONArray) value).get(i)));
            }
            return copy;
        }
        if (value instanceof String) {
            String[] parts = ((String) value).split(",", -1);
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("/static/") || parts[i].startsWith("/files/") || parts[i].startsWith("/h5/")) {
                    parts[i] = "http://127.0.0.1:" + http.getAddress().getPort() + parts[i];
                }
            }
            return String.join(",", parts);
        }
        return value;
    }

    private static JSONObject envelope(int code, int flag, String message) {
        try {
            return new JSONObject().put("code", code).put("flag", flag)
                    .put("message", message == null ? JSONObject.NULL : message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
