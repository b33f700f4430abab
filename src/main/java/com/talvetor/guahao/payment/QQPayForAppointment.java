/*
 * Starts a QQ wallet payment for an order. startPay saves the callback and runs a QQPayTask. The
 * task first checks that mobile QQ is installed and recent enough, then asks the cashier for the
 * "qqpay" parameter, used as a token id. On success the token goes to QQPayResultActivity, which
 * launches the wallet and handles its reply. Any exception, including a failed check, is formatted
 * and sent to the callback's onFailed.
 */
package com.talvetor.guahao.payment;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;
import com.talvetor.guahao.payment.cashier.ICashier;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.tenpay.paybyqq.Tenpay;

public class QQPayForAppointment implements IPayment<String, String> {

	private final Activity mContext;

	private IPayment.Callback<String, String> mCallback;

	public QQPayForAppointment(Activity context) {
		mContext = context;
	}

	@Override
	public void startPay(ICashier cashier, String orderId,
			IPayment.Callback<String, String> cb) {
		mCallback = cb;
		doPayment(cashier, orderId);

	}

	private void doPayment(ICashier cashier, String orderId) {
		new QQPayTask(mContext, orderId, cashier).execute();
	}

	// 支付失败
	protected void onFailed(String failedMessage) {
		if (mCallback != null) {
			mCallback.onFailed(this, failedMessage);
		}
	}

	// 支付成功
	protected void onSuccess(String result) {
		if (mCallback != null) {
			mCallback.onSuccess(this, result);
		}
	}

	// 获取支付相关参数
	private class QQPayTask extends ProgressRoboAsyncTask<String> {

		@Inject
		private IGuahaoServerStub mStub;

		private final String aOrderId;
		private final ICashier mCashier;

		protected QQPayTask(Activity context, String orderId, ICashier cashier) {
			super(context);
			aOrderId = orderId;
			mCashier = cashier;
		}

		@Override
		public String call() throws Exception {
			// Runs before the cashier is asked, so a missing or outdated QQ fails the task without
			// fetching a token.
			checkMobileQQAvalible();
			return (String) mCashier.getPaymentParam(aOrderId,
					"qqpay");
		}

		private void checkMobileQQAvalible() throws Exception {

			Context appContext = context.getApplicationContext();

			if (!Tenpay.checkMobileQQ(appContext)) {
				throw new OperationFailedException("很抱歉，当前手机未安装QQ或版本不支持。");
			}

			String qqVersion = Tenpay.getMobileQQVersion(appContext);
			// A null version skips the version test, so an installed QQ whose version cannot be
			// read is accepted.
			if (null != qqVersion) {
				try {
					// Compares the version text character by character against "5.2": "5.3"
					// passes, "4.9" throws.
					if (qqVersion.compareTo("5.2") < 0) {
						throw new OperationFailedException(
								"很抱歉，当前手机QQ版本过低，建议升级手机QQ再使用。");
					}
				} catch (Exception e) {
					// Any exception in the try, including the one thrown just above, ends up as
					// this same too-old message.
					throw new OperationFailedException("很抱歉，当前手机QQ版本过低，建议升级手机QQ再使用。");
				}
			}

		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			String tokenId = t;
			// The callback is not called here; the payment outcome is handled by
			// QQPayResultActivity.
			context.startActivity(QQPayResultActivity.createIntent(context,
					tokenId));
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			QQPayForAppointment.this.onFailed(ExceptionUtils
					.formatExceptionMessage(e));
		}

	}

}
