/*
 * Collects feedback text, an optional phone number and a required email address, and checks them
 * in a fixed order. It then sends them to the server on a background task and closes the screen on
 * success. initView must run first because onClick reads the three EditText fields it assigns. The
 * back image and the submit text both route into the same onClick, which also accepts the custom
 * action bar's home and next-step ids. The system action bar is hidden, so the layout's own back
 * and submit views are the visible controls.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContent;
    private EditText mPhone;
    private EditText mEmail;
    private ImageView feedback_back;
    private TextView submit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Hidden after the content view is set, leaving the layout's own back and submit views as
        // the controls.
        getSupportActionBar().hide();
    }

    private void initView() {
        setContentView(R.layout.personal_setting_activity_feedback);
        mContent = (EditText) findViewById(R.id.feedback_content);
        mPhone = (EditText) findViewById(R.id.feedback_phone);
        mEmail = (EditText) findViewById(R.id.feedback_email);
        feedback_back = (ImageView) findViewById(R.id.feedback_back);
        feedback_back.setOnClickListener(this);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);
    }

    private void configureActionbar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "意见反馈", "提交",
                null);
    }

    @Override
    public void onClick(View v) {
        // Home and back ids both finish the screen; next-step and submit share one validation
        // path.
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
        case R.id.feedback_back:
            finish();
            break;
        case R.id.actionbar_next_step:
        case R.id.submit_tv:
            String content = mContent.getText().toString().trim();
            String phone = mPhone.getText().toString().trim();
            String email = mEmail.getText().toString().trim();
            // Checks stop at the first failure with a single toast, in this order: empty content,
            // content over 1000 characters, malformed phone, empty email, malformed email.
            if (content.length() <= 0) {
                ToastUtils.show(this, "请输入反馈内容");
                return;
            }
            if (content.length() > 1000) {
                ToastUtils.show(this, "内容过长，请删减");
                return;
            }
            // Phone is optional: an empty phone skips its format check and goes on to the email
            // checks. Because of the else-if chain, an empty email is rejected either way.
            if (phone.length() > 0 && !RegexUtil.isMobile(phone)) {
                ToastUtils.show(this, "手机号码格式不正确");
                return;
            } else if (email.length() <= 0) {
                ToastUtils.show(this, "请输入邮箱地址");
                return;
            } else if (!RegexUtil.isEmail(email)) {
                ToastUtils.show(this, "Email地址格式不正确");
                // Only the email format error moves focus back to its field.
                mEmail.requestFocus();
                return;
            }

            new SendFeedbackTask(this, content, phone, email).execute();
            break;
        default:
            break;
        }
    }

    /**
     * Runs sendFeedback off the UI thread through ProgressRoboAsyncTask. The three strings are
     * captured at construction, so later edits to the fields do not change what is sent.
     */
    private class SendFeedbackTask extends ProgressRoboAsyncTask<String> {

        private String aContent;
        private String aPhone;
        private String aEmail;

        protected SendFeedbackTask(Activity context, String content,
                String phone, String email) {
            super(context);
            aContent = content;
            aPhone = phone;
            aEmail = email;
        }

        @Inject
        private IGuahaoServerStub mStub;

        @Override
        public String call() throws Exception {
            mStub.sendFeedback(aContent, aPhone, aEmail);
            // The server call returns nothing that is used; onSuccess runs only if sendFeedback
            // does not throw.
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            ToastUtils.show(getActivityContext(), "发送反馈成功");
            // Calls the outer activity's finish, closing the feedback screen once the send has
            // succeeded.
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }
}
