package com.talvetor.guahao.updateVersion;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import roboguice.service.RoboIntentService;

/**
 * Downloads the new APK from the server's link into the app's own files folder, shows the
 * progress in a notification and as a local broadcast (ACTION_PROGRESS), then opens the installer.
 * Requests are handled one at a time.
 */
public class NewVersionDownloadService extends RoboIntentService {

    public static final String ACTION_PROGRESS = "com.talvetor.plat.guizhou.download_apk";
    /** Percent downloaded, 0 to 100. */
    public static final String EXTRA_PROGRESS = "progress";
    /** One of the STATE values below. */
    public static final String EXTRA_STATE = "state";
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = 2;

    private static final String EXTRA_URL = "url";
    private static final String APK_NAME = "update.apk";
    private static final int NOTIFY_ID = 1001;

    private static volatile boolean sRunning = false;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public NewVersionDownloadService() {
        super("NewVersionDownloadService");
    }

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, NewVersionDownloadService.class).putExtra(EXTRA_URL, url);
    }

    /**
     * True while a download is in progress in this process.
     */
    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sRunning = true;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.download_apk_title))
                .setOngoing(true);
        try {
            File apk = download(intent.getStringExtra(EXTRA_URL));
            notificationManager.cancel(NOTIFY_ID);
            sendState(STATE_DONE, 100);

            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                    .setContentText(getString(R.string.download_apk_failed));
            notificationManager.notify(NOTIFY_ID, builder.build());
            sendState(STATE_FAILED, 0);
        } finally {
            sRunning = false;
        }
    }

    private File download(String url) throws IOException {
        File apk = new File(getExternalFilesDir(null), APK_NAME);
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlManager.formatUrl(url)).openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // A length of -1 (unknown) leaves the progress at 0 until the end.
            int total = conn.getContentLength();
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    done += len;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reported only when the whole percent changes.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        builder.setProgress(100, percent, false)
                                .setContentText(getString(R.string.download_apk_percent_fmt, percent));
                        notificationManager.notify(NOTIFY_ID, builder.build());
                        sendState(STATE_DOWNLOADING, percent);
                    }
                }
            } finally {
                os.close();
                is.close();
            }
        } finally {
            conn.disconnect();
        }
        return apk;
    }

    private void sendState(int state, int progress) {
        Intent i = new Intent(ACTION_PROGRESS);
        i.putExtra(EXTRA_STATE, state);
        i.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }
}
