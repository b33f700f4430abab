// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.A (not served by any registry): only the members the app calls; they do nothing, and no identification is known.
package org.tengxin.sv;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

public class A {
	public static String a(String plugId, String identification) {
		return null;
	}

	public static void a(Context context, String key, String value) throws IOException {
	}

	public static void requestPermission(Activity activity) {
	}

	public static void a(Activity activity, String permission, int requestCode) {
	}

	public static void a(int requestCode, Activity activity) {
	}
}
