/*
 * Turns a scanned QR code URL into doctor details on a background thread. call first resolves a
 * doctor id: WeChat public-account URLs are resolved by the server, and any other URL is resolved
 * locally by taking its last path segment. It then fetches the doctor detail for that id.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.DoctorDetailEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public class QRCodeDoctorDetailTask extends
        ProgressRoboAsyncTask<DoctorDetailEntity> {

    /**
     * The URL is fixed at construction and read only by call.
     */
    protected QRCodeDoctorDetailTask(Activity context, String url) {
        super(context);
        mUrl = url;
    }

    @Inject
    private IGuahaoServerStub mStub;
    public static final String PUB_ACCOUNTS_DOCTOR_URL_PREFIX = "http://weixin.qq.com/q";

    private final String mUrl;

    @Override
    public DoctorDetailEntity call() throws Exception {
        String doctId = getDoctor(mUrl);
        return mStub.getDoctDetail(doctId);
    }

    private String getDoctor(String url) throws Exception {
        // This is a plain prefix match, so any URL that starts with this text takes the server
        // lookup.
        if (url.startsWith(PUB_ACCOUNTS_DOCTOR_URL_PREFIX)) {
            return mStub.getDoctorIdByWeixinPubAccounts(url);
        }
        else {
            return format(url);
        }
    }

    private String format(String info) {
        String s;
        try {
            URL u = new URL(UrlManager.formatUrl(info));
            String path = u.getPath();
            int index = path.lastIndexOf("/");
            s = path.substring(index + 1);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            // Fallback for text that is not a URL: the raw string after its last slash. With no
            // slash, the index is -1 and the whole string is returned.
            int index = info.lastIndexOf("/");
            s = info.substring(index + 1);
        }
        return s;
    }

}
