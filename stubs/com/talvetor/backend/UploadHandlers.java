// Stand-in for the app's backend server (the real one cannot be had): multipart uploads and the files it serves back.
package com.talvetor.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The multipart POSTs keep the part named "upload" in memory under /files/&lt;n&gt;.&lt;ext&gt; and answer
 * {code, message, data: [{uuid, filePath, aimFileName, oriFileName, fileSize, fileExt}]}. GET
 * /files/... serves a kept file (also under a thumbnail prefix such as elarge_); GET /static/...
 * (the seed's pictures) serves a plain placeholder image.
 */
class UploadHandlers {

    private static final String[] THUMBNAIL_PREFIXES = {"small_", "large_", "big_", "album_", "hsmall_",
            "hlarge_", "ads_", "elarge_"};
    private static byte[] placeholder;

    static void register(BackendServer server) {
        final Store store = server.store;
        for (String path : new String[] {"/upload/consultimageandaudio", "/upload/patientmedical",
                "/upload/userheadimage"}) {
            server.rawRoute(path, (exchange, user) -> upload(store, exchange, user, true));
        }
        // FileUploader sends a fixed placeholder token, so this one takes no login.
        server.rawRoute("/upload/uploadAudio", (exchange, user) -> upload(store, exchange, user, false));
        server.rawRoute("/files/", (exchange, user) -> {
            String path = exchange.getRequestURI().getPath();
            byte[] file;
            synchronized (store) {
                file = store.files.get(withoutThumbnailPrefix(path));
            }
            if (file == null) {
                BackendServer.send(exchange, 404, "not found");
            } else {
                sendBytes(exchange, file, contentType(path));
            }
        });
        server.rawRoute("/static/", (exchange, user) -> sendBytes(exchange, placeholder(), "image/png"));
    }

    private static void upload(Store store, HttpExchange exchange, Store.Account user, boolean needsLogin)
            throws Exception {
        if (needsLogin && user == null) {
            BackendServer.send(exchange, 200, new JSONObject().put("code", -2).put("flag", 0).put("message", "")
                    .put("errorInfo", "登录已失效，请重新登录").toString());
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Part part = contentType == null ? null : Part.find(body, contentType, "upload");
        if (part == null) {
            BackendServer.send(exchange, 200, new JSONObject().put("code", 0).put("flag", 1)
                    .put("message", "没有收到上传的文件").toString());
            return;
        }
        String ext = part.fileName.lastIndexOf('.') >= 0
                ? part.fileName.substring(part.fileName.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        JSONObject data = new JSONObject();
        synchronized (store) {
            String aim = (store.nextFileId++) + "." + ext;
            String filePath = "/files/" + aim;
            store.files.put(filePath, part.bytes);
            if (exchange.getRequestURI().getPath().equals("/upload/userheadimage")) {
                user.headImage = filePath; // the account's head image, shown by getinfo
            }
            data.put("uuid", UUID.randomUUID().toString().replace("-", "")).put("filePath", filePath)
                    .put("aimFileName", aim).put("oriFileName", part.fileName)
                    .put("fileSize", (long) part.bytes.length).put("fileExt", ext);
        }
        BackendServer.send(exchange, 200, new JSONObject().put("code", "0").put("flag", 0).put("message", "")
                .put("data", new JSONArray().put(data)).toString());
    }

    /** "/files/elarge_3.jpg" becomes "/files/3.jpg". */
    static String withoutThumbnailPrefix(String path) {
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        for (String prefix : THUMBNAIL_PREFIXES) {
            if (name.startsWith(prefix)) {
                return path.substring(0, slash + 1) + name.substring(prefix.length());
            }
        }
        return path;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".amr")) {
            return "audio/amr";
        }
        return path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x4A, 0x90, 0xD9));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String fileName = "";
        byte[] bytes;

        /** The part with the field name, or null. */
        static Part find(byte[] body, String contentType, String name) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    Part part = new Part();
                    int f = headers.indexOf("filename=\"");
                    if (f >= 0) {
                        part.fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                    }
                    int from = headersEnd + 4;
                    int to = next - 2; // the CRLF before the delimiter
                    part.bytes = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
                    return part;
                }
                start = next;
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
