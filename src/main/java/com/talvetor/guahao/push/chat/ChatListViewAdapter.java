/*
 * Builds the rows of a chat conversation from BaseMessage items. A new row is inflated from the
 * right or the left layout depending on whether the message's fromId equals the FriendMessage
 * username. getViewTypeCount and getItemViewType make the list recycle a row only into a message
 * of the same side. Format type 1 shows the text, 3 shows a tappable audio label that plays the
 * message content, and 2 fills an image container when the holder has one; a non-null date shows
 * the time.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.audio.Audio;
import com.talvetor.guahao.push.entity.FriendMessage;
import com.talvetor.guahao.view.NoScrollGridView;
import com.talvetor.plat.xiaoshan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListViewAdapter extends BaseItemListAdapter<BaseMessage> {
    private static final int MAX_IMAGE_LENGTH = 10;
    LayoutInflater inflate;
    /**
     * Holds the child views found once per inflated row and stored as the row's tag, so recycled
     * rows skip the lookups.
     */
    public static class ViewHolder{
        public TextView textView;

        public TextView timeText;
        public ProgressBar progress;
        public TextView audioText;

        public NoScrollGridView imageContainer;
    }
    private ImageLoader imageLoader;
    private FriendMessage friendMessage;
    Map<Integer,View> cacheMap =  new HashMap<Integer, View>();
    /**
     * fm must not be null, because getView and getItemViewType call getUsername on it for every
     * position.
     */
    public ChatListViewAdapter(Activity context, List<BaseMessage> list,
                               FriendMessage fm) {
        super(context, list);

        this.friendMessage = fm;

        inflate = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseMessage entity= items.get(position);
        ViewHolder holder;
        if(convertView==null){

            holder = new ViewHolder();

            // The sender is compared with the friend's username only when a new row is inflated;
            // recycled rows keep their layout, and getItemViewType hands each one back only to a
            // message of the same side.
            if (friendMessage.getUsername().equals(entity.getFromId())) {
                convertView =inflate.inflate(R.layout.chat_item_right,null);

            } else {// 否则就是别人发给我的消息
                convertView =inflate.inflate(R.layout.chat_item_left,null);
            }

            holder.textView=(TextView) convertView.findViewById(R.id.chatText);
            holder.progress = (ProgressBar) convertView.findViewById(tb.confclient.R.id.progressBar1);

            holder.audioText = (TextView) convertView.findViewById(R.id.audio_time);

            holder.timeText=(TextView) convertView.findViewById(R.id.datetime_r);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        // Each branch sets visibility both ways because a recycled row still carries the previous
        // message's state. For example, a text row reused for an audio message must hide its text.
        if (entity.getFormatType() == 1) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(items.get(position).getContext());
        }else {
            holder.textView.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so a recycled audio label plays the current
        // message's content and not the one it first showed.
        if (entity.getFormatType() == 3) {
            holder.audioText.setVisibility(View.VISIBLE);
            holder.audioText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Audio.getInstance(context).playAudio(entity.getContext());
                }
            });

        }else {
            holder.audioText.setVisibility(View.GONE);
        }
        // A null date hides the time label instead of leaving text from a recycled row.
        if (entity.getDate()==null) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(entity.getDate());
        }
        // Image rows clear the container and add one image view per bind, so rebinding does not
        // stack images.
        if (holder.imageContainer != null && entity.getFormatType() == 2) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.removeAllViews();
            ImageView imgView = (ImageView) inflater
                    .inflate(
                            R.layout.consult_chat_image,
                            null);
            holder.imageContainer.addView(imgView);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder.imageContainer != null) {
            holder.imageContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, right and left; this count must match the number of values getItemViewType
        // returns, 0 and 1.
        return 2;
    }

    /**
     * 0 for a message from the friend message's username, which ChatActivity sets on what the
     * user sends (right side); 1 for the other party's (left side).
     */
    @Override
    public int getItemViewType(int position) {
        return friendMessage.getUsername().equals(items.get(position).getFromId()) ? 0 : 1;
    }
}
