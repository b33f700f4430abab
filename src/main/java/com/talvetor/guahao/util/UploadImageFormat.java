/*
 * Converts between a list of image names and a single comma-joined string, in both directions.
 */
package com.talvetor.guahao.util;

import java.util.ArrayList;
import java.util.List;

public class UploadImageFormat {
	public static String formatImages(List<String> images) {
		if (images == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < images.size(); i++) {
			sb.append(images.get(i));
			// Commas go only between elements: ["a","b"] becomes "a,b", and an empty list becomes
			// "".
			if (i != images.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	
	public static List<String> formatImages(String images) {
		List<String> imgs;
		if (images == null || "".equals(images.trim())) {
			imgs = new ArrayList<String>();
		} else {
			// Parts are not trimmed, an inner empty part in "a,,b" is kept, and a trailing comma
			// in "a,b," adds nothing.
			String[] imagea = images.split(",");
			imgs = new ArrayList<String>();
			for (int i = 0; i < imagea.length; i++) {
				imgs.add(imagea[i]);
			}
		}
		return imgs;
	}
}
