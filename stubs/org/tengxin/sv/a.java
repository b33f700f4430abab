// Stand-in for the obfuscated plugin-trust SDK class org.tengxin.sv.a (not served by any registry): only the members the app calls; it keeps the context it is given and downloads nothing.
package org.tengxin.sv;

import android.content.Context;

public class a {
	public static boolean a;
	private static final a instance = new a();
	private Context context;

	public static a a() {
		return instance;
	}

	public void a(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setOnlyWifi(boolean onlyWifi) {
	}

	public void a(k task, cF listener) {
	}

	public void a(l task, cF listener) {
	}
}
