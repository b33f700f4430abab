// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.n (not served by any registry): only the members the app calls; it keeps no download states.
package org.tengxin.sv;

import com.zenlavia.trust.data.PlugDownloadState;

import java.util.HashSet;
import java.util.Set;

public class n {
	private static final n instance = new n();

	public static n g() {
		return instance;
	}

	public void a(PlugDownloadState state) {
	}

	public PlugDownloadState e(String key) {
		return null;
	}

	public Set<PlugDownloadState> h() {
		return new HashSet<PlugDownloadState>();
	}
}
