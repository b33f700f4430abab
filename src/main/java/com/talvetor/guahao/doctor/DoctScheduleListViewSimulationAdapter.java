/*
 * Builds one row view per ShiftTable entry for a list-like widget. Each row shows the date with
 * weekday and half-day, the clinic type, the price and the status. Every getView call inflates a
 * new row with no recycling. The last row loses its underline. Available slots get a highlighted
 * time colour and status background, and every other status gets the grey ones.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.view.ListViewAdapterSimulation;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * Needed for the setBackgroundDrawable call used to clear the last row's underline.
 */
@SuppressWarnings("deprecation")
public class DoctScheduleListViewSimulationAdapter extends ListViewAdapterSimulation {

    protected List<ShiftTable> mList;

    public DoctScheduleListViewSimulationAdapter(Context context, List<ShiftTable> list) {
        super(context);

        mList = list;
        init();
    }

    /**
     * Replaces the list reference and asks the base class to redraw. The list must not be null,
     * because getCount calls size() on it.
     */
    public void setItems(List<ShiftTable> lists) {
        mList = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position) {
        ShiftTable e = mList.get(position);

        return getScheduleView(e, position);
    }

    private View getScheduleView(ShiftTable table, int position) {
        // A fresh holder is made for each row and is never stored in a tag, so it only groups the
        // view lookups.
        ViewHolder viewHolder = new ViewHolder();
        View convertView = inflater.inflate(R.layout.gh_doct_schedule_item, null);
        viewHolder.time = (TextView) convertView.findViewById(R.id.doct_schedule_time);
        viewHolder.clinicType = (TextView) convertView
                .findViewById(R.id.doct_schedule_clinic_type);
        viewHolder.price = (TextView) convertView.findViewById(R.id.doct_schedule_price);
        viewHolder.status = (TextView) convertView.findViewById(R.id.textStatus);

        // Only the final position drops its underline. For example, with 4 entries only position 3
        // is affected.
        if (mList != null && position == mList.size() - 1) {
            convertView.findViewById(R.id.schedule_underline).setBackgroundDrawable(null);
        }

        // Builds the formatted date, a space, then the weekday and the half-day joined with no
        // separator.
        viewHolder.time.setText(FormatUtils.formatDateTime(table.getDate()) + " "
                + FormatUtils.dayForWeek(table.getDate()) + table.getApm());

        viewHolder.clinicType.setText(table.getClinicType());

        String s;

        // A price of zero or below leaves the price text empty. A positive price is formatted and
        // followed by 元.
        if (table.getPrice() > 0) {
            s = FormatUtils.formatPrice(table.getPrice()) + "元";
        } else {
            s = "";
        }

        viewHolder.price.setText(s);

        ShiftTable.Status status = table.getStatus();

        // status is used without a null check, so every entry needs a status.
        viewHolder.status.setText(status.getName());
        updateViewColorByStatus(viewHolder, status);

        return convertView;
    }

    private void updateViewColorByStatus(ViewHolder h, ShiftTable.Status status) {
        // Update text & background.
        int statusBackground;

        // Only AVAILABLE gets the available background and colour. Every other status shares the
        // unavailable style.
        if (status == ShiftTable.Status.AVAILABLE) {
            statusBackground = R.drawable.schedule_rect_available;
        } else {
            statusBackground = R.drawable.schedule_rect_unavailable;
        }

        int timeColor;

        if (status == ShiftTable.Status.AVAILABLE) {
            timeColor = context.getResources().getColor(R.color.doctor_selected_title_bg);
        } else {
            timeColor = context.getResources().getColor(R.color.text_color_gray_light);
        }

        h.time.setTextColor(timeColor);
        h.status.setBackgroundResource(statusBackground);
        // Padding is applied after the background because setting a background resource can
        // replace the view's padding with the drawable's own.
        h.status.setPadding(15, 5, 15, 5);
    }

    private final class ViewHolder {
        public TextView time;
        public TextView clinicType;
        public TextView price;
        public TextView status;
    }
}
