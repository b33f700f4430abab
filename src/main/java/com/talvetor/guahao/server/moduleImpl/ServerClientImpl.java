/*
 * Implements the app's server client. It sends JSON or other entities as HTTP POSTs through one
 * shared, lazily built Apache HttpClient and parses each 200 response body into a JSONObject. It
 * also passes the login token, account name, user id and city data through to the
 * GuahaoApplication's user data. Both postRequest overloads attach the stored token when there is
 * one, plus the cached APK version, and the JSON overload also signs the token and body. Because
 * the Application is field-injected, the user-data methods cast it to GuahaoApplication and need
 * it injected before they are called.
 */
package com.talvetor.guahao.server.moduleImpl;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.guahao.Security.Security;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IServerClient;
import com.talvetor.guahao.server.util.GuahaoSSLSocketFactoryUtil;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.push.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ServerClientImpl implements IServerClient {

	@Inject
	private Application application;
	/**
	 * Stays null until getHttpClient runs with a non-null application. After that, this one
	 * instance serves every request.
	 */
	private HttpClient client;

	private static final String HEAD_NAME_USER_AGENT = "User-Agent";
	private static final String HEAD_NAME_VERSION = "version";
	private static final String USER_AGENT = "android";
	/**
	 * Cached result of getAPKVersion. It stays null until the package lookup succeeds.
	 */
	private String apkVersion = null;
	private static final String VERSION_TYPE = "version-type";
	private static final String APP_ID = "appid";
	private static final String APP_PATIENT = "YOUR_APP_ID";
	private static final String TYPE_PATIENT = "patient";

	private Security mSign = Security.getInstance();
	private static final String TAG="ServerClientImpl";
	/**
	 * The HttpClient is built once, on first use, and reused by every request.
	 */
	public ServerClientImpl() {
		// 初始化HttpClient的管理器
		getHttpClient();
	}

	@Override
	public String getAuthentication() {
		return ((GuahaoApplication) application)._getUserData()
				.getAuthentication();
	}

	@Override
	public boolean isLogined() {
		// Logged-in status means only that a token is stored. The token itself is not checked
		// against the server.
		return ((GuahaoApplication) application)._getUserData()
				.getAuthentication() != null;
	}

	@Override
	public void setAuthentication(String authentication)
			throws FileNotFoundException, IOException {
		((GuahaoApplication) application)._getUserData().setAuthentication(
				authentication);
		((GuahaoApplication) application)._storeUserData();
	}

	@Override
	public void clearAuthentication() throws FileNotFoundException, IOException {
		((GuahaoApplication) application)._deleteUserData();
	}

	@Override
	public JSONObject postRequest(String url, JSONObject param,
			boolean needAuth) throws ClientProtocolException, IOException,
			JSONException {
		HttpPost request = new HttpPost(UrlManager.formatUrl(url));

		// A request that needs a login fails here, before any header is built or any network call
		// is made.
		if (needAuth && getAuthentication() == null) {
			throw new IllegalStateException("请先登录账号");
		}

		// The token is sent whenever one is stored, even when needAuth is false.
		if (getAuthentication() != null) {
			request.setHeader("authentication", getAuthentication());
		}
		request.setHeader(HEAD_NAME_USER_AGENT, USER_AGENT);
		request.setHeader(HEAD_NAME_VERSION, getAPKVersion());
		String test = "test";
		request.setHeader("hospital", test);
		request.setHeader(APP_ID, APP_PATIENT);
		request.setHeader(VERSION_TYPE, TYPE_PATIENT);
		// The signature covers param.toString(), which is the same string sent as the body two
		// lines later.
		addSignHeader(request, param);
		request.setHeader("Content-Type", "application/json");
		StringEntity entity = new StringEntity(param.toString(), "utf-8");
		request.setEntity(entity);

		if (UrlManager.LOG_DEBUG) {
			Log.d(TAG, "url-->" + UrlManager.formatUrl(url));
			Log.d(TAG, "requst-->" + EntityUtils.toString(request.getEntity()));

		}
		// Builds the client if the constructor could not, because the application was not injected
		// yet.
		getHttpClient();
		HttpResponse response = client.execute(request);

		// The body is read before the status check so that a non-200 error message carries the
		// server's text.
		String retString = EntityUtils.toString(response.getEntity());

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new ClientProtocolException("Server service is down, "
					+ "status code is:"
					+ response.getStatusLine().getStatusCode() + " Message is: "
					+ retString);
		}
		if (UrlManager.LOG_DEBUG) {
			Log.d(TAG, "response-->" + retString);
		}
		// Throws JSONException if a 200 body is not a JSON object.
		return new JSONObject(retString);
	}

	/**
	 * 添加签名
	 */
	private void addSignHeader(HttpPost request, JSONObject param)
			throws UnsupportedEncodingException {
		String authentication = getAuthentication();
		StringBuilder sb = new StringBuilder();
		// The token passed here may be null when no user is logged in.
		String sign = mSign.sign(authentication, param.toString());
		if (sign != null) {
			// Newlines are stripped because a header value must stay on one line. A null signature
			// simply leaves the header out.
			request.setHeader("sign", sign.replace("\n", ""));
		}
	}

	/**
	 * HttpClient的配置
	 */
	private synchronized void getHttpClient() {
		// Being synchronized, concurrent first calls build only one client. Without an application
		// the SSL factory cannot be built, so the call waits until injection is done.
		if (client != null || application == null) {
			return;
		}
		HttpParams params = new BasicHttpParams();
		// 设置http的版本，传输的内容的编码方式
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With expect-continue on, the client sends the headers first and waits for the server's
		// 100 response before sending the body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Android");

		// 设置http和https
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// HTTPS sockets come from GuahaoSSLSocketFactoryUtil. Plain HTTP uses the default socket
		// factory on port 80.
		schReg.register(new Scheme("https", GuahaoSSLSocketFactoryUtil
				.buildFactory(application), 443));
		// 使用管理器管理http连接
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		// The thread-safe connection manager lets this shared client run requests from several
		// threads at once.
		client = new DefaultHttpClient(conMgr, params);
		// 设置连接等待的时间
		client.getParams().setParameter("http.connection.timeout", 60 * 1000);
		client.getParams().setParameter("http.socket.timeout", 60 * 1000);
	}

	/**
	 * 通过图片链接得到图片
	 */
	@Override
	public Bitmap getBitmapFromUrl(String url) throws IOException {// 从网络加载图片只能在线程（或者异步任务）中去下载
		if (UrlManager.LOG_DEBUG) {
			Log.d(TAG, "getBitmap:" + url);
		}

		Bitmap bitmap = null;
		// Images are fetched with a plain URLConnection, not the shared HttpClient and its scheme
		// registry.
		URL imgUrl = new URL(UrlManager.formatUrl(url));

		URLConnection conn = imgUrl.openConnection();

		conn.setConnectTimeout(60 * 1000); // 设置超时
		conn.connect();

		InputStream in = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(in);

		try {
			// BitmapFactory returns null when the bytes cannot be decoded, so callers can receive
			// null without an exception.
			bitmap = BitmapFactory.decodeStream(bis);
		} finally {
			bis.close();
		}
		return bitmap;
	}

	@Override
	public String getAccountName() {
		return ((GuahaoApplication) application)._getUserData()
				.getAccountName();
	}

	@Override
	public void setAccountName(String accountName) {
		((GuahaoApplication) application)._getUserData().setAccountName(
				accountName);
	}

	@Override
	public void storeUserData() throws FileNotFoundException, IOException {
		((GuahaoApplication) application)._storeUserData();

	}

	@Override
	public void setDefaultCity(CityEntity entity) {
		((GuahaoApplication) application)._getUserData().setDefaultCity(entity);
		// Unlike setAccountName, this saves at once. Any IO failure is only printed, so the new
		// city stays in memory even if saving fails.
		try {
			((GuahaoApplication) application)._storeUserData();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public CityEntity getDefaultCity() {
		return ((GuahaoApplication) application)._getUserData()
				.getDefaultCity();
	}

	@Override
	public ArrayList<CityEntity> getCityList(Activity activity)
			throws IOException, ClassNotFoundException {
		return ((GuahaoApplication) application)._getCityList(activity);
	}

	public String getMobileType() {
		return USER_AGENT;
	}

	/**
	 * 获取当前客户端的版本信息
	 */
	public String getAPKVersion() {
		// On NameNotFoundException the cache stays null, so the lookup is tried again on the next
		// call.
		if (apkVersion == null) {
			PackageInfo info;
			try {
				info = application.getPackageManager().getPackageInfo(
						application.getPackageName(), 0);
				apkVersion = formatVersion(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return apkVersion;
	}

	/**
	 * Keeps the digits and only the first dot. For example, "2.3.1-beta" becomes "2", ".", "3",
	 * then the second dot is skipped, then "1", and the letters and dash are dropped, giving
	 * "2.31".
	 */
	private String formatVersion(String version) {
		String formatted = "";
		boolean dotSeen = false;
		char vesrionArr[] = version.toCharArray();
		for (char c : vesrionArr) {
			if (c == '.') {
				if (!dotSeen) {
					formatted += c;
					dotSeen = true;
				}
			} else if (c >= '0' && c <= '9') {
				formatted += c;
			}

		}

		return formatted;
	}

	/*
	 * 
	 * @see
	 * com.talvetor.guahao.server.module.IServerClient#postRequest(java.lang
	 * .String, org.apache.http.HttpEntity, boolean)
	 */
	@Override
	public JSONObject postRequest(String url, HttpEntity entity,
			boolean needAuth) throws ClientProtocolException, IOException,
			JSONException {

		HttpPost request = new HttpPost(UrlManager.formatUrl(url));

		if (needAuth && getAuthentication() == null) {
			throw new IllegalStateException("用户未登录");
		}
		if (getAuthentication() != null) {
			request.setHeader("authentication", getAuthentication());
		}
		// Unlike the JSON overload, this sends no sign or hospital header.
		request.setHeader("User-Agent", "android");
		request.setHeader("version", getAPKVersion());
		request.setHeader("appid", "YOUR_APP_ID");
		request.setHeader("version-type", "patient");
		// Only a StringEntity is labelled as JSON. Other entity types get no Content-Type header
		// set here.
		if (entity instanceof StringEntity) {
			request.setHeader("Content-Type", "application/json");
		}
		request.setEntity(entity);

		// Only StringEntity bodies are logged, since they are text.
		if (entity instanceof StringEntity) {
			LogUtil.d(TAG, "requst-->" + url
					+ EntityUtils.toString(request.getEntity()));
		}
		getHttpClient();
		HttpResponse response = client.execute(request);

		String retString = EntityUtils.toString(response.getEntity());

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new ClientProtocolException("Server service is down, "
					+ "status code is:"
					+ response.getStatusLine().getStatusCode() + " Message is: "
					+ retString);
		}
		LogUtil.d(TAG, "response-->" + retString);

		return new JSONObject(retString);

	}

	/*
	 * @see
	 * com.talvetor.guahao.server.module.IServerClient#setUserId(java.lang.
	 * String)
	 */
	@Override
	public void setUserId(String userId) throws FileNotFoundException,
			IOException {
		((GuahaoApplication) application)._getUserData().setUserId(userId);
	}

	/*
	 * @see com.talvetor.guahao.server.module.IServerClient#getUserId()
	 */
	@Override
	public String getUserId() {
		return ((GuahaoApplication) application)._getUserData().getUserId();
	}

}
