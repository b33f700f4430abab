// Stand-in for the plugin host's install callback (org.zenlavia, not served by any registry): told the outcome of BundleControl.install.
package org.zenlavia.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {
	void callback(int status, Bundle bundle);
}
