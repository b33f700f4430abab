/*
 * Starts a WeChat payment for an order. startPay keeps the callback and cashier and checks the
 * installed WeChat's supported API level. It then either shows a dialog or runs a WxpayTask that
 * fetches a WeixinPayParamEntity from the cashier. A non-null entity becomes a PayReq sent to
 * WeChat, while a null entity or a fetch exception goes to the callback's onFailed.
 */
package com.talvetor.guahao.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talvetor.guahao.payment.cashier.ICashier;
import com.talvetor.guahao.server.entity.WeixinPayParamEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WeixinPayForAppointment implements IPayment<String, String> {
	
	private final Activity mContext;
	private IPayment.Callback<String, String> mCallback;
	/**
	 * Set by startPay and read later by sendWxPaymentReq for the pay status, so startPay must run
	 * before any request is built.
	 */
	private ICashier mCashier;

	public WeixinPayForAppointment(Activity context) {
		mContext = context;
	}

	@Override
	public void startPay(ICashier cashier, final String orderId,
			IPayment.Callback<String, String> cb) {
		mCallback = cb;
		mCashier=cashier;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");
		// 微信版本太低不支持
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			// This path only shows a dialog; the callback gets neither success nor failure.
			dialogWithNotSupportWxpay();

		} else {
			doWxPayment(cashier, orderId);
		}
	}

	/**
	 * 提示微信版本太低
	 */
	protected void dialogWithNotSupportWxpay() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("您的手机未安装微信或安装版本过低，请安装最新版本后再来支付,或选择其他支付方式");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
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

	private void doWxPayment(ICashier cashier, final String orderId) {
		new WxpayTask(mContext, orderId,
				new WxpayTask.PayCallback() {

					@Override
					public void onException(WxpayTask task, Exception e) {
						// The failure text is a fixed prefix followed directly by the exception
						// message, with no separator.
						onFailed("获取支付参数失败" + e.getMessage());

					}

					@Override
					public void onResult(WxpayTask task,
							WeixinPayParamEntity entity) {
						if (entity != null) {
							sendWxPaymentReq(orderId, entity);
						} else {
							onFailed("获取支付参数失败");
						}
					}
				}, cashier).execute();
	}
	
	private void sendWxPaymentReq(String orderId, WeixinPayParamEntity payParamEntity) {
		// Uses the app id from the server entity, not the one used for the version check, and
		// registers it before sending.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, payParamEntity.getAppId());
		msgApi.registerApp(payParamEntity.getAppId());
		PayReq request = new PayReq();
		
		request.appId = payParamEntity.getAppId();
		request.partnerId = payParamEntity.getPartnerId();
		request.prepayId = payParamEntity.getPrepayId();
		request.packageValue = payParamEntity.getPackageValue();
		request.nonceStr = payParamEntity.getNonceStr();
		request.timeStamp = payParamEntity.getTimeStamp();
		// The signature is taken from the entity's pay param field.
		request.sign = payParamEntity.getPayParam();
		// extData joins the pay status and order id with ';', e.g. status S and order 42 give
		// "S;42".
		request.extData=String.format("%s;%s", mCashier.getPayStatus(), orderId);
		msgApi.sendReq(request);
	}
}
