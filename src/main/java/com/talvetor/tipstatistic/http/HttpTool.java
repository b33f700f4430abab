/*
 * Sends statistics data to a server with one HTTP GET per call. The data string is URL-encoded as
 * a whole and appended after "?" to either the static server address or a caller-supplied one.
 * Each call builds its own DefaultHttpClient and shuts its connection manager down afterwards, so
 * nothing is kept between calls. Errors are printed and logged, never rethrown, and no result
 * reaches the caller.
 */
package com.talvetor.tipstatistic.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTool {
    // A setting: the statistics endpoint, the backend stand-in on this machine.
    public static String server = "http://127.0.0.1:8090/stats/blank.gif";

    public interface IHttpListener{
        /**
         * 操作成功
         */
        void succeed();

        /**
         * 操作失败
         */
        void fail();
    };

    /**
     * 上传数据
     * @param data 上传的数据
     */
    public static void upLoaddate(String data ){
        final HttpClient httpclient = new DefaultHttpClient();
        String upload_url;
        try {
            // The whole string is encoded, separators included: "a=1&b=2" is sent as
            // "a%3D1%26b%3D2", so the server receives one opaque query string rather than separate
            // parameters.
            upload_url = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            upload_url = data;
        }
        upload_url = server + "?" + upload_url ;
        HttpGet httpRequest =new HttpGet(upload_url);
        try {
            // Blocks until the response arrives; the status code is not checked, so any reply
            // without an exception is logged as success.
            httpclient.execute(httpRequest);
            Log.i("HttpTool" , "succeed---data:" + data);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.i("HttpTool" , "error---data:" + data);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("HttpTool" , "error---data:" + data);
        } finally {
            // Runs on success and failure alike, releasing the connections of this one-off client.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * 上传数据
     * @param data 上传的数据
     * @param serverAddr 服务器地址
     */
    public static void upLoaddate(String data , String serverAddr ){
        final HttpClient httpclient = new DefaultHttpClient();
        String upload_url;
        try {
            upload_url = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            upload_url = data;
        }
        upload_url = serverAddr + "?" + upload_url ;
        HttpGet httpRequest =new HttpGet(upload_url);
        try {
            httpclient.execute(httpRequest);
            Log.i("HttpTool" , "succeed---data:" + data);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.i("HttpTool" , "error---data:" + data);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("HttpTool" , "error---data:" + data);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
