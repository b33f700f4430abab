// Stand-in for the plugin host's BundleActivityLifecycleCallbacks (org.zenlavia, not served by any registry): the callbacks a plugin's activities report to.
package org.zenlavia.Bundle.Activity;

import android.app.Activity;
import android.os.Bundle;

public interface BundleActivityLifecycleCallbacks {
	void onActivityCreated(Activity activity, Bundle savedInstanceState);

	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityStopped(Activity activity);

	void onActivitySaveInstanceState(Activity activity, Bundle outState);

	void onActivityDestroyed(Activity activity);
}
