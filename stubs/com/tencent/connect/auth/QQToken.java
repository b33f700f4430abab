// Stand-in for the QQ SDK's QQToken (not served by any registry): the app id, token and open id kept by Tencent.
package com.tencent.connect.auth;

public class QQToken {

    String appId;
    String accessToken;
    String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
