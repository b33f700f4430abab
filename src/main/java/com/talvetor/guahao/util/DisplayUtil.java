package com.talvetor.guahao.util;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DisplayUtil {

	public static int getLcdWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getLcdHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
