// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): the API reports WeChat installed; it answers a sign-in or share request (sendReq) by starting the app's <package>.wxapi.WXEntryActivity with the user's cancel, as WeChat answers, which handleIntent hands to the activity's onResp, so nothing is signed in or sent. Its API level reads as too old for payment, so payment never completes; only tests may switch payment on with setPaidForTests, and the trades it then pays are kept for the backend stand-in's trade query (isPaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    // The answer's extras: which request it answers (sign-in or share), its code and transaction.
    private static final String TYPE = "answer.type", ERR_CODE = "answer.errCode", TRANSACTION = "answer.transaction";
    private static final int COMMAND_SENDAUTH = 1, COMMAND_SENDMESSAGE_TO_WX = 2;

    private static volatile boolean sPaid;
    private static final Set<String> sPaidPrepayIds = Collections.synchronizedSet(new HashSet<String>());

    // For tests only: true makes WeChat accept payment requests.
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
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return sPaid ? 0x22000001 : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req || req instanceof SendMessageToWX.Req) {
                // The user cancels in WeChat, which answers into the app's WXEntryActivity.
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(TYPE, req instanceof SendAuth.Req ? COMMAND_SENDAUTH : COMMAND_SENDMESSAGE_TO_WX)
                        .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
                        .putExtra(TRANSACTION, req.transaction));
                return true;
            }
            if (sPaid && req instanceof PayReq) {
                sPaidPrepayIds.add(((PayReq) req).prepayId);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent.getIntExtra(TYPE, 0);
            BaseResp resp;
            if (type == COMMAND_SENDAUTH) {
                resp = new SendAuth.Resp();
            } else if (type == COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
