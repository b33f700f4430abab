/*
 * Binds appointment orders to recycled list rows and adds a per-row shortcut button whose
 * behaviour is pluggable. getView reuses a ViewHolder stored in the row's tag, and setViews fills
 * it from the order at that position. The order's action code selects a ShortCutStrategy from a
 * map that callers fill through getShortCutStrategy. The strategy supplies the button's background
 * and caption. The adapter is also the button's click listener: it reads the row position back
 * from the view tag and hands the order to that same strategy.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class AppointmentOrderListAdapter extends BaseItemListAdapter<AppointmentOrder> implements View.OnClickListener {

    private ImageLoader imageLoader; // 头像加载器
    /**
     * Maps an order's action code to the strategy for its shortcut button; a code with no entry
     * means no button for that row.
     */
    private final SparseArray<ShortCutStrategy> mStrategy = new SparseArray<ShortCutStrategy>();

    public AppointmentOrderListAdapter(Activity context, List<AppointmentOrder> items) {

        super(context, items);
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());
    }

    /**
     * Returns the live map rather than a copy, so strategies put here apply to every row bound
     * afterwards.
     */
    public SparseArray<ShortCutStrategy> getShortCutStrategy() {

        return mStrategy;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_order_list_item, null);
            findviews(holder, convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        setViews(holder, position);

        return convertView;
    }

    private void setViews(ViewHolder holder, int position) {

        AppointmentOrder order = items.get(position);
        // A fee of exactly 0 hides the fee line, and any other value is formatted into the
        // order_fee string.
        if (order.getClinicFee() == 0) {
            holder.fee.setVisibility(View.GONE);
        } else {
            holder.fee.setVisibility(View.VISIBLE);
            holder.fee.setText(context.getString(R.string.order_fee, FormatUtils.formatPrice(order.getClinicFee())));
        }

        holder.takeTime.setText(FormatUtils.formatDateTime(order.getClinicDate()));
        holder.takApm.setText(order.getClinicTime());
        holder.status.setText(order.getOrderStatus());
        holder.time.setText(order.getCreatedTime());
        holder.hospName.setText(order.getHospName());
        holder.deptName.setText(order.getDeptName());
        holder.takeName.setText(order.getName());

        // The avatar URL is converted to its thumbnail form before the image loader fetches it.
        imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(order.getExpertPhoto()), holder.avatar);
        holder.acaTitle.setText(order.getExpertAcademicTitle());
        holder.techTitle.setText(order.getExpertTechicalTitle());
        holder.doctName.setText(order.getExpertName());

        int action = order.getAction();
        ShortCutStrategy strategy = mStrategy.get(action);

        if (strategy != null) {
            // The same action code is passed back to the strategy, so one strategy instance can
            // serve several codes.
            holder.commentBtn.setBackgroundResource(strategy.getBackgroundResId(action));
            holder.commentBtn.setText(strategy.getCaptionResId(action));
            holder.commentBtn.setOnClickListener(this);
            // The position is stored on the button because the adapter is one shared listener for
            // every row, and onClick reads it back.
            holder.commentBtn.setTag(position);
            // Keeping the button unfocusable stops it from taking focus away from the list row.
            holder.commentBtn.setFocusable(false);
            holder.commentBtn.setVisibility(View.VISIBLE);
        } else {
            holder.commentBtn.setFocusable(false);
            // INVISIBLE rather than GONE keeps the button's space, so rows with and without a
            // shortcut line up.
            holder.commentBtn.setVisibility(View.INVISIBLE);
        }

    }

    private void findviews(ViewHolder holder, View convertView) {

        holder.acaTitle = (TextView) convertView.findViewById(R.id.order_list_academic_title);
        holder.avatar = (ImageView) convertView.findViewById(R.id.order_list_avatar);
        holder.deptName = (TextView) convertView.findViewById(R.id.order_list_dept);
        holder.doctName = (TextView) convertView.findViewById(R.id.order_list_name);
        holder.fee = (TextView) convertView.findViewById(R.id.order_list_fee);
        holder.hospName = (TextView) convertView.findViewById(R.id.order_list_hosp);
        holder.status = (TextView) convertView.findViewById(R.id.order_list_status);
        holder.takApm = (TextView) convertView.findViewById(R.id.order_list_clinic_time);
        holder.takeName = (TextView) convertView.findViewById(R.id.order_list_take_people);
        holder.takeTime = (TextView) convertView.findViewById(R.id.order_list_take_time);
        holder.techTitle = (TextView) convertView.findViewById(R.id.order_list_tech_title);
        holder.time = (TextView) convertView.findViewById(R.id.order_list_time);
        holder.commentBtn = (TextView) convertView.findViewById(R.id.btnShortCut);
    }

    private class ViewHolder {

        public TextView acaTitle;
        public ImageView avatar;
        public TextView deptName;
        public TextView doctName;
        public TextView fee;
        public TextView hospName;
        public TextView status;
        public TextView takApm;
        public TextView takeName;
        public TextView takeTime;
        public TextView techTitle;
        public TextView time;
        public TextView commentBtn;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.btnShortCut:
            // The tag is set only on rows that showed the button, and the action is looked up
            // again at click time.
            int pos = (Integer) v.getTag();
            AppointmentOrder order = items.get(pos);
            int actoin = order.getAction();

            ShortCutStrategy strategy = mStrategy.get(actoin);
            if (strategy != null) {
                strategy.onShortCutClick(actoin, order);
            }
            break;
        }
    }

    /**
     * Supplies the shortcut button's look and click handling for the action codes it is registered
     * under.
     */
    public interface ShortCutStrategy {

        int getBackgroundResId(int action);

        int getCaptionResId(int action);

        void onShortCutClick(int action, AppointmentOrder order);
    }

}
