/*
 * Asks whether the patient went to the appointment, sending "yes" to the full review screen and
 * "no" to the missed-visit reason screen with the same order. Both launches add
 * FLAG_ACTIVITY_FORWARD_RESULT, so the result set by the next screen goes to whoever started this
 * one for a result. This screen does not finish when either choice is made.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_add_order_comment_confirm)
public class AddOrderCommentConfirmActivity extends BaseActivity
		implements
			View.OnClickListener {
	@InjectView(R.id.btnCommentConfirmYes)
	private Button mBtnCommentYes;

	@InjectView(R.id.btnCommentConfirmNo)
	private Button mBtnCommentNo;

	/**
	 * Order from the launching intent, handed unchanged to whichever screen the user picks.
	 */
	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_ENTITY")
	private AppointmentOrder mOrder;

	public static Intent createIntent(Activity act, AppointmentOrder order) {
		return new Intents.Builder(act, AddOrderCommentConfirmActivity.class)
				.AppointmentOrder(order).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		configureController();
	}

	private void configureActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), R.string.comment_confirm_title);
		// Enabling the home button with a back icon yields the android.R.id.home item that
		// onOptionsItemSelected uses to close the screen.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	private void configureController() {
		mBtnCommentYes.setOnClickListener(this);
		mBtnCommentNo.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				break;
			default :
				break;
		}
		// Returns true for every item, so unhandled items are consumed here too.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCommentConfirmYes :
				onAddCommentYes();
				break;
			case R.id.btnCommentConfirmNo :
				onAddCommentNo();
				break;
			default :
				break;
		}

	}

	/**
	 * Leads to the missed-visit form, which later sends a request with hasVisit false.
	 */
	private void onAddCommentNo() {
		Intent intent = AddOrderMissCommentActivity.createIntent(this, mOrder)
				.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}

	/**
	 * Leads to the full review form; its success result is forwarded past this screen.
	 */
	private void onAddCommentYes() {
		Intent intent = AddOrderCommentActivity.createIntent(mOrder)
				.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}
}
