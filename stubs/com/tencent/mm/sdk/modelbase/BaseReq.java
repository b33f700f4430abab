// Stand-in for the WeChat SDK's BaseReq (not served by any registry; the served opensdk uses another package).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
