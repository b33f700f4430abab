/*
 * Shows the account's real-name verification screen: it loads the personal info from the server,
 * caches it in the application, then shows either an editable form or the already verified name
 * and card id. GetPersonalTask runs from onCreate and its onSuccess calls initView, which sets
 * isValify; the submit action in onClick does nothing unless that value is 0. A submit validates
 * the name and card id, sends them in UpdatePersonalTask, then patches the cached info, sets
 * RESULT_OK and finishes. Other screens call showGotoUpdatePersonalInfoDialog to send a user here.
 */
package com.talvetor.guahao.personinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.complete_person_activity)
public class CompletePersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; when true, configureActionbar uses a different back drawable.
     */
    private static final String IS_LOGIN = "is_login";

    @Inject
    private Application application;
    @Inject
    private IGuahaoServerStub mStub;
    @InjectView(R.id.person_name)
    private EditText personName;
    @InjectView(R.id.person_login_account)
    private TextView personAccount;
    @InjectView(R.id.person_cardid)
    private EditText personCardId;
    @InjectView(R.id.complete_person_layout)
    private View completePersonLayout;
    @InjectView(R.id.look_person_layout)
    private View lookPersonLayout;
    @InjectView(R.id.look_person_name)
    private TextView lookPersonName;
    @InjectView(R.id.look_person_cardid)
    private TextView lookPersonCardid;

    /**
     * Holds the server's verify flag once initView runs; only 0 lets onClick submit.
     */
    private int isValify;
    private String username;
    private String cardId;

    @InjectExtra(value = IS_LOGIN, optional = true)
    private boolean isLogin = false;

    private void configureActionbar(int type) {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        if (isLogin) {
            back = getResources().getDrawable(R.drawable.action_after_submit);
        }

        // Type 0, the state that shows the form, adds the "提交" button; any other value leaves the
        // right slot empty.
        if (type == 0) {
            ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                    "账号实名认证", "提交", null);
        } else {
            ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                    "实名认证", null, null);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CompletePersonActivity.class);
    }

    /**
     * isLogin reaches the injected extra, which only swaps the back icon in configureActionbar.
     */
    public static Intent createIntent(Context context, boolean isLogin) {
        Intent intent = createIntent(context);
        intent.putExtra(IS_LOGIN, isLogin);
        return intent;
    }

    /**
     * positiveFinish and negativeFinish decide whether the calling activity is finished after the
     * confirm or cancel button; with setCancelable(false), back or an outside tap cannot dismiss
     * the dialog.
     */
    public static void showGotoUpdatePersonalInfoDialog(final Activity activity,
            final boolean positiveFinish, final boolean negativeFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提醒");
        builder.setMessage("你还未实名认证，请先实名认证！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts this screen without the is_login extra, so isLogin keeps its default
                // false.
                activity.startActivity(new Intent(activity, CompletePersonActivity.class));
                if (positiveFinish) {
                    activity.finish();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (negativeFinish) {
                    activity.finish();
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable back = getResources().getDrawable(R.drawable.back);
        // Title-only bar with no submit button; initView replaces it once the info arrives.
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, "实名认证", null,
                null);
        new GetPersonalTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;

            case R.id.actionbar_next_step:
                // Submits only while the verify flag from initView is 0, the state that shows the
                // editable form.
                if (isValify != 0) {
                    return;
                }
                if (checkParams()) {
                    submitData();
                }
                break;
        }
    }

    /**
     * Stores the raw text in username and cardId for submitData, stopping at the first failing
     * field with a toast: empty name, then empty card id, then a card id RegexUtil.isIdCard
     * rejects.
     */
    private boolean checkParams() {
        username = personName.getText().toString();
        if (username == null || "".equals(username)) {
            ToastUtils.show(this, "姓名不能为空");
            return false;
        }

        cardId = personCardId.getText().toString();
        if (cardId == null || "".equals(cardId)) {
            ToastUtils.show(this, "身份证不能为空");
            return false;
        } else {
            if (!RegexUtil.isIdCard(cardId)) {
                ToastUtils.show(this, "身份证格式不正确");
                return false;
            }
        }

        return true;
    }

    private void submitData() {
        PersonalInfo info = new PersonalInfo();
        info.setUserName(username);
        info.setIdentityCard(cardId);
        new UpdatePersonalTask(this, info).execute();
    }

    public void initView(PersonalInfo personalInfo) {
        // The same flag drives the action bar and the layout choice, so both stay in step.
        configureActionbar(personalInfo.getIsRealNameVerify());

        isValify = personalInfo.getIsRealNameVerify();
        if (personalInfo.getIsRealNameVerify() == 0) {
            // The account name is filled only when the application holds user data; otherwise the
            // label keeps its layout text.
            if (((GuahaoApplication) application)._getUserData() != null) {
                personAccount.setText(((GuahaoApplication) application)._getUserData()
                        .getAccountName());
            }
            completePersonLayout.setVisibility(View.VISIBLE);
            lookPersonLayout.setVisibility(View.GONE);

        } else {
            completePersonLayout.setVisibility(View.GONE);
            lookPersonLayout.setVisibility(View.VISIBLE);

            lookPersonName.setText(personalInfo.getUserName());
            lookPersonCardid.setText(personalInfo.getIdentityCard());
        }
    }

    /**
     * call() returns true whenever updatePersonalInfo returns without throwing; the cached info is
     * changed only in onSuccess.
     */
    class UpdatePersonalTask extends ProgressRoboAsyncTask<Boolean> {
        private PersonalInfo info;

        protected UpdatePersonalTask(Activity context, PersonalInfo info) {
            super(context);
            this.info = info;
        }

        @Override
        public Boolean call() throws Exception {
            mStub.updatePersonalInfo(info);
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) throws Exception {
            super.onSuccess(result);
            ToastUtils.show(context, "成功实名认证");
            // The cached server copy (fetched by GetPersonalTask) takes the submitted name, card id
            // and the verify flag of 1, keeping the account's other fields.
            PersonalInfo cached = ((GuahaoApplication) application)._getUserData().getInfo();
            cached.setUserName(info.getUserName());
            cached.setIdentityCard(info.getIdentityCard());
            cached.setIsRealNameVerify(1);
            ((GuahaoApplication) application).setPersonalInfo(cached);
            // RESULT_OK tells a caller that started this screen for a result that the update
            // succeeded.
            setResult(RESULT_OK);
            finish();
        }
    }

    class GetPersonalTask extends ProgressRoboAsyncTask<PersonalInfo> {
        protected GetPersonalTask(Activity context) {
            super(context);
        }

        @Override
        public PersonalInfo call() throws Exception {
            // Fetches the personal info with the flag true; the result replaces the application's
            // cached copy before the view is built.
            return mStub.getPersonalInfo(true);
        }

        @Override
        protected void onSuccess(PersonalInfo personalInfo) throws Exception {
            super.onSuccess(personalInfo);
            ((GuahaoApplication) application).setPersonalInfo(personalInfo);
            initView(personalInfo);

        }
    }

}
