// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.l (not served by any registry): only the members the app calls; they do nothing.
package org.tengxin.sv;

public class l {
	public void setUrl(String url) {
	}

	public void d(String value) {
	}

	public void a(String value) {
	}
}
