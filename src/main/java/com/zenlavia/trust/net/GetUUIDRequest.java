package com.zenlavia.trust.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request of GetUUIDCmd; its parameters are posted as they are.
 */
public class GetUUIDRequest {
	private final Map<String, String> params = new HashMap<String, String>();

	public Map<String, String> getParams() {
		return params;
	}
}
