/*
 * Uploads a local file as a multipart POST and turns the server's reply into a chat message JSON
 * string. sendFile picks a type from the file name, and postRequest sends the request with fixed
 * headers through one shared HttpClient and parses the reply as JSON. sendFile then takes the
 * first entry of the reply's "data" array and builds {"type", "business_type":"chat",
 * "content":"", "file":{"file_name","file_url"}}. The client is built on first use and reused by
 * every later call.
 */
package com.talvetor.push.util;

import com.talvetor.guahao.server.util.UrlManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {
    private static final String TAG = "FileUploader";

    public static String sendFile(String user, File file) throws XMPPException {
        String server = UrlManager
                .formatUrl(Util.AUDIOSERVER);
        String type = null;
        // The checks are on the name's ending with no dot: "x.amr" gives "audio", "x.jpg" or
        // "x.png" gives "image", and any other name leaves type null.
        if (file.getName().endsWith("amr")) {
            type = "audio";
        } else if (file.getName().endsWith("jpg") || file.getName().endsWith("png")) {
            type = "image";
        }
        try {

            MultipartEntity entity = new MultipartEntity();
            FileBody fbody = new FileBody(file);
            // The file is sent as the single form part named "upload".
            entity.addPart("upload", fbody);
            JSONObject json = postRequest(server, entity, true);
            LogUtil.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdjson:" + json.toString());
            JSONArray dataArray;
            // A missing or null "data" becomes an empty array, so the loop does not run and the
            // method returns null.
            if (json.isNull("data")) {
                dataArray = new JSONArray();
            } else {
                dataArray = json.getJSONArray("data");
            }
            // The loop returns on its first pass, so only the first uploaded entry is used and any
            // later ones are ignored.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject uploadedFile = dataArray.getJSONObject(i);

                JSONObject fileJson = new JSONObject();
                fileJson.put("file_name", file.getName());
                // A null or absent filePath becomes an empty file_url instead of throwing.
                fileJson.put("file_url", uploadedFile.isNull("filePath") ? "" : uploadedFile.get("filePath"));

                JSONObject messageJson = new JSONObject();
                messageJson.put("type", type);
                messageJson.put("business_type", "chat");
                messageJson.put("content", "");
                messageJson.put("file", fileJson);
                String s = messageJson.toString();
                LogUtil.d(TAG, "sendMessage:" + s);
                return s;
            }

        } catch (ClientProtocolException e) {
            // Protocol, network and JSON failures are printed and fall through to the null return.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds and runs the POST, reading the whole body before checking the status, so a non-200
     * error carries the server's text; a 200 body that is not a JSON object makes the JSONObject
     * constructor throw JSONException.
     */
    private static JSONObject postRequest(String url, HttpEntity requestEntity, boolean needAuth)
            throws ClientProtocolException, IOException, JSONException {

        HttpPost request = new HttpPost(UrlManager.formatUrl(url));
        // sendFile always passes true, so its uploads carry the fixed "authentication" header.
        if (needAuth) {
            request.setHeader("authentication", "YOUR_AUTHENTICATION_TOKEN");
        }
        request.setHeader(HEAD_NAME_USER_AGENT, USER_AGENT);
        request.setHeader(HEAD_NAME_VERSION, "1.0");
        // Only string bodies are labelled as JSON; a multipart entity supplies its own content
        // type.
        if (requestEntity instanceof StringEntity) {
            request.setHeader("Content-Type", "application/json");
        }
        request.setEntity(requestEntity);
        HttpResponse response = getHttpClient().execute(request);
        String retString = EntityUtils.toString(response.getEntity());
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new ClientProtocolException("Server service is down, status code is:"
                    + response.getStatusLine().getStatusCode() + " Message is: " + retString);
        }
        return new JSONObject(retString);
    }

    /**
     * Stays null until getHttpClient first builds it, and is then shared by all requests.
     */
    private static HttpClient client;
    private static final String USER_AGENT = "android";
    private static final String HEAD_NAME_USER_AGENT = "User-Agent";
    private static final String HEAD_NAME_VERSION = "version";
    /**
     * Both are in milliseconds: 30 s to connect and 60 s of socket inactivity while reading.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 30000;
    private static final int HTTP_SO_TIMEOUT = 60000;

    /**
     * Builds one client on the first call, backed by a thread-safe connection manager serving http
     * on port 80 and https on port 443, with HTTP/1.1, a UTF-8 content charset and Expect:
     * 100-continue enabled.
     */
    private static HttpClient getHttpClient() {
        if (client == null) {
            final HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Set the user agent at the header of request
            HttpProtocolParams.setUserAgent(params, "Android");

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            client = new DefaultHttpClient(conMgr, params);
            // The timeouts are set on the client's own params after it is constructed.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECT_TIMEOUT);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_SO_TIMEOUT);
        }
        return client;
    }

}
