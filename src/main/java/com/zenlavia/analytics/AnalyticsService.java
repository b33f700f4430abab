package com.zenlavia.analytics;

import android.content.Context;

/**
 * The analytics plugin's service, looked up through the plugin framework by ZenlaviaAnalyticsAgent.
 */
public interface AnalyticsService {
	void setUmengAppKey(String appkey);

	void setUmengAppChannel(String channel);

	void onPageStart(String pagename);

	void onPageEnd(String pagename);

	void onResume(Context context);

	void onPause(Context context);

	void baiduInit(String appkey, String channel);

	void baiduOnResume(Context context);

	void baiduOnPause(Context context);

	void setBaiduAppKey(String appKey);

	void setBaiduAppChannel(String channel);

	void setBaiduAppChannel(Context context, String channel, boolean debug);
}
