/*
 * Keeps the reason for the last logout, as an int code and an optional message, in the private
 * "logout-reason" SharedPreferences file.
 */
package com.talvetor.guahao.server.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtils {
	/**
	 * The codes range from 0 to 3. Zero is also what getLastLogoutError returns when nothing is
	 * stored.
	 */
	public static final int LOGOUT_NOMAL = 0;
	public static final int LOGOUT_ERROR_XMPP = 1;
	public static final int LOGOUT_ERROR_HTTP = 2;
	public static final int LOGOUT_ERROR_VERSION = 3;

	private static final String SP_NAME = "logout-reason";
	private static final String NAME_CODE = "code";
	private static final String NAME_MESSAGE = "message";

	/**
	 * 获取上次登出的错误代码
	 */
	public static int getLastLogoutError(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns LOGOUT_NOMAL when no code has been stored or after clearLogoutError.
		return sp.getInt(NAME_CODE, LOGOUT_NOMAL);
	}

	/**
	 * 获取上次登出的错误信息
	 */
	public static String getLastLogoutMessage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns null when no message is stored.
		return sp.getString(NAME_MESSAGE, null);
	}

	/**
	 * 更新登陆错误信息
	 */
	public static void updateLogoutReason(Context context, int reason, String message) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Both values go in one editor. commit writes them synchronously, so a read right after
		// sees them.
		ed.putInt(NAME_CODE, reason).putString(NAME_MESSAGE, message).commit();
		
	}

	/**
	 * 清理登陆错误信息
	 */
	public static void clearLogoutError(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		// Clears both the code and the message, so the getters go back to their defaults.
		ed.clear().commit();
	}
}
