/*
 * Derives thumbnail URLs by inserting a size prefix in front of the last path segment of an image
 * URL.
 */
package com.talvetor.guahao.util;

import com.talvetor.guahao.server.util.UrlManager;

import java.net.MalformedURLException;
import java.net.URL;

public class ThumbnailUtils {

	public static final String PREFIX_SMALL = "small_";
	public static final String PREFIX_LARGE = "large_";
	public static final String PREFIX_BIG 	= "big_";
	public static final String PREFIX_ALBUM = "album_";
	public static final String PREFIX_HSMALL = "hsmall_";
	public static final String PREFIX_HLARGE = "hlarge_";
	public static final String PREFIX_ADS= "ads_";
	public static final String PREFIX_ELARGE = "elarge_";
	
	
	/**
	 * 获取指定图片的绝对url或文件路径下的缩略图URL，如果提供的是一个文件名，请先
	 * 使用UrlManager.formatUrl()方法将其拼装成绝对路径
	 */
	public static String getThumbnailUrlForPicture(String url) {
		// Pictures and head images both resolve to the elarge_ variant.
		return getThumbnailUrl(url, PREFIX_ELARGE);
	}
	
	public static String getThumbnailUrlForHeadImage(String url) {
		return getThumbnailUrl(url, PREFIX_ELARGE);
	}
	
	
	public static String getThumbnailUrl(String url,String size){
		if (url == null)
			return null;
		try {
			// The formatted URL is built only to trigger MalformedURLException and is then
			// discarded. The prefix is applied to the url argument as given, and an invalid one is
			// returned unchanged.
			new URL(UrlManager.formatUrl(url));
			int pos = url.lastIndexOf("/");
			if(pos>=0){
				StringBuilder buf = new StringBuilder(url.substring(0, pos + 1));
				buf.append(size);
				buf.append(url.substring(pos + 1));
				url = buf.toString();
			}
		} catch (MalformedURLException ex) {
			//... if url is not a valid url, just return origin url
		}
		return url;
	}
}
