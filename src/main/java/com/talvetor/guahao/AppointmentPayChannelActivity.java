/*
 * Lets the user pick a payment channel for an order and then confirms the payment. Callers build
 * the intent with one of three factory methods, and the cashier extra picks the ICashier made by
 * CashierFactory. On creation every channel row is hidden, then ChannelGetTask asks the cashier
 * which channels the hospital supports and updateChannels shows and preselects them. Submitting
 * sends the checked row to the Alipay, Weixin or QQ payment helper. CheckOrderDetailTask then asks
 * the cashier whether the order is paid and finishes with RESULT_OK if it is; Alipay runs this
 * check from its callback, while Weixin and QQ defer it to onResume through mNeedUpdated.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.payment.AliPayForAppointment;
import com.talvetor.guahao.payment.IPayment;
import com.talvetor.guahao.payment.QQPayForAppointment;
import com.talvetor.guahao.payment.WeixinPayForAppointment;
import com.talvetor.guahao.payment.cashier.CashierFactory;
import com.talvetor.guahao.payment.cashier.ICashier;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_pay_channel_select)
public class AppointmentPayChannelActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Channel names compared against ChannelsInfo.getChannels(); updateChannels acts only on the
	 * wxpay, alipay and qqpay values.
	 */
	public static final String CHANNEL_JKKPAY = "jkkpay";
	public static final String CHANNEL_DNA = "dna";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_WXPAY = "wxpay";
	public static final String CHANNEL_QQPAY = "qqpay";
	public static final String CHANNEL_TENPAY = "tenpay";
	
	public static final int REQ_CODE_PAY = 0xFE01;
	
	/**
	 * Keys into mCheckBoxs; getCheckedItem returns one of these, or -1 when no box is checked.
	 */
	private static final int CHECK_INDEX_WEIXIN = 0;
	private static final int CHECK_INDEX_QQ = 1;
	private static final int CHECK_INDEX_ALIPAY = 2;	
	@Inject
	private IGuahaoServerStub mStub;
	
	@InjectExtra(value = "orderId")
	private String mOrderId;
	
	@InjectExtra(value = "price")
	private int mPrice;
	
	@InjectExtra(value = "doctName")
	private String mDoctorName;
	
	/**
	 * Absent from the two consult intents, in which case ChannelGetTask passes null to
	 * getSupportChannel.
	 */
	@InjectExtra(optional= true, value = "hospitalId")
	private String mHospitalId;
	
	/**
	 * Used in onCreate to choose the ICashier and in getCaption to choose the wording; any value
	 * other than 1 or 2 gets the appointment caption.
	 */
	@InjectExtra(optional= true, value = "cashier")
	private int cashier = 0; // 0预约，1视频咨询，2专家咨询
	
	@InjectView(R.id.weixin_action)
	private ImageView weixinActionIv;
	@InjectView(R.id.qq_action)
	private ImageView qqActionIv;
	@InjectView(R.id.ali_action)
	private ImageView aliActionIv;
	
	@InjectView(R.id.groupAppointmentBrief)
	private View mGroupBrief;
	
	@InjectView(R.id.textCaption)
	private TextView mTextCaption;
	
	@InjectView(R.id.textPrice)
	private TextView mTextPrice;
	
	@InjectView(R.id.itemChannelWeixin)
	private View mItemChannelWeixin;
	
	@InjectView(R.id.itemChannelQQpay)
	private View mItemChannelQQ;
	
	@InjectView(R.id.itemChannelAlipay)
	private View mItemChannelAlipay;

	@InjectView(R.id.checkChannelWeixin)
	private CheckBox mCheckWeixin;
	
	@InjectView(R.id.checkChannelQQ)
	private CheckBox mCheckQQ;
	
	@InjectView(R.id.checkChannelAlipay)
	private CheckBox mCheckAlipay;
	
	@InjectView(R.id.btnSubmit)
	private View mBtnSubmit;
	
	/**
	 * Set before a Weixin or QQ payment starts so the next onResume verifies the order; cleared
	 * once that check is launched or when the payment fails.
	 */
	private boolean mNeedUpdated = false;

	private ICashier mCashier = null;
	/**
	 * Filled in initController; onCheck and getCheckedItem depend on it holding exactly the three
	 * CHECK_INDEX keys.
	 */
	private Map<Integer, CheckBox> mCheckBoxs = new HashMap<Integer, CheckBox>();
	private List<ChannelsInfo> mChannels = new ArrayList<ChannelsInfo>(); 
	
	public static Intent createIntent(Context context, String hospitalId, String orderId, int price, String doctName) {
		Intent i = new Intent(context, AppointmentPayChannelActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("price", price);
		i.putExtra("hospitalId", hospitalId);
		i.putExtra("doctName", doctName);
		// SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
		// second pay screen.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	public static Intent createIntentByVideoConsult(Context context, String orderId, int price, String doctName) {
		Intent i = new Intent(context, AppointmentPayChannelActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("price", price);
		i.putExtra("doctName", doctName);
		i.putExtra("cashier", 1);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	public static Intent createIntentByExpertConsult(Context context, String orderId, int price, String doctName) {
		Intent i = new Intent(context, AppointmentPayChannelActivity.class);
		i.putExtra("orderId", orderId);
		i.putExtra("price", price);
		i.putExtra("doctName", doctName);
		i.putExtra("cashier", 2);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which performs the extra and view injection this relies on,
		// and before ChannelGetTask, whose call() uses mCashier.
		mCashier = CashierFactory.createCashier(this, cashier);
		// The appointment brief is shown only for appointment orders (cashier 0).
		if (cashier == 0)
    		mGroupBrief.setVisibility(View.VISIBLE);
		else
    		mGroupBrief.setVisibility(View.GONE);
		initActionbar();
		initController();
		new ChannelGetTask(this).execute();
	}
	
	private void initController() {
		// mCheckBoxs is still empty here, so the onCheck(-1) inside hideAllChannels only hides the
		// rows.
		this.hideAllChannels();
		mTextCaption.setText(getCaption());
		mTextPrice.setText(FormatUtils.formatPrice(mPrice));
		mItemChannelAlipay.setOnClickListener(this);
		mItemChannelWeixin.setOnClickListener(this);
		mItemChannelQQ.setOnClickListener(this);
		mCheckAlipay.setOnClickListener(this);
		mCheckWeixin.setOnClickListener(this);
		mCheckQQ.setOnClickListener(this);
		mCheckBoxs.put(CHECK_INDEX_WEIXIN, mCheckWeixin);
		mCheckBoxs.put(CHECK_INDEX_ALIPAY, mCheckAlipay);
		mCheckBoxs.put(CHECK_INDEX_QQ, mCheckQQ);
		mBtnSubmit.setOnClickListener(this);
	}
	
	private String getCaption() {
		int resId;
		switch (cashier) {
			case 1:
				resId = R.string.payment_caption_video_consult;
				break;
			case 2:
				resId = R.string.payment_caption_expert_consult;
				break;
			default:
				resId = R.string.payment_caption_appointment;
				break;
		}
		
		// Fills the format with the doctor name and the order-kind string; for example, cashier 1
		// inserts the video-consult wording.
		return getString(R.string.payment_caption_fmt, mDoctorName, getString(resId));
	}

	private void initActionbar() {
		ActionBar mActionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), R.string.pay_channel_order_title);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(R.drawable.ic_back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// There is no return, so control falls through to the default break and super is still
			// called.
			finish();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right away, so the check runs only once per Weixin or QQ attempt and
		// later resumes skip it.
		if (mNeedUpdated) {
			new CheckOrderDetailTask(this, mOrderId).execute();
			mNeedUpdated = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemChannelWeixin:
		// A row and its checkbox share a handler. Tapping a checked box first toggles it off, then
		// onCheck checks it again, so one channel stays selected.
		case R.id.checkChannelWeixin:
			onCheck(CHECK_INDEX_WEIXIN);
			break;
		case R.id.itemChannelQQpay:
		case R.id.checkChannelQQ:
			onCheck(CHECK_INDEX_QQ);
			break;
		case R.id.itemChannelAlipay:
		case R.id.checkChannelAlipay:
			onCheck(CHECK_INDEX_ALIPAY);
			break;
		case R.id.btnSubmit:
			onSubmit();
			break;
		default:
			break;
		}
	}

	private void onSubmit() {
		int index = getCheckedItem();
		// -1 means no box is checked, as happens when the server returned no recognised channel.
		if (index < 0) {
			ToastUtils.show(this, "请先选择支付方式");
			return;
		}

		switch (index) {
		case CHECK_INDEX_WEIXIN:
			payForWeixin();
			break;

		case CHECK_INDEX_QQ:
			payForMobileQQ();
			break;

		case CHECK_INDEX_ALIPAY:
			payForAlipay();
			break;

		default:
			ToastUtils.show(this, "目前暂不支持该支付方式");
			break;
		}
	}

	private void payForAlipay() {
		AliPayForAppointment payment = new AliPayForAppointment(this);
		// Alipay reports its result through this callback, so the order is checked immediately
		// instead of in onResume.
		payment.startPay(mCashier, mOrderId, new IPayment.Callback<String, String>() {

			@Override
			public void onSuccess(IPayment<String, String> pay, String result) {
				new CheckOrderDetailTask(AppointmentPayChannelActivity.this, mOrderId).execute();
				mNeedUpdated = false;
			}

			@Override
			public void onFailed(IPayment<String, String> pay, String failedMessage) {
				mNeedUpdated = false;
				ToastUtils.show(AppointmentPayChannelActivity.this, failedMessage);
			}

		});
	}

	private void payForWeixin() {
		// Set before startPay so that the next onResume runs the order check; onFailed turns that
		// off again.
		mNeedUpdated = true;
		WeixinPayForAppointment payment = new WeixinPayForAppointment(this);
		payment.startPay(mCashier, mOrderId, new IPayment.Callback<String, String>() {

			@Override
			public void onSuccess(IPayment<String, String> pay, String result) {
				mNeedUpdated = true;
			}

			@Override
			public void onFailed(IPayment<String, String> pay, String failedMessage) {
				mNeedUpdated = false;
			}

		});
	}
	
	private void payForMobileQQ() {
		// Uses the same onResume order check as payForWeixin.
		mNeedUpdated = true;
		QQPayForAppointment payment = new QQPayForAppointment(this);
		payment.startPay(mCashier, mOrderId, new IPayment.Callback<String, String>() {

			@Override
			public void onSuccess(IPayment<String, String> pay, String result) {
				mNeedUpdated = true;
			}

			@Override
			public void onFailed(IPayment<String, String> pay, String failedMessage) {
				mNeedUpdated = false;
			}

		});
	}

	/**
	 * Checks only the box whose key equals index and unchecks the rest; an index not in the map,
	 * such as -1, clears all three.
	 */
	private void onCheck(int index) {
		for (Map.Entry<Integer, CheckBox> item : mCheckBoxs.entrySet()) {
			if (item.getKey() == index) {
				item.getValue().setChecked(true);
			} else {
				item.getValue().setChecked(false);
			}
		}
	}
	
	public void hideAllChannels() {
		mItemChannelAlipay.setVisibility(View.GONE);
		mItemChannelWeixin.setVisibility(View.GONE);
		mItemChannelQQ.setVisibility(View.GONE);
		onCheck(-1);
	}

	/**
	 * Returns the first checked key in HashMap iteration order, which is unambiguous because
	 * onCheck leaves at most one box checked.
	 */
	private int getCheckedItem() {
		for (Map.Entry<Integer, CheckBox> item : mCheckBoxs.entrySet()) {
			if (item.getValue().isChecked()) {
				return item.getKey();
			}
		}
		return -1;
	}
	
	/**
	 * Replaces the cached channel list, hides every row, then shows one row for each recognised
	 * channel. Weixin is preselected whenever it is present; otherwise the first of Alipay or QQ
	 * in list order is. For example, [qqpay, alipay] checks QQ, while [alipay, wxpay] checks
	 * Weixin.
	 */
	public void updateChannels(List<ChannelsInfo> t) {
		mChannels.clear();
		mChannels.addAll(t);
		int checkId = -1;
		hideAllChannels();
		for (ChannelsInfo chnl : mChannels) {
			if (chnl.getChannels().equals(CHANNEL_WXPAY)) {
				mItemChannelWeixin.setVisibility(View.VISIBLE);
				checkId = CHECK_INDEX_WEIXIN;
				// A non-empty url loads an image into the row's action icon; otherwise the icon is
				// made INVISIBLE, which keeps its space in the layout.
				if (chnl.getUrl() != null && !chnl.getUrl().equals("")) {
					weixinActionIv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance(this).displayImageNoScaled(chnl.getUrl(), weixinActionIv);
				} else {
					weixinActionIv.setVisibility(View.INVISIBLE);
				}
					
			} else if (chnl.getChannels().equals(CHANNEL_ALIPAY)) {
				mItemChannelAlipay.setVisibility(View.VISIBLE);
				checkId = (checkId < 0) ? CHECK_INDEX_ALIPAY : checkId;
				if (chnl.getUrl() != null && !chnl.getUrl().equals("")) {
				aliActionIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(this).displayImageNoScaled(chnl.getUrl(), aliActionIv);
				} else {
					aliActionIv.setVisibility(View.INVISIBLE);
				}
			} else if (chnl.getChannels().equals(CHANNEL_QQPAY)) {
				mItemChannelQQ.setVisibility(View.VISIBLE);
				checkId = (checkId < 0) ? CHECK_INDEX_QQ : checkId;
				if (chnl.getUrl() != null && !chnl.getUrl().equals("")) {
				qqActionIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(this).displayImageNoScaled(chnl.getUrl(), qqActionIv);
				} else {
					qqActionIv.setVisibility(View.INVISIBLE);
				}
			}
		}

		// With no recognised channel nothing is checked, and onSubmit will ask the user to choose.
		if(checkId>=0) onCheck(checkId);
	}

	private class ChannelGetTask extends
			ProgressRoboAsyncTask<List<ChannelsInfo>> {
		private final String hospitalId;

		protected ChannelGetTask(Activity context) {
			super(context);
			// Reads the hospital id when the task is constructed, on the UI thread.
			this.hospitalId = mHospitalId;
		}

		@Override
		public List<ChannelsInfo> call() throws Exception {
			return mCashier.getSupportChannel(hospitalId);
		}

		@Override
		protected void onSuccess(List<ChannelsInfo> t) throws Exception {
			super.onSuccess(t);
			updateChannels(t);
		}
		
        @Override
        public void onCanncelled() {
        	super.onCanncelled();
            finish();
        }

	}

	private class CheckOrderDetailTask extends ProgressRoboAsyncTask<Boolean> {
		private final String orderId;

		public CheckOrderDetailTask(Activity context, String orderId) {
			super(context);
			this.orderId = orderId;
		}

		@Override
		public Boolean call() throws Exception {			
			// If the stored state for this order under the cashier's pay status is 0, waits one
			// second before asking the cashier for the payment result.
			boolean needWait = StorageManager.newInstance(context).QueryOrderState(orderId, mCashier.getPayStatus()) == 0;
			if(needWait) Thread.sleep(1000);
			
			return mCashier.checkPaymentResult(orderId);
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			super.onSuccess(t);
			// A false result leaves the screen open with no result set.
			if (t) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

	}

}
