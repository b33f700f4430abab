/*
 * Builds the SSLSocketFactory used for the HTTPS scheme. It takes the library's default factory
 * and sets the browser-compatible hostname verifier on it.
 */
package com.talvetor.guahao.server.util;

import android.content.Context;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 构建https使用的SSLSocketFactory
 */
public class GuahaoSSLSocketFactoryUtil {

	public static SSLSocketFactory buildFactory(Context context) {

		try {
			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
			sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			return sslFactory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new RuntimeException("Init HTTPClient SSL Failed  ");
	}

}
