/*
 * Binds a list of ConsultAlert records to recycled list rows and sends taps on each row's action
 * label to a screen chosen by the alert's consult type. When a row is bound, an alert that is not
 * yet downloaded and has an order id starts a background order-detail request. The result is
 * merged into the alert, saved through StorageManager, and the list is redrawn. A Boolean list
 * indexed by position parallels the alerts, allowing one request per row at a time, and is rebuilt
 * whenever the public notifyDataSetChanged runs. Row title and action label come from two enums
 * keyed by the numeric consult type.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.BeforeOrderInfo;
import com.talvetor.guahao.consult.before.ConsultEvaluateActivity;
import com.talvetor.guahao.consult.expert.ExpertConsultingListActivity;
import com.talvetor.guahao.dao.ConsultAlert;
import com.talvetor.guahao.doctor.DoctorVideoApplyActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for every row's action label; the row position travels in
 * that label's tag.
 */
public class MessageConsultAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity context;
    /**
     * Not copied: getCount, getView, onClick and the tasks all read this same list by position.
     */
    private List<ConsultAlert> list;
    private IGuahaoServerStub mStub;
    /**
     * One flag per position, true while an order-detail request for that row is running; it must
     * stay as long as list, which the constructor and notifyDataSetChanged ensure, or
     * get(position) in getView throws IndexOutOfBoundsException.
     */
    private List<Boolean> loadingList;
    /**
     * Used by the order-detail task to persist an alert once its details arrive.
     */
    private StorageManager storageManager;

    public MessageConsultAdapter(Activity context, List<ConsultAlert> list,
                                 IGuahaoServerStub mStub) {
        this.context = context;
        this.mStub = mStub;
        this.list = list;
        storageManager = StorageManager.newInstance(context);
        loadingList = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            loadingList.add(false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem and getItemId return null and 0; getView and onClick read list directly by position
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row caches its child views in a ViewHolder stored as the view's tag,
        // so a recycled row skips every findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                R.layout.guohao_message_list_item, null);
            holder.tv_title = (TextView) convertView
                .findViewById(tb.confclient.R.id.tv_title);
            holder.tv_msg_time = (TextView) convertView
                .findViewById(R.id.tv_msg_time);
            holder.tv_status_msg = (TextView) convertView
                .findViewById(R.id.tv_status_msg);
            holder.tv_hospital = (TextView) convertView
                .findViewById(R.id.tv_hospital);
            holder.tv_action = (TextView) convertView
                .findViewById(R.id.tv_action);
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_doct = (TextView) convertView.findViewById(R.id.tv_doct);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.item_guahao_message_icon = (ImageView) convertView
                .findViewById(R.id.item_guahao_message_icon);
            holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Backgrounds are reset on every bind because a recycled row may still carry another
        // alert's state.
        holder.item_guahao_message_icon.setBackgroundResource(R.drawable.doctor_photo);
        holder.ll_parent.setBackgroundResource(R.drawable.consult_message_item_bg);
        ConsultAlert ac = list.get(position);
        // Refund alerts use a fixed icon; every other type loads the head image thumbnail URL into
        // the same ImageView through the shared ImageLoader.
        if (ac.get_consultType() == ConsultAlert.TYPE_CONSULT_REFUND) {
            holder.item_guahao_message_icon.setImageResource(R.drawable.icon_message_doctor_apply);
        }
        else {
            ImageLoader.getInstance(context).
                    displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(ac.get_headImageUrl()),
                            holder.item_guahao_message_icon);
        }
        // Only an alert that is not yet downloaded, whose position is not flagged as loading and
        // that has an order id gets an order-detail task for its order id.
        if (!ac.get_isDowloaded() && !loadingList.get(position) && ac.get_orderId() != null) {
            //更新
            loadingList.set(position, true);
            // The order id is unboxed to long for the task; the null check above keeps that
            // unboxing from throwing.
            new GetNoLoadOrders(context, false, position, ac.get_orderId()).execute();
        }
        // Both lookups scan their enum for a matching type number and fall back to an empty
        // string, so an unknown consult type leaves title and action blank.
        holder.tv_title.setText(Title.getName(ac.get_consultType()));
        holder.tv_action.setText(Action.getName(ac.get_consultType()));
        // The status text is cleared rather than left alone so a recycled row does not keep an
        // earlier alert's message.
        if (!StringUtils.isNull(ac.get_context()))
            holder.tv_status_msg.setText(ac.get_context());
        else
            holder.tv_status_msg.setText("");
        // Refund rows always replace the alert's own text with a fixed refund notice.
        if (ac.get_consultType() == ConsultAlert.TYPE_CONSULT_REFUND) {
            holder.tv_status_msg.setText("专家可能太忙而未能及时答复您，支付相关费用会在1-7个工作日退还到您账户。");
        }
        // The tag is rewritten on each bind because the view may now show a different row; onClick
        // uses it to find the alert.
        holder.tv_action.setTag(position);
        holder.tv_action.setOnClickListener(this);

        // Hospital is hidden for all types; the switch then decides which of department, doctor,
        // date and the free-text field appear.
        holder.tv_hospital.setVisibility(View.GONE);
        switch (ac.get_consultType()) {
            case ConsultAlert.TYPE_VIDEO:
                holder.tv_dept.setVisibility(View.VISIBLE);
                holder.tv_doct.setVisibility(View.VISIBLE);
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_other.setVisibility(View.GONE);
                String department = ac.get_depertment() == null ? "" : ac.get_depertment();
                holder.tv_dept.setText("科室            " + department);
                String doctor = ac.get_doctor() == null ? "" : ac.get_doctor();
                holder.tv_doct.setText("医生            " + doctor);
                String consultDate = ac.get_consultDate() == null ? "" : ac.get_consultDate();
                // Only the first ten characters of the consult date are shown, so a 19-character
                // date-time string is cut to its first 10; shorter strings are kept whole.
                if (consultDate.length() > 10)
                    consultDate = consultDate.substring(0, 10);
                holder.tv_date.setText("订单日期    " + consultDate);
                break;
            // Commit and time-over rows hide the labelled fields and reuse the department value as
            // free text in tv_other.
            case ConsultAlert.TYPE_COMMIT:
                holder.tv_dept.setVisibility(View.GONE);
                holder.tv_doct.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.GONE);
                holder.tv_other.setVisibility(View.VISIBLE);
                holder.tv_other.setText(ac.get_depertment());
                break;
            case ConsultAlert.TYPE_VIDEO_EXPERT_ONLINE:
                holder.tv_dept.setVisibility(View.VISIBLE);
                holder.tv_doct.setVisibility(View.VISIBLE);
                holder.tv_date.setVisibility(View.GONE);
                holder.tv_other.setVisibility(View.GONE);
                String onlineDepartemnt = ac.get_depertment() == null ? "" : ac.get_depertment();
                holder.tv_dept.setText("科室            " + onlineDepartemnt);
                String onlineDontor = ac.get_doctor() == null ? "" : ac.get_doctor();
                holder.tv_doct.setText("医生            " + onlineDontor);
                break;
            case ConsultAlert.TYPE_VIDEO_CONSULT_TIMEOVER:
            case ConsultAlert.TYPE_EXPERT_CONSULT_TIMEOVER:
                holder.tv_dept.setVisibility(View.GONE);
                holder.tv_doct.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.GONE);
                holder.tv_other.setVisibility(View.VISIBLE);
                holder.tv_other.setText(ac.get_depertment());
                break;

            case ConsultAlert.TYPE_CONSULT_REFUND:
                holder.tv_dept.setVisibility(View.VISIBLE);
                holder.tv_doct.setVisibility(View.GONE);
                holder.tv_date.setVisibility(View.GONE);
                holder.tv_other.setVisibility(View.GONE);
                holder.tv_dept.setText("您还可以进行免费咨询，快速得到专业的解答");
                break;
        }

        // The time line uses the same emptiness test as the status text, so an alert with no
        // context shows neither message text nor time.
        if (!StringUtils.isNull(ac.get_context())) {
            holder.tv_msg_time.setVisibility(View.VISIBLE);
            holder.tv_msg_time.setText(DateUtils.getTimeByToday(ac.get_time()));
        }
        else {
            holder.tv_msg_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, attached to the row view as its tag.
     */
    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_status_msg;
        private TextView tv_msg_time;
        private TextView tv_other;
        private TextView tv_dept;
        private TextView tv_doct;
        private TextView tv_date;
        private TextView tv_hospital;
        private TextView tv_action;
        private ImageView item_guahao_message_icon;
        private LinearLayout ll_parent;
    }

    /**
     * Reached only from tv_action, whose tag holds the position set in getView. Video and video
     * time-over alerts open order details by order id, and commit and refund alerts open the
     * expert consulting list by consult id. Expert-online alerts open the video apply screen by
     * alert id, while any other type, including expert time-over, does nothing.
     */
    public void onClick(View v) {
        TextView actionText = (TextView) v;
        String action = actionText.getText().toString();
        int position = (Integer) v.getTag();
        ConsultAlert alert = list.get(position);
        switch (alert.get_consultType()) {
            case ConsultAlert.TYPE_VIDEO: {
                context.startActivity(VideoOrderDetailActivity.createIntent(context,
                        list.get(position).get_orderId()));
                break;
            }
            case ConsultAlert.TYPE_COMMIT: {
                context.startActivity(ExpertConsultingListActivity.createInstance(context,
                        list.get(position).get_consultId()));
                break;
            }
            case ConsultAlert.TYPE_VIDEO_EXPERT_ONLINE: {
                context.startActivity(DoctorVideoApplyActivity.createIntent(context, alert.get_alertId()));
                break;
            }
            case ConsultAlert.TYPE_VIDEO_CONSULT_TIMEOVER: {
                context.startActivity(VideoOrderDetailActivity.createIntent(context,
                        list.get(position).get_orderId()));
                break;
            }
            case ConsultAlert.TYPE_CONSULT_REFUND: {
                context.startActivity(ExpertConsultingListActivity.createInstance(context,
                        alert.get_consultId()));
                break;
            }
        }
    }

    /**
     * Fetches one order's detail through mStub for the row at a fixed position; the base task is
     * built with showToast set to false.
     */
    private class GetNoLoadOrders extends
            ProgressRoboAsyncTask<VideoOrderDetailEntity> {

        private int position;
        private long orderNo;

        protected GetNoLoadOrders(Activity context, boolean showToast, int position, long orderNo) {
            super(context, showToast);
            this.position = position;
            this.orderNo = orderNo;
        }

        @Override
        public VideoOrderDetailEntity call() throws Exception {
            return mStub.getVideoOrderDetail(orderNo);
        }

        @Override
        protected void onSuccess(VideoOrderDetailEntity t) throws Exception {
            super.onSuccess(t);
            // On success the alert at that position takes the order's details, is marked downloaded
            // and written back to storage, its loading flag is cleared and the rows are redrawn.
            ConsultAlert alert = list.get(position);
            MessageManager.setOrderDetail(alert, t);
            alert.set_isDowloaded(true);
            storageManager.replaceConsultAlert(alert);
            loadingList.set(position, false);
            // Calls the BaseAdapter version directly, skipping this class's override, so the
            // loading flags of other rows whose requests are still running are not reset to false.
            MessageConsultAdapter.super.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the pre-consult order info for a consult id, then either opens the evaluation
     * screen or tells the user the consult was already evaluated.
     */
    private class GetOrderStatusTask extends ProgressRoboAsyncTask<BeforeOrderInfo> {
        private String consultId;

        protected GetOrderStatusTask(Activity context, String consultId) {
            super(context);
            this.consultId = consultId;
        }

        @Override
        public BeforeOrderInfo call() throws Exception {
            return mStub.getBeforeOrderInfo(consultId);
        }

        @Override
        protected void onSuccess(BeforeOrderInfo t) throws Exception {
            super.onSuccess(t);
            // Status 4 (evaluated) and 41 (evaluated by default) count as already evaluated and
            // show a toast. Any other status opens the evaluation screen for this consult id with
            // mode 0.
            if (t.getStatus() != 4 && t.getStatus() != 41) {
                BeforeConsultHistoryEntity history = new BeforeConsultHistoryEntity();
                history.setOrderId(consultId);
                context.startActivity(ConsultEvaluateActivity.createIntent(context, history, 0));
            }
            else {
                ToastUtils.show(MessageConsultAdapter.this.context, "您已评价了该条咨询");
            }
        }

    }

    /**
     * Row titles keyed by consult type number; the types 3, 4 and 5 share one title text.
     */
    private enum Title {
        video("视频咨询", 0), commit("医生咨询评价", 1), videoOnline("视频咨询提醒", 2), videoTimeout("专家咨询通知", 3), expertTimeout("专家咨询通知", 4),consultRefund("专家咨询通知", 5);

        private String name;
        private int type;

        Title(String name, int type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Linear scan over the constants: the first one whose type matches wins, and no match
         * gives an empty string.
         */
        public static String getName(int type) {
            for (Title status : Title.values()) {
                if (status.getType() == type) return status.name;
            }
            return "";
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Action labels keyed the same way as Title; every constant carries the same label.
     */
    private enum Action {
        video("查看详情", 0), commit("查看详情", 1), videoOnline("查看详情", 2), videoTimeout("查看详情", 3), expertTimeout("查看详情", 4),consultRefund("查看详情", 5);

        private String name;
        private int type;

        Action(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public static String getName(int type) {
            for (Action status : Action.values()) {
                if (status.getType() == type) return status.name;
            }
            return "";
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Overrides the public refresh so that any caller who changes the size of list also resizes
     * loadingList. Every flag is rebuilt as false before the rows are redrawn, so a row whose
     * request is still running may start another one the next time it is bound.
     */
    public void notifyDataSetChanged() {
        loadingList.clear();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            loadingList.add(false);
        }
        super.notifyDataSetChanged();
    }
}
