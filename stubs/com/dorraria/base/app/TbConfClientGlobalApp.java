// Stand-in for the video-conference engine's TbConfClientGlobalApp (not served by any registry): a plain singleton that hands out the engine's ConfApi.
package com.dorraria.base.app;

import com.dorraria.conf.api.ConfApi;

public class TbConfClientGlobalApp {

    private static TbConfClientGlobalApp sInstance = null;

    private ConfApi mConfApi = new ConfApi();

    public static synchronized TbConfClientGlobalApp getInstance() {
        if (sInstance == null) {
            sInstance = new TbConfClientGlobalApp();
        }
        return sInstance;
    }

    public ConfApi getConfApi() {
        return mConfApi;
    }
}
