package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders by status with their counts, and an order's detail (cancel, resend SMS, doctor, book again). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends OrderScreenTest {

    @Override
    String phone() {
        return "13900000023";
    }

    @Test
    public void ordersByStatusWithCountsAndACancelGivesTheNumberBack() throws Exception {
        book("1001", "500001", man, true);
        book("1001", "500004", woman, false);
        MyOrderActivity mine = start(MyOrderActivity.class, null);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        idleMainUntil(() -> list.getAdapter().getCount() == 2 && "1".equals(text(mine, R.id.dzf_num_btn))
                && "1".equals(text(mine, R.id.djy_num_btn)));
        assertEquals(View.GONE, mine.findViewById(R.id.dfx_num_btn).getVisibility());
        click(mine, R.id.SegBtn1); // to pay
        idleMainUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, awaitNext(mine));
        awaitText(detail, R.id.final_order_status, "待支付");
        assertEquals(29, shift("1001", "20001", "500001").getOrderNum());
        click(detail, R.id.cancel_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("订单取消成功");
        awaitText(detail, R.id.final_order_status, "已取消");
        assertEquals(30, shift("1001", "20001", "500001").getOrderNum());
        click(detail, R.id.order_detail_reg_again);
        assertEquals("20001", awaitNext(detail).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }

    @Test
    public void anOrderToVisitResendsItsSmsUpToTheLimitAndOpensItsDoctor() throws Exception {
        String orderNo = book("1001", "500004", woman, false);
        MyOrderDetailActivity detail = detail(orderNo);
        awaitText(detail, R.id.final_order_status, "待就医");
        click(detail, R.id.replacement_SMS);
        awaitToast("重发信息成功");
        click(detail, R.id.final_order_doct_name_layout);
        assertEquals("20002", awaitNext(detail).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));

        book("1001", "500001", man, true);
        MyOrderActivity mine = start(MyOrderActivity.class, null);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        idleMainUntil(() -> list.getAdapter().getCount() == 2);
        click(mine, R.id.SegBtn2); // to visit
        idleMainUntil(() -> list.getAdapter().getCount() == 1);
        for (String answer : new String[] {"重发信息成功", "重发信息成功", "已达上限"}) {
            ShadowToast.reset();
            list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();
            awaitToast(answer);
        }
    }

    @Test
    public void aDetailThatCouldNotLoadLoadsAgainWhenTheScreenTurns() throws Exception {
        String orderNo = book("1001", "500004", woman, false);
        String server = UrlManager.SERVER;
        UrlManager.SERVER = "http://127.0.0.1:1"; // offline
        ShadowToast.reset();
        ActivityController<MyOrderDetailActivity> screen = Robolectric.buildActivity(MyOrderDetailActivity.class,
                MyOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), orderNo)).setup();
        idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null); // the failed request
        UrlManager.SERVER = server;
        MyOrderDetailActivity detail = screen.recreate().get();
        awaitText(detail, R.id.final_order_status, "待就医");
    }
}
