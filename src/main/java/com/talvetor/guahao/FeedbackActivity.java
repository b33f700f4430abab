/*
 * Collects feedback text, an optional phone number and a required email, checks them locally, and
 * sends them through SendFeedbackTask, which closes the screen on success. onClick runs the checks
 * in a fixed order and stops at the first failure with a toast.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    
    @InjectView(R.id.feedback_content)
    private EditText mContent;

    @InjectView(R.id.feedback_phone)
    private EditText mPhone;

    @InjectView(R.id.feedback_email)
    private EditText mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.feedback_sure).setOnClickListener(this);

        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "意见反馈");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.feedback_sure:
                // Inputs are trimmed, so content of spaces only counts as empty.
                String content = mContent.getText().toString().trim();
                String phone = mPhone.getText().toString().trim();
                String email = mEmail.getText().toString().trim();

                if (content.length() <= 0) {
                    ToastUtils.show(this, "请输入反馈内容");
                    return;
                }

                // The length is measured after trimming: 1000 characters pass and 1001 are
                // rejected.
                if(content.length() > 1000) {
                    ToastUtils.show(this, "内容过长，请删减");
                    return;
                }
                // Phone is optional; RegexUtil.isMobile checks it only when something was entered.
                if(phone.length() > 0) {
                    if(!RegexUtil.isMobile(phone)) {
                        ToastUtils.show(this, "手机号码格式不正确");
                        return;
                    }
                }
                // Email is required. An empty field gets the prompt, and an invalid one gets the
                // format message with focus moved to the email field; no other check moves focus.
                if(email.length() > 0) {
                    if(!RegexUtil.isEmail(email)) {
                        ToastUtils.show(this, "Email地址格式不正确");
                        mEmail.requestFocus();
                        return;
                    }
                } else {
                    ToastUtils.show(this, "请输入邮箱地址");
                    return;
                }
                // Reached only after every check has passed.
                new SendFeedbackTask(this, content, phone, email).execute();

                break;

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

    /**
     * The server stub is injected into the task itself. call sends the three values and returns
     * null. Only onSuccess is overridden: it shows a toast and finishes the activity.
     */
    private class SendFeedbackTask extends ProgressRoboAsyncTask<String> {

        @Inject
        private IGuahaoServerStub mStub;
        private String aContent;
        private String aPhone;
        private String aEmail;

        protected SendFeedbackTask(Activity context, String content, String phone, String email) {
            super(context);
            aContent = content;
            aPhone = phone;
            aEmail = email;
        }

        @Override
        public String call() throws Exception {

            mStub.sendFeedback(aContent, aPhone, aEmail);
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // getActivityContext supplies the context for the toast.
            ToastUtils.show(getActivityContext(), "发送反馈成功");
            FeedbackActivity.this.finish();
        }
    }
}
