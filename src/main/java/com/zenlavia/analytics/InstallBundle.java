package com.zenlavia.analytics;

import org.zenlavia.Bundle.BundleControl;
import org.zenlavia.Bundle.OSGIServiceAgent;
import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.BundleContext;

/**
 * Installs a plugin that ships in the app's assets, named by its file name, through the
 * framework's BundleControl service.
 */
public class InstallBundle {
	OSGIServiceAgent<BundleControl> agent = null;

	public InstallBundle(BundleContext mcontext) {
		agent = new OSGIServiceAgent<BundleControl>(mcontext, BundleControl.class);
	}

	/**
	 * Without the version check, so a plugin installed before is replaced.
	 */
	public void installBundle(BundleContext mcontext, String assetsName,
			installCallback callback, int startlevel) throws Exception {
		agent.getService().install(mcontext, assetsName, callback, startlevel, false);
	}
}
