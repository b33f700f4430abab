// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.s (not served by any registry): only the member the app calls; it does nothing.
package org.tengxin.sv;

import android.content.Context;

public class s {
	public static void d(Context context) {
	}
}
