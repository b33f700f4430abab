// Stand-in for the plugin host's OSGIServiceAgent (org.zenlavia, not served by any registry): looks up, by its type, a service of the framework that the context belongs to.
package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;
import org.zenlavia.app.FrameworkInstance;

public class OSGIServiceAgent<T> {
	private final BundleContext context;
	private final Class<T> type;

	public OSGIServiceAgent(BundleContext context, Class<T> type) {
		this.context = context;
		this.type = type;
	}

	/** Null while nothing provides the service. */
	public T getService() {
		return ((FrameworkInstance) context).getService(type);
	}
}
