// Stand-in for Alipay's old AliPay SDK class (not served by any registry): pay() answers "cancelled by the user" (status 6001) in the resultStatus={..};memo={..};result={..} format; only tests may switch it to paid (9000) with setPaidForTests, and the trades it then pays are kept for the backend stand-in's trade query (isPaid).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPay {

    private static volatile boolean sPaid;
    private static final Set<String> sPaidTrades = Collections.synchronizedSet(new HashSet<String>());

    private final Activity mActivity;
    private final Handler mHandler;

    // For tests only.
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    // The platform's answer to the merchant's trade query (the backend stand-in asks it): true once pay() completed the trade.
    public static boolean isPaid(String tradeNo) {
        return sPaidTrades.contains(tradeNo);
    }

    public AliPay(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public String pay(String orderInfo) {
        if (sPaid) {
            Matcher trade = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
            if (trade.find()) {
                sPaidTrades.add(trade.group(1));
            }
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={};result={}";
    }
}
