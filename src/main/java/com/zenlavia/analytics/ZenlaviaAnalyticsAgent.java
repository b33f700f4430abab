/*
 * Process-wide front for the AnalyticsService exposed by an analytics plugin bundle. Each
 * forwarding method creates the OSGIServiceAgent on first use, checks that the service is present,
 * passes the call through and prints any exception. When the service is missing, page start,
 * resume, pause, the Baidu lifecycle calls and the Baidu key and channel setters try to install
 * the plugin from assets. setUmengAppKey, setUmengAppChannel, onPageEnd and baiduInit do nothing
 * in that case. Automatic page tracking is handed to an AutoAnalytics built with the same
 * BundleContext.
 */
package com.zenlavia.analytics;

import android.content.Context;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

public class ZenlaviaAnalyticsAgent {
	/**
	 * Created once by getInstance and never replaced.
	 */
	private static ZenlaviaAnalyticsAgent _instance = null;
	private BundleContext mcontext = null;
	/**
	 * Null until the first forwarding call; every method below creates it the same way, so any of
	 * them may be called first.
	 */
	private OSGIServiceAgent<AnalyticsService> analyticsAgent = null;
	private AutoAnalytics autoAnalytics = null;
	/**
	 * 插件名称
	 */
	private String Assetsfilename = "UmengAnalyticsPlug.apk";

	private ZenlaviaAnalyticsAgent(BundleContext bcontext) {
		mcontext = bcontext;
		autoAnalytics=new AutoAnalytics(bcontext);
	}
	

	/**
	 * Synchronized so that concurrent first calls build a single instance. The BundleContext from
	 * the first call is kept, and later arguments are ignored.
	 */
	public static synchronized ZenlaviaAnalyticsAgent getInstance(BundleContext mcontext) {
		if (_instance == null) {
			_instance = new ZenlaviaAnalyticsAgent(mcontext);

		}
		return _instance;

	}

	/**
	 * 设置友盟AppKey
	 * 
	 * @param appkey
	 */
	public void setUmengAppKey(String appkey) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			// getService is called once for the check and again for the call. If the service is
			// absent, the key is dropped and not kept for later.
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().setUmengAppKey(appkey);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置渠道
	 * 
	 * @param channel
	 */
	public void setUmengAppChannel(String channel) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().setUmengAppChannel(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 结束页面统计 @param pagename 页面名称
	 */
	public void onPageEnd(String pagename) {
		// Unlike onPageStart, a missing service here does not lead to an install.
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().onPageEnd(pagename);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始页面统计
	 * 
	 * @param pagename
	 *            页面名称
	 */
	public void onPageStart(String pagename) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().onPageStart(pagename);
			else 
			{
				// After the install attempt this call is not replayed, so the page start is lost.
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 友盟自动页面统计方法
	 *
	 */
	public void onResume(Context context) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			// AutoAnalytics calls this right after onPageStart, so while the service is missing
			// each resume makes two install attempts.
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().onResume(context);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *友盟自动页面统计方法
	 */ 
	public void onPause(Context context) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().onPause(context);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *百度自动页面统计初始化
	 */ 
	public void baiduInit(String appkey, String Channel) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().baiduInit(appkey, Channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *百度自动页面统计方法
	 */ 
	public void baiduOnResume(Context context) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().baiduOnResume(context);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *百度自动页面统计方法
	 */ 
	public void baiduOnPause(Context context) {
		if (analyticsAgent == null)

		{
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().baiduOnPause(context);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *设置百度appkey 
	 */ 
	public void setBaiduAppKey(String appKey) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			// Unlike the Umeng setters, a missing service leads to an install attempt here, and
			// the key itself is not retried.
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().setBaiduAppKey(appKey);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *设置渠道 
	 */ 
	public void setBaiduAppChannel(String channle) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().setBaiduAppChannel(channle);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *设置渠道 
	 */ 
	public void setBaiduAppChannel(Context context, String channle,
			boolean debug) {
		if (analyticsAgent == null) {
			analyticsAgent = new OSGIServiceAgent<AnalyticsService>(mcontext,
					AnalyticsService.class);
		}
		try {
			// The context and the debug flag are passed through unchanged.
			if (analyticsAgent.getService() != null)
				analyticsAgent.getService().setBaiduAppChannel(context, channle, debug);
			else 
			{
				InstallAssetsAnalyticsPlug();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Registers the AutoAnalytics helper for lifecycle events. unAuthAnalytics removes the same
	 * object, so the two calls pair up on this singleton.
	 */
	public void AuthAnalytics()
	{
		autoAnalytics.Analytics();
	}
	public void unAuthAnalytics()
	{
		autoAnalytics.unAnalytics();
	}
	public void InstallAssetsAnalyticsPlug()
	{
		// A new installer is built on each call, so every missing-service event repeats the
		// install attempt; errors are only printed.
		InstallBundle install = new InstallBundle(mcontext);
		try {
			install.installBundle(mcontext, Assetsfilename, null, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
