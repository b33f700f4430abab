/*
 * Reports whether the Wi-Fi network is connected or still connecting by asking the system
 * connectivity service for the network info of that one type.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtil {

    public static boolean isWifyConnect(Context context) {
        return isTypeConnect(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isTypeConnect(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(type);
        // Null info, as on a device with no network of that type, counts as not connected.
        return info != null && info.isConnectedOrConnecting();
    }
}
