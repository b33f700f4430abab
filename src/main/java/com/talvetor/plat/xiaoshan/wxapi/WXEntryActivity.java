package com.talvetor.plat.xiaoshan.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import roboguice.activity.RoboActivity;

/**
 * Where WeChat answers the app's sign-in and share requests (the SDK looks for it in the app's
 * package). A successful sign-in leaves its code for LoginActivity.onResume; every answer closes it.
 */
public class WXEntryActivity extends RoboActivity implements IWXAPIEventHandler {
    @Inject
    private IGuahaoServerStub mStub;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            mStub.setAuthorization(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
