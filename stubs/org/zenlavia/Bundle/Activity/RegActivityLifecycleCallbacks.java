// Stand-in for the plugin host's RegActivityLifecycleCallbacks service (org.zenlavia, not served by any registry): only the members the app calls; the stand-in framework provides no such service.
package org.zenlavia.Bundle.Activity;

public interface RegActivityLifecycleCallbacks {
	void registerActivityLifecycleCallbacks(BundleActivityLifecycleCallbacks callbacks);

	void unregisterActivityLifecycleCallbacks(BundleActivityLifecycleCallbacks callbacks);
}
