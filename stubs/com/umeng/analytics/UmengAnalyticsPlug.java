// Stand-in for the Umeng analytics plugin (assets/UmengAnalyticsPlug.apk; the Umeng SDK is not served by any registry): the service the plugin provides to ZenlaviaAnalyticsAgent; every call only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.zenlavia.analytics.AnalyticsService;

public class UmengAnalyticsPlug implements AnalyticsService {

    private static final String TAG = "UmengAnalytics";

    @Override
    public void setUmengAppKey(String appkey) {
        Log.d(TAG, "setUmengAppKey " + appkey);
    }

    @Override
    public void setUmengAppChannel(String channel) {
        Log.d(TAG, "setUmengAppChannel " + channel);
    }

    @Override
    public void onPageStart(String pagename) {
        Log.d(TAG, "onPageStart " + pagename);
    }

    @Override
    public void onPageEnd(String pagename) {
        Log.d(TAG, "onPageEnd " + pagename);
    }

    @Override
    public void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    @Override
    public void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    @Override
    public void baiduInit(String appkey, String channel) {
        Log.d(TAG, "baiduInit " + appkey + " " + channel);
    }

    @Override
    public void baiduOnResume(Context context) {
        Log.d(TAG, "baiduOnResume " + context.getClass().getName());
    }

    @Override
    public void baiduOnPause(Context context) {
        Log.d(TAG, "baiduOnPause " + context.getClass().getName());
    }

    @Override
    public void setBaiduAppKey(String appKey) {
        Log.d(TAG, "setBaiduAppKey " + appKey);
    }

    @Override
    public void setBaiduAppChannel(String channel) {
        Log.d(TAG, "setBaiduAppChannel " + channel);
    }

    @Override
    public void setBaiduAppChannel(Context context, String channel, boolean debug) {
        Log.d(TAG, "setBaiduAppChannel " + channel + " " + debug);
    }
}
