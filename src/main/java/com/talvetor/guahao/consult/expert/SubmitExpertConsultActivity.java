/*
 * Hosts the expert consultation form fragment, reads the expert, hospital, doctor, price and
 * pay-type extras, and looks up the user's city through LocationManager. When the action-bar
 * submit button is tapped, it takes the parameters from the fragment, checks the description text
 * and sends them to the server stub in SubmitConsultTask. The server result decides the next
 * screen: flag 3 opens a dialog, pay type 1 with a consult order id opens the payment channel for
 * a result, and otherwise the consulting list opens. The returned entity is kept in a field so
 * that onActivityResult can still open the consulting list once payment returns OK. The back key
 * and the home button both ask for confirmation only when the form already has content.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.google.inject.Inject;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.LogUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

/**
 * 专家提交咨询页面
 */
@ContentView(R.layout.activity_expert_submit_consult)
public class SubmitExpertConsultActivity extends BaseFragmentActivity
		implements View.OnClickListener, LocationManager.ILocation {
	/**
	 * Launches should go through createInstance, which sets all five extras that the injected
	 * fields below read.
	 */
	public static final String KEY_EXPERTID = "com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity.KEY_EXPERTID";
	public static final String KEY_HOSPITALID = "com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity.KEY_HOSPITALID";
	public static final String KEY_DOCTORNAME = "com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity.KEY_DOCTORNAME";
	public static final String KEY_PRICE = "com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity.KEY_PRICE";
	public static final String KEY_PAY_TYPE = "com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity.KEY_PAY_TYPE";
	/**
	 * Request code used when starting the payment screen; onActivityResult acts only when the
	 * returned code matches it.
	 */
	public final static int PAY_REQ = 1001;

	@InjectExtra(value = KEY_EXPERTID, optional = false)
	private String expertId;

	@InjectExtra(value = KEY_HOSPITALID, optional = false)
	private String hospitalId;

	@InjectExtra(value = KEY_DOCTORNAME, optional = false)
	private String doctorName;

	@InjectExtra(value = KEY_PRICE, optional = false)
	private int price;

	/**
	 * A value of 1 sends a successful submission to payment first, and any other value goes
	 * straight to the consulting list.
	 */
	@InjectExtra(value = KEY_PAY_TYPE, optional = false)
	private int isPay;

	@Inject
	IGuahaoServerStub mStub;

	private SubmitExpertConsultFragment fragment;
	/**
	 * Set from the server result before payment starts, so it can be read when the payment result
	 * comes back.
	 */
	private BeforeConsultHistoryEntity beforeConsultHistoryEntity;
	/**
	 * Stays null until getCity is called back, so a submit made before the location arrives sends
	 * a null area name.
	 */
	private String city;

	public static Intent createInstance(Context context, String expertId,
			String doctorName, String hospitalId, int price, int isPay) {
		Intent intent = new Intent(context, SubmitExpertConsultActivity.class);
		intent.putExtra(KEY_EXPERTID, expertId);
		intent.putExtra(KEY_DOCTORNAME, doctorName);
		intent.putExtra(KEY_HOSPITALID, hospitalId);
		intent.putExtra(KEY_PRICE, price);
		intent.putExtra(KEY_PAY_TYPE, isPay);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configActionBar();
		// The fragment is created here, before any click or key event can reach onClick or
		// onKeyDown, both of which dereference it.
		initFragment();
		location();
	}

	private void configActionBar() {

		String title = "咨询";
		String nextString = "提问";
		Drawable back = getResources().getDrawable(R.drawable.back);
		Drawable next = getResources().getDrawable(R.drawable.bg_submit_selector);

		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
				title, nextString, next);
	}

	private void initFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds the restored fragment, so it is
		// reused rather than replaced, and the field points at the instance that is on screen.
		if (fragmentManager.findFragmentById(R.id.submit_expert_layout_father) instanceof SubmitExpertConsultFragment) {
			fragment = (SubmitExpertConsultFragment) fragmentManager.findFragmentById(R.id.submit_expert_layout_father);
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new SubmitExpertConsultFragment();
		transaction.replace(R.id.submit_expert_layout_father, fragment);
		transaction.commit();
	}

	private void location() {
		LocationManager manager = new LocationManager();
		// The activity passes itself as the ILocation callback, so the result arrives in getCity.
		manager.getLocation(this, this, mStub, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			// An empty form closes at once, and a form with text or images asks first.
			if (fragment.hasContext()) {
				showFinishDialog();
			} else {
				finish();
			}
			break;
		case R.id.actionbar_next_step:
			submit();
			break;
		}
	}

	private void submit() {
		try {
			ConsultParams params = fragment.getParams();
			// A null result means no patient is chosen; getParams has already shown a toast, so
			// nothing more happens.
			if (params != null) {
				params.setExpertId(expertId);
				params.setAreaName(city);

				// 判断提交信息是否正确
				if (params.getConsultContent().equals("")) {
					ToastUtils.show(this, R.string.submit_consult_description_little);
				} else if (params.getConsultContent().trim().length() < 10) {
					ToastUtils.show(this, R.string.submit_consult_description_little);
				} else if (!RegexUtil.isContainChinese(params.getConsultContent().trim())) {
					ToastUtils.show(this, R.string.submit_consult_description_little);
				} else {
					new SubmitConsultTask(params).execute();
				}
			}
		} catch (Exception e) {
			ToastUtils.show(this, R.string.submit_consult_age_error);
		}
	}

	private void turnConsulting(String consultId,
			BeforeConsultHistoryEntity entity) {
		Intent intent = ExpertConsultingListActivity
				.createInstance(this, consultId);
		startActivity(intent);
		finish();
	}

	public void turnToPay(BeforeConsultHistoryEntity t) {
		// Payment uses the consult order id from the server result, together with the price and
		// doctor name received as extras.
		Intent intent = AppointmentPayChannelActivity.createIntentByExpertConsult(this, t.getConsultOrderId(), price, doctorName);
		startActivityForResult(intent, PAY_REQ);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that the fragment's contact dialog and photo picker get their results; the
		// fragment ignores anything that is not RESULT_OK.
		fragment.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PAY_REQ) {
				// Uses the entity saved by onSuccess or by the exception dialog before payment
				// started.
				turnConsulting(beforeConsultHistoryEntity.getOrderId(),
						beforeConsultHistoryEntity);
				finish();
			}
		}
	}

	@Override
	public void getCity(CityEntity cityEntity) {
		// The area name is attached to the next submitted request.
		city = cityEntity.getAreaName();
	}

	/**
	 * Sends the collected parameters through the server stub, and the returned entity drives the
	 * navigation in onSuccess.
	 */
	class SubmitConsultTask extends
			ProgressRoboAsyncTask<BeforeConsultHistoryEntity> {
		private ConsultParams params;

		protected SubmitConsultTask(ConsultParams params) {
			super(SubmitExpertConsultActivity.this);
			this.params = params;
		}

		public BeforeConsultHistoryEntity call() throws Exception {
			return mStub.consultExpert(params);
		}

		protected void onSuccess(BeforeConsultHistoryEntity t)
				throws Exception {
			super.onSuccess(t);
			// Flag 3 means the server sent a message for the user, who decides in the dialog
			// whether to continue.
			if (t.getFlag() == 3) {
				showExceptionDialog(t);
				return;
			}
			String consultId = t.getOrderId();
			// Stored before any branch, so a later payment result can find it.
			beforeConsultHistoryEntity = t;
			LogUtil.d("TAG", "consultId = " + consultId);
			// Without a consult order id, a toast is shown and neither payment nor the consulting
			// list is opened.
			if (StringUtils.isNull(t.getConsultOrderId())) {
				ToastUtils.show(SubmitExpertConsultActivity.this, getString(R.string.consult_get_order_fail));
				return;
			}
			// Pay type 1 goes to payment, and any other value opens the consulting list with the
			// order id.
			if (isPay == 1) {
				if (!StringUtils.isNull(t.getConsultOrderId())) {
					turnToPay(t);
				} else {
					turnConsulting(consultId, t);
				}
			}else {
				turnConsulting(consultId, t);
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			ExceptionUtils.formatExceptionMessage(e);
		}
	}

	public void hidePhotoFragment() {
		fragment.hidePhotoFragment();
	}

	public void showPhotoFragment() {
		fragment.showPhotoFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key behaves like the home button and leaves flag false, while other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment.hasContext()) {
				showFinishDialog();
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 点击返回键导致activity的finish出现的询问对话框
	 */
	private void showFinishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_consult))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SubmitExpertConsultActivity.this.finish();
					}
				}).setNegativeButton("取消", null).create().show();

	}

	/**
	 * On confirm, continues the way onSuccess does but without checking the pay type: a consult
	 * order id leads to payment, and none leads to the consulting list.
	 */
	private void showExceptionDialog(final BeforeConsultHistoryEntity t) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(t.getToastString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String consultId = t.getOrderId();
						beforeConsultHistoryEntity = t;
						if (!StringUtils.isNull(t.getConsultOrderId())) {
							turnToPay(t);
						} else {
							turnConsulting(consultId, t);

						}
					}
				}).setNegativeButton("取消", null).create().show();

	}
}
