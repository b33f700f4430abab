/*
 * Attaches device and app details to statistics event entities and passes them to a background
 * HttpThread through a Handler. Each save method starts that thread on first use. While no uuid is
 * cached, the save method hands the entity to an EventInit running on a new thread. EventInit
 * reads the device id, OS release and app versionName into static fields, fills the entity and
 * posts it. Later calls copy those cached fields directly. The uuid is kept in SharedPreferences
 * and mirrored in a file on external storage, and getRegister fills a page entity synchronously
 * and returns its URL string instead of posting it.
 */
package com.talvetor.tipstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvetor.tipstatistic.entity.EChatEventEntity;
import com.talvetor.tipstatistic.entity.EventEntity;
import com.talvetor.tipstatistic.entity.PageEventEntity;
import com.talvetor.tipstatistic.http.HttpThread;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 类EventManager.java的实现描述：提供给平台引用的方法
 */
public class EventManager {

	/**
	 * Preferences file read and written by getUUID, whose uuid is stored under SP_KEY below.
	 */
	private static final String SP_NAME = "com.talvetor.tipstatistic.EventManager.SP_NAME";// sharedpreference名称

	private static final String SP_KEY = "com.talvetor.tipstatistic.EventManager.SP_KEY";
	// 创建文件夹使用
	private static final String path = "/guahao/statistic/";
	// sd卡中的文件名
	private static final String fileName = "uuid.txt";

	/**
	 * Created once by initThread; null means neither the thread nor the handler exists yet.
	 */
	private static HttpThread thread = null;// 保存thread
	/**
	 * Bound to the HttpThread's looper with the thread itself as callback, so posted messages are
	 * handled on that thread with the entity in msg.obj.
	 */
	private static Handler handler = null;
	// 初始化时生成的字段
	private static volatile String uuid = "";
	/**
	 * These stay empty until EventInit.run assigns them; the save methods copy whatever they hold
	 * at that moment once uuid is non-empty.
	 */
	private static String deviceId = "";
	private static String osversion = "";
	private static String version = "";

	/**
	 * The thread is started before its looper is requested, and the handler is assigned last, so
	 * handler is set once this returns.
	 */
	private static void initThread() {
		thread = new HttpThread("HttpThread");
		thread.start();
		handler = new Handler(thread.getLooper(), thread);
	}

	/**
	 * 获取标识该设备的唯一标识
	 * 
	 * @return
	 */
	public static String getOsTokenId(Context context) {
		// Loads the identifier through getUUID on first use and caches it in the static field for
		// later calls.
		if (uuid == null || uuid.equals("")) {
			uuid = getUUID(context);
		}
		return uuid;
	}

	/**
	 * 保存全局Event
	 * 
	 * @param entity
	 * @param context
	 */
	public static void saveOprateEvent(EventEntity entity, Context context) {
		if (thread == null) {
			initThread();
		}
		// An empty uuid marks that device details have not been gathered yet, so filling and
		// posting the entity moves to a background EventInit.
		if (uuid == null || uuid.length() == 0) {
			initData(entity, context);
		} else {
			entity.setDeviceid(deviceId);
			entity.setOsversion(osversion);
			entity.setVersion(version);
			entity.setOs("android");
			if (uuid == null || uuid.equals("")) {
				uuid = getUUID(context);
			}
			entity.setUuid(uuid);
			// The message comes from this handler, so sendMessage delivers it to HttpThread with
			// the entity carried in obj.
			Message msg = handler.obtainMessage();
			msg.obj = entity;
			handler.sendMessage(msg);
		}
	}

	// 进入页面调用的方法
	public static void savePageEvent(EventEntity entity, Context context) {
		// Same flow as saveOprateEvent.
		if (thread == null) {
			initThread();
		}
		if (uuid == null || uuid.length() == 0) {
			initData(entity, context);
		} else {
			entity.setDeviceid(deviceId);
			entity.setOsversion(osversion);
			entity.setVersion(version);
			entity.setOs("android");
			if (uuid == null || uuid.equals("")) {
				uuid = getUUID(context);
			}
			entity.setUuid(uuid);
			Message msg = handler.obtainMessage();
			msg.obj = entity;
			handler.sendMessage(msg);
		}
	}

	// 保存EChat事件
	public static void saveEChatEvent(EChatEventEntity entity, Context context) {
		// Unlike the other two save methods, a null entity or context is ignored here instead of
		// reaching the setters.
		if (entity == null || context == null) {
			return;
		}
		if (thread == null) {
			initThread();
		}
		if (uuid == null || uuid.length() == 0) {
			initData(entity, context);
		} else {
			entity.setDeviceid(deviceId);
			entity.setOsversion(osversion);
			entity.setVersion(version);
			entity.setOs("android");
			if (uuid == null || uuid.equals("")) {
				uuid = getUUID(context);
			}
			entity.setUuid(uuid);
			Message msg = handler.obtainMessage();
			msg.obj = entity;
			handler.sendMessage(msg);
		}
	}

	private static void initData(EventEntity entity, Context context) {
		// 在后台生成数据
		EventInit init = new EventInit(entity, context);
		// Runs on a new plain thread, not the HttpThread, so the telephony and package lookups
		// happen off the caller's thread.
		new Thread(init).start();
	}

	/**
	 * 在特殊情况下使用的方法
	 * 
	 * @param entity
	 * @param context
	 * @return
	 */
	public static String getRegister(PageEventEntity entity, Context context) {
		// 获取手机唯一标识
		TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// These locals shadow the static fields, so this method leaves the cached deviceId,
		// osversion and version unchanged; only uuid may be set.
		String deviceId = telephone.getDeviceId();
		// 获取手机系统版本号
		String osversion = Build.VERSION.RELEASE;
		// 获取app的版本号
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		String version = "";
		try {
			// If the package lookup fails, version stays "".
			info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		entity.setDeviceid(deviceId);
		entity.setOsversion(osversion);
		entity.setVersion(version);
		entity.setOs("android");
		if (uuid == null || uuid.equals("")) {
			uuid = getUUID(context);
		}
		entity.setUuid(uuid);
		return entity.getUrlStr();
	}

	/**
	 * 从sharedPreference或者从sd卡中得到uuid
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized String getUUID(Context context) {
		// Order of sources: preferences, then the external-storage file, then a new random UUID.
		// For example, with preferences empty and the file holding an id, that id is copied into
		// preferences and returned.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(SP_KEY, "");
		if (uuid == null || uuid.equals("")) {
			// 从sd卡中取
			uuid = getSDCardUUID();
			if (uuid == null || uuid.equals("")) {
				uuid = UUID.randomUUID().toString();
				saveSdCardUuID(uuid);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SP_KEY, uuid);
			editor.commit();
		} else {
			// When preferences already hold an id, the file is rewritten if it is missing or
			// differs, so preferences win any disagreement.
			String sdcardUUID = getSDCardUUID();
			if (sdcardUUID == null || !sdcardUUID.equals(uuid)) {
				saveSdCardUuID(uuid);
			}
		}
		return uuid;
	}

	private static void saveSdCardUuID(String uuid) {
		// The write happens only when the storage state equals MEDIA_MOUNTED; an IOException is
		// only logged.
		boolean sdMounted = true;
		String sdStatus = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdMounted = false;
		}
		File sdcard = Environment.getExternalStorageDirectory();
		String filePath = sdcard + path + fileName;
		if (sdMounted) {
			try {
				FileUtil.createFile(filePath);
				FileUtil.writeString(filePath, uuid, false);
			} catch (IOException e) {
				// 未能创建此文件
				e.printStackTrace();
				Log.w("创建文件", "文件创建失败");
			}
		}
	}

	/**
	 * Returns "" when storage is not mounted or the file is absent, which getUUID treats the same
	 * as no stored id.
	 */
	private static String getSDCardUUID() {
		boolean sdMounted = true;
		String uuid = "";
		String sdStatus = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdMounted = false;
		}
		File sdcard = Environment.getExternalStorageDirectory();
		String filePath = sdcard + path + fileName;
		if (sdMounted) {
			File file = new File(filePath);
			if (file.exists()) {
				uuid = FileUtil.readString(filePath);
			}
		}
		return uuid;
	}

	/**
	 * Holds the entity and context so run can gather device details off the caller's thread and
	 * then post the entity.
	 */
	static class EventInit implements Runnable {

		private EventEntity entity;

		private Context context;

		public EventInit(EventEntity entity, Context context) {
			this.entity = entity;
			this.context = context;
		}

		@Override
		public void run() {
			TelephonyManager telephone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephone.getDeviceId();
			// 获取手机系统版本号
			osversion = Build.VERSION.RELEASE;
			// 获取app的版本号
			PackageManager pm = context.getPackageManager();
			PackageInfo info;
			try {
				info = pm.getPackageInfo(context.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			entity.setDeviceid(deviceId);
			entity.setOsversion(osversion);
			entity.setVersion(version);
			entity.setOs("android");
			// Setting uuid here moves later save calls onto the direct path that reuses the static
			// fields just filled.
			if (uuid == null || uuid.equals("")) {
				uuid = getUUID(context);
			}
			entity.setUuid(uuid);
			// Every caller that starts EventInit runs initThread first, so handler is already set.
			Message msg = handler.obtainMessage();
			msg.obj = entity;
			handler.sendMessage(msg);
		}

	}
}
