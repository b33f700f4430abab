// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): the API answers as if WeChat were not installed, so payment, sign-in and share never complete; only tests may switch payment on with setPaidForTests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean sPaid;

    // For tests only: true makes WeChat look installed and accept payment requests.
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return sPaid;
        }

        @Override
        public boolean isWXAppInstalled() {
            return sPaid;
        }

        @Override
        public int getWXAppSupportAPI() {
            return sPaid ? 0x22000001 : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Sign-in and share are never sent.
            return sPaid && req instanceof PayReq;
        }
    }
}
