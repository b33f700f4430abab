/*
 * Holds the addresses of the app's web pages, some as paths relative to H5_BASE_URL and some as
 * complete addresses; getFullPath turns a relative one into a full address.
 */
package com.talvetor.guahao.web;

/**
 * H5页面地址列表
 */
public class H5WebUrl {
	/**
	 * Not final, so code that assigns this field changes what getFullPath returns from then on.
	 */
	public static String H5_BASE_URL = "http://h5.clinic.example";

	/**挂号须知*/
	public static final String H5_SIGN_UP = "/#!/activity?step=reg-agreement";
	
	public static final String H5_DA_JIANG_TANG = "/found/donline";
	
	public static final String H5_HE_JIAN = "http://branch.m.clinic.example/";
	
	/**绑定帐号*/
	public static final String H5_BINDING_ACCOUNT = "/#!/my/binding";
	
	public static final String H5_BEFORE_CONSULT = "http://m.clinic.example/mobile/app/qkys";
	
	/**QQ验证链接*/
	public static final String QQ_URL = "http://qq.partner.clinic.example/partners/prevalidate";
	
	/**微信验证链接*/
	public static final String WX_URL = "http://wx1.partner.clinic.example/partners/prevalidate";
	
	
	
	public static String getFullPath(String path) {
		// Only paths beginning with "/" get the base prefix, e.g. "/found/donline" becomes
		// H5_BASE_URL + "/found/donline"; null and absolute addresses come back unchanged.
		if (path != null && path.startsWith("/")) {
			return H5_BASE_URL + path;
		}
		return path;
	}
}
