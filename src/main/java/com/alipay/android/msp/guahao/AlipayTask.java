/*
 * Runs an Alipay payment for one order off the UI thread. call() asks the injected server stub for
 * the pay parameters of orderNo, passes them to AliPay.pay and, when the result status counts as
 * success, records the order state in local storage. The raw result string then reaches onSuccess,
 * which keeps it and hands it to the callback; failures go to onException instead. isPaySuccessful
 * and getPayMessage read the kept string, so they work only after onSuccess has run.
 */
package com.alipay.android.msp.guahao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.google.inject.Inject;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;

public class AlipayTask extends ProgressRoboAsyncTask<String> {
    private PayCallback mCallback;
    private String mPayResult = null;

    /**
     * Bound to the main looper and handed to AliPay, so messages AliPay posts through it run on
     * the UI thread.
     */
    private final Handler mPayHandler = new Handler(Looper.getMainLooper());

    @Inject
    private IGuahaoServerStub mStub;

    private String orderNo;

    public AlipayTask(Activity context, String orderNo, PayCallback cb) {
        super(context);
        this.orderNo = orderNo;
        mCallback = cb;
    }

    @Override
    public String call() throws Exception {
        String payParam = mStub.getPayParam(orderNo);

        // 构造AliPay对象
        AliPay alipay = new AliPay(getActivityContext(), mPayHandler);

        // 调用pay方法获取支付结果
        String result = alipay.pay(payParam);

        // 通过支付结果的状态码判断是否支付成功
        if (Result.isResultSuccess(result)) {
            // Written before the result is returned, so the stored state already exists when
            // onSuccess and the callback run.
            StorageManager.newInstance(context).insertOrderState(getOrderId(), "appointment", 0);
        }

        return result;
    }

    @Override
    protected void onSuccess(String t) throws Exception {
        super.onSuccess(t);
        mPayResult = t;
        if (mCallback != null) {
            mCallback.onResult(this, t);
        }
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        if (mCallback != null) {
            mCallback.onException(this, e);
        }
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

    public static interface PayCallback {
        void onResult(AlipayTask task, String result);

        void onException(AlipayTask task, Exception e);
    }

    public String getOrderId() {
        return orderNo;
    }

}
