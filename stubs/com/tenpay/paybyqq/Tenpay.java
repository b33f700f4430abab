// Stand-in for the QQ wallet SDK's Tenpay (not served by any registry): reports mobile QQ as absent, so payment fails on the app's "not installed" path; only tests may switch payment on with setPaidForTests, and the trades it then pays are kept for the backend stand-in's trade query (isPaid).
package com.tenpay.paybyqq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Tenpay {

    private static volatile boolean sPaid;
    private static final Set<String> sPaidTokens = Collections.synchronizedSet(new HashSet<String>());

    // For tests only: true makes QQ look installed and answers startQQPay with a completed result.
    public static void setPaidForTests(boolean paid) {
        sPaid = paid;
    }

    // The platform's answer to the merchant's order query (the backend stand-in asks it): true once startQQPay paid the token.
    public static boolean isPaid(String tokenId) {
        return sPaidTokens.contains(tokenId);
    }

    public static boolean checkMobileQQ(Context context) {
        return sPaid;
    }

    public static String getMobileQQVersion(Context context) {
        return sPaid ? "5.2" : null;
    }

    public static void startQQPay(Context context, String tokenId) {
        if (!sPaid) {
            return;
        }
        sPaidTokens.add(tokenId);
        // The wallet's answer comes back to the app as a VIEW intent carrying the result in its query.
        Uri result = Uri.parse("qwalletstandin://pay").buildUpon()
                .appendQueryParameter("action", "pay")
                .appendQueryParameter("result", "complete")
                .appendQueryParameter("response", "{\"ret\":0}")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, result);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
