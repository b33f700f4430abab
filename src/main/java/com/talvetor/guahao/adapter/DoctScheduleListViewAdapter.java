/*
 * Displays a doctor's schedule list that mixes shift entries with plain caption/content entries.
 * getView dispatches on each item's runtime type: ShiftTable items get a schedule row with time,
 * clinic type, price and a status badge, and any other BasicEntity gets a caption/content row.
 * Both row kinds share one recycling pool, so each builder checks the recycled view's tag type and
 * inflates a new layout when the view belongs to the other kind.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.BasicEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DoctScheduleListViewAdapter extends BaseItemListAdapter<BasicEntity> {

    public DoctScheduleListViewAdapter(Activity context, List<BasicEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BasicEntity e = items.get(position);
        return e instanceof ShiftTable ? getScheduleView((ShiftTable) e, convertView, parent)
                : getRuleView(e, convertView, parent);
    }

    private View getRuleView(BasicEntity e, View convertView, ViewGroup parent) {
        RuleHolder viewHolder;
        // A recycled schedule row carries a ViewHolder tag, so it fails this check and a rule
        // layout is inflated instead of casting the wrong holder.
        if ((convertView == null) || !(convertView.getTag() instanceof RuleHolder)) {
            viewHolder = new RuleHolder();
            convertView = inflater.inflate(R.layout.gh_doct_rule_item, null);
            viewHolder.caption = (TextView) convertView.findViewById(R.id.caption);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RuleHolder) convertView.getTag();
        }

        viewHolder.caption.setText(e.getCaption());
        viewHolder.content.setText(e.getContent());
        return convertView;
    }

    private View getScheduleView(ShiftTable table, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The same guard in reverse: a recycled rule row carries a RuleHolder tag and is replaced
        // by a new schedule layout.
        if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_doct_schedule_item, null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.doct_schedule_time);
            viewHolder.clinicType = (TextView) convertView.findViewById(R.id.doct_schedule_clinic_type);
            viewHolder.price = (TextView) convertView.findViewById(R.id.doct_schedule_price);
            viewHolder.status = (TextView) convertView.findViewById(R.id.textStatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The time text is the formatted date, a space, the weekday and then the clinic slot
        // appended directly.
        viewHolder.time.setText(FormatUtils.formatDateTime(table.getDate()) + " "
                + FormatUtils.dayForWeek(table.getDate()) + table.getApm());
        viewHolder.clinicType.setText(table.getClinicType());
        // A price of zero or below shows nothing instead of a zero amount. Positive prices get the
        // 元 suffix.
        String s = table.getPrice() > 0 ? FormatUtils
                .formatPrice(table.getPrice()) + "元" : "";
        viewHolder.price.setText(s);

        ShiftTable.Status status = table.getStatus();
        viewHolder.status.setText(status.getName());
        updateViewColorByStatus(viewHolder, status);
        return convertView;
    }

    /**
     * Only AVAILABLE gets the available badge and the highlight time colour. Every other status
     * shares the gray unavailable look.
     */
    private void updateViewColorByStatus(ViewHolder h, ShiftTable.Status status) {
        int statusBackground = status == ShiftTable.Status.AVAILABLE ? R.drawable.schedule_rect_available
                : R.drawable.schedule_rect_unavailable;
        int timeColor = status == ShiftTable.Status.AVAILABLE ? context.getResources().getColor(R.color.doctor_selected_title_bg)
                : context.getResources().getColor(R.color.text_color_gray_light);

        h.time.setTextColor(timeColor);
        h.status.setBackgroundResource(statusBackground);
        // Padding is reapplied after the background because setBackgroundResource can replace it
        // with the drawable's own. The values are raw pixels.
        h.status.setPadding(15, 5, 15, 5);
    }

    private final class ViewHolder {
        public TextView time;
        public TextView clinicType;
        public TextView price;
        public TextView status;
    }

    private final class RuleHolder {
        public TextView caption;
        public TextView content;
    }
}
