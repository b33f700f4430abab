package com.talvetor.guahao.util;

import android.content.Context;
import android.net.Uri;

/**
 * Path of an image chosen from the gallery.
 */
public class ImagePathUtil {

	/**
	 * The full-size image file behind the Uri the gallery returned.
	 */
	public static String selectImage(Context context, Uri uri) {
		return Utils.getPath(context, uri);
	}
}
