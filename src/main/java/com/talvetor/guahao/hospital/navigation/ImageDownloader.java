package com.talvetor.guahao.hospital.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture in the background and hands it to getImageBitmap on the UI thread; the
 * bitmap is null when the download fails.
 */
public abstract class ImageDownloader {
    private static final String TAG = "ImageDownloader";

    public void loadImage(String url) {
        new DownloadTask().execute(url);
    }

    protected abstract void getImageBitmap(Bitmap bitmap);

    private class DownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "download failed: " + params[0], e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            getImageBitmap(bitmap);
        }
    }
}
