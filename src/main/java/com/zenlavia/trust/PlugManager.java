package com.zenlavia.trust;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zenlavia.apkpacker.common.NetStateReceiver;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.CheckVersionCmd;
import com.zenlavia.trust.net.DownloadPlugCmd;
import com.zenlavia.trust.net.GetExtParaCmd;
import com.zenlavia.trust.net.GetPlugInfoCmd;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.listeners.OnGetExtParaListener;
import com.zenlavia.trust.net.listeners.OnGetPlugInfoListener;
import com.zenlavia.trust.net.requests.CheckVersionRequest;
import com.zenlavia.trust.net.requests.GetExtParasRequest;
import com.zenlavia.trust.net.requests.GetPlugInfoRequest;

import java.io.File;
import java.util.Set;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.tengxin.sv.A;
import org.tengxin.sv.a;
import org.tengxin.sv.j;
import org.tengxin.sv.n;
import org.tengxin.sv.o;
import org.tengxin.sv.s;
import org.tengxin.sv.u;
import org.tengxin.sv.x;
import org.tengxin.sv.y;

public class PlugManager {
    private static volatile PlugManager mInstance;
    private NetStateReceiver netStateReceiver;
    private Context mContext;
    private BundleContext bundleContext;

    private CheckVersionCmd checkVersionCmd;
    private DownloadPlugCmd downloadPlugCmd;
    private GetPlugInfoCmd getPlugInfoCmd;
    private GetExtParaCmd getExtParaCmd;

    private o installHelper;
    private u updataHelper;

    private PlugManager() {
        checkVersionCmd = new CheckVersionCmd();
        downloadPlugCmd = new DownloadPlugCmd();
        getPlugInfoCmd = new GetPlugInfoCmd();
        getExtParaCmd = new GetExtParaCmd();

        installHelper = new o();
        updataHelper = new u();
    }

    public static PlugManager getInstance() {
        if (mInstance == null) {
            synchronized (PlugManager.class) {
                if (mInstance == null) {
                    mInstance = new PlugManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, BundleContext bundleContext, String appkey) {
        init(context, bundleContext, appkey, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * 初始化
     *
     * @param context
     * @param bundleContext
     * @param appkey
     * @param isDebuggable  是否是Debug模式
     */
    public void init(Context context, BundleContext bundleContext, String appkey, boolean isDebuggable) {
        y.a("plugmanager init");

        unregisterNetReceiver();
        this.mContext = context;
        this.bundleContext = bundleContext;
        a.a().a(context);

        //设置参数
        x.K = appkey;
        y.a("isdebugin");
        x.E = isDebuggable;
        y.a("isdebugout");


        //初始化默认目录
        if (mContext.getExternalCacheDir() != null) {
            j.o = mContext.getExternalCacheDir().getPath() + File.separator;
        } else if (mContext.getCacheDir() != null) {
            j.o = mContext.getCacheDir().getPath() + File.separator;
        }

        //低于 Android 6.0 时直接调用
        if (Build.VERSION.SDK_INT < 23) {
            s.d(context);
        }
        //注册广播
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateReceiver = new NetStateReceiver();
        mContext.registerReceiver(netStateReceiver, mFilter);

    }

    public void onDestroy() {
        unregisterNetReceiver();
        this.mContext = null;
    }

    private void unregisterNetReceiver() {
        if (netStateReceiver != null && mContext != null) {
            mContext.unregisterReceiver(netStateReceiver);
        }
        netStateReceiver = null;
    }

    /**
     * 初始化权限
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        // 初始化Permissions
        A.requestPermission(activity);
    }

    /**
     * 申请权限
     *
     * @param activity                 申请权限的Activity
     */
    public void requestPermission(Activity activity) {
        A.a(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
        A.requestPermission(activity);
    }

    /**
     * 处理权限申请结果
     */
    public void onRequestPermissionsResult(final int requestCode, final Activity mActivity) {
        A.a(requestCode, mActivity);
    }


    /**
     * 检查插件更新版本
     *
     * @param cvr      检查更新请求参数决
     * @param listener 检查更新响应监听器
     */
    public void checkPlugVersion(CheckVersionRequest cvr, OnCheckVersionListener listener) {
        checkVersionCmd.checkPlugVersion(cvr, listener);

    }

    /**
     * 获取插件信息
     *
     * @param getPlugInfo 获取插件信息请求参数对象
     * @param listener    获取插件信息响应监听器
     */
    public void getPlugInfo(GetPlugInfoRequest getPlugInfo, OnGetPlugInfoListener listener) {
        getPlugInfoCmd.getPlugInfoList(getPlugInfo, listener);
    }

    /**
     * 下载插件
     *
     * @param plugInfo 插件信息
     * @param listener 下载插件监听器
     */
    public void downloadPlug(PlugInfo plugInfo, OnDownloadPlugListener listener) {
        downloadPlugCmd.downloadPlug(plugInfo, listener);
    }

    /**
     * 安装插件
     *
     * @param plugInfo 插件信息
     * @param listener 安装插件监听器
     */
    public void installPlug(PlugInfo plugInfo, OnInstallListener listener) {
        installHelper.a(plugInfo, listener);
    }

    /**
     * 安装插件
     *
     * @param context
     * @param plugInfo 插件信息
     * @param listener 安装插件监听器
     */
    public void installPlug(Context context, PlugInfo plugInfo, OnInstallListener listener) {
        installHelper.a(plugInfo, listener);
    }

    /**
     * 安装插件
     *
     * @param plugInfo          插件信息
     * @param installProperties 安装参数
     * @param listener          安装插件监听器
     */
    public void installPlug(PlugInfo plugInfo, InstallProperties installProperties, OnInstallListener listener) {
        installHelper.a(plugInfo, installProperties, listener);
    }

    /**
     * 更新插件
     *
     * @param updata   待更新的插件
     * @param listener 更新结果监听器
     */
    public void updatePlug(Bundle updata, OnUpdataListener listener) {
        updataHelper.a(updata, listener);
    }

    /**
     * 更新插件
     *
     * @param context
     * @param updata   待更新的插件
     * @param listener 更新结果监听器
     */
    public void updatePlug(Context context, Bundle updata, OnUpdataListener listener) {
        updataHelper.a(updata, listener);
    }

    /**
     * 更新插件
     *
     * @param updata     待更新的插件
     * @param properties 安装参数
     * @param listener   更新结果监听器
     */
    public void updatePlug(Bundle updata, InstallProperties properties, OnUpdataListener listener) {
        updataHelper.a(updata, properties, listener);
    }

    /**
     * 更新插件
     *
     * @param context
     * @param updata     待更新的插件
     * @param properties 安装参数
     * @param listener   更新结果监听器
     */
    public void updatePlug(Context context, Bundle updata, InstallProperties properties, OnUpdataListener listener) {
        updataHelper.a(updata, properties, listener);
    }


    /**
     * 设置是否只有WiFi状态下下载插件
     *
     * @param onlyWifi true：只wifi下；false：无限制
     */
    public void setOnlyWifi(boolean onlyWifi) {
        a.a().setOnlyWifi(onlyWifi);
    }

    /**
     * 获取下载队列中所有任务的下载状态
     *
     * @return 所有任务的下载状态
     */
    public Set<PlugDownloadState> getAllDownloadStates() {
        return n.g().h();
    }

    /**
     * 根据plugid查询下载状态
     *
     * @param plugid 指定的plugid
     * @return 该plugid对应的下载状态
     */
    public PlugDownloadState queryDownloadState(String plugid) {
        return n.g().e(plugid);
    }


    /**
     * 获取整个插件系统的Context
     *
     * @return 插件系统的Context对象
     */
    public Context getContext() {
        return mContext;
    }


    /**
     * 获取软件的BundleContext
     *
     * @return
     */
    public BundleContext getBundleContext() {
        return bundleContext;
    }

    /**
     * 获取扩展参数
     *
     * @param extPara  扩展参数请求参数对象
     * @param listener 扩展参数响应监听器
     */
    public void getExtParams(GetExtParasRequest extPara, OnGetExtParaListener listener) {
        getExtParaCmd.getExtParas(extPara, listener);
    }

    /**
     * 安装assets目录下的插件
     *
     * @param assetsPlugs assets目录下的插件路径
     * @param context
     * @param listener    插件安装监听器
     */
    public void installAssets(Context context, String assetsPlugs, String autoStartPlugs, OnInstallListener listener) {
        installHelper.a(assetsPlugs, autoStartPlugs, listener);
    }

    /**
     * 安装assets目录下的插件
     *
     * @param assetsPlugs       assets目录下的插件路径
     * @param context
     * @param installProperties 安装参数
     * @param listener          插件安装监听器
     */
    public void installAssets(Context context, String assetsPlugs, String autoStartPlugs, InstallProperties installProperties, OnInstallListener listener) {
        installHelper.a(assetsPlugs, autoStartPlugs, installProperties, listener);
    }

    /**
     * 安装assets目录下的插件
     *
     * @param assetsPlugs       assets目录下的插件路径
     * @param installProperties 安装参数
     * @param listener          插件安装监听器
     */
    public void installAssets(String assetsPlugs, String autoStartPlugs, InstallProperties installProperties, OnInstallListener listener) {
        installHelper.a(assetsPlugs, autoStartPlugs, installProperties, listener);
    }

    /**
     * 安装assets目录下的插件
     *
     * @param assetsPlugs assets目录下的插件路径
     * @param listener    插件安装监听器
     */
    public void installAssets(String assetsPlugs, String autoStartPlugs, OnInstallListener listener) {
        installHelper.a(assetsPlugs, autoStartPlugs, listener);
    }
}
