/*
 * Lets the patient record a follow-up on a case: pick a course status (1, 2 or 3), describe
 * symptoms, attach photos through PhotoSelectFragment, then submit. onCreate reads the intent
 * extras and starts three background tasks: one updates the case state, one loads case detail
 * (doctor id, diagnosis, days since the visit), and one loads the latest feedback entry. On
 * submit, photos are uploaded one at a time by cfdhandler, which chains through handler messages
 * and gathers the returned server paths into serverFilePaths. SendFeedBackTask then posts
 * everything. It also reads doctorId, which is set only when QueryCaseDetailTask succeeds.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.casedetail.entity.PerfectEntity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.fragment.UpdateCaseStateTask;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.DiseaseStatusEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.gh_activity_disease_situation_addfeedback)
public class AddFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener

{
	private String dossierId;
	private String patientId;
	/**
	 * Starts empty, but onCreate overwrites it from the intent. When it is blank at detail load,
	 * it is filled from the registration record.
	 */
	private String patientName = "";
	/**
	 * Assigned only in QueryCaseDetailTask.onSuccess and sent with the feedback.
	 */
	private String doctorId;
	/**
	 * Holds the diagnosis text from the detail load; it is saved and restored across recreation.
	 */
	private String diseases;
	private String action;
	@Inject
	private IGuahaoServerStub mStub;
	@InjectView(R.id.disease_situation_improve)
	private TextView improve;
	@InjectView(R.id.disease_situation_cured)
	private TextView cured;
	@InjectView(R.id.disease_situation_bad)
	private TextView bad;
	@InjectView(R.id.casehistory_detail_addfadback_img_fl)
	private FrameLayout imgfl;
	@InjectView(R.id.disease_situation_submit_btn)
	private Button submit_btn;
	@InjectView(R.id.feedback_history_rl)
	private RelativeLayout feedback_history_rl;
	@InjectView(R.id.situation_case_statu_rl)
	private RelativeLayout statu;
	@InjectView(R.id.feedback_history_status_tv)
	private TextView feedback_history_status_tv;

	@InjectView(R.id.feedback_history_afterdays_tv)
	private TextView feedback_history_afterdays_tv;
	@InjectView(R.id.situation_case_yszd_tv)
	private TextView situation_case_yszd_tv;

	@InjectView(R.id.situation_case_statu_tv)
	private TextView statu_tv;

	@InjectView(R.id.situation_case_symptom_et)
	private EditText symptom;

	/**
	 * The local image paths captured at submit time; cfdhandler indexes into this list.
	 */
	private List<String> urls;
	private PhotoSelectFragment photoFragment;
	private ProgressDialog progressDialog;
	/**
	 * Collects each uploaded file's server path followed by a comma, so two uploads give "p1,p2,"
	 * with a trailing comma.
	 */
	private StringBuilder serverFilePaths;
	/**
	 * Defaults to 2, so a submit without touching the choice sends that status.
	 */
	private int caseStatu = 2;// 病情转归状态

	public static Intent createIntent(Context context, String dossierId,
			String patientId, String patientName, String diseases,
			String action) {
		Intent intent = new Intent(context, AddFeedbackActivity.class);
		intent.putExtra("dossierId", dossierId);
		intent.putExtra("patientId", patientId);
		intent.putExtra("patientName", patientName);
		intent.putExtra("diseases", diseases);
		intent.putExtra("action", action);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the tasks below are built, because each task captures these
		// values in its constructor.
		dossierId = getIntent().getStringExtra("dossierId");
		patientId = getIntent().getStringExtra("patientId");
		patientName = getIntent().getStringExtra("patientName");
		action = getIntent().getStringExtra("action");
		// The three tasks run concurrently, and their callbacks may reach the UI thread in any
		// order.
		new UpdateCaseStateTask(this, patientId).execute();
		new QueryCaseDetailTask(this, dossierId, patientId, null).execute();
		// This placeholder stays until QueryFeedBackHistoryTask.onSuccess clears it.
		feedback_history_status_tv.setText("正在加载数据...");
		feedback_history_status_tv.setTextColor(getResources().getColor(
				R.color.dark_gray));
		new QueryFeedBackHistoryTask(this, dossierId, patientId).execute();
		situation_case_yszd_tv.setText("(暂无医生诊断信息)");

		// 自定义ActionBar
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back), "病情反馈", "提交",
				null);
		// init runs after the intent is read, so a saved bundle overrides the intent values.
		init(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {

		// Saves the selected images and the connection flag so init can rebuild the photo fragment
		// with the same selection.
		outState.putStringArrayList("cfdPhotoUrl", photoFragment.getImgs());
		outState.putBoolean("cfdPhotoIsNetConnection",
				photoFragment.getIsNetConnection());
		outState.putString("dossierId", dossierId);
		outState.putString("patientId", patientId);
		outState.putString("patientName", patientName);
		outState.putString("diseases", diseases);
		outState.putString("action", action);
		outState.putString("symptom", symptom.getText().toString());
		outState.putString("yszd", situation_case_yszd_tv.getText().toString());
		// caseStatu is saved so init can repaint the matching check button.
		outState.putInt("caseStatu", caseStatu);
		super.onSaveInstanceState(outState);
	}

	private void init(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			dossierId = savedInstanceState.getString("dossierId");
			patientId = savedInstanceState.getString("patientId");
			patientName = savedInstanceState.getString("patientName");
			diseases = savedInstanceState.getString("diseases");
			action = savedInstanceState.getString("action");
			symptom.setText(savedInstanceState.getString("symptom"));
			situation_case_yszd_tv.setText(savedInstanceState.getString("yszd"));
			photoFragment = new PhotoSelectFragment(
					savedInstanceState.getStringArrayList("cfdPhotoUrl"),
					savedInstanceState.getBoolean("cfdPhotoIsNetConnection"));
			caseStatu = savedInstanceState.getInt("caseStatu");
			// These three branches repaint the buttons exactly as the matching onClick cases do.
			if (caseStatu == 1) {
				cured.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
				bad.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
				improve.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.check_btn));
			} else if (caseStatu == 2) {
				cured.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.check_btn));
				bad.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
				improve.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
			} else if (caseStatu == 3) {
				cured.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
				bad.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.check_btn));
				improve.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.uncheck_btn));
			}
		} else {
			// A fresh start begins with an empty photo selection.
			photoFragment = new PhotoSelectFragment();
		}

		// replace removes whatever fragment already sits in the container, so a recreated activity
		// shows a single photo fragment.
		FragmentTransaction ftAddJCBG = getSupportFragmentManager().beginTransaction();
		ftAddJCBG.replace(R.id.casehistory_detail_addfadback_img_fl,
				photoFragment);
		ftAddJCBG.commit();

		improve.setOnClickListener(this);
		cured.setOnClickListener(this);
		bad.setOnClickListener(this);
		statu.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		feedback_history_rl.setOnClickListener(this);
		// The builder is created once here; each submit resets its length so a retry does not
		// carry paths from an earlier attempt.
		serverFilePaths = new StringBuilder();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reacts only to the first key-up of a back press. If the keyboard is active and a view
		// has focus, this press hides the keyboard; otherwise the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive() && getCurrentFocus() != null) {

				// 隐藏键盘
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			} else {
				this.finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		// The action bar's next-step button starts submission.
		case R.id.actionbar_next_step:

			// The dialog and the disabled button block a second submit. Both are also handed to
			// UploadImageTask, and SendFeedBackTask's callbacks close the dialog.
			progressDialog = ProgressDialog.show(this, null, "正在提交...");
			submit_btn.setEnabled(false);
			urls = photoFragment.getImgs();
			// With no images, the feedback is sent at once. serverFilePaths is then the empty
			// builder.
			serverFilePaths.setLength(0);
			if (urls == null || urls.size() <= 0) {
				new SendFeedBackTask(this, dossierId, caseStatu, symptom
						.getText().toString(), serverFilePaths.toString(),
						patientId).execute();
			} else {
				// Message 1 resets the handler's counter, so every submit starts uploading from
				// the first image.
				cfdhandler.sendEmptyMessage(1);
			}
			break;
		case R.id.feedback_history_rl:
			Intent intent = DiseaseStatusActivity.createIntent(this, dossierId,
					patientId, patientName);
			startActivity(intent);
			break;
		case R.id.situation_case_statu_rl:
			Intent i = CaseHistoryDetailActivity.createIntent(this, dossierId,
					patientId, patientName, action);
			startActivity(i);
			break;
		// Each status case stores its code and marks only its own button as checked.
		case R.id.disease_situation_improve:
			caseStatu = 1;
			cured.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));
			bad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));
			improve.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.check_btn));

			break;
		case R.id.disease_situation_cured:

			caseStatu = 2;
			cured.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.check_btn));
			bad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));
			improve.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));
			break;
		case R.id.disease_situation_bad:

			caseStatu = 3;
			cured.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));
			bad.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.check_btn));
			improve.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.uncheck_btn));

			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	// 逐张上传图片，全部上传后提交反馈
	Handler cfdhandler = new Handler() {
		// Counts the uploads started in the current run.
		int i = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				i = 0;
			}
			// Example with two images: message 1 sets i to 0 and uploads urls[0]. Its callback
			// sends message 0, and the test 1<2 uploads urls[1]. The next message fails 2<2, so
			// the feedback is sent.
			if (i++ < urls.size()) {
				new UploadImageTask(AddFeedbackActivity.this, urls.get(i - 1),
						"/upload/patientmedical", progressDialog,
						submit_btn) {
					@Override
					public void getReback(CaseHistoryUploadImageEntity result) {
						// One upload response may carry several file paths, and all of them are
						// appended.
						List<CaseHistoryUploadImageEntity.Data> dataLists = result.dataList;
						for (int j = 0; j < dataLists.size(); j++) {
							String path = dataLists.get(j).filePath;
							serverFilePaths.append(path).append(",");
						}
						// The next step is triggered only from this success callback, so uploads
						// run one after another. If getReback is never invoked, the chain stops
						// and the feedback is not sent from here.
						cfdhandler.sendEmptyMessage(0);
					}
				}.execute();
			} else {
				new SendFeedBackTask(AddFeedbackActivity.this, dossierId,
						caseStatu, symptom.getText().toString(),
						serverFilePaths.toString(), patientId).execute();
			}
		}
	};

	/***
	 * 查询病历详情
	 */
	private class QueryCaseDetailTask extends
			RoboAsyncTask<CaseDetailEntity> {
		private String dossierId;
		private String patientId;
		private String orderNo;

		protected QueryCaseDetailTask(Activity context, String dossierId,
				String patientId, String orderNo) {
			super(context);
			this.dossierId = dossierId;
			this.patientId = patientId;
			this.orderNo = orderNo;
		}

		@Override
		public CaseDetailEntity call() throws Exception {

			// A non-empty orderNo is queried with type 1; otherwise dossierId is queried with type
			// 0. onCreate passes a null orderNo, so that call always takes the dossierId path.
			return mStub.queryCaseDetailTask(orderNo != null
					&& orderNo.length() > 0 ? 1 : 0,
					orderNo != null && orderNo.length() > 0 ? orderNo
							: dossierId);
		}

		@Override
		protected void onSuccess(CaseDetailEntity entity) throws Exception {
			super.onSuccess(entity);
			// 获取后台信息
			PerfectEntity perfectEntity = null;
			GuahaoEntity guahao = entity.getGuahaoEntity();

			doctorId = guahao.getDoctorId();
			if (patientName.trim().length() <= 0) {
				patientName = guahao.getPatientNam();
			}
			String date1 = guahao.getGuahaoDate();
			String date2 = getDate();
			// Whole days between the registration date and today.
			long day = getQuot(date1, date2);
			perfectEntity = entity.getPerfectEntity();

			diseases = perfectEntity.getDiagnose();
			if (null != diseases && diseases.length() > 0) {

				situation_case_yszd_tv.setText(diseases);

			} else {
				situation_case_yszd_tv.setText("(暂无医生诊断信息)");
				situation_case_yszd_tv.setTextColor(getResources().getColor(
						R.color.feedback02));
			}
			// afterday stays 0, so a day count of 0 or less shows the same-day label. A visit
			// three days ago gives day 3, which shows "诊后第3天" and sets the symptom hint.
			long afterday = 0;
			String dayText = "";
			if (afterday >= day) {
				dayText = "就诊当天";
			} else if (afterday < day) {
				dayText = "诊后第" + day + "天";
				symptom.setHint("距离上次就诊已有" + day + "天了,请您记录当前的病情动态...");
			}
			statu_tv.setText(dayText);

		}
	}

	/**
	 * Returns today's local date in the same pattern that getQuot parses.
	 */
	public String getDate() {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		return ft.format(new Date());
	}

	// 计算两个日期相差的天数,传递的参数必须为yyyy-MM-dd格式
	public long getQuot(String time1, String time2) {
		long quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = ft.parse(time1);
			Date date2 = ft.parse(time2);
			// The millisecond difference is divided down to days with truncation, so 36 hours
			// gives 1. A parse failure leaves quot at 0, which callers treat as the visit day.
			quot = (date2.getTime() - date1.getTime());
			// 天数
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return quot;
	}

	/**
	 * Posts one feedback entry. When that succeeds, it closes the dialog, shows a toast and
	 * finishes the activity.
	 */
	private class SendFeedBackTask extends RoboAsyncTask<String> {
		// 病历ID
		private String dossierId;
		// 病情转归状态：1好转，2痊愈，3加重
		private int feedbackState;
		private String feedbackDesc;
		// 病情图片
		private String feedbackPic;
		private String patientId;

		protected SendFeedBackTask(Activity context, String dossierId,
				int feedbackState, String feedbackDesc, String feedbackPic,
				String patientId) {
			super(context);
			this.dossierId = dossierId;
			this.feedbackState = feedbackState;
			this.feedbackDesc = feedbackDesc;
			this.feedbackPic = feedbackPic;
			this.patientId = patientId;
		}

		@Override
		public String call() throws Exception {
			// doctorId is read from the activity when the task runs, not when the task is built.
			mStub.sendFeedBack(dossierId, doctorId, feedbackState, feedbackDesc,
					feedbackPic, patientId);
			// The caller uses no result, so null is returned.
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			ToastUtils.show(AddFeedbackActivity.this, "提交成功");
			finish();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// The dialog is cancelled and the submit button re-enabled only if the dialog is still
			// showing. The error text comes from ExceptionUtils.
			super.onException(e);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				submit_btn.setEnabled(true);
			}
			ToastUtils.show(AddFeedbackActivity.this, ExceptionUtils
					.formatExceptionMessage(e));
		}
	}

	/**
	 * Fetches the feedback list with the arguments 1, 1 and summarizes only the first entry.
	 */
	private class QueryFeedBackHistoryTask extends
			RoboAsyncTask<List<DiseaseStatusEntity>> {

		private String dossierId;
		private String patientId;

		protected QueryFeedBackHistoryTask(Activity context, String dossierId,
				String patientId) {
			super(context);
			this.dossierId = dossierId;
			this.patientId = patientId;
		}

		@Override
		public List<DiseaseStatusEntity> call() throws Exception {
			return mStub.getFeedBackList(dossierId, patientId, 1, 1);
		}

		@Override
		protected void onSuccess(List<DiseaseStatusEntity> entitys)
				throws Exception {
			super.onSuccess(entitys);
			feedback_history_status_tv.setText("");
			feedback_history_status_tv.setTextColor(getResources().getColor(
					R.color.dark_gray));
			// An empty list, or a null first entry, hides the history row.
			if (entitys != null && entitys.size() > 0
					&& entitys.get(0) != null) {
				feedback_history_rl.setVisibility(View.VISIBLE);
				// Status codes 1, 2 and 3 map to labels; any other code leaves the text empty.
				if ("1".equals(entitys.get(0).getStatus())) {
					feedback_history_status_tv.setText("病情好转");
				} else if ("2".equals(entitys.get(0).getStatus())) {
					feedback_history_status_tv.setText("病情痊愈");
				} else if ("3".equals(entitys.get(0).getStatus())) {
					feedback_history_status_tv.setText("病情加重");
				}
				String strAfterDays = "";
				// A positive afterdays value shows the day count; zero or less shows the same-day
				// label.
				if (entitys.get(0).getAfterdays() > 0) {
					strAfterDays = "诊后第" + entitys.get(0).getAfterdays() + "天";
				} else {
					strAfterDays = "就诊当天";
				}
				feedback_history_afterdays_tv.setText(strAfterDays);
			} else {
				feedback_history_rl.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// On a failed query, the history row is hidden.
			feedback_history_rl.setVisibility(View.GONE);
		}
	}
}
