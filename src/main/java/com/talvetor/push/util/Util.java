/*
 * Holds the shared push settings: the broadcast action, attachment type names, storage folders and
 * upload path. It also keeps the XMPP credentials and notification switches, both stored in the
 * "xmpp-configure" preferences file. The credentials live in static fields: initConfigure loads
 * them and saveConfigure writes them back, so readers of username or password see whatever was
 * last loaded or saved. NotificationConfigure reads and writes its two flags in that same file.
 */
package com.talvetor.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Util {
    public static final String SP_XMPP_CONFIG = "xmpp-configure";
    public static final String XMPP_SERVICEACTION = "com.guahao.service.xmppservice";

    /**
     * 接收信息广播类型
     */
    public static final String RECEIVER = "com.talvetor.plat.guizhou.receiver";
    /**
     * 文件类型 文本消息 语音 图片 视频 文档
     */
    public static final String TEXT = "text";
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String DOCUMENT = "document"; // 文档或其他一般文件

    public static String username;
    public static String password;
    public static boolean DEBUG = true;
    public static int PACKET_TIMEOUT = 30000;

    /**
     * 文件路径
     */
    public static final String GUAHAO_FILE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/";
    /**
     * Built once at class load from the external storage root; each path ends in "/" so callers
     * can append a file name directly.
     */
    public static final String GUAHAO_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/image/";
    public static final String GUAHAO_VOICE_PATH = Environment.getExternalStorageDirectory() + "/Guahao/voice/";
    public static final String GUAHAO_OTHER_PATH = Environment.getExternalStorageDirectory() + "/Guahao/other/";

    /**
     * A relative path that callers pass through UrlManager.formatUrl to get the full URL.
     */
    public static final String AUDIOSERVER = "/upload/uploadAudio";


    /**
     * True only when the storage state is exactly MEDIA_MOUNTED, so a read-only mount counts as
     * absent.
     */
    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化配置信息，包括：用户名、密码
     *
     * @param context
     */
    public static synchronized void initConfigure(Context context) {
        // A missing key sets the field to null, replacing any value already held.
        SharedPreferences sp = context.getSharedPreferences(SP_XMPP_CONFIG,
                Context.MODE_PRIVATE);
        username = sp.getString("username", null);
        password = sp.getString("password", null);
    }

    /**
     * 保存配置信息，包括：用户名、密码
     *
     * @param context
     * @param username
     * @param password
     */
    public static synchronized void saveConfigure(Context context,
                                                  String username, String password) {
        // Sets the static fields first, then persists them through the one-argument overload.
        Util.username = username;
        Util.password = password;
        saveConfigure(context);
    }

    public static synchronized void saveConfigure(Context context) {
        SharedPreferences.Editor ed = context.getSharedPreferences(SP_XMPP_CONFIG,
                Context.MODE_PRIVATE).edit();

        // A null value removes the key instead of storing it, so a later initConfigure reads null
        // again.
        if (Util.username != null) {
            ed.putString("username", Util.username);
        } else {
            ed.remove("username");
        }
        if (Util.password != null) {
            ed.putString("password", Util.password);
        } else {
            ed.remove("password");
        }
        // commit writes synchronously on the calling thread.
        ed.commit();
    }

    /**
     * Both flags default to true when never saved; readConfigure returns this so it can be chained
     * after construction.
     */
    public static class NotificationConfigure {
        private static final String SP_KEY_AUDIO_ENABLE = "notification_audio_enable";
        private static final String SP_KEY_VIBRATE_ENABLE = "notification_vibrate_enable";
        public boolean audioEnable;
        public boolean vibrateEnable;

        private Context mContext;

        public NotificationConfigure(Context context) {
            mContext = context;
        }

        public NotificationConfigure readConfigure() {
            SharedPreferences sp = mContext.getSharedPreferences(
                    SP_XMPP_CONFIG, Context.MODE_PRIVATE);
            audioEnable = sp.getBoolean(SP_KEY_AUDIO_ENABLE, true);
            vibrateEnable = sp.getBoolean(SP_KEY_VIBRATE_ENABLE, true);
            return this;
        }

        /**
         * Replaces both flags, then writes them to preferences.
         */
        public void saveConfigure(boolean audioEnable, boolean vibrateEnabel) {
            this.audioEnable = audioEnable;
            this.vibrateEnable = vibrateEnabel;
            saveConfigure();
        }

        public void saveConfigure() {
            SharedPreferences.Editor ed = mContext.getSharedPreferences(SP_XMPP_CONFIG,
                    Context.MODE_PRIVATE).edit();

            ed.putBoolean(SP_KEY_AUDIO_ENABLE, audioEnable);
            ed.putBoolean(SP_KEY_VIBRATE_ENABLE, vibrateEnable);
            ed.commit();
        }
    }
}
