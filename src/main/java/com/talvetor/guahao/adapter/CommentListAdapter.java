/*
 * Renders doctor comments as list rows: disease name, author, date and text, an optional follow-up
 * comment, captions for treatment effect, doctor attitude and elapsed days, and a star rating.
 * getView reuses rows through a ViewHolder stored in the view tag. The private helpers turn the
 * entity's numeric strings into localized captions, and attitude and effect share one three-level
 * scale.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class CommentListAdapter extends BaseItemListAdapter<Comment> {

    private class ViewHolder {

        public TextView tvAfterDay;
        public RatingBar rtAttitude;

        private TextView diseaseName;
        private TextView userName;
        private TextView content;
        private TextView date;

        private TextView appendContent;
        private View appendContainer;
        private TextView appendDate;
        private TextView appendUserName;
        private TextView tvEffect;
        private TextView tvAttitude;
        private TextView appendAfterDay;
    }

    public CommentListAdapter(Activity context, List<Comment> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Comment item = items.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gh_comment_item, null);
            holder = new ViewHolder();
            holder.diseaseName = (TextView) convertView.findViewById(R.id.comment_item_disease_name);
            holder.userName = (TextView) convertView.findViewById(R.id.comment_item_user_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
            holder.date = (TextView) convertView.findViewById(R.id.comment_item_date);
            holder.appendContent = (TextView) convertView.findViewById(R.id.comment_item_append_content);
            holder.appendContainer = convertView.findViewById(R.id.container);
            holder.appendDate = (TextView) convertView.findViewById(R.id.comment_item_append_date);
            holder.appendAfterDay = (TextView) convertView.findViewById(R.id.comment_item_append_after_day);
            holder.tvEffect = (TextView) convertView.findViewById(R.id.comment_item_effect);
            holder.tvAttitude = (TextView) convertView.findViewById(R.id.comment_item_attitude);
            holder.tvAfterDay = (TextView) convertView.findViewById(R.id.comment_item_after_day);
            holder.rtAttitude = (RatingBar) convertView.findViewById(R.id.rt_attitude);
            holder.appendUserName = (TextView) convertView.findViewById(R.id.comment_item_user_name_append);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.diseaseName.setText(item.diseaseName);
        holder.userName.setText(item.comment.nickName);
        holder.date.setText(FormatUtils.formatDateTime(item.comment.date));
        holder.content.setText(item.comment.content);
        // With a follow-up, the follow-up block is shown and the top author name is hidden,
        // because the follow-up author is shown inside the block. Without one the reverse holds.
        // Both branches set visibility so that recycled rows never show a stale follow-up.
        if (item.appendComment != null) {
            String prefix = "追加：";
            String appendContent = item.appendComment.content;
            // A null follow-up text becomes empty, so the row then shows only the coloured prefix.
            if (appendContent != null) {
                appendContent = getAppendContent(appendContent);
            } else {
                appendContent = "";
            }
            // The fixed prefix is coloured through a font tag and Html.fromHtml. The cleaned text
            // follows it, so a text that already begins with the prefix word does not show it
            // twice.
            CharSequence csAppendContent = "<font color=#2A7CE5>" + prefix + "</font>" + appendContent;
            holder.appendContent.setText(Html.fromHtml((String)csAppendContent));
            holder.appendDate.setText(FormatUtils.formatDateTime(item.appendComment.date));
            // afterDay must parse as an integer, or Integer.parseInt in getAfterDayCaption throws.
            holder.appendAfterDay.setText(getAfterDayCaption(item.appendComment.afterDay));
            ViewUtils.setGone(holder.appendContainer, false);
            ViewUtils.setGone(holder.userName, true);

            holder.appendUserName.setText(item.appendComment.nickName);
        } else {
            ViewUtils.setGone(holder.appendContainer, true);
            ViewUtils.setGone(holder.userName, false);
        }

        // Both captions parse their field with Integer.parseInt. A null or non-numeric
        // treatmentEffect throws here; an unparseable doctorAttitude leaves the attitude text empty.
        holder.tvEffect.setText(context.getString(R.string.doctor_comment_effect_fmt, getEffect(item.treatmentEffect)));
        try {
            holder.tvAttitude.setText(context.getString(R.string.doctor_comment_attitude_fmt, getAttitude(item.doctorAttitude)));
        } catch (NumberFormatException e) {
            holder.tvAttitude.setText("");
        }

        holder.tvAfterDay.setText(getAfterDayCaption(item.comment.afterDay));

        // The star rating reuses doctorAttitude as a star count. A null or unparseable value is
        // caught and leaves zero stars, so this step cannot fail the row.
        int isLike = 0;
        try {
            isLike = new Integer(item.doctorAttitude);
        } catch (Exception e) {
        }

        holder.rtAttitude.setRating(isLike);

        return convertView;
    }

    /**
     * Strips a leading prefix word with a full-width or ASCII colon (three characters) or with no
     * colon (two characters), then trims. The colon forms are tested first because the bare form
     * would also match them and leave the colon behind. Example: "追加：  ok " gives "ok".
     */
    private String getAppendContent(String appendContent) {
        if (appendContent.startsWith("追加：") || appendContent.startsWith("追加:")) {
            appendContent = appendContent.substring(3).trim();
        } else if (appendContent.startsWith("追加")) {
            appendContent = appendContent.substring(2).trim();
        } else {
            appendContent = appendContent.trim();
        }
        return appendContent;
    }

    /**
     * Non-positive counts such as "0" or "-2" use the same-day string. "3" is passed as the int 3
     * to the day format string. Non-numeric input throws NumberFormatException.
     */
    private CharSequence getAfterDayCaption(String afterDay) {
        int day = Integer.parseInt(afterDay);
        if (day <= 0) {
            return context.getString(R.string.comment_after_day_today);
        }
        return context.getString(R.string.comment_after_day_fmt, day);
    }

    /**
     * Doctor attitude uses exactly the same three-level mapping as treatment effect.
     */
    private Object getAttitude(String treatmentEffect) {
        return getEffect(treatmentEffect);
    }

    /**
     * Buckets a numeric score: 1 or less gives comment_bad, 2 or 3 gives comment_satisfied, and 4
     * and above gives comment_satisfied_good. For example "5" gives comment_satisfied_good. Null
     * or non-numeric input throws NumberFormatException to the caller.
     */
    private Object getEffect(String treatmentEffect) {
        int increament = Integer.parseInt(treatmentEffect);
        if (increament <= 1) {
            return context.getString(R.string.comment_bad);
        } else if (increament <= (3)) {
            return context.getString(R.string.comment_satisfied);
        } else {
            return context.getString(R.string.comment_satisfied_good);
        }
    }

}
