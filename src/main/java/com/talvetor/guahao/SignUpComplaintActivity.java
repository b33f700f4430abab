/*
 * Screen with two ways forward for a user who has trouble signing up. One button goes back to the
 * login screen, and the other opens a mail app addressed to the complaint address from string
 * resources. Both buttons share this activity as their click listener, and onClick picks the
 * action by view id.
 */
package com.talvetor.guahao;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_sign_up_complaint)
public class SignUpComplaintActivity extends BaseActivity implements
        View.OnClickListener {

	@InjectView(R.id.btnLogin)
	private Button mBtnLogin;
	@InjectView(R.id.btnComplaint)
	private Button mBtnComplaint;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // These calls come after super.onCreate, because that is where the content view and the
        // injected buttons become available.
        initActionBar();
        initController();
    }
	private void initActionBar() {
		ActionBar bar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.usr_reg_complaint_title);
	    bar.setHomeButtonEnabled(true);
	    bar.setIcon(R.drawable.ic_back);
	}
	private void initController() {
		mBtnLogin.setOnClickListener(this);
		mBtnComplaint.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // Home closes this screen, and the event is still passed on to the superclass.
	            finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			onLogin();
			break;
		case R.id.btnComplaint:
			onComplaint();
			break;
		default:
			break;
		}
	}
	
	private void onComplaint() {
		// If no installed app can handle the mailto address, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getString(R.string.usr_reg_complaint_email)));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(this, R.string.usr_reg_email_open_failed);
		}
	}
	
	private void onLogin() {
		// CLEAR_TOP brings an existing login activity in the task to the front and removes
		// everything above it, this screen included, instead of stacking a new copy.
		final Intent i = LoginActivity.createIntent().addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
