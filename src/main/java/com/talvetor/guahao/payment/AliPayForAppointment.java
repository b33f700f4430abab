/*
 * Runs an Alipay payment for an order and reports the outcome to an IPayment callback. startPay
 * stores the callback and starts an AlipayTask. In the background, the task asks the cashier for
 * the "alipay" parameter, hands it to the Alipay SDK and, when the SDK reports success, records
 * the order state locally. The task's completion hooks then call onResult or onException here,
 * which turn the raw result or exception into a hint string for the callback.
 */
package com.talvetor.guahao.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.alipay.android.msp.guahao.Result;
import com.google.inject.Inject;
import com.talvetor.guahao.payment.cashier.ICashier;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

public class AliPayForAppointment implements IPayment<String, String> {

	private final Activity mContext;
	/**
	 * Only the callback from the latest startPay is kept; each task reports to whatever is stored
	 * here when it finishes, and a null callback drops the outcome.
	 */
	private IPayment.Callback<String, String> mCallback;

	public AliPayForAppointment(Activity context) {
		mContext = context;
	}

	@Override
	public void startPay(ICashier cashier, String param,
			IPayment.Callback<String, String> cb) {
		mCallback = cb;
		new AlipayTask(mContext, param, cashier).execute();
	}

	public void onResult(AlipayTask task, String t) {

		// Valid here only because the task sets mPayResult before calling onResult; read any
		// earlier, it throws IllegalStateException.
		boolean success = task.isPaySuccessful();

		String hint;
		if (success) {
			hint = mContext.getString(R.string.pay_result_success);
		} else {
			hint = mContext.getString(R.string.pay_result_failed_fmt,
					task.getPayMessage());
		}
		if (mCallback != null) {
			if (success) {
				mCallback.onSuccess(this, hint);
			} else {
				mCallback.onFailed(this, hint);
			}
		}
	}

	public void onException(AlipayTask task, Exception e) {
		if (mCallback != null) {
			mCallback.onFailed(this, ExceptionUtils.formatExceptionMessage(e));
		}
	}

	private class AlipayTask extends ProgressRoboAsyncTask<String> {

		@Inject
		private IGuahaoServerStub mStub;
        private final ICashier mCashier;
		private String aOrderNo;
		private String mPayResult = null;
		/**
		 * Tied to the main looper, so any message the SDK posts through it is handled on the UI
		 * thread, not on the background thread running call().
		 */
		private final Handler mPayHandler = new Handler(Looper.getMainLooper());

		public AlipayTask(Activity context, String orderNo, ICashier cashier) {
			super(context);
			aOrderNo = orderNo;
            mCashier = cashier;
		}

		@Override
		public String call() throws Exception {

			String payParam = (String)mCashier.getPaymentParam(aOrderNo, "alipay");
			String result = new AliPay(getActivityContext(), mPayHandler)
					.pay(payParam);

			if (Result.isResultSuccess(result)) {
				// Written on the background thread before call() returns, so the order state is
				// stored whether or not a callback is registered.
				StorageManager.newInstance(context).insertOrderState(
						getOrderId(), mCashier.getPayStatus(), 0);
			}
			return result;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// Must come before onResult, which reads this field through isPaySuccessful and
			// getPayMessage.
			mPayResult = t;
			AliPayForAppointment.this.onResult(this, t);
		}

		@Override
		protected void onException(Exception e) {
			super.onException(e);
			AliPayForAppointment.this.onException(this, e);
		}

		public boolean isPaySuccessful() {
			if (mPayResult == null) {
				throw new IllegalStateException("支付未完成，无法获取状态");
			}
			return Result.isResultSuccess(mPayResult);
		}

		public String getPayMessage() {
			if (mPayResult == null) {
				throw new IllegalStateException("支付未完成，无法获取状态");
			}
			return Result.getResultMessage(mPayResult);
		}

		public String getOrderId() {
			return aOrderNo;
		}

	}
}
