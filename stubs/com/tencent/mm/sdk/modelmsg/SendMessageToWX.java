// Stand-in for the WeChat SDK's SendMessageToWX (not served by any registry): the share request and its answer; the stand-in API sends nothing and answers it as cancelled.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {
    }
}
