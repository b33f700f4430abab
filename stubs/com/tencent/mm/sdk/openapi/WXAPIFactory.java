// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): the API answers as if WeChat were not installed, so payment, sign-in and share never complete; only tests may switch payment on with setPaidForTests, and the trades it then pays are kept for the backend stand-in's trade query (isPaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean sPaid;
    private static final Set<String> sPaidPrepayIds = Collections.synchronizedSet(new HashSet<String>());

    // For tests only: true makes WeChat look installed and accept payment requests.
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    // The platform's answer to the merchant's order query (the backend stand-in asks it): true once a pay request for the prepay id was sent while paid.
    public static boolean isPaid(String prepayId) {
        return sPaidPrepayIds.contains(prepayId);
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
            if (sPaid && req instanceof PayReq) {
                sPaidPrepayIds.add(((PayReq) req).prepayId);
                return true;
            }
            return false;
        }
    }
}
