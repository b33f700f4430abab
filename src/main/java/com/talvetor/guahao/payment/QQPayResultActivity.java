/*
 * Screen that both starts a QQ wallet payment and receives its reply, chosen by the incoming
 * intent. An intent carrying a "tokenId" extra launches the wallet through Tenpay. An intent
 * without one is treated as the wallet's return, and its data URL is parsed into a QQPayResult. A
 * successful result stores the order state in the background, a failed one shows a message, and
 * either way the screen closes. onResume covers a return from the wallet with no result at all.
 */
package com.talvetor.guahao.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.URLQuery;
import com.talvetor.plat.xiaoshan.R;
import com.tenpay.paybyqq.Tenpay;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.qqpay_result)
public class QQPayResultActivity extends BaseActivity {

	private static final String TAG = QQPayResultActivity.class.getSimpleName();

	@InjectView(R.id.textview)
	private TextView tv;

	// attach 中业务分类的后缀
	public static final String CATEGORY_APPOINTMENT_SUFFIX = "_guahao";
	/**
	 * Matched against the end of the category part of attach, e.g. "dept_zixun" maps to "consult".
	 */
	public static final String CATEGORY_EXPERT_CONSULT_SUFFIX = "_zixun";
	public static final String CATEGORY_VIDEO_CONSULT_SUFFIX = "_zixun";

	/**
	 * Raw data URL from the wallet's return intent, kept for logging.
	 */
	private String mResult = null;
	private QQPayResult mPayResult = null;
	/**
	 * Lets the first onResume, which follows onCreate, skip the no-result check, so only later
	 * resumes can treat a missing result as failure.
	 */
	private boolean isFirst = true;

	/**
	 * The token id put here is what onCreate and onNewIntent test to choose between starting a
	 * payment and handling a reply.
	 */
	public static Intent createIntent(Context context, String tokenId) {
		Intent i = new Intent(context, QQPayResultActivity.class);
		i.putExtra("tokenId", tokenId);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionbar();
		String tokenId = getIntent().getStringExtra("tokenId");
		// 支付请求
		if (tokenId != null) {
			Tenpay.startQQPay(getApplicationContext(), tokenId);
			tv.setText("准备支付中，请稍后…");
		}
		// 支付返回处理
		else {
			// Without a token the intent is the wallet's return; a null data string makes
			// QQPayResult throw, which closes the screen.
			mResult = getIntent().getDataString();
			try {
				mPayResult = new QQPayResult(mResult);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			handlePayResult();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent below and the check in onResume see the new
		// one, not the original.
		setIntent(intent);
		String tokenId = getIntent().getStringExtra("tokenId");
		// 支付请求
		if (tokenId != null) {
			tv.setText("准备支付中，请稍后…");
			Tenpay.startQQPay(getApplicationContext(), tokenId);
		}
		// 支付返回处理
		else {
			mResult = getIntent().getDataString();
			try {
				mPayResult = new QQPayResult(mResult);

			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
			handlePayResult();
		}

	}

	@Override
	protected void onResume() {
		// 从QQ钱包返回却没有支付结果时，视为支付失败
		if (isFirst) {
			isFirst = false;
		} else {
			String tokenId = getIntent().getStringExtra("tokenId");
			String result = getIntent().getDataString();
			// A token with no data URL means the current intent is still the payment request, so
			// the wallet returned without a reply, which counts as a failed payment.
			if (tokenId != null && !tokenId.equals("")
					&& (result == null || result.equals(""))) {
				ToastUtils.show(this, "QQ钱包支付失败，请重试");
				finish();
			}
		}
		super.onResume();
	}

	// 设置ActionBar
	private void initActionbar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "支付结果");
		// 返回按钮
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	// 处理支付结果
	private void handlePayResult() {

		Log.d(TAG, "pay result = " + mResult);

		if (isSuccessfull()) {
			ToastUtils.show(this, "支付成功");
			tv.setText("支付成功");
			// Order state is written off the UI thread; the screen finishes whether the write
			// succeeds or fails.
			new ProgressRoboAsyncTask<Integer>(this) {

				@Override
				public Integer call() throws Exception {
					StorageManager.newInstance(context).insertOrderState(
							QQPayResultActivity.this.getOrderId(),
							QQPayResultActivity.this.getPayType(), 0);
					return null;
				}

				@Override
				protected void onSuccess(Integer t) throws Exception {
					super.onSuccess(t);
					QQPayResultActivity.this.finish();
				}

				@Override
				protected void onException(Exception e)
						throws RuntimeException {
					super.onException(e);
					QQPayResultActivity.this.finish();
				}

			}.execute();
		} else {
			showFailedMessage();
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 返回事件
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, marking each one as handled.
		return true;
	}

	private void showFailedMessage() {
		String hint = getPayFailedMessage();
		ToastUtils.show(this, hint);
	}

	private boolean isSuccessfull() {
		// A response without a "ret" field defaults to RET_OK, so it counts as success here.
		return mPayResult.getRet() == 0;
	}

	private String getPayFailedMessage() {
		// A "cancel" result overrides the server message; any other failure shows retmsg.
		if (mPayResult.getResult().equals(
				QQPayResult.RESULT_CANCEL)) {
			return "用户取消支付";
		}

		return mPayResult.getRetMessage();
	}

	private String getPayType() {
		// attach is read as "category:orderId", e.g. "x_guahao:123" gives category "x_guahao",
		// hence "appointment", and order id "123".
		String attach = mPayResult.getAttach();
		if (attach != null) {
			String[] spite = attach.split(":");
			if (spite.length > 0) {
				return transPayTypeByCategory(spite[0]);
			}
		}
		// A missing attach falls back to the appointment type.
		return "appointment";
	}

	private String transPayTypeByCategory(String category) {

		if (category != null) {
			if (category.endsWith(CATEGORY_APPOINTMENT_SUFFIX)) {
				return "appointment";
			} else if (category.endsWith(CATEGORY_EXPERT_CONSULT_SUFFIX)) {
				return "consult";
			} else if (category.endsWith(CATEGORY_VIDEO_CONSULT_SUFFIX)) {
				return "video";
			}
		}
		// Null or unmatched categories also default to "appointment".
		return "appointment";
	}

	private String getOrderId() {
		String attach = mPayResult.getAttach();
		if (attach != null) {
			String[] spite = attach.split(":");
			if (spite.length > 1) {
				return spite[1];
			}
		}
		// With nothing after the colon, the order id is empty.
		return "";
	}

	public static class QQPayResult {

		// 请求的action
		public static final String QQPAY_ACTION = "action";
		// 支付请求成功
		public static final String RESULT_COMPLETE = "complete";
		// 取消支付
		public static final String RESULT_CANCEL = "cancel";
		// 支付失败
		public static final String RESULT_ERROR = "error";

		private final String action;
		private final String result;
		private final Response response;

		/**
		 * Takes the text after the last '?', or the whole string when there is none, since
		 * lastIndexOf then returns -1. It reads the action, result and response parameters and
		 * URL-decodes response before parsing it as JSON.
		 */
		public QQPayResult(String resultUrl) throws Exception {
			int offset = resultUrl.lastIndexOf("?");
			URLQuery query = new URLQuery(resultUrl.substring(offset + 1,
					resultUrl.length()));
			action = query.getQueryString(QQPAY_ACTION);
			result = query.getQueryString("result");
			String queryString = query.getQueryString("response");
			queryString = URLDecoder.decode(queryString);
			response = new Response(queryString);
		}

		public int getRet() {
			return response.ret;
		}

		public String getRetMessage() {
			return response.data.retMsg;
		}

		public String getResult() {
			return result;
		}

		public String getAttach() {
			return response.data.data.spData.attach;
		}

		/**
		 * Merchant fields taken from sp_data, itself a query string; each absent key becomes an
		 * empty string.
		 */
		class sp_data {
			public String attach;
			public String sp_billno;
			public String total_fee;
			public String transaction_id;

			public void parse(String spDataString) {
				URLQuery query = new URLQuery(spDataString);
				attach = query.optionQueryString("attach", "");
				sp_billno = query.optionQueryString("sp_billno", "");
				total_fee = query.optionQueryString("total_fee", "");
				transaction_id = query.optionQueryString("transaction_id", "");
			}
		}

		class ResponseSubData {

			public sp_data spData = new sp_data();
			public String callback_url;
			public String pay_time;
			public String total_fee;
			public String transaction_id;

			public void parse(JSONObject json) throws JSONException {
				// sp_data arrives URL-encoded inside the data JSON, so it is decoded before being
				// read as a query string.
				String spDataString = json.optString("sp_data");
				if (spDataString != null) {
					spDataString = URLDecoder.decode(spDataString);
					spData.parse(spDataString);
				}
				callback_url = json.optString("callback_url", "");
				pay_time = json.optString("pay_time", "");
				transaction_id = json.optString("transaction_id", "");
				total_fee = json.optString("total_fee", "");
			}
		}

		class ResponseData {

			public int resultCode;
			public String retMsg;
			public ResponseSubData data = new ResponseSubData();

			public void parse(JSONObject json) throws JSONException {
				resultCode = json.optInt("resultCode");
				retMsg = json.optString("retmsg", "");
				// The data field is JSON stored as a string, so it is parsed a second time; an
				// empty or missing value leaves the subdata fields at their defaults.
				String spDataString = json.optString("data");
				if (spDataString != null && spDataString.length() > 0) {
					JSONObject jsonData = new JSONObject(spDataString);
					data.parse(jsonData);
				}
			}

		}

		class Response {

			public static final int RET_OK = 0;

			public int ret;

			public ResponseData data = new ResponseData();

			public Response(String queryString) throws JSONException {
				JSONObject json = new JSONObject(queryString);
				ret = json.optInt("ret", RET_OK);
				JSONObject jsonData = json.optJSONObject("data");
				// When "data" is absent the nested objects stay unparsed, so getAttach returns
				// null and the pay type falls back to appointment.
				if (jsonData != null) {
					data.parse(jsonData);
				}
			}

		}

	}

}
