// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.j (not served by any registry): only the field the app sets.
package org.tengxin.sv;

public class j {
	public static String o;
}
