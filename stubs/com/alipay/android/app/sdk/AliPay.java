// Stand-in for Alipay's old AliPay SDK class (not served by any registry): pay() answers "cancelled by the user" (status 6001) in the resultStatus={..};memo={..};result={..} format; only tests may switch it to paid (9000) with setPaidForTests.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    private static volatile boolean sPaid;

    private final Activity mActivity;
    private final Handler mHandler;

    // For tests only.
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    public AliPay(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public String pay(String orderInfo) {
        if (sPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={};result={}";
    }
}
