// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.x (not served by any registry): only the fields the app reads or sets; the hidden values are not given.
package org.tengxin.sv;

public class x {
	public static String K;
	public static boolean E;
	public static String G;
	public static String F;
}
