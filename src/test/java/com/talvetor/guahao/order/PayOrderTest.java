package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.payment.QQPayResultActivity;
import com.talvetor.plat.xiaoshan.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pay an order that waits for payment, from its detail, through each channel. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends OrderScreenTest {
    private MyOrderDetailActivity detail;
    private String orderNo;
    private Intent payIntent;

    @Override
    String phone() {
        return "13900000022";
    }

    @Override
    public void tearDown() {
        AliPay.setPaidForTests(false);
        WXAPIFactory.setPaidForTests(false);
        Tenpay.setPaidForTests(false);
        super.tearDown();
    }

    /** Books an order to pay, opens its detail and its pay page with the channels shown. */
    private ActivityController<AppointmentPayChannelActivity> openPayPage(String shiftId) throws Exception {
        orderNo = book("1001", shiftId, man, true);
        detail = detail(orderNo);
        awaitText(detail, R.id.final_order_status, "待支付");
        click(detail, R.id.order_detail_pay);
        payIntent = awaitNext(detail);
        ActivityController<AppointmentPayChannelActivity> pay = Robolectric.buildActivity(
                AppointmentPayChannelActivity.class, payIntent).setup();
        idleMainUntil(() -> pay.get().findViewById(R.id.itemChannelQQpay).getVisibility() == View.VISIBLE);
        return pay;
    }

    private static void payWith(Activity pay, int channel) {
        pay.findViewById(channel).performClick();
        click(pay, R.id.btnSubmit);
    }

    /** The pay page closes with OK once the order is paid; the detail then shows it paid. */
    private void awaitPaidShown(ActivityController<AppointmentPayChannelActivity> pay) {
        idleMainUntil(() -> pay.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay.get()).getResultCode());
        shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
        awaitText(detail, R.id.final_order_status, "待就医");
    }

    @Test
    public void eachChannelReachesItsBillingStandInWhichLeavesTheOrderUnpaid() throws Exception {
        AppointmentPayChannelActivity pay = openPayPage("500001").get();
        payWith(pay, R.id.itemChannelAlipay);
        awaitToast("支付失败：用户中途取消支付操作");
        payWith(pay, R.id.itemChannelWeixin);
        awaitAlert("未安装微信");
        payWith(pay, R.id.itemChannelQQpay);
        awaitToast("未安装QQ");
        assertFalse(pay.isFinishing());
        assertEquals("待支付", stub.getAppointmentOrderDetail(orderNo).getOrderStatus());
    }

    @Test
    public void aPaymentThatABillingStandInWasSetToCompleteShowsTheOrderPaid() throws Exception {
        ActivityController<AppointmentPayChannelActivity> pay = openPayPage("500001");
        AliPay.setPaidForTests(true);
        payWith(pay.get(), R.id.itemChannelAlipay);
        awaitPaidShown(pay);

        pay = openPayPage("500003");
        WXAPIFactory.setPaidForTests(true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        payWith(pay.get(), R.id.itemChannelWeixin);
        // the progress dialog closes once the request went to WeChat
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pay.pause().resume(); // back from WeChat
        awaitPaidShown(pay);

        pay = openPayPage("500004");
        Tenpay.setPaidForTests(true);
        payWith(pay.get(), R.id.itemChannelQQpay);
        QQPayResultActivity wallet = start(QQPayResultActivity.class, awaitNext(pay.get()));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        start(QQPayResultActivity.class, answer.setClass(wallet, QQPayResultActivity.class));
        awaitToast("支付成功");
        pay.pause().resume(); // back from the wallet
        awaitPaidShown(pay);
    }
}
