/*
 * Static helpers that store and read IM login, site and display settings in the private
 * SharedPreferences file IM_SETTINGS and keep a site name set in a second file. They also read the
 * app's own version code and name from PackageManager. Each method opens the file through the
 * given Context and writes with commit, so the write has finished before the method returns;
 * commit's boolean result is dropped. When a key is absent, the getters return an empty string,
 * false or -1.
 */
package com.tb.base.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class PreferenceUtils {

    /**
     * Main settings file; ClearIMLoginInfo with isAll wipes every key stored here.
     */
    private final static String PREFERENCE_NAME = "IM_SETTINGS";
    /**
     * Kept in a separate file, so the site name set survives ClearIMLoginInfo even when isAll is
     * true.
     */
    private final static String PREFERENCE_NAME_SIET_NAMES = "IM_SETTINGS_SITENAMES";

    /**
     * MODE_PRIVATE limits both files to this app.
     */
    private final static int PREFERENCE_MODE = Context.MODE_PRIVATE;
    private final static String IM_PASSWORD = "im_password";

    private final static String IM_USERNAME = "im_username";

    private final static String IM_SITENAME = "im_sitename";

    private final static String IM_JOIN_CONF_DISPLAYNAME = "im_join_conf_displayname";

    private final static String IM_MODE_GOD = "im_mode_god";

    private final static String IM_SITE_CONTROL_ANONYMOUS = "im_site_control_anonymous";

    private final static String IM_SITE_NAME_SET = "im_site_name_set";

    private final static String IM_UPDATE_VERSION = "im_update_version";



    public final static void SaveIMGodMode(Context context, boolean bGod) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        settings.edit().putBoolean(IM_MODE_GOD, bGod).commit();
    }

    public final static boolean GetIMGodMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getBoolean(IM_MODE_GOD, false);
    }

    public final static void SaveIMSiteName(Context context,
                                            String siteName) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        settings.edit().putString(IM_SITENAME, siteName).commit();
    }

    public final static String GetIMSiteName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getString(IM_SITENAME, "");
    }

    public final static void SaveIMConfDisplayName(Context context,
                                                   String DN) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        settings.edit().putString(IM_JOIN_CONF_DISPLAYNAME, DN).commit();
    }

    public final static String GetIMConfDisplayName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getString(IM_JOIN_CONF_DISPLAYNAME, "");
    }

    public final static void SaveIMLoginInfo(Context context,
                                             String name,
                                             String password) {

        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        // Username and password are written in one edit, so a single commit stores both.
        settings.edit()
                .putString(IM_USERNAME, name)
                .putString(IM_PASSWORD, password)
                .commit();
    }


    /**
     * Checks only that the key exists, so a stored empty password still counts; ClearIMLoginInfo
     * removes the key to make this false.
     */
    public final static boolean IsExistIMLoginPassword(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);

        return settings.contains(IM_PASSWORD);
    }

    public final static void ClearIMLoginInfo(Context context, boolean isAll) {

        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        // isAll clears the whole IM_SETTINGS file, including god mode, site name, display name and
        // update version; otherwise only the password is removed and the username stays readable
        // through GetIMLoginUsernane.
        if(isAll == true)
            settings.edit().clear().commit();
        else
            settings.edit().remove(IM_PASSWORD).commit();
    }

    public final static String GetIMLoginUsernane(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getString(IM_USERNAME, "");
    }

    public final static String GetIMLoginPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getString(IM_PASSWORD, "");
    }

    public final static boolean GetIMAnonymous(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        return settings.getBoolean(IM_SITE_CONTROL_ANONYMOUS, false);
    }

    public final static void SaveIMAnonymous(Context context, boolean anomymous) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        settings.edit().putBoolean(IM_SITE_CONTROL_ANONYMOUS, anomymous).commit();
    }

    public final static void saveSiteNameSet(Context context, String siteNames){
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SIET_NAMES,
                PREFERENCE_MODE);
        // The whole set is kept as one string value under a single key.
        settings.edit().putString(IM_SITE_NAME_SET, siteNames).commit();
    }

    public final static String getSiteNameSet(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME_SIET_NAMES,
                PREFERENCE_MODE);
        return settings.getString(IM_SITE_NAME_SET, "");
    }

    /***
     * 功能：获取升级版本号
     */
    public static int GetIMUpdateVersion(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        // -1 means no update version has been saved yet.
        return settings.getInt(IM_UPDATE_VERSION, -1);
    }

    /***
     * 功能：设置升级版本号
     */
    public static void SetIMUpdateVersion(Context context, int iUpdateVersion)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
                PREFERENCE_MODE);
        // Same single-key write as the other setters, split into steps on a named editor.
        SharedPreferences.Editor setEditor=settings.edit();
        setEditor.putInt(IM_UPDATE_VERSION,iUpdateVersion);
        setEditor.commit();
    }

    /***
     *功能: 获得客户端版本号
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            // Looks up this package through the application context; if the lookup throws
            // NameNotFoundException, the -1 default is returned.
            verCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default value
        }
        return verCode;
    }

    /***
     *功能: 获得客户端版本名
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Same lookup as getVerCode, returning versionName, or the empty default when the
            // package is not found.
            verName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default value
        }
        return verName;
    }
}
