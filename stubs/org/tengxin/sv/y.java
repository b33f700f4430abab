// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.y (not served by any registry): only the member the app calls; it logs nothing.
package org.tengxin.sv;

public class y {
	public static void a(String message) {
	}
}
