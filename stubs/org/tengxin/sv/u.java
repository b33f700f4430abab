// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.u (not served by any registry): only the members the app calls; they update nothing.
package org.tengxin.sv;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdataListener;

import org.osgi.framework.Bundle;

public class u {
	public void a(Bundle bundle, OnUpdataListener listener) {
	}

	public void a(Bundle bundle, InstallProperties properties, OnUpdataListener listener) {
	}
}
