/*
 * Downloads a URL by HTTP GET into a per-type folder on external storage and returns the target
 * File. The type picks both the folder and the suffix, and the file name is the URL's hash code,
 * so the same URL always maps to the same path and a repeat download overwrites it.
 */
package com.talvetor.push.util;

import com.talvetor.guahao.server.util.UrlManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public static File getFile(String url, String type) {

        String suffix = ".txt";
        String filePath;
        // Image gives ".jpg" in the image folder, audio gives ".amr" in the voice folder, and
        // anything else gives ".txt" in the other folder; type must be non-null or equals throws.
        if (type.equals(Util.IMAGE)) {
            suffix = ".jpg";
            filePath = Util.GUAHAO_IMAGE_PATH;
        } else if (type.equals(Util.AUDIO)) {
            suffix = ".amr";
            filePath = Util.GUAHAO_VOICE_PATH;
        } else {
            filePath = Util.GUAHAO_OTHER_PATH;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // 如果文件不存在，建立文件路径
            file.mkdirs();
        }
        // Example: a URL whose hashCode is -42 with type image becomes "-42.jpg"; the folder
        // constants end in "/", so plain concatenation forms the path.
        String name = String.valueOf(url.hashCode()) + suffix;
        file = new File(filePath + name);

        byte temp[] = new byte[1024];
        int len = 0;
        InputStream is = null;
        OutputStream fos = null;
        try {
            is = getFileStream(url);
            fos = new FileOutputStream(file);
            // If the server does not answer 200, getFileStream returns null, the read here throws,
            // and the generic catch deletes the empty file.
            while ((len = is.read(temp)) != -1) {
                fos.write(temp, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The File is returned even when the download failed, so callers must check exists().
        return file;
    }

    private static InputStream getFileStream(String urlString) throws Exception {
        URL url = new URL(UrlManager.formatUrl(urlString));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect timeout is set, at 5 seconds; reads have no timeout set here.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

}
