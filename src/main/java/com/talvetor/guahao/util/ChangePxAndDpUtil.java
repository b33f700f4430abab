package com.talvetor.guahao.util;

import android.content.Context;

/**
 * dp to px by the screen density.
 */
public class ChangePxAndDpUtil {

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
