/*
 * Hooks into activity lifecycle events through the RegActivityLifecycleCallbacks service.
 * Analytics registers this object and unAnalytics removes it, and each creates the service agent
 * on first use. Once registered, resume and pause events go to the shared ZenlaviaAnalyticsAgent
 * singleton, so the BundleContext passed there matters only if that singleton does not exist yet.
 */
package com.zenlavia.analytics;

import android.app.Activity;
import android.os.Bundle;

import org.zenlavia.Bundle.Activity.BundleActivityLifecycleCallbacks;
import org.zenlavia.Bundle.Activity.RegActivityLifecycleCallbacks;
import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

/**
 * Forwards activity pause and resume events to ZenlaviaAnalyticsAgent as page statistics. The other
 * lifecycle callbacks are deliberately empty.
 */
public class AutoAnalytics implements BundleActivityLifecycleCallbacks {
	private OSGIServiceAgent<RegActivityLifecycleCallbacks> ActivityLifecycleAgent = null;
	private BundleContext mcontext=null;
	public AutoAnalytics(BundleContext mcontext) {
		super();
		this.mcontext=mcontext;
	}
		/**
		 * Registration failures, including an unavailable service, are only printed, so the caller
		 * cannot tell whether events will arrive.
		 */
		public void Analytics() {
		if (ActivityLifecycleAgent == null) {
			ActivityLifecycleAgent = new OSGIServiceAgent<RegActivityLifecycleCallbacks>(
					mcontext, RegActivityLifecycleCallbacks.class);
		}
		try {
			ActivityLifecycleAgent.getService().registerActivityLifecycleCallbacks(
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void unAnalytics(){

		if (ActivityLifecycleAgent == null) {
			ActivityLifecycleAgent = new OSGIServiceAgent<RegActivityLifecycleCallbacks>(
					mcontext, RegActivityLifecycleCallbacks.class);
		}
		try {
			ActivityLifecycleAgent.getService().unregisterActivityLifecycleCallbacks(
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		// The page is ended before the pause is reported, the reverse of the start-then-resume
		// order in onActivityResumed. Both methods use the canonical class name so that start and
		// end match; that name is null for anonymous or local activity classes.
		ZenlaviaAnalyticsAgent
				.getInstance(mcontext).onPageEnd(activity.getClass()
						.getCanonicalName());
		ZenlaviaAnalyticsAgent.getInstance(mcontext).onPause(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ZenlaviaAnalyticsAgent.getInstance(mcontext)
				.onPageStart(activity.getClass().getCanonicalName());
		ZenlaviaAnalyticsAgent.getInstance(mcontext).onResume(activity);

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

}
