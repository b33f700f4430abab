// Stand-in for the Weibo SDK's IWeiboHandler (not served by any registry): nothing is sent, so no response ever arrives.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
