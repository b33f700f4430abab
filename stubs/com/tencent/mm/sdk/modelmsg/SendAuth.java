// Stand-in for the WeChat SDK's SendAuth (not served by any registry): the sign-in request; the stand-in API never completes it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }
}
