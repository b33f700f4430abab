// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.o (not served by any registry): only the members the app calls; they install nothing.
package org.tengxin.sv;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

public class o {
	public void a(PlugInfo plugInfo, OnInstallListener listener) {
	}

	public void a(PlugInfo plugInfo, InstallProperties properties, OnInstallListener listener) {
	}

	public void a(String assetsPlugs, String autoStartPlugs, OnInstallListener listener) {
	}

	public void a(String assetsPlugs, String autoStartPlugs, InstallProperties properties,
			OnInstallListener listener) {
	}
}
