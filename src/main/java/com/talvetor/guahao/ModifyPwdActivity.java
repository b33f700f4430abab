/*
 * Lets the user change their password: the confirm button validates both fields and runs a task
 * that sends the old and new password to the server. onClick rejects an empty field, or a new
 * password that RegexUtil.isPassword refuses, with a toast. Otherwise ModifyPwdTask calls
 * modifyPwd on the injected server stub and, on success, shows a toast and closes the activity.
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

/**
 * 功能：修改密码页面
 */
@ContentView(R.layout.gh_activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.modify_pwd_original_pwd)
    private EditText mOringinalPwd;

    @InjectView(R.id.modify_pwd_new_pwd)
    private EditText mNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home button enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        ActionBar bar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "修改密码");
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_back);
        
        findViewById(R.id.modify_pwd_sure).setOnClickListener(this);
    }

    /**
     * Returns true for every item, so no item reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.modify_pwd_sure:
            String oriPwd = mOringinalPwd.getText().toString().trim();
            String newPwd = mNewPwd.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty.
            if (oriPwd.length() <= 0) {
                ToastUtils.show(this, "原密码不能为空");
                break;
            }

            if (newPwd.length() <= 0) {
                ToastUtils.show(this, "新密码不能为空");
                break;
            }
            
            // Only the new password is checked against the pattern; the original password is sent
            // as typed, after trimming.
            if (RegexUtil.isPassword(newPwd)) {
                new ModifyPwdTask(this, mOringinalPwd.getText().toString()
                        .trim(), mNewPwd.getText().toString().trim()).execute();
            } else {
                ToastUtils.show(this, "密码长度必须为6-16位的有效字符（字母、数字等）");
            }
            break;
        }
    }

    /**
     * call() performs the server request and onSuccess reacts to it; the String result is always
     * null because modifyPwd returns nothing that is used.
     */
    private class ModifyPwdTask extends ProgressRoboAsyncTask<String> {

        private String aOriginPwd;
        private String aNewPwd;

        @Inject
        private IGuahaoServerStub mStub;

        protected ModifyPwdTask(Activity context, String originPwd,
                String newPwd) {
            super(context);
            this.aOriginPwd = originPwd;
            this.aNewPwd = newPwd;
        }
        
        @Override
        protected void onSuccess(String t) throws Exception {
            // The screen closes only on success; if modifyPwd throws, RoboAsyncTask skips
            // onSuccess and the user stays on the form.
            super.onSuccess(t);
            
            ToastUtils.show(getActivityContext(), "修改密码成功");
            
            ModifyPwdActivity.this.finish();
        }

        @Override
        public String call() throws Exception {
            mStub.modifyPwd(aOriginPwd, aNewPwd);
            return null;
        }
    }
}
