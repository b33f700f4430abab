// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.L (not served by any registry): only the member the app calls; it parses nothing and returns null.
package org.tengxin.sv;

public class L {
	public <T> T a(String json, Class<T> type) {
		return null;
	}
}
