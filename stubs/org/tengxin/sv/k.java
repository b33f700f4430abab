// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.k (not served by any registry): only the members the app calls; they do nothing.
package org.tengxin.sv;

public class k {
	public void setUrl(String url) {
	}

	public void b(String value) {
	}

	public void c(String value) {
	}

	public void setIdentification(String identification) {
	}

	public void a(String value) {
	}
}
