// Stand-in for the Weibo SDK's BaseResponse (not served by any registry; the served core lacks api.share).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
}
