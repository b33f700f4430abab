/*
 * Describes a login through an external account platform and turns it into a request URL. The
 * constructor fixes the external user id and the platform key, taken from the string constants.
 * Mobile, avatar, nickname and time start empty and can be set afterwards. getEncodeUrl reads
 * those fields at call time, so they must be set first. getChannelName is independent and reads a
 * value from the app's meta-data.
 */
package com.talvetor.guahao.server.entity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OtherLoginEntity  {

    /**
     * Sent as the target value inside the encrypted payload and also returned by getTarget.
     */
    public static final String Login_Target = "wypatientapp:ext_login";
    public static final String weixin = "weixin";
    public static final String qq = "qq";
    public static final String city58 = "city58";
    public static final String sina = "sina";
    public static final String chubao = "chubao";
    public static final String shwjw = "shwjw";
    public static final String dhb = "dhb";
    public static final String taobao = "taobao";
    public static final String jijian = "jijian";
    public static final String taikang = "taikang";
    public static final String jkka = "jkka";
    public static final String sogou = "sogou";
    public static final String pingan = "pingan";
    public static final String xiaomi = "xiaomi";
    public static final String alipay = "alipay";

    private String mobile = ""; // 用户授权手机号
    private String ext_user_id = ""; // 用户的openid
    private String img = ""; // 用户头像地址
    private String nick_name = ""; // 用户授权的昵称
    /**
     * Not used when building the URL; encodeSecrect receives the timestamp that getEncodeUrl
     * passes in instead.
     */
    private String time = ""; // 时间
    private String ext_platform; // 登入平台

    /**
     * @param ext_user_id
     *            openid
     * @param ext_platform
     *            对应常量
     */
    public OtherLoginEntity(String ext_user_id, String ext_platform){
        this.ext_user_id = ext_user_id;
        this.ext_platform = ext_platform;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExt_user_id() {
        return ext_user_id;
    }

    public void setExt_user_id(String ext_user_id) {
        this.ext_user_id = ext_user_id;
    }

    public String getTarget() {
        return Login_Target;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Takes one currentTimeMillis reading and uses it both inside the encrypted payload and as the
     * plain time parameter, so the two always match. The context argument is not read. Any
     * exception while building makes the method return "/".
     */
    public String getEncodeUrl(Activity context) {
        long dateTime = System.currentTimeMillis();
    	String s = "/";
    	try {
    		StringBuilder str = new StringBuilder();
    		String url = checkUrl(ext_platform);
            str.append(url).append("?").append("secret=")
            	.append(encodeSecrect(String.valueOf(dateTime)))
            	.append("&time=").append(dateTime).append("memo=").append("");
            s = str.toString();
            return s;
		} catch (Exception e) {
			return s;
		}
        
    }

    /**
     * Only qq and weixin map to a base address; every other platform constant yields an empty
     * base, so the URL then begins with "?". The platform is compared with equals called on it, so
     * ext_platform must not be null.
     */
    private String checkUrl(String platform) {
        String url = "";
        if (platform.equals(OtherLoginEntity.qq)) {
            url = "http://qq.partner-login.example/partners/prevalidate";
        } else if (platform.equals(OtherLoginEntity.weixin)) {
            url = "http://wx1.partner-login.example/partners/prevalidate";
        }
        return url;
    }

    /**
     * Builds name=value pairs joined by & in a fixed order: mobile, ext_user_id, target, img,
     * nick_name, time. Values go in raw, before UrlSecurityUtils.encrypt, and only the encrypted
     * text is URL-encoded as UTF-8. The empty-string fallback applies only if UTF-8 were reported
     * unsupported, which every Java platform is required to support.
     */
    private String encodeSecrect(String time) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("mobile=");
        buffer.append(this.mobile);
        buffer.append("&ext_user_id=");
        buffer.append(this.ext_user_id);
        buffer.append("&target=");
        buffer.append(Login_Target);
        buffer.append("&img=");
        buffer.append(this.img);
        buffer.append("&nick_name=");
        buffer.append(this.nick_name);
        buffer.append("&time=");
        buffer.append(time);

		String s = "";
		try {
			s = URLEncoder.encode(UrlSecurityUtils.encrypt(buffer.toString()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;

    }
    
    /**获取友盟通道名称**/
	public  String getChannelName(Activity context){
		// Looks up the meta-data of the calling activity's application and returns the channel
		// string stored there. It returns null when that bundle is missing, when the key is
		// absent, or when the component cannot be found.
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(
			        context.getComponentName(), PackageManager.GET_META_DATA);
			   if (info.applicationInfo != null
			           && info.applicationInfo.metaData != null) {
			       return info.applicationInfo.metaData.getString("UMENG_CHANNEL");
			   } else {
			       return null;
			   }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
