package com.talvetor.guahao.message;

import java.text.DecimalFormat;

/**
 * Small string checks and the price text.
 */
public class StringUtils {

	/** True for null, blank text and the text "null". */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** True for an http or https url. */
	public static boolean isUrl(String str) {
		return str != null && (str.startsWith("http://") || str.startsWith("https://"));
	}

	/**
	 * Price in fen (1/100 yuan) as yuan text without trailing zeros: "1250" gives "12.5" and
	 * "2000" gives "20".
	 */
	public static String dealPrice(String price) {
		return new DecimalFormat("#0.##").format(Double.parseDouble(price) / 100);
	}
}
