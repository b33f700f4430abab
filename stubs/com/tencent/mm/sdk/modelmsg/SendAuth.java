// Stand-in for the WeChat SDK's SendAuth (not served by any registry): the sign-in request and its answer; the stand-in API answers it as cancelled.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
