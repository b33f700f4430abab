// Stand-in for Baidu Mobstat's StatService (the served jar lacks the Fragment overloads): page and channel calls only log.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "onResume " + fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "onPause " + fragment.getClass().getName());
    }

    public static void setAppChannel(String channel) {
        Log.d(TAG, "setAppChannel " + channel);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        Log.d(TAG, "setAppChannel " + channel + " " + saveChannel);
    }
}
