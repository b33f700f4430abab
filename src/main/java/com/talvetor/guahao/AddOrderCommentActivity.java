/*
 * Collects a visited patient's review of an appointment and sends it to the server: a diagnosis
 * text, an experience text of at least ten characters, and four star ratings. onCreate hands the
 * server stub to the diagnosis field, wires the submit button, and attaches one shared rating
 * listener that shows a tip string for each whole-star count. Submitting runs
 * checkInputAndGenCommentRequest, which stops at the first failed check with a toast and returns
 * null. Only a non-null request starts AddCommentTask, whose success sets RESULT_OK with the order
 * number, opens AddOrderCommentForCaseHistory and finishes.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.CommentReqEntity;
import com.talvetor.guahao.server.entity.ScoreStar;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_add_order_comment)
public class AddOrderCommentActivity extends BaseActivity
		implements
			View.OnClickListener,
			RatingBar.OnRatingBarChangeListener {
	@InjectView(R.id.editDiseaseName)
	private DiseaseAutoCompleteTextView mEditReason;

	@InjectView(R.id.editContent)
	private EditText mEditContent;

	@InjectView(R.id.ratingGuideService)
	private RatingBar mRatingGuideService;

	@InjectView(R.id.ratingWaitingTime)
	private RatingBar mRatingWaitingTime;

	@InjectView(R.id.ratingDoctorAttitude)
	private RatingBar mRatingDoctorAttitude;

	@InjectView(R.id.ratingtreatmentEffect)
	private RatingBar mRatingtreatmentEffect;

	@InjectView(R.id.btnSubmit)
	private Button mBtnSubmit;

	@InjectView(R.id.doctorAttributeTip)
	private TextView mDoctorAttributeTip;

	@InjectView(R.id.guideServiceTip)
	private TextView mGuideServiceTip;

	@InjectView(R.id.waitingTimeTip)
	private TextView mWaitingTimeTip;

	@InjectView(R.id.treatmentEffectTip)
	private TextView mTreatmentEffectTip;

	/**
	 * Order being reviewed, read from the launching intent's extra; its order number goes into the
	 * request and the whole order is passed on to the case-history screen.
	 */
	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_ENTITY")
	private AppointmentOrder mOrder;

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Minimum trimmed length of the experience text; the same value is also the format argument of
	 * the too-short toast.
	 */
	private static final int COMMENT_MIN_LENGTH = 10;

	/**
	 * Tip strings for the guide service, doctor attitude and treatment effect bars, indexed by
	 * star count minus one.
	 */
	private String[] ratingIndicateArr;

	/**
	 * Tip strings for the waiting time bar alone, indexed the same way as ratingIndicateArr.
	 */
	private String[] waitingTimeIndicateArr;

	/**
	 * Builds the intent through the Intents builder from the name "ADD_ORDER_COMMENT" with the
	 * order attached, rather than from a context and class as the sibling screens do.
	 */
	public static Intent createIntent(AppointmentOrder order) {
		return new Intents.Builder("ADD_ORDER_COMMENT")
				.AppointmentOrder(order).toIntent();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		configureController();
		initRatingBar();
	}

	private void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.wrapCustomActionBar(this, actionBar, this.getResources()
				.getDrawable(R.drawable.back),
				"分享就医经验", "提交", null);
	}

	private void configureController() {
		mEditReason.SetIStub(mStub);
		mEditReason.requestFocus();
		mBtnSubmit.setOnClickListener(this);
	}

	private void initRatingBar() {
		// The arrays are loaded before any listener is attached, so updateRatingTipView and
		// updateWaitingTimeTipView never see them null.
		ratingIndicateArr = getResources()
				.getStringArray(R.array.rating_indicate);

		waitingTimeIndicateArr = getResources().getStringArray(
				R.array.waiting_time_indicate);

		// One listener serves all four bars and tells them apart by view id.
		mRatingGuideService.setOnRatingBarChangeListener(mRatingBarListener);
		mRatingWaitingTime.setOnRatingBarChangeListener(mRatingBarListener);
		mRatingDoctorAttitude.setOnRatingBarChangeListener(mRatingBarListener);
		mRatingtreatmentEffect.setOnRatingBarChangeListener(mRatingBarListener);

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
		// Returns true for every item, so even unhandled items are consumed here.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The submit button and the action bar's next-step id take the same path; the action bar's
		// home id closes the screen without sending.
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

	public void onAddComment() {
		final CommentReqEntity req = checkInputAndGenCommentRequest();
		if (req != null) {
			new AddCommentTask(this, req).execute();
		}
	}

	private CommentReqEntity checkInputAndGenCommentRequest() {
		// Checks run in this order and short-circuit, so only the first failure shows a toast and
		// takes focus.
		if (!checkReasonInput() || !checkCommentInput() || !checkScoreInput()) {
			return null;
		}
		String reason = mEditReason.getEditableText().toString().trim();
		String comment = mEditContent.getEditableText().toString().trim();

		// Casting truncates the float rating, so 3.5 stars is sent as 3.
		int guideServiceScore = (int) mRatingGuideService.getRating();
		int waitingTimeScore = (int) mRatingWaitingTime.getRating();
		int doctorAttitudeScore = (int) mRatingDoctorAttitude.getRating();
		int treatmentEffectScore = (int) mRatingtreatmentEffect.getRating();

		CommentReqEntity req = new CommentReqEntity();
		req.setOrderNo(mOrder.getOrderNo());
		req.setClinicReason(reason);
		req.setComment(comment);
		// Marks a visit that happened; the missed-visit screen sends false and leaves the comment
		// and ratings unset.
		req.setHasVisit(true);
		req.setGuideService(ScoreStar.getScore(guideServiceScore));
		req.setWaitingTime(ScoreStar.getScore(waitingTimeScore));
		req.setDoctorAttitude(ScoreStar.getScore(doctorAttitudeScore));
		req.setTreatmentEffect(ScoreStar.getScore(treatmentEffectScore));
		return req;
	}

	private boolean checkReasonInput() {
		boolean bRet = false;
		String reason = mEditReason.getEditableText().toString().trim();
		// An all-space entry trims to length 0 and is rejected here before the Chinese-character
		// test runs.
		if (reason.length() == 0) {
			ToastUtils.show(this, "医生诊断不可以为空！");
			mEditReason.requestFocus();
			bRet = false;
		} else if (!RegexUtil.isContainChinese(reason)) {
			ToastUtils.show(this, "医生诊断必须包含中文字符！");
			mEditReason.requestFocus();
			bRet = false;
		} else {
			bRet = true;
		}
		return bRet;
	}

	private boolean checkCommentInput() {
		boolean bRet = false;
		String comment = mEditContent.getEditableText().toString().trim();
		// Length is checked before content: "  好  " trims to length 1 and fails here, while twelve
		// English letters pass the length test and fail the Chinese-character test.
		if (comment.length() < COMMENT_MIN_LENGTH) {
			ToastUtils.show(
					this,
					getString(R.string.comment_content_length_fmt,
							COMMENT_MIN_LENGTH));
			mEditContent.requestFocus();
			bRet = false;
		} else if (!RegexUtil.isContainChinese(comment)) {
			ToastUtils.show(this, "就医经历必须包含中文字符！");
			mEditContent.requestFocus();
			bRet = false;
		} else {
			bRet = true;
		}
		return bRet;
	}

	private boolean checkScoreInput() {
		boolean bRet = false;
		int guideServiceScore = (int) mRatingGuideService.getRating();
		int waitingTimeScore = (int) mRatingWaitingTime.getRating();
		int doctorAttitudeScore = (int) mRatingDoctorAttitude.getRating();
		int treatmentEffectScore = (int) mRatingtreatmentEffect.getRating();

		// A bar counts as unrated when its truncated value is 0, so 0.5 stars is treated as no
		// rating; only the first unrated bar is reported and no focus is requested.
		if (guideServiceScore == 0) {
			ToastUtils.show(this, "请给医院服务评分！");
		} else if (waitingTimeScore == 0) {
			ToastUtils.show(this, "请给候诊时间评分！");
		} else if (doctorAttitudeScore == 0) {
			ToastUtils.show(this, "请给医生态度评分！");
		} else if (treatmentEffectScore == 0) {
			ToastUtils.show(this, "请给治疗效果评分！");
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Sends the built request through the activity's mStub in call() and handles the screen change
	 * in onSuccess.
	 */
	private class AddCommentTask
			extends
				ProgressRoboAsyncTask<String> {

		private CommentReqEntity mEntity;

		protected AddCommentTask(Activity context,
				CommentReqEntity commentReq) {
			super(context);
			mEntity = commentReq;
		}

		@Override
		public String call() throws Exception {
			mStub.addComment(mEntity);
			// The returned value is never read; onSuccess ignores its argument.
			return null;
		}

		@Override
		public void onSuccess(String result) throws Exception {
			// The result is set before finish so it is delivered; since the confirm screen starts
			// this one with FLAG_ACTIVITY_FORWARD_RESULT, it goes to whichever activity was
			// waiting on the confirm screen.
			setResult(RESULT_OK,
					new Intent().putExtra("com.talvetor.plat.guizhou.extra.ORDER_ID",
							mEntity.getOrderNo()));
			// The case-history screen is started before this one finishes, so it stays on top.
			startCaseHistoryConformActivity();
			finish();
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	/**
	 * 转向导入病历页面 startCaseHistoryConformActivity
	 */
	private void startCaseHistoryConformActivity() {

		// Without an order no case-history screen is opened, but onSuccess still finishes this
		// screen.
		if (null != mOrder) {
			Intent intent = AddOrderCommentForCaseHistory.createIntent(this,
					mOrder);
			startActivity(intent);
		}

	}

	RatingBar.OnRatingBarChangeListener mRatingBarListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {

			// Truncated to whole stars; for example 4.5 gives tip index 3.
			final int count = (int) rating;

			switch (ratingBar.getId()) {
				case R.id.ratingDoctorAttitude :
					updateRatingTipView(count, mDoctorAttributeTip);
					break;
				case R.id.ratingtreatmentEffect :
					updateRatingTipView(count, mTreatmentEffectTip);
					break;
				case R.id.ratingGuideService :
					updateRatingTipView(count, mGuideServiceTip);
					break;
				case R.id.ratingWaitingTime :
					updateWaitingTimeTipView(count, mWaitingTimeTip);
					break;
				default :
					break;
			}

		}
	};

	private void updateRatingTipView(int count, TextView tv) {
		// With a five-entry array, 3 stars shows entry 2; 0 stars or a count above the array
		// length shows an empty tip.
		if (count > 0 && count <= ratingIndicateArr.length) {
			tv.setText(ratingIndicateArr[count - 1]);
		} else {
			tv.setText("");
		}
	}

	private void updateWaitingTimeTipView(int count, TextView tv) {
		if (count > 0 && count <= waitingTimeIndicateArr.length) {
			tv.setText(waitingTimeIndicateArr[count - 1]);
		} else {
			tv.setText("");
		}
	}
}
