// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): there is no engine to start, so it only keeps the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
