// Stand-in for the plugin host's BundleControl service (org.zenlavia, not served by any registry): installs a plugin bundle.
package org.zenlavia.Bundle;

import org.osgi.framework.BundleContext;

public interface BundleControl {
	/**
	 * The location is "file:" plus a path, or the name of a plugin in the host app's assets.
	 * Throws when the bundle cannot be read.
	 */
	void install(BundleContext context, String location, installCallback callback, int startLevel,
			boolean checkVersion) throws Exception;
}
