// Stand-in for the WeChat SDK's BaseResp (not served by any registry): an answer, as the stand-in API's handleIntent reads it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;
}
