// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.S (not served by any registry): only the members the app calls, which hand back an L.
package org.tengxin.sv;

public class S {
	public S i() {
		return this;
	}

	public L j() {
		return new L();
	}
}
