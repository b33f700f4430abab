/*
 * Background task that asks the cashier for the "wxpay" payment parameter of an order and casts it
 * to a WeixinPayParamEntity. After the superclass completion handling runs, the entity or the
 * exception is forwarded to an optional PayCallback.
 */
package com.talvetor.guahao.payment;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.payment.cashier.ICashier;
import com.talvetor.guahao.server.entity.WeixinPayParamEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class WxpayTask extends ProgressRoboAsyncTask<WeixinPayParamEntity> {

	@Inject
	private IGuahaoServerStub mStub;
	private PayCallback mCallback;
    private final ICashier aCashier;
	private String aOrderNo;
	public interface PayCallback {
		public void onResult(WxpayTask task, WeixinPayParamEntity entity);

		public void onException(WxpayTask task, Exception e);
	}

	/**
	 * This constructor leaves the callback null, so results reach only the superclass handling.
	 */
	public WxpayTask(Activity context, String orderNo, ICashier cashier) {
		super(context);
		aOrderNo = orderNo;
        aCashier = cashier;
	}

	public WxpayTask(Activity context, String orderNo, PayCallback callback, ICashier cashier) {
		this(context, orderNo, cashier);
		mCallback = callback;
	}

	@Override
	public WeixinPayParamEntity call() throws Exception {
		// A cashier value of any other type makes this cast throw.
		return (WeixinPayParamEntity) aCashier.getPaymentParam(aOrderNo, "wxpay");
		
	}

	@Override
	protected void onSuccess(WeixinPayParamEntity t) throws Exception {
		super.onSuccess(t);
		if (mCallback != null) {
			mCallback.onResult(this, t);
		}

	}
	@Override
	protected void onException(Exception e) throws RuntimeException {

		super.onException(e);
		if (mCallback != null) {
			mCallback.onException(this, e);
		}

	}

}
