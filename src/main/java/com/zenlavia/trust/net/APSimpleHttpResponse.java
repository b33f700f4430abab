package com.zenlavia.trust.net;

/**
 * A reply of the plugin server; the result is its body, a JSON string.
 */
public class APSimpleHttpResponse {
	private String result;

	public String getResult() {
		return result;
	}
}
