/*
 * Runs the login screen, offering account-and-password login through the injected server stub plus
 * WeChat and QQ sign-in, which both end in an OtherLoginTask. Successful logins go through
 * doLogin, which registers with MessageManager, sets RESULT_OK, sends the user to real-name
 * completion or, on request, to HomeActivity, and finishes. Auto-login runs from onCreate and
 * onNewIntent whenever both credential extras are present. The "setting_infos" preferences hold
 * the last login name and a per-user flag, and the static Tencent instance is shared by the QQ
 * login, result and user-info steps. A third-party account that is not yet bound goes through a
 * web page whose encrypted result comes back to onActivityResult and starts another
 * OtherLoginTask.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.application.UserData;
import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.server.entity.OtherLoginEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.UrlSecurityUtils;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.share.WXFunction;
import com.talvetor.guahao.task.OtherLoginTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ToolUtil;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.LocalPushTool;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key written by createIntent(boolean) and read through injection on gotoHomeActivity,
     * so both sides use this one constant.
     */
    private static final String GOTO_HOME_ACTIVITY = "gotoHomeActivity";
    @Inject
    private IGuahaoServerStub mStub;
    /**
     * When both credential extras are present, startAutoLogin fills the fields and submits.
     * onNewIntent repeats these literal keys by hand, so a key change must be made in both places.
     */
    @InjectExtra(optional=true,value="com.talvetor.plat.guizhou.extra.LOGIN_USER_NAME")
    private String mUserName;
    @InjectExtra(optional=true,value="com.talvetor.plat.guizhou.extra.LOGIN_PASSWORD")
    private String mPwd;
    /**
     * Optional, so it stays false unless the starting intent set it, and doLogin then just
     * finishes instead of opening HomeActivity.
     */
    @InjectExtra(optional=true,value=GOTO_HOME_ACTIVITY)
    private boolean gotoHomeActivity;
    @InjectView(R.id.login_account_input)
    private EditText mAccount;
    @InjectView(R.id.login_pwd_input)
    private EditText mPassword;
    @InjectView(R.id.login_login_btn)
    private Button mLoginBtn;
    @InjectView(R.id.login_mobile_find_pwd)
    private TextView mMobileFindPwd;
    @InjectView(R.id.register_a_new_account)
    private TextView register_a_new_account;
    @InjectView(R.id.edit_clear_btn)
    private View editClearBtn;
    @InjectView(R.id.wx_login)
    private TextView wxLogin;
    @InjectView(R.id.qq_login)
    private TextView qqLogin;

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    /**
     * Request code for the account-binding web page; onActivityResult only decrypts its "secret"
     * extra when this code comes back with RESULT_OK.
     */
    private final int other_login_request=11;

    // qq登录参数
    private static Tencent mTencent;
    /**
     * App id and scope passed to Tencent.createInstance and login in onQQLogin; the static
     * mTencent built from them is also read by the static initOpenidAndToken.
     */
    private static String QQ_APPID = "YOUR_QQ_APP_ID";
    private static String SCOPE = "all";

    private GuahaoApplication app;
    /**
     * Preference key for the last successful login name; the same preferences also use raw user
     * ids as keys in checkPushWeiyiMessage.
     */
    private static final String SETTING_USERNAME = "setting_username";
    private SharedPreferences settings = null;

    public static Intent createIntent(){
        return new Intents.Builder("LOGIN").toIntent();
    }

    /**
     * With true, a verified login in doLogin also starts HomeActivity with CLEAR_TOP and
     * SINGLE_TOP before finishing.
     */
    public static Intent createIntent(boolean gotoHomeActivity){
        Intent intent = createIntent();
        intent.putExtra(GOTO_HOME_ACTIVITY, gotoHomeActivity);
        return intent;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity in the task back to the top, so
     * these credentials then arrive through onNewIntent instead of onCreate.
     */
    public static Intent createIntent(String userName, String pwd){
        return new Intents.Builder("LOGIN").loginAuto(userName, pwd).
                toIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (GuahaoApplication) this.getApplication();

        settings = getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
        // The empty default means a first run leaves the account field blank.
        String username = settings.getString(SETTING_USERNAME, "");
        if(username != null && !"".equals(username)){
            mAccount.setText(username);
        }
        mMobileFindPwd.setOnClickListener(this);
        register_a_new_account.setOnClickListener(this);
        editClearBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);

        // The clear button is visible only while the trimmed account text is non-empty, so typing
        // "  " still hides it.
        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String q = s.toString().trim();
                if (q.length() > 0) {
                    editClearBtn.setVisibility(View.VISIBLE);
                } else {
                    editClearBtn.setVisibility(View.GONE);
                }
            }
        });

        if (mAccount.getText().toString().length() > 0) {
            editClearBtn.setVisibility(View.VISIBLE);
        } else {
            editClearBtn.setVisibility(View.GONE);
        }
        Drawable back = getResources().getDrawable(R.drawable.back);
        String title = this.getString(R.string.login_actionbar_title);
        this.getString(R.string.login_actionbar_next_text);
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), back,title, null, null);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
        // Runs last, after every view and listener is ready, because it may submit the form at
        // once.
        startAutoLogin();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both fields are overwritten, so an intent missing either extra sets it to null and
        // startAutoLogin then does nothing.
        mUserName = intent
                .getStringExtra("com.talvetor.plat.guizhou.extra.LOGIN_USER_NAME");
        mPwd = intent.getStringExtra("com.talvetor.plat.guizhou.extra.LOGIN_PASSWORD");
        startAutoLogin();
    }

    @Override
    protected void onResume() {
        // When the stub holds a non-empty authorization, a WeChat login is pending. It is cleared
        // before the task starts so that a later onResume does not send the same login again.
        if(mStub.isAuthorization() != null && !mStub.isAuthorization().equals("")){
            //有微信登录信息。
            String authorization = mStub.isAuthorization();
            String headImg = mStub.getHeadImg();
            mStub.setAuthorization("");
            mStub.setHeadImg("");
            OtherLoginEntity entity = new OtherLoginEntity(authorization, "weixin");
            entity.setImg(headImg);
            new OtherLoginTask(LoginActivity.this, authorization, "weixin", new OtherLoginListener(entity)).execute();
        }
        super.onResume();
    }

    public void startAutoLogin() {
        if (mUserName != null && mPwd != null) {
            mAccount.setText(mUserName);
            mPassword.setText(mPwd);
            onLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2000 fills the account with the returned "phone" extra whatever the request
        // code was. The password-recovery screen is started with request code 0.
        if(resultCode == 2000){
            mAccount.setText(data.getStringExtra("phone"));
        }else if(resultCode == Activity.RESULT_OK && requestCode == other_login_request){
            String encrypt = data.getStringExtra("secret");
            decryptUrl(encrypt);
        }
        // For this request and result code pair, the data goes to the Tencent SDK, which reports
        // the QQ login to a new BaseUiListener.
        if (requestCode == 10100 && resultCode == 10101) {
            mTencent.handleLoginData(data, new BaseUiListener());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each of the three keys must be present; a missing one throws inside the try and nothing is
     * stored. The token and openid are set only when all three are non-empty. mTencent must
     * already exist, which onQQLogin ensures before any login.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Splits the decrypted query on "&" and keeps the values after the two prefixes. For example,
     * "ext_user_id=abc&ext_app_type=qq" gives openid "abc" and extAppid "qq", an absent pair
     * leaves "", and a repeated pair keeps the last one.
     */
    private void decryptUrl(String encrypt){
        String decrypt = UrlSecurityUtils.decrypt(encrypt);
        String[] infos = decrypt.split("&");
        String openid="",extAppid="";
        for(String info:infos){
            if(info.startsWith("ext_user_id="))
                openid = info.replace("ext_user_id=","");
            if(info.startsWith("ext_app_type="))
                extAppid = info.replace("ext_app_type=","");
        }
        new OtherLoginTask(this, openid,extAppid, new OtherLoginListener(new OtherLoginEntity(openid, extAppid))).execute();
    }

    /**
     * Returns true for every item, so the home item only finishes the screen and no other handler
     * sees any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.edit_clear_btn:
                clearEditText();
                break;
            case R.id.login_login_btn:
                onLogin();
                break;
            case R.id.register_a_new_account:
                startActivity(SignUpActivity.createIntent());
                break;
            case R.id.login_mobile_find_pwd:
                startActivityForResult(FindPassWordActivity.createIntent(),0);
                break;
            case R.id.wx_login:
                onWXLogin();
                break;
            case R.id.qq_login:
                onQQLogin();
                break;
        }
    }

    private void onWXLogin() {
        WXFunction function=new WXFunction(this);
        function.login();
    }

    /**
     * Builds the Tencent instance on first use. If a session is still valid, it logs out and
     * builds a fresh instance, so every tap ends in a new login dialog that reports to
     * BaseUiListener.
     */
    private void onQQLogin() {
        if (mTencent == null) mTencent = Tencent.createInstance(QQ_APPID, getApplicationContext());
        if (!mTencent.isSessionValid()) {
            mTencent.login(com.talvetor.guahao.LoginActivity.this, SCOPE, new BaseUiListener());
        }else{
            mTencent.logout(getApplicationContext());
            mTencent = Tencent.createInstance(QQ_APPID, getApplicationContext());
            mTencent.login(com.talvetor.guahao.LoginActivity.this, SCOPE, new BaseUiListener());
        }
    }

    private void clearEditText() {
        mAccount.setText("");
    }

    /**
     * Both values are trimmed, the name is checked first, and LoginTask starts only when both are
     * non-empty, so an all-space password is rejected.
     */
    private void onLogin() {
        String name = mAccount.getText().toString().trim();
        String pwd = mPassword.getText().toString().trim();
        if (name.length() <= 0) {
            ToastUtils.show(this, "用户名不能为空");
        } else if (pwd.length() <= 0) {
            ToastUtils.show(this, "密码不能为空");
        } else
            new LoginTask(LoginActivity.this, name, pwd).execute();

    }

    /**
     * setResult comes before finish so the caller sees RESULT_OK. A user with
     * getIsRealNameVerify() == 0 goes to CompletePersonActivity even if gotoHomeActivity is set.
     * The push check after the branches still runs, because finish only schedules the close.
     */
    private void doLogin(PersonalInfo t){
        final UserData data = ((GuahaoApplication)getApplication())._getUserData();
        MessageManager mm = MessageManager.newInstance(LoginActivity.this, mStub);
        mm.login(data.getUserId(),data.getAuthentication());
        setResult(RESULT_OK);

        if (t.getIsRealNameVerify() == 0) {
            Intent i = CompletePersonActivity.createIntent(LoginActivity.this,true);
            startActivity(i);
            finish();
        }else {
            if(gotoHomeActivity) {
                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
            finish();
        }
        if (!checkPushWeiyiMessage(t.getUserId())) {
            LocalPushTool tool = new LocalPushTool(LoginActivity.this);
            tool.weiyiMessageNotity();
        }
    }

    // 用于检查 微医推送信息
    private boolean checkPushWeiyiMessage(String userId) {
        // Uses the user id itself as the key, with "true" meaning already shown. For example, the
        // first call for "42" stores the flag and returns false, so doLogin posts the local
        // notification, while later calls return true and skip it.
        String push = settings.getString(userId, "");
        boolean alreadyPushed = push.equals("true") ? true : false;
        if (!alreadyPushed) {
            settings.edit().putString(userId, "true").commit();
        }
        return alreadyPushed;
    }

    //用于存储用户名
    private void storageUsername(String name) {
        // commit writes synchronously on the UI thread, so the name is saved before doLogin runs.
        settings.edit().putString(SETTING_USERNAME, name).commit();
    }

    /**
     * Shows a dialog that cannot be cancelled. The positive button opens MyProfileActivity and the
     * negative button cancels the dialog, and both then finish this screen.
     */
    private void showGotoUpdatePersonalInfoDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage("你还未实名认证，请先实名认证！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(LoginActivity.this,
                                MyProfileActivity.class));
                        finish();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * call runs in the background, logging in and then fetching personal info; onSuccess runs on
     * the UI thread with the result.
     */
    private class LoginTask extends ProgressRoboAsyncTask<PersonalInfo> {

        private String name;
        private String pwd;
        private String deviceId;

        protected LoginTask(Activity context, String userName, String password) {
            super(context);
            name = userName;
            pwd = password;
            // The device id is read when the task is built and sent to the server together with
            // the credentials.
            deviceId = ToolUtil.getDeviceId(context);
            this.context = context;
        }

        @Override
        public PersonalInfo call() throws Exception {
            mStub.login(name, pwd,deviceId);

            // Fetched only after login returns, since the profile request relies on the session
            // that login sets up.
            return mStub.getPersonalInfo(true);
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            // Personal info is stored on the application before doLogin, and the name comes from
            // the server's login name, not from the typed text.
            app.setPersonalInfo(t);
            // 存储用户名，下次登录时使用
            storageUsername(t.getLoginName());
            doLogin(t);
        }

    }

    /**
     * Handles both the direct QQ login and the result passed on by onActivityResult; the response
     * is cast to JSONObject, and cancel and error are ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        /**
         * The token and openid are stored first so that the session check and the QQToken in
         * getQQUserInfo carry them.
         */
        protected void doComplete(JSONObject values) {
            Log.d("TAG", "values received");
            initOpenidAndToken(values);
            getQQUserInfo();
        }

        @Override
        public void onError(UiError e) {
        }

    }

    /**
     * Does nothing unless the QQ session is valid. The user info response gives the head image,
     * "figureurl_qq_2" or "" if missing, and the openid comes from mTencent, not from that
     * response.
     */
    private void getQQUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    String headImage = ((JSONObject)response).optString("figureurl_qq_2","");
                    String openid = mTencent.getOpenId();
                    OtherLoginEntity entity = new OtherLoginEntity(openid, "qq");
                    entity.setImg(headImage);
                    new OtherLoginTask(LoginActivity.this, openid, "qq", new OtherLoginListener(entity)).execute();
                }

                @Override
                public void onCancel() {

                }
            };
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Keeps the entity so that onUnbound can build the binding URL. Unlike LoginTask, onSuccess
     * stores no login name.
     */
    class OtherLoginListener implements OtherLoginTask.IOtherLoginListener{
        private OtherLoginEntity entity;
        public OtherLoginListener(OtherLoginEntity entity){
            this.entity=entity;
        }

        @Override
        public void onSuccess(PersonalInfo t) {
            app.setPersonalInfo(t);
            doLogin(t);
        }

        @Override
        public void onUnbound() {
            // The binding page's result returns with other_login_request, and decryptUrl then
            // starts a new OtherLoginTask from its decrypted fields.
            String url = entity.getEncodeUrl(LoginActivity.this);
            Intent i = WebShareAcvtiity.createIntent(LoginActivity.this,url,false,0);
            startActivityForResult(i,other_login_request);
        }

        @Override
        public void onException(Exception e) {

        }
    }
}
