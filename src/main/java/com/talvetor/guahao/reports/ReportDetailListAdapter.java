/*
 * Renders each ReportDetailEntity as a title followed by one row per column, with the column name
 * on the left and the value on the right. Rows are built in code, because the number of columns
 * differs per section. A column's state string can add inline icons after the value, an up or down
 * arrow and a positive or negative mark, drawn as ImageSpans over placeholder words. getView first
 * rebuilds the rows and then fills them by index, so row i always belongs to columns.get(i).
 */
package com.talvetor.guahao.reports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ReportDetailListAdapter extends
        BaseItemListAdapter<ReportDetailEntity> {

    public ReportDetailListAdapter(Activity context,
            List<ReportDetailEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created fresh on each call and never attached to the view; it only groups the two
        // lookups below.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reports_detail_list_item,
                    null);
        }

        viewHolder.reportDetailName = (TextView) convertView
                .findViewById(R.id.report_detail_title);
        viewHolder.reportDetailColumn = (LinearLayout) convertView
                .findViewById(R.id.report_detail_column);

        // A recycled view may hold rows for a different section, so all rows are dropped and
        // rebuilt to match this section's column count.
        viewHolder.reportDetailColumn.removeAllViews();
        for (int i = 0; i < items.get(position).columns.size(); i++) {

            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView nameView = new TextView(context);
            nameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView.setTextColor(context.getResources().getColor(
                    R.color.report_list_gray));
            ll.addView(nameView);
            TextView valueView = new TextView(context);
            valueView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            valueView.setTextColor(context.getResources().getColor(
                    R.color.report_list_gray));
            ll.addView(valueView);
            viewHolder.reportDetailColumn.addView(ll);
        }

        viewHolder.reportDetailName.setText(items.get(position).reportDetailName);
        // Each row has the name view at child 0 and the value view at child 1, in the order they
        // were added above.
        for (int i = 0; i < viewHolder.reportDetailColumn.getChildCount(); i++) {

            LinearLayout ll = (LinearLayout) viewHolder.reportDetailColumn
                    .getChildAt(i);
            TextView nameView = (TextView) ll.getChildAt(0);

            nameView.setText(items.get(position).columns.get(i).name);
            TextView valueView = (TextView) ll.getChildAt(1);
            // setText replaces any earlier value, so icons appended below do not pile up on a
            // recycled view.
            valueView.setText(items.get(position).columns.get(i).value);
            String state = items.get(position).columns.get(i).state;
            if (state != null && !"".equals(state)) {

                Bitmap bitmap;
                // The arrow and key checks are independent if/else chains. A state containing both
                // "arrows_1" and "key_1" gets the up arrow followed by the positive mark. If both
                // arrow tokens appear, "arrows_1" wins.
                if (state.contains("arrows_1")) {
                    bitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.report_up);
                    SpannableString spannableString = new SpannableString(
                            "  reportup");
                    ImageSpan span = new ImageSpan(context, bitmap,
                            ImageSpan.ALIGN_BASELINE);
                    // "  reportup" is 10 characters long. The span covers indexes 2 to 10, the
                    // word itself, so the image replaces the word and the two leading spaces
                    // separate it from the value.
                    spannableString.setSpan(span, 2, 10,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                } else if (state
                        .contains("arrows_0")) {
                    bitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.report_down);

                    SpannableString spannableString = new SpannableString(
                            "  reportdown");
                    ImageSpan span = new ImageSpan(context, bitmap,
                            ImageSpan.ALIGN_BASELINE);
                    // "  reportdown" is 12 characters long, so indexes 2 to 12 cover the word.
                    spannableString.setSpan(span, 2, 12,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                }
                if (state.contains("key_1")) {
                    bitmap = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.report_positive);

                    SpannableString spannableString = new SpannableString(
                            "  reportpositive");
                    ImageSpan span = new ImageSpan(context, bitmap,
                            ImageSpan.ALIGN_BASELINE);
                    // "  reportpositive" is 16 characters long, so indexes 2 to 16 cover the word.
                    spannableString.setSpan(span, 2, 16,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                } else if (state
                        .contains("key_0")) {
                    bitmap = BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.report_negative);

                    SpannableString spannableString = new SpannableString(
                            "  reportnegative");
                    ImageSpan span = new ImageSpan(context, bitmap,
                            ImageSpan.ALIGN_BASELINE);
                    // "  reportnegative" is also 16 characters long, so the span again ends at 16.
                    spannableString.setSpan(span, 2, 16,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                }
            }
        }

        return convertView;
    }

    private final class ViewHolder {
        public LinearLayout reportDetailColumn;
        public TextView reportDetailName;// 标题
    }
}
