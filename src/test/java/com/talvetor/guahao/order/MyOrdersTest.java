package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.order.OrderTestSupport.awaitNext;
import static com.talvetor.guahao.order.OrderTestSupport.awaitText;
import static com.talvetor.guahao.order.OrderTestSupport.awaitToast;
import static com.talvetor.guahao.order.OrderTestSupport.start;
import static com.talvetor.guahao.order.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: my orders by status with their counts, and an order's detail (cancel, resend SMS, doctor, book again). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    private OrderTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new OrderTestSupport("13900000023");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private int freeNumbers(String shiftCaseId) throws Exception {
        for (ShiftTable t : s.stub.getShiftTable("1001", "", "20001", 0, 180)) {
            if (t.getShiftCaseId().equals(shiftCaseId)) {
                return t.getOrderNum();
            }
        }
        throw new AssertionError(shiftCaseId);
    }

    private static void clickRowButton(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.button).performClick();
    }

    @Test
    public void ordersByStatusWithCountsAndACancelGivesTheNumberBack() throws Exception {
        s.book("1001", "500001", s.man, true);
        s.book("1001", "500004", s.woman, false);
        MyOrderActivity mine = start(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        idleMainUntil(() -> list.getAdapter().getCount() == 2 && "1".equals(text(mine, R.id.dzf_num_btn))
                && "1".equals(text(mine, R.id.djy_num_btn)));
        assertEquals(View.GONE, mine.findViewById(R.id.dfx_num_btn).getVisibility());
        mine.findViewById(R.id.SegBtn1).performClick(); // to pay
        idleMainUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, awaitNext(mine));
        awaitText(detail, R.id.final_order_status, "待支付");
        assertEquals(29, freeNumbers("500001"));
        detail.findViewById(R.id.cancel_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("订单取消成功");
        awaitText(detail, R.id.final_order_status, "已取消");
        assertEquals(30, freeNumbers("500001"));
        detail.findViewById(R.id.order_detail_reg_again).performClick();
        Intent again = awaitNext(detail);
        assertEquals("20001", again.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }

    @Test
    public void anOrderToVisitResendsItsSmsUpToTheLimitAndOpensItsDoctor() throws Exception {
        String orderNo = s.book("1001", "500004", s.woman, false);
        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class,
                MyOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), orderNo));
        awaitText(detail, R.id.final_order_status, "待就医");
        detail.findViewById(R.id.replacement_SMS).performClick();
        awaitToast("重发信息成功");
        detail.findViewById(R.id.final_order_doct_name_layout).performClick();
        assertEquals("20002", awaitNext(detail).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        detail.findViewById(R.id.cancel_button).performClick();
        assertEquals("确定取消订单？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        MyOrderActivity mine = start(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        mine.findViewById(R.id.SegBtn2).performClick(); // to visit
        idleMainUntil(() -> list.getAdapter().getCount() == 1);
        for (String answer : new String[] {"重发信息成功", "重发信息成功", "已达上限"}) {
            ShadowToast.reset();
            clickRowButton(list, 0);
            awaitToast(answer);
        }
    }
}
