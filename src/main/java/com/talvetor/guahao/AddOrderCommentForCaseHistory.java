/*
 * Shown after a review has been sent; its single button opens the case-history detail for the same
 * order, by order number and name, and closes this screen so Back does not return here.
 */
package com.talvetor.guahao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 提交评论成功后经转页面
 * 
 */
@ContentView(R.layout.gh_share_experience_case_history)
public class AddOrderCommentForCaseHistory extends BaseActivity
		implements
			android.view.View.OnClickListener {
	@InjectView(R.id.btn)
	private View mBtnOK;

	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_ENTITY")
	private AppointmentOrder mOrder;

	/**
	 * Puts the order under the same extra key that mOrder is injected from, so this screen reads
	 * back what the caller passed.
	 */
	public static Intent createIntent(Context context, AppointmentOrder order) {
		return new Intent(context,
				AddOrderCommentForCaseHistory.class).putExtra(
				"com.talvetor.plat.guizhou.extra.ORDER_ENTITY", order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		configureActionBar();
		configureController();
	}

	private void configureActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "就医经验");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	private void configureController() {
		mBtnOK.setOnClickListener(this);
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
		// Returns true for every item, so unhandled items are consumed.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn :
				onSure();
				break;
			default :
				break;
		}
	}

	private void onSure() {
		Intent intent = CaseHistoryDetailActivity.createIntent(this,
				mOrder.getOrderNo(), mOrder.getName());
		startActivity(intent);
		// Finishing after the launch removes this screen from the back stack.
		finish();
	}
}
