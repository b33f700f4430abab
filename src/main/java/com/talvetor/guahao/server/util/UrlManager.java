package com.talvetor.guahao.server.util;

import android.os.Environment;

/**
 * Server addresses and switches. GuahaoApplication overrides them from the asset
 * configure.properties; the defaults point at a local server.
 */
public class UrlManager {

	public static String SERVER = "http://127.0.0.1:8090";
	public static String XMPP_SERVER = "127.0.0.1";
	public static Integer XMPP_PORT = 5222;
	public static String apiKey = "";
	public static boolean LOG_DEBUG = true;
	public static boolean API_KEY_CHECK = true;

	/** Folder for the user's photos; ends with a separator. */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/guahao/album/";

	/**
	 * Prefixes SERVER to a relative path; "http://" and "https://" urls are returned unchanged.
	 */
	public static String formatUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return SERVER + (url.startsWith("/") ? "" : "/") + url;
	}
}
