/*
 * Given an order number, fetches the order's details from the server and then asks the user
 * whether the visit took place, opening either the comment screen or the missed-visit screen.
 * goComment starts GetOrderDetailTask, whose onSuccess hands the fetched order to onCommentOrder
 * to build the choice dialog. The chosen screen is started for a result on the calling activity,
 * so that activity's result handling sees request code 1. Each getInstance call builds a new
 * helper whose only state is the server stub.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.talvetor.guahao.AddOrderCommentActivity;
import com.talvetor.guahao.AddOrderMissCommentActivity;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import roboguice.RoboGuice;

public class OrderCheek {
    @Inject
    private IGuahaoServerStub mStub;

    public static OrderCheek getInstance(Context mContext) {
        return new OrderCheek(mContext);
    }

    /**
     * The stub is fetched from the application's base injector by hand, because instances are
     * created with new, which bypasses field injection.
     */
    private OrderCheek(Context mContext) {
        Injector i = RoboGuice.getBaseApplicationInjector((Application) mContext
                .getApplicationContext());
        mStub = i.getInstance(IGuahaoServerStub.class);
    }

    /**
     * 判断弹出评价,还是未就诊提交
     */
    public void goComment(String orderNo, Activity context) {
        // The network call runs in the task, and the dialog is built only from its onSuccess, so a
        // failed fetch builds no dialog here.
        new GetOrderDetailTask(context, orderNo).execute();
    }

    /**
     * 去评论
     */
    private void onAddCommentYes(Context context, String orderNo) {
        AppointmentOrder order = new AppointmentOrder();
        order.setOrderNo(orderNo);
        Intent i = AddOrderCommentActivity.createIntent(order).addFlags(
                Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(i);

    }

    private void onCommentOrder(final Activity context,
            final AppointmentOrder order) {
        // The last entry is the cancel choice; the adapter styles it dark, and the click handler
        // does nothing for it but dismiss.
        final String[] arr = new String[] { "是，我已就诊", "否，我未就诊", "取消" };

        final PopWindowDialog dialog = new PopWindowDialog(context,
                new BaseAdapter() {

                    @Override
                    public View getView(int position, View convertView,
                            ViewGroup parent) {
                        // convertView is not reused; each call inflates a new row for one of the
                        // three fixed entries.
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.popwindows_listitem, null);
                        TextView tv = (TextView) view
                                .findViewById(R.id.textView);

                        if (position == arr.length - 1) {
                            tv.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
                            tv.setTextColor(context.getResources().getColor(
                                    tb.confclient.R.color.white));
                            tv.setText(arr[position]);
                        } else {
                            tv.setText(arr[position]);
                            tv.setBackgroundResource(R.drawable.pop_item_bg_white_selector);
                        }
                        return view;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public Object getItem(int position) {
                        return arr[position];
                    }

                    @Override
                    public int getCount() {
                        return arr.length;
                    }
                });
        dialog.getTopTextView().setVisibility(View.VISIBLE);
        dialog.getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Position 0 opens the comment screen and position 1 the missed-visit
                        // screen; both use request code 1, so the caller cannot tell them apart by
                        // request code alone.
                        if (position == 0) {// 确定
                            Intent i = AddOrderCommentActivity
                                    .createIntent(order);
                            context.startActivityForResult(i, 1);
                        } else if (position == 1) {
                            Intent i = AddOrderMissCommentActivity
                                    .createIntent(context, order);
                            context.startActivityForResult(i, 1);
                        }
                        // Every choice, cancel included, closes the dialog.
                        dialog.disMiss();
                    }
                });
    }

    private class GetOrderDetailTask extends
            ProgressRoboAsyncTask<AppointmentOrder> {
        private String orderNo;


        /**
         * Kept so onSuccess can show the dialog on this activity and start the chosen screen for a
         * result from it.
         */
        private Activity activity;

        public GetOrderDetailTask(Activity context, String orderNo) {
            super(context);
            this.orderNo = orderNo;
        
            this.activity = context;
        }

        @Override
        public AppointmentOrder call() throws Exception {

            // Runs in the background; the order returned here, not just its number, is what the
            // dialog passes to the screens it opens.
            return mStub.getAppointmentOrderDetail(orderNo);
        }

        @Override
        protected void onSuccess(AppointmentOrder t) throws Exception {
            super.onSuccess(t);
            onCommentOrder(activity, t);
        }

    }

    private class CheckNeedComplete extends ProgressRoboAsyncTask<String> {
        private AppointmentOrder order;

        private Activity activity;

        protected CheckNeedComplete(Activity context, AppointmentOrder order) {
            super(context);
            this.order = order;
            this.context = context;
            this.activity = context;
        }

        @Override
        public String call() throws Exception {
            return mStub.checkNeedComplete(order.getOrderNo());
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            if (t.contains("2")) {
                // 提交就诊
                onCommentOrder(activity, order);
            } else {
                onAddCommentYes(activity, order.getOrderNo());
            }
        }
    }
}
