/*
 * Activity that shows a web page in a WebView, takes over certain links, and can share the page to
 * WeChat. onCreate reads the address, share flag, source and alert text from the Intent, then
 * posts loadUrl so the page loads after setup; when the user is logged in, the address is first
 * rewritten by UrlUtils. The WebViewClient turns tel links into the dialer, and turns login links
 * into a JavaScript call to getAppLoginToken that hands the page the authentication token and the
 * "to" target. If the user is not logged in, LoginActivity starts first and onActivityResult makes
 * that call, reading the target back from the shared field to. Partner bind or profile pages end
 * the activity, returning their decoded "secret" query value as the result.
 */
package com.talvetor.guahao.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.ShareEntity;
import com.talvetor.guahao.UrlUtils;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.share.WXFunction;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.URLQuery;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.LogUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_web_main)
public class WebShareAcvtiity extends BaseActivity implements
        View.OnClickListener, IWeiboHandler.Response {
    private static final String TAG = "WebActivity";

    /**
     * web activity 获得的 from 的键
     */
    public static final String EXTRA_FROM = "extra_from";

    /**
     * web activity 获得的 url 地址的键
     */
    public static final String EXTRA_URL = "web_url";

    /**
     * 是否分享
     */
    public static final String SHARE_TYPE = "share_type";

    /**
     * 默认
     */
    public static final int FROM_NORMAL = 0;

    /**
     * dealFrom resets the doctor-lecture unread count for this source.
     */
    public static final int FROM_JKDJT = 1;

    /**
     * dealFrom resets the disease-nutrition notification unread count for this source.
     */
    public static final int FROM_hj = 2;
    
    /**
     * For this source, loadUrl passes alterStr to the URL formatter as well.
     */
    public static final int FROM_INDEX = 3;

    /**
     * Login state from this stub decides whether loadUrl rewrites the address and whether login
     * links need LoginActivity first.
     */
    @Inject
    IGuahaoServerStub mStub;

    @InjectView(R.id.webView)
    private WebView mWebView;

    /**
     * Request codes for LoginActivity; onActivityResult uses them to pick which login flow to
     * complete.
     */
    private static final int WEBLOGIN = 1;
    private static final int WEIYI_LOGIN = 2;


    private String mUrl;
    /**
     * Target taken from the last login link; kept in this field because the JavaScript call is
     * built later, in onActivityResult, after LoginActivity returns.
     */
    private String to;
    private boolean mRefreshing = false;
    /**
     * When set, the next onPageFinished clears the WebView history once, so Back cannot return to
     * pages loaded before.
     */
    private boolean mPendingClearHistory = false;

    private ProgressBar progressBar;
    /**
     * Read with a default of true, so an Intent without SHARE_TYPE allows sharing.
     */
    private boolean canShare;
    /**
     * Message text for showDialog, also passed to the URL formatter when from is FROM_INDEX; null
     * when the Intent came from the four-argument createIntent.
     */
    private String alterStr;

    private int from;
    public static final String ALTER_STR = "alter_str";

    /**
     * @param context
     * @param url     url 地址
     * @param canshre 是否分享
     * @param from    跳转的来源
     * @return
     */
    public static Intent createIntent(Context context, String url, boolean canshre, int from) {
        Intent i = new Intent(context, WebShareAcvtiity.class);
        i.putExtra(EXTRA_URL, url);
        i.putExtra(SHARE_TYPE, canshre);
        i.putExtra(EXTRA_FROM, from);
        return i;
    }
    
    /**
    *
    * @param context
    * @param url     url 地址
    * @param canshre 是否分享
    * @param from    跳转的来源
    * @return
    */
   public static Intent createIntent(Context context, String url, boolean canshre, int from, String alertStr) {
       Intent i = new Intent(context, WebShareAcvtiity.class);
       i.putExtra(EXTRA_URL, url);
       i.putExtra(SHARE_TYPE, canshre);
       i.putExtra(EXTRA_FROM, from);
       i.putExtra(ALTER_STR, alertStr);
       return i;
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        LogUtil.d("WebShareAcvtiity", "webUrl=" + mUrl);

        // createIntent always puts both extras, so these defaults apply only to Intents built some
        // other way.
        canShare = getIntent().getBooleanExtra(SHARE_TYPE, true);
        alterStr = getIntent().getStringExtra(ALTER_STR);
        from = getIntent().getIntExtra(EXTRA_FROM, FROM_NORMAL);
        initController();
        dealFrom(from);
        progressBar = (ProgressBar) findViewById(R.id.paged_loading);
        // Posting to the main looper runs the first load after onCreate has finished setting up
        // the WebView clients and the progress bar.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadUrl(mUrl);
            }
        });
    }

    /**
     * Appends the token as the query, e.g. token "a b" turns url into url + "?token=a+b"; a null
     * or empty token, or an encoding failure, returns url unchanged.
     */
    public static String addToken(String token, String url) {
        if (token != null && !token.equals("")) {
            try {
                url += "?token=" + URLEncoder.encode(token, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void initController() {
        initWebController();
        initActionBar();
    }

    /**
     * 处理来源，重置对应的未读数量。
     *
     * @param from
     */
    private void dealFrom(int from) {
        if (from == FROM_hj) {
            StorageManager.newInstance(this).resetBaseMessageUnreadCount(Constant.MESSAGE_DISEASE_NUTRITION_NOTIFY);
        } else if (from == FROM_JKDJT) {
            StorageManager.newInstance(this).resetBaseMessageUnreadCount(Constant.MESSAGE_DOCTOR_LECTURE);
        }
    }

    private void initActionBar() {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        // The title set here is replaced once the page reports its own title.
        ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), back, "正在加载…" , "" ,
                null)
                .setHomeButtonEnabled(true);
    }

    private void setTitle(String title) {
        ActionBarUtils.setTabHomeTitle(getSupportActionBar(), title);
    }

    private void initWebController() {
        WebSettings localWebSettings = mWebView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setSavePassword(true);
        localWebSettings.setSaveFormData(true);
        localWebSettings.setBlockNetworkImage(false);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        localWebSettings.setDomStorageEnabled(true);
        Log.i(TAG, "-->user-agent " + localWebSettings.getUserAgentString());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the WebView loading the link itself; tel links open the
                // dialer with the number instead.
                if (url.startsWith("tel")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri
                            .parse(url)));
                    return true;
                }
                if (url.toLowerCase().startsWith("weiyi:login")) {
                    // Login links are acted on only while the WebView shows a page on the host of
                    // the starting address; otherwise they are just swallowed.
                    if (!isStartPageHost(webView.getUrl())) {
                        return true;
                    }
                    String toPrefix = "to=";
                    int start = url.indexOf(toPrefix);
                    // Takes everything after the first "to=", e.g. "weiyi:login?to=/my" gives
                    // "/my".
                    to = url.substring(start + toPrefix.length());
                    loginForWeiyiLink(to);
                    return true;
                } else if (url.toLowerCase().startsWith("wypatientapp:login")) {
                    if (!isStartPageHost(webView.getUrl())) {
                        return true;
                    }
                    String toPrefix = "to=";
                    int start = url.indexOf(toPrefix);
                    to = url.substring(start + toPrefix.length());
                    // When already logged in the token is sent at once; otherwise onActivityResult
                    // sends it under WEBLOGIN after a successful login.
                    if (mStub.isLogined()) {// 已登录
                        String authentication = ((GuahaoApplication) getApplication())
                                ._getUserData().getAuthentication();
                        mWebView.loadUrl("javascript:getAppLoginToken('"
                                + escapeJsString(authentication) + "','"
                                + escapeJsString(to) + "')");
                        return true;
                    } else {
                        startActivityForResult(LoginActivity.createIntent(), WEBLOGIN);
                        return true;
                    }
                } else if (checkUrl(url.toLowerCase())) {
                    String secret = "";
                    try {
                        URL u = new URL(url);
                        String query = u.getQuery();
                        URLQuery q = new URLQuery(query);

                        if (null != q.getQueryString("secret")) {
                            secret = URLDecoder.decode(q.getQueryString("secret") , "utf-8");
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("secret", secret);
                    setResult(RESULT_OK, intent);
                    finish();

                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // True only when the path is exactly one of the two partner paths; a malformed address
            // gives false.
            private boolean checkUrl(String url) {
                try {
                    URL u = new URL(url);
                    String path = u.getPath();
                    if ("/partners/bind/jump".equals(path) || "/my/profile".equals(path)) {
                        return true;
                    }

                } catch (MalformedURLException e) {
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "-->onPageStarted " + url);
                setTitle(getString(R.string.loading));
                mRefreshing = true;
                // Hiding first and then showing lets the fade-in animation restart on every page
                // start.
                hide(progressBar).fadeIn(progressBar, true).show(progressBar);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "-->onPageFinished " + url);
                setTitle(view.getTitle());
                mRefreshing = false;
                // Clears the running fade before hiding, so the bar does not stay animated while
                // gone.
                hide(progressBar).fadeIn(progressBar, false);
                progressBar.setVisibility(View.GONE);
                if (mPendingClearHistory) {
                    mPendingClearHistory = false;
                    // Done after the load finishes, so the page just loaded becomes the first
                    // history entry.
                    mWebView.clearHistory();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);

                Log.i(TAG, "-->onProgressChanged " + progress + "%.");
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
    }

    /**
     * Steps back through the WebView history first and leaves the activity only when there is
     * none.
     */
    private void onBtnBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent before destroy is called on it.
        ViewGroup webViewContainer = (ViewGroup) mWebView.getParent();
        if (webViewContainer != null) {
            webViewContainer.removeView(mWebView);
        }
        mWebView.destroy();
    }

    /**
     * hide, fadeIn and show return this so onPageStarted and onPageFinished can chain them.
     */
    private WebShareAcvtiity hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    private WebShareAcvtiity fadeIn(View v, boolean b) {
        if (v != null) {
            if (b)
                v.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in));
            else
                v.clearAnimation();
        }
        return this;
    }

    private WebShareAcvtiity show(View v) {
        ViewUtils.setGone(v, false);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                onBtnBack();
                break;

            case R.id.actionbar_next_step://分享
                if (canShare) {
                    onShare(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shares the starting address from the Intent, not the current page address, with the current
     * page title and the launcher icon, to a WeChat chat.
     */
    private void onShare(boolean isShow) {
        ShareEntity entity = new ShareEntity();
        entity.setUrl(mUrl);
        entity.setTitle(mWebView.getTitle());
        entity.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        new WXFunction(this).share(this, SendMessageToWX.Req.WXSceneSession, entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Completes a login link started under WEBLOGIN: after a successful login the page gets
        // the token and the stored target.
        if (requestCode == WEBLOGIN) {
            if (resultCode == RESULT_OK) {
                String authentication = ((GuahaoApplication) getApplication())
                        ._getUserData().getAuthentication();
                mWebView.loadUrl("javascript:getAppLoginToken('"
                        + escapeJsString(authentication) + "','"
                        + escapeJsString(to) + "')");
            }
        }

        if (requestCode == WEIYI_LOGIN) {

            // The field to is passed here because the login link that set it was handled before
            // LoginActivity ran.
            onWeiyiLoginResult(resultCode, to);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through WebView history first; with none left, the default handling runs.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Confirming reloads the starting address and sets the flag that clears history after that
     * load completes; cancelling only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder budlder = new AlertDialog.Builder(WebShareAcvtiity.this)
                .setTitle("提示").setMessage(alterStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadUrl(mUrl);
                        mPendingClearHistory = true;
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        budlder.show();

    }

    private void loginForWeiyiLink(String to) {
        if (mStub.isLogined()) {// 已登录
            mWebView.loadUrl(getCallbackUrl(to));
        } else {
            startActivityForResult(LoginActivity.createIntent(), WEIYI_LOGIN);
        }
    }

    private void onWeiyiLoginResult(int resultCode, String to) {
        if (resultCode == RESULT_OK) {
            mWebView.loadUrl(getCallbackUrl(to));
        }
    }

    /**
     * Builds a javascript: address that calls getAppLoginToken with the escaped token and target,
     * e.g. getAppLoginToken('tok','/my').
     */
    private String getCallbackUrl(String to) {
        String authentication = ((GuahaoApplication) getApplication())
                ._getUserData().getAuthentication();
        return "javascript:getAppLoginToken('" + escapeJsString(authentication) + "','"
                + escapeJsString(to) + "')";
    }

    private boolean isStartPageHost(String pageUrl) {
        if (pageUrl == null || mUrl == null) {
            return false;
        }
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return String.valueOf(s);
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Logged-in users get the address rewritten by UrlUtils, with alterStr added only for
     * FROM_INDEX; otherwise the address loads as given.
     */
    public void loadUrl(String url) {
        if (mWebView != null) {
            if (mStub.isLogined()) {
                String fmtUrl;
                if (from == FROM_INDEX) {
                    fmtUrl = UrlUtils.getWeiyiAppFormatUrl(this, mStub, url, alterStr);
                } else {
                    fmtUrl = UrlUtils.getWeiyiAppFormatUrl(this, mStub, url);
                }
                Log.d(TAG, "loadUrl-->" + fmtUrl);
                mWebView.loadUrl(fmtUrl);
            } else {
                mWebView.loadUrl(url);
            }
        }
    }
}
