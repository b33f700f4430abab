/*
 * Performs a blocking HTTP GET and returns the response body as one string. It returns an empty
 * string when the status is not 200 or the request throws, so callers cannot tell a failure from
 * an empty body.
 */
package com.talvetor.guahao.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpClient {

    public static String sendGet(String geturl) {
        HttpURLConnection connection = null;
        StringBuilder strBuff = null;
        InputStream in = null;
        try {
            URL url = new URL(geturl);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting may wait up to 60 s and each read up to 25 s before a timeout exception
            // lands in the catch.
            connection.setReadTimeout(25000);
            connection.setConnectTimeout(60000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                strBuff = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    strBuff.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // strBuff stays null unless the status was 200. If reading fails midway, the lines
        // appended so far are returned.
        return strBuff != null ? strBuff.toString() : "";
    }

}
