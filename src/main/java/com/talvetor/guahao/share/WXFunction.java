/*
 * Shares a web page to WeChat and starts a WeChat login through the WeChat SDK. The constructor
 * builds the SDK handle and registers the app with it, so share and login only work on an instance
 * built this way. share checks that WeChat is installed and, for the timeline scene, that it is
 * recent enough. It then builds a webpage message from a ShareEntity, with a PNG thumbnail made by
 * bmpToByteArray, and sends it. login checks the install the same way and sends an OAuth request.
 */
package com.talvetor.guahao.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvetor.guahao.ShareEntity;
import com.talvetor.guahao.util.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXFunction {
    private IWXAPI api;
    private Activity context;

    public WXFunction(Activity context) {
        this.context = context;
        // The same app id is used to create the handle and to register it; registration has to
        // happen before any request is sent.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Toasts go to the activity passed in here, not to the one stored by the constructor; login
     * uses the stored one.
     */
    public void share(Activity context, int scene, ShareEntity shareEntity) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "微信未安装,请安装后再使用");
            return;
        }
        // The support check applies only to the timeline scene; other scenes are sent whatever API
        // level is reported.
        if (api.getWXAppSupportAPI() < 0x21020001 && scene == SendMessageToWX.Req.WXSceneTimeline) {
            ToastUtils.show(context, "微信版本暂不支持分享朋友圈,请更新最新版本");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareEntity.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        String title;
        // Title falls back in two steps: title, then title2 if title is empty, then the fixed text
        // if both are empty. For example, title "" and title2 "Flu tips" gives "Flu tips".
        if (shareEntity.getTitle().equals("")) {
            title = shareEntity.getTitle2();
        } else {
            title = shareEntity.getTitle();
        }
        msg.title = title.equals("") ? "医生文章" : title;
        // The description uses the entity's text when it is non-null and non-empty. Otherwise it
        // reuses the title chosen above, before the fixed fallback, so it can be empty while
        // msg.title is not.
        if (shareEntity.getText() != null && !shareEntity.getText().equals("")) {
            title = shareEntity.getText();
        }
        msg.description = title;
        Bitmap thumb = shareEntity.getIcon();
        // Passes false, so the entity's icon bitmap stays usable for drawing and later shares.
        msg.thumbData = bmpToByteArray(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request so WeChat can tell requests apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Compresses the bitmap to PNG and returns the bytes. The recycle happens only after compress
     * has written everything to the stream, so it cannot affect the result. A close failure is
     * only logged, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Hands a user-info OAuth request to the WeChat app; nothing is returned here.
     */
    public void login() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "微信未安装,请安装后再使用");
            return;
        }

        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
}
