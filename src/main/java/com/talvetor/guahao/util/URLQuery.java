/*
 * Parses a URL query string into a map with case-insensitive keys. Names are lowercased with the
 * default locale, have '#' replaced by a space, and are trimmed. Each value is the last
 * '='-separated segment, trimmed. For "a=1&B=x=y" the result is a → 1 and b → y; a later duplicate
 * key overwrites an earlier one.
 */
package com.talvetor.guahao.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class URLQuery {

	public URLQuery(String queryString) {

		// Field initializers run before the constructor body, so mParam already exists when
		// initParam runs even though it is declared at the bottom.
		mQueryString = queryString;
		initParam();
	}

	public URLQuery(URL url) {
		// URL.getQuery returns null when there is no query part, which leaves the map empty.
		this(url.getQuery());
	}

	protected void initParam() {
		mParam.clear();
		if (mQueryString == null || mQueryString.length() <= 0) {
			return;

		}
		String[] pairs = mQueryString.split("&");
		for (String pair : pairs) {
			if (pair.length() <= 0) {
				continue;
			}
			// split drops trailing empty strings, so "k=" yields only ["k"] and the value stays
			// "".
			String[] nameValue = pair.split("=");
			String name = nameValue[0].replace('#', ' ').trim().toLowerCase(Locale.getDefault());
			String value = "";
			if (nameValue.length > 1) {
				value = nameValue[nameValue.length - 1].trim();
			}
			mParam.put(name, value);
		}
	}

	public String getQueryString(String key) {
		// The key is lowercased the same way as the stored names, so "ID" and "id" find the same
		// entry.
		return mParam.get(key.toLowerCase(Locale.getDefault()));
	}

	public String optionQueryString(String key, String defaultValue) {

		String value = getQueryString(key);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	private String mQueryString = null;
	private Map<String, String> mParam = new HashMap<String, String>();
}
