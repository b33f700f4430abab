/*
 * Fills the doctor-home comment rows with disease name, author, date, text, an optional follow-up
 * comment, effect and attitude captions and a star rating. getView inflates
 * gh_comment_doctorhome_item only when no recycled row is given and keeps a ViewHolder in the view
 * tag. It rebinds the shared fields on every call. Score strings go through getEffect, which maps
 * them onto one three-level caption scale.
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

public class CommentListOfDoctorHomeAdapter extends BaseItemListAdapter<Comment> {

    private class ViewHolder {
        public RatingBar rtAttitude;

        private TextView diseaseName;
        private TextView userName;
        //评价信息
        private TextView content;
        private TextView date;

        //追加评价信息
        private TextView appendContent;
        private View appendContainer;
        private TextView appendDate;
        private TextView appendUserName;

        private TextView tvEffect;
        private TextView appendAfterDay;
        private TextView tvAfterDay;
        public TextView tvAttitude;
        
    }

    public CommentListOfDoctorHomeAdapter(Activity context, List<Comment> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item at position is read once and used for every field below.
        Comment item = items.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gh_comment_doctorhome_item, null);
            holder = new ViewHolder();
            holder.diseaseName = (TextView) convertView.findViewById(R.id.comment_item_disease_name);
            holder.userName = (TextView) convertView.findViewById(R.id.comment_item_user_name);
            //评论信息
            holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
            holder.date = (TextView) convertView.findViewById(R.id.comment_item_date);

            //追加评论信息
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
        // A follow-up shows the follow-up block with its own author and hides the top author name.
        // Without a follow-up the block is hidden and the top author name is shown again. Both
        // branches are needed because rows are recycled.
        if (item.appendComment != null) {

            String appendContent = item.appendComment.content;

            String prefix = "追加：";
            // A null follow-up text is replaced by an empty string, leaving only the coloured
            // prefix on screen.
            if (appendContent != null) {
                appendContent = getAppendContent(appendContent);
            } else {
                appendContent = "";
            }

            // The prefix is coloured with an HTML font tag rendered by Html.fromHtml. The text
            // placed after it has already had any leading prefix word removed, so the prefix never
            // appears twice.
            CharSequence csAppendContent = "<font color=#2A7CE5>" + prefix + "</font>" + appendContent;
            holder.appendContent.setText(Html.fromHtml((String) csAppendContent));
            holder.appendDate.setText(FormatUtils.formatDateTime(item.appendComment.date));
            ViewUtils.setGone(holder.appendContainer, false);
            ViewUtils.setGone(holder.userName, true);

            holder.appendUserName.setText(item.appendComment.nickName);
        } else {
            ViewUtils.setGone(holder.appendContainer, true);
            ViewUtils.setGone(holder.userName, false);
        }

        // getEffect parses with Integer.parseInt. A null or non-numeric treatmentEffect throws
        // here; an unparseable doctorAttitude leaves the attitude text empty.
        holder.tvEffect.setText(context.getString(R.string.doctor_comment_effect_fmt, getEffect(item.treatmentEffect)));
        try {
            holder.tvAttitude.setText(context.getString(R.string.doctor_comment_attitude_fmt, getAttitude(item.doctorAttitude)));
        } catch (NumberFormatException e) {
            holder.tvAttitude.setText("");
        }

        // The attitude score also drives the star rating. A null or non-numeric value is caught
        // and leaves zero stars instead of failing the row.
        int isLike = 0;
        try {
            isLike = new Integer(item.doctorAttitude);
        } catch (Exception e) {
        }

        holder.rtAttitude.setRating(isLike);

        return convertView;
    }

    /**
     * Removes a leading prefix word followed by a full-width or ASCII colon (three characters) or
     * with no colon (two characters), then trims. The colon forms must be tested first, or the
     * bare match would leave the colon in the text.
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

    private CharSequence getAfterDayCaption(String afterDay) {
        int day = Integer.parseInt(afterDay);
        if (day <= 0) {
            return context.getString(R.string.comment_after_day_today);
        }
        return context.getString(R.string.comment_after_day_fmt, day);
    }

    /**
     * Attitude shares the effect scale, so a given number gives the same caption for both.
     */
    private Object getAttitude(String treatmentEffect) {
        return getEffect(treatmentEffect);
    }

    /**
     * Maps a parsed score to a caption: 1 or less gives comment_bad, 2 or 3 gives
     * comment_satisfied, and 4 or more gives comment_satisfied_good. For example "2" gives
     * comment_satisfied. Null or non-numeric input throws NumberFormatException.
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
