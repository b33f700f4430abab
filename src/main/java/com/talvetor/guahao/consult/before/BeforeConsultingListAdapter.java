/*
 * Renders the messages of one consultation chat: each row shows its content through a
 * ChatItemView, an optional time label and, for doctor messages, the doctor photo. Time labels
 * come from timeStrs, which dealDate rebuilds from the current items, so dealDate should be called
 * after the list changes; until then, rows past the end of timeStrs show the raw message date.
 * Each bound message gets a click listener that records its audio as played and stores that state.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.common.util.ConsultingTimeUtil;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.push.chat.ChatItemView;
import com.talvetor.guahao.push.chat.OpenableEntity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeforeConsultingListAdapter extends BaseItemListAdapter<BeforeConsultHistoryMessage> implements
        View.OnClickListener {
    private String doctorPhoto;
    private ImageLoader imageLoader;
    /**
     * One time label per position, built by dealDate; an empty string hides the label for that
     * row.
     */
    private List<String> timeStrs = new ArrayList<String>();
    private ChatItemView.BeforeResendListener listener;

    public BeforeConsultingListAdapter(Activity context,
            List<BeforeConsultHistoryMessage> list, String photo, ChatItemView.BeforeResendListener listener) {
        super(context, list);
        doctorPhoto = photo;
        imageLoader = ImageLoader.getInstance(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_consulting_list, null);
            viewHolder.chatView = (ChatItemView) view
                    .findViewById(R.id.item_consulting_chat_view);
            viewHolder.timeTv = (TextView) view
                    .findViewById(R.id.item_consulting_time_tv);
            viewHolder.photoIv = (ImageView) view
                    .findViewById(R.id.item_consulting_photo_iv);
            viewHolder.messageTipTv = (TextView) view
                    .findViewById(R.id.message_tip);
            viewHolder.doctorView = view
                    .findViewById(R.id.doct_brief_photo_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BeforeConsultHistoryMessage message = items.get(position);
        showChatView(viewHolder, message);
        
        // Only a message flagged as the first consult shows the patient's sex and age; closeInfo
        // clears them on recycled rows.
        if (message.get_firstConsult().intValue() == 1) {
            viewHolder.chatView.showInfo(Gender.getGender(message.get_sex()).getName(), message
                    .get_age());
        } else {
            viewHolder.chatView.closeInfo();
        }
        
        if (timeStrs.size() > position) {
            if (timeStrs.get(position).equals(""))
                viewHolder.timeTv.setVisibility(View.GONE);
            else {
                viewHolder.timeTv.setVisibility(View.VISIBLE);
                // A label is cut at its last colon, e.g. "10:23:45" becomes "10:23".
                int index = timeStrs.get(position).lastIndexOf(":");
                viewHolder.timeTv.setText(timeStrs.get(position).substring(0,
                        index));
            }
        } else {
            viewHolder.timeTv.setVisibility(View.VISIBLE);
            viewHolder.timeTv.setText(message.get_date());
        }

        // The tip text depends on the sender, but its visibility is reset below so only the last
        // row shows it.
        viewHolder.messageTipTv.setVisibility(View.VISIBLE);
        if (message.get_userType().intValue() == 0) {
            viewHolder.messageTipTv.setText(R.string.user_message_tip);
            viewHolder.doctorView.setVisibility(View.GONE);
        } else {
            viewHolder.messageTipTv.setText(R.string.doctor_message_tip);
            viewHolder.doctorView.setVisibility(View.VISIBLE);
            // Doctor rows all show the single doctorPhoto given to the constructor, and the photo
            // area opens a web page through onClick.
            imageLoader.displayImage(
                    ThumbnailUtils.getThumbnailUrlForHeadImage(doctorPhoto),
                    viewHolder.photoIv);
            viewHolder.doctorView.setOnClickListener(this);
        }
        if (items == null || position != items.size() - 1) {
            viewHolder.messageTipTv.setVisibility(View.GONE);
        } else {
            viewHolder.messageTipTv.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Image URLs are stored as one comma-separated string, so "a,b" becomes two entries; a null or
     * empty value passes null instead of a list. Audio counts as read when audioState is 1, and
     * userType 0 marks the message as the user's own.
     */
    private void showChatView(ViewHolder viewHolder,
            BeforeConsultHistoryMessage message) {
        String text = message.get_text();
        ArrayList<String> imageUrls = null;
        if (message.get_image() != null && !message.get_image().equals("")) {
            imageUrls = new ArrayList<String>();
            imageUrls.addAll(Arrays.asList(message.get_image().split(",")));
        }
        String audioUrl = message.get_audio();
        message.setListener(new Listener(message));
        message.setRead(message.get_audioState().intValue() == 1);
        viewHolder.chatView.showView(text, imageUrls, audioUrl,
                message.get_userType().intValue() == 0, message, listener);        
    }

    private class ViewHolder {
        private ChatItemView chatView;
        private TextView timeTv;
        private ImageView photoIv;
        public View doctorView;
        public TextView messageTipTv;
    }

    /**
     * Attached to each message by showChatView; a click sets audioState to 1 and writes the
     * message back through StorageManager, so the next bind marks it read.
     */
    class Listener implements OpenableEntity.IClickListener {
        private BeforeConsultHistoryMessage message;

        public Listener(BeforeConsultHistoryMessage message) {
            this.message = message;
        }

        @Override
        public void clicked() {
            message.set_audioState(1);
            StorageManager.newInstance(context).updateBeforeHistoryMessage(
                    this.message);
        }
    }

    /**
     * ConsultingTimeUtil is initialised with the date of the last item before formatting. The list
     * is filled from the back, so with three items it ends as formatToday(item 0), formatTime(item
     * 0), formatTime(item 1), one entry per item; an empty item list leaves it empty.
     */
    public void dealDate() {
        timeStrs.clear();
        if (items.size() > 0) {
            ConsultingTimeUtil.init(items.get(items.size() - 1).get_date());
            for (int i = items.size() - 1; i > 0; i--) {
                BeforeConsultHistoryMessage last = items.get(i - 1);
                timeStrs.add(0, ConsultingTimeUtil.formatTime(last.get_date()));
            }
            BeforeConsultHistoryMessage last = items.get(0);
            timeStrs.add(0, ConsultingTimeUtil.formatToday(last.get_date()));
        }
    }

    /**
     * Only the doctor photo layout has this listener; it opens a fixed page in WebShareAcvtiity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doct_brief_photo_layout:
                Intent viewIntent = WebShareAcvtiity.createIntent(context,
                        "http://m.clinic.example/mobile/app/qkys", false, 0);
                context.startActivity(viewIntent);
                break;
            default:
                break;
        }
    }  
}
