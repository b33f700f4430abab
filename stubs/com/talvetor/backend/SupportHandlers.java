// Stand-in for the app's backend server (the real one cannot be had): feedback, the new version's APK, the H5 pages and the statistics beacons.
package com.talvetor.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.talvetor.backend.BackendServer.Fail;

/**
 * Feedback is stored with the sender's contact details. The APK is served only at the download
 * link of the version the server announces. H5 pages are plain HTML: the ones of seed-h5.json and
 * one per seeded hospital under /h5/hospital/{hospitalId}. The statistics module's GIF beacons
 * (/stats/blank.gif, /trackapp/blank.gif) are kept as their decoded query strings.
 */
class SupportHandlers {

    /** A GIF of one transparent pixel, the beacons' answer. */
    private static final byte[] BLANK_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0,
            0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
    private static final int APK_SIZE = 256 * 1024;

    static void register(BackendServer server) {
        final Store store = server.store;
        server.route("/common/feedback/submit.json", false, call -> {
            String content = call.body.optString("content").trim();
            if (content.isEmpty()) {
                throw new Fail(1, "请输入反馈内容");
            }
            store.feedbacks.add(new JSONObject().put("content", content)
                    .put("mobile", call.body.optString("mobile")).put("email", call.body.optString("email"))
                    .put("userId", call.user == null ? "" : call.user.userId)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return new JSONObject();
        });
        server.rawRoute("/download/", (exchange, user) -> {
            String link;
            synchronized (store) {
                link = store.seed.getJSONObject("version").getString("downUrl");
            }
            if (!exchange.getRequestURI().getPath().equals(link)) {
                BackendServer.send(exchange, 404, "not found");
                return;
            }
            send(exchange, "application/vnd.android.package-archive", apk(link));
        });
        server.rawRoute("/h5", (exchange, user) -> {
            String page = page(store, exchange.getRequestURI().getPath().substring("/h5".length()));
            if (page == null) {
                BackendServer.send(exchange, 404, "not found");
                return;
            }
            send(exchange, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
        for (String beacon : new String[] {"/stats/blank.gif", "/trackapp/blank.gif"}) {
            server.rawRoute(beacon, (exchange, user) -> {
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (store) {
                    store.statisticBeacons.add(query == null ? "" : URLDecoder.decode(query, "UTF-8"));
                }
                send(exchange, "image/gif", BLANK_GIF);
            });
        }
    }

    /** The page at the path under /h5, or null. */
    private static String page(Store store, String path) throws Exception {
        if (path.isEmpty()) {
            path = "/";
        }
        JSONObject page = Store.readJson("seed-h5.json").getJSONObject("pages").optJSONObject(path);
        if (page != null) {
            return html(page.getString("title"), page.getString("body"));
        }
        if (path.startsWith("/hospital/")) {
            JSONObject hospital;
            synchronized (store) {
                hospital = store.hospital(path.substring("/hospital/".length()));
            }
            if (hospital != null) {
                return html(hospital.getString("hospitalName"),
                        "<p>" + hospital.optString("hospitalLevel") + "</p><p>"
                                + hospital.optString("hospitalIntroduction") + "</p><p>地址："
                                + hospital.optString("hospitalAddress") + "</p><p>电话：<a href=\"tel:"
                                + hospital.optString("hospitalPhone") + "\">" + hospital.optString("hospitalPhone")
                                + "</a></p>");
            }
        }
        return null;
    }

    /**
     * A page with the function the app calls after a login hand-off (getAppLoginToken): it opens
     * the page "to" with the token.
     */
    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>function getAppLoginToken(token, to) {"
                + " location.href = to + (to.indexOf('?') < 0 ? '?' : '&') + 'token=' + encodeURIComponent(token); }"
                + "</script></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The APK's bytes: its name repeated to a fixed size, so a download shows its progress. */
    private static byte[] apk(String link) {
        byte[] name = link.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[APK_SIZE];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
