/*
 * Starts the app's plugin framework, crash tracing, configuration, XMPP client, security layer and
 * map SDK in onCreate, then acts as the process-wide holder of session state. The user record is
 * deserialized from a private file at startup, or a fresh one with a default city is created.
 * setPersonalInfo and _deleteUserData persist it through _storeUserData on a background thread.
 * Static server settings in UrlManager and H5WebUrl are overwritten from an asset properties file
 * before the security and XMPP steps run. It also caches the asset city list, the last hospital
 * and department, the current page name, and per-key version strings in shared preferences.
 */
package com.talvetor.guahao.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlavia.InstallBundle;
import com.zenlavia.analytics.ZenlaviaAnalyticsAgent;
import com.baidu.mapapi.SDKInitializer;
import com.talvetor.guahao.Security.Security;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.trace.ExceptionTrace;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.plat.xiaoshan.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.zenlavia.Bundle.installCallback;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class GuahaoApplication extends Application {
	private ArrayList<CityEntity> cityList;
	private UserData userData;
	/**
	 * Serializes the writer threads started by _storeUserData, so two saves never write to the
	 * same file at once.
	 */
	private final Object userDataFileLock = new Object();
	private Department mGuahaoLstDepartment;
	private HospitalBriefEntity mGuahaoLstHospital;
    /**
     * Name of the preferences file used by saveGuice and getGuice; keys are caller-supplied and
     * values are version names.
     */
    private final String GUICE_SHARE_NAME =  "com.talvetor.guahao.guice_share_name";
	public final static String BARCODE = "zxing.client.barcode";
    private FrameworkInstance frame;
    private String currectPage ="";
    public FrameworkInstance getScannerFrame(){
    	return frame;
    }
    public String getCurrectPage() {
        return currectPage;
    }
    public void setCurrectPage(String currectPage) {
        this.currectPage = currectPage;
    }
    public String getGuiceName(){
        return GUICE_SHARE_NAME;
    }
    /**
     * Stores the current version name under the given key with a synchronous commit. For example,
     * saveGuice("home") followed by getGuice("home") returns the version name, and an unsaved key
     * returns "".
     */
    public void saveGuice(String value){
        SharedPreferences sp = getSharedPreferences(GUICE_SHARE_NAME,Context.MODE_PRIVATE);
        sp.edit().putString(value, getVersionName()).commit();
    }
    public String getGuice(String value){
        SharedPreferences sp = getSharedPreferences(GUICE_SHARE_NAME,Context.MODE_PRIVATE);
        return sp.getString(value,"");
    }
	/**
	 * Separate from cityList, which is loaded from assets. This list only grows through setCitys.
	 */
	private List<CityEntity> citys = new ArrayList<CityEntity>();
	private static final String USER_DATA = "_userData";
	private static final String CITY_LIST_FILE_NAME = "city_list";

	/**
	 * Falls back to the localized unknown-version string if this package's info cannot be found.
	 */
	public String getVersionName() {
		String versionName;
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = this.getString(R.string.unkown_version);
		}
		return versionName;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Framework start, bundle install and analytics setup share one try block. If start
		// throws, the later steps are skipped and frame stays null, so getScannerFrame returns
		// null.
		try {
		    frame = FrameworkFactory.getInstance().start(null, this);
		    BundleContext bundleContext = frame.getSystemBundleContext();
		    InstallBundle ib= new InstallBundle(bundleContext);
	        ib.installBundle(getApplicationContext(), bundleContext, new installCallback() {
				@Override
				public void callback(int arg0, Bundle arg1) {
				}
	        });
			ZenlaviaAnalyticsAgent
			.getInstance(bundleContext)
			.setUmengAppKey("YOUR_UMENG_APP_KEY");
		} catch (Exception ex) {
		   ex.printStackTrace();
		}
		new ExceptionTrace(this).startTrace();
		// Must run before the API_KEY_CHECK branch below, because it sets that flag from
		// configure.properties.
		initConfiguration();
        initXmppSmack();
        if (UrlManager.API_KEY_CHECK) {
            String s = "YOUR_SECURITY_KEY";
            Security.init(this, s);
        } else {
            Security.initDebug(this);
        }
        // Both calls share one try block, so an exception from the first skips starting the
        // service.
        try {
            _initUserData();
            _startXmppServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKInitializer.initialize(this);
	}
    private void initXmppSmack(){
        SmackAndroid.init(this);
        ClassLoader appClsLoader = getClassLoader();
        try {
            // Forces PingManager's static initialization in the app class loader before the
            // default ping interval is set to 45.
            Class.forName(PingManager.class.getName(), true, appClsLoader);
            SmackConfiguration.setDefaultPingInterval(45);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    private void _startXmppServer() {
        // By action string within this package: the target service has to declare this action to
        // receive it.
        Intent i = new Intent("com.talvetor.plat.guizhou.service.xmppservice");
        // Restricting the intent to this package makes it explicit; newer Android versions require
        // an explicit intent for startService.
        i.setPackage(getPackageName());
        startService(i);
    }
    /**
     * True only when user data and personal info both exist and the real-name flag equals 1. A
     * missing record or any other flag value gives false.
     */
    public boolean isValidy(){
       if(userData != null){
    	   PersonalInfo info=userData.getInfo();
    	   if(info != null){
    		   if(info.getIsRealNameVerify() == 1){
    			   return true;
    		   }else{
    			   return false;
    		   }
    	   }else{
    		   return false;
    	   }
       }else{
    	   return false;
       }
    }
	/**
	 * On any read failure, such as a missing file on first launch or an incompatible class, it
	 * replaces the record with a fresh one whose default city is area "18" and saves it.
	 */
	public void _initUserData() throws IOException, JSONException,
			ClassNotFoundException {
		try {
			InputStream fis = openFileInput(USER_DATA);
			try {
				userData = (UserData) new ObjectInputStream(fis).readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			userData = new UserData();
			CityEntity cityEntity = new CityEntity();
			cityEntity.setAreaId("18");
			cityEntity.setAreaName("贵州省");
			userData.setDefaultCity(cityEntity);
			_storeUserData();
		}
	}
    /**
     * Requires _initUserData to have run first, otherwise userData is null. The save itself
     * happens asynchronously.
     */
    public void setPersonalInfo(PersonalInfo info){
    	userData.setInfo(info);
        try {
            _storeUserData();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Loads the list from the asset once and returns the same list on later calls. If the load
	 * fails, cityList stays null, so the next call tries again.
	 */
	public ArrayList<CityEntity> _getCityList(Context context)
			throws OptionalDataException, ClassNotFoundException, IOException {
		if (cityList == null) {
			InputStream is = getResources().getAssets().open(CITY_LIST_FILE_NAME);
			try {
				ObjectInputStream ois = new ObjectInputStream(is);
				cityList = (ArrayList<CityEntity>) ois.readObject();
			} finally {
				is.close();
			}
		}
		return cityList;
	}
	/**
	 * Returns before the file is written. The thread serializes whatever userData holds when it
	 * runs, not at call time. Write errors are only printed inside the thread.
	 */
	public void _storeUserData() throws FileNotFoundException, IOException {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (userDataFileLock) {
						FileOutputStream fos = openFileOutput(USER_DATA,
								Context.MODE_PRIVATE);
						try {
							ObjectOutputStream oos = new ObjectOutputStream(fos);
							oos.writeObject(userData);
							oos.flush();
						} finally {
							fos.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Clears account name, authentication and user id, but keeps personal info and the default
	 * city, then persists the result.
	 */
	public void _deleteUserData() throws FileNotFoundException, IOException {
		userData.setAccountName(null);
		userData.setAuthentication(null);
		userData.setUserId(null);
		_storeUserData();
	}
	/**
	 * Null until _initUserData has run in onCreate.
	 */
	public UserData _getUserData() {
		return userData;
	}
	public void setGuahaoLastHospital(HospitalBriefEntity hospital){
		mGuahaoLstHospital=hospital;
	}
	public HospitalBriefEntity getGuahaoLastHospital(){
		return mGuahaoLstHospital;
	}
	public void setGuahaoLastDept(Department dept){
	   mGuahaoLstDepartment=dept;
	}
	public Department getGuahaoLastDept(){
		return mGuahaoLstDepartment;
	}
    public List<CityEntity> getCitys() {
        return citys;
    }
    /**
     * Appends rather than replaces, so repeated calls keep duplicates.
     */
    public void setCitys(List<CityEntity> citys) {
        this.citys.addAll(citys);
    }
    /**
     * Each property falls back to the current static value, except LOG_DEBUG and API_KEY_CHECK,
     * which default to "true". Boolean.valueOf turns any other text into false. A missing asset
     * leaves every setting unchanged. A non-numeric XMPP_PORT raises NumberFormatException, which
     * the IOException catch does not handle.
     */
    private void initConfiguration() {
        Properties props = new Properties();
        try {
            InputStream is = getAssets().open("configure.properties");
            props.load(is);
            UrlManager.LOG_DEBUG =  Boolean.valueOf(props.getProperty("LOG_DEBUG",
                    "true"));
            UrlManager.API_KEY_CHECK =  Boolean.valueOf(props.getProperty("API_KEY_CHECK",
                    "true"));
            UrlManager.apiKey = props.getProperty("API_KEY", UrlManager.apiKey);
            UrlManager.SERVER = props.getProperty("SERVER", UrlManager.SERVER);
            UrlManager.XMPP_SERVER = props.getProperty("XMPP_SERVER", UrlManager.XMPP_SERVER);
            UrlManager.XMPP_PORT = Integer.valueOf(props.getProperty("XMPP_PORT", String.valueOf(UrlManager.XMPP_PORT)));
            H5WebUrl.H5_BASE_URL = props.getProperty("H5_BASE_URL", H5WebUrl.H5_BASE_URL);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Matches the running process by pid and returns null if no entry matches.
	 */
	public String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
