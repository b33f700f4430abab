package com.zenlavia.trust.net;

/**
 * Told the outcome of a request that BaseCmd posted.
 */
public abstract class APSimpleHttpListener {
	public abstract void onSuccess(int httpStatus, APSimpleHttpResponse response, String respBodyToStr);

	public abstract void onFailure(int httpStatusCode, APSimpleHttpResponse response, String errReason);
}
