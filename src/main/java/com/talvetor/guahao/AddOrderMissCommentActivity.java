/*
 * Records why a booked visit did not happen. Three check boxes (time, forgot, other) act as a
 * single choice, and a free-text field is shown only while "other" is checked. Submitting builds a
 * request with hasVisit false and the chosen reason as the clinic reason, sends it through
 * AddCommentTask, and on success returns RESULT_OK with the order number and finishes.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.CommentReqEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_add_order_comment_miss)
public class AddOrderMissCommentActivity extends BaseActivity
		implements
			View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {
	@InjectView(R.id.CheckBoxTime)
	private CheckBox mCheckBoxTime;

	@InjectView(R.id.CheckBoxForget)
	private CheckBox mCheckBoxForget;

	@InjectView(R.id.CheckBoxOther)
	private CheckBox mCheckBoxOther;

	@InjectView(R.id.EditMissReason)
	private EditText mEditReason;

	@InjectView(R.id.btnSubmit)
	private View mBtnSubmint;

	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_ENTITY")
	private AppointmentOrder mOrder;

	/**
	 * The three boxes used to uncheck the others; it is filled in configureController, so
	 * exclusivity holds only after that has run.
	 */
	private final List<CheckBox> mCheckBoxs = new ArrayList<CheckBox>();

	public static Intent createIntent(Activity act, AppointmentOrder order) {
		return new Intents.Builder(act, AddOrderMissCommentActivity.class)
				.AppointmentOrder(order).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		configureController();
	}

	private void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();

		ActionBarUtils.wrapCustomActionBar(this, actionBar,
				getString(R.string.comment_miss_title));
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	private void configureController() {
		mCheckBoxTime.setOnCheckedChangeListener(this);
		mCheckBoxForget.setOnCheckedChangeListener(this);
		mCheckBoxOther.setOnCheckedChangeListener(this);
		mCheckBoxs.add(mCheckBoxTime);
		mCheckBoxs.add(mCheckBoxForget);
		mCheckBoxs.add(mCheckBoxOther);
		mBtnSubmint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSubmit :
				onAddComment();
				break;
			case R.id.actionbar_home_btn :
				this.finish();
				break;
			case R.id.actionbar_next_step :
				onAddComment();
				break;
			default :
				break;

		}

	}

	private void onAddComment() {
		CommentReqEntity req = checkInputAndGenCommentRequest();

		if (req != null) {
			new AddCommentTask(this, req).execute();
		}
	}

	/**
	 * Only a checked "other" box reads the typed text, and a blank entry is rejected here; with
	 * the boxes exclusive, at most one of the later branches applies.
	 */
	private CommentReqEntity checkInputAndGenCommentRequest() {
		String missReason = null;
		CommentReqEntity req = null;

		if (mCheckBoxOther.isChecked()) {
			missReason = mEditReason.getEditableText().toString().trim();
			if (missReason.length() == 0) {
				ToastUtils.show(this,
						R.string.comment_miss_other_hint);
				mEditReason.requestFocus();
				return null;
			}
		}
		// A checked time or forgot box uses its fixed caption string and overrides any typed text.
		if (mCheckBoxTime.isChecked()) {
			missReason = getString(R.string.comment_miss_caption_time);
		} else if (mCheckBoxForget.isChecked()) {
			missReason = getString(R.string.comment_miss_caption_forget);
		}

		// No box checked leaves missReason null, so the user gets a toast and no request is built.
		if (missReason == null) {
			ToastUtils.show(this, "请选择未就诊原因！");
		} else {
			req = new CommentReqEntity();
			req.setOrderNo(mOrder.getOrderNo());
			req.setClinicReason(missReason);
			req.setHasVisit(false);
		}

		return req;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;

		switch (item.getItemId()) {
			case android.R.id.home :
				finish();
				bRet = true;
				break;
			default :
				// Unlike the review screen, items not handled here go to the superclass.
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		return bRet;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		// The text field is visible only while "other" is checked, so a hidden, unchecked field is
		// never read.
		if (checkBox == mCheckBoxOther) {
			if (checked) {
				mEditReason.setVisibility(View.VISIBLE);
				mEditReason.requestFocus();
			} else {
				mEditReason.setVisibility(View.GONE);
			}
		}

		// keep the check boxes mutually exclusive
		if (checked) {
			// Unchecking another box calls this method again with checked false, which skips this
			// loop, so the changes do not chain further.
			for (CheckBox box : mCheckBoxs) {
				if (box.isChecked() && box != checkBox) {
					box.setChecked(false);
				}
			}
		}

	}

	/**
	 * Declares its own injected mStub and uses it in call() to send the request.
	 */
	private class AddCommentTask
			extends
				ProgressRoboAsyncTask<String> {
		@Inject
		private IGuahaoServerStub mStub;

		private CommentReqEntity mEntity;

		protected AddCommentTask(Activity context,
				CommentReqEntity commentReq) {
			super(context);
			mEntity = commentReq;
		}

		@Override
		public String call() throws Exception {
			mStub.addComment(mEntity);
			return null;
		}

		@Override
		public void onSuccess(String result) throws Exception {
			// The result is set before finish; through FLAG_ACTIVITY_FORWARD_RESULT from the
			// confirm screen, it reaches the activity waiting on that screen. No case-history step
			// follows here.
			setResult(RESULT_OK,
					new Intent().putExtra("com.talvetor.plat.guizhou.extra.ORDER_ID",
							mEntity.getOrderNo()));
			finish();
		}
	}

}
