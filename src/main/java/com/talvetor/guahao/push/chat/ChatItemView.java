/*
 * Draws one chat row: a bubble with optional text and images, an optional voice clip, an unread
 * mark for clips, and sending or failed indicators, aligned right for the user's own messages and
 * left for the other side. The row layout is inflated once and reused; each showView call
 * re-attaches it on the matching side, then shows or hides each part from the given content and
 * entity. The two showView overloads and the two contorView overloads apply the same logic to
 * ConsultHistoryMessage and BeforeConsultHistoryMessage, each with its own resend listener type.
 * showInfo and closeInfo use views found by getView, so showView must have run first.
 */
package com.talvetor.guahao.push.chat;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class ChatItemView extends RelativeLayout{
    private LayoutInflater inflater;
    private Resources res;
    /**
     * The inflated row; null until the first showView, then reused for every later bind.
     */
    private LinearLayout view;
    private LinearLayout imageTextLayout;
    private TextChatView textView;
    private ImageChatView imageView;
    private LinearLayout audioLayout;
    private AudioChatView audioView;
    private LinearLayout infoLayout;
    private TextView infoTv;
    private ImageView readIv;
    private ImageView sendFail;
    private ImageView sendFailAudio;
    private ProgressBar waitLoading;
    private ProgressBar waitLoadingAudio;

    /**
     * Every constructor only caches the inflater and resources, because the row layout is built
     * lazily on the first showView.
     */
    public ChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    public ChatItemView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    /**
     * Inflates and looks up children only while view is null; later calls do nothing, so rebinding
     * a reused row keeps the same child views.
     */
    private void getView(){
        if (view == null) {
            // Inflated without a parent; attachView adds it with its own layout params.
            view = (LinearLayout) inflater.inflate(R.layout.item_chat_view, null);

            imageTextLayout = (LinearLayout)view.findViewById(R.id.item_chat_img_text_layout);
            textView=(TextChatView) view.findViewById(R.id.item_chat_text_view);
            imageView=(ImageChatView) view.findViewById(R.id.item_chat_image_view);
            audioLayout = (LinearLayout)view.findViewById(R.id.item_chat_audio_layout);
            audioView = (AudioChatView)view.findViewById(R.id.item_chat_audio_view);
            readIv = (ImageView)view.findViewById(R.id.audio_read_mark_iv);

            waitLoading = (ProgressBar)view.findViewById(R.id.wait_loading);
            waitLoadingAudio = (ProgressBar)view.findViewById(R.id.wait_loading_audio);
            sendFail = (ImageView) view.findViewById(R.id.send_fail);
            sendFailAudio = (ImageView) view.findViewById(R.id.send_fail_audio);

            infoLayout = (LinearLayout)view.findViewById(R.id.item_chat_patient_info_layout);
            infoTv = (TextView)view.findViewById(R.id.item_chat_patient_info);
        }
    }

    /**
     * Fills the string resource with sex and age; infoLayout stays null until getView has run.
     */
    public void showInfo(String sex, Integer age){
        infoLayout.setVisibility(View.VISIBLE);
        String info = res.getString(R.string.item_chat_patient_info, sex, age);
        infoTv.setText(info);
    }
    public void closeInfo(){
        infoLayout.setVisibility(View.GONE);
    }
    /**
     * A part is shown only if it has content: non-empty text, at least one image URL, or a
     * non-empty audio URL. The shared text and image bubble appears when either of the first two
     * does.
     */
    public void showView(String text, ArrayList<String> imageUrls, String audioUrl, boolean isMe, final ConsultHistoryMessage entity, final ResendListener listener){
        getView();
        attachView(isMe);

        boolean hasText = false;
        boolean hasImg = false;
        boolean hasAudio = false;

        if(text != null && !text.equals("")){
            hasText = true;
        }
        if(imageUrls != null && imageUrls.size() > 0){
            hasImg = true;
        }
        if(audioUrl != null && !audioUrl.equals("")){
            hasAudio = true;
        }

        if(hasText){
            textView.setVisibility(View.VISIBLE);
            textView.setEntity(text,isMe);
        } else {
            textView.setVisibility(View.GONE);
        }

        if(hasImg){
            imageView.setVisibility(View.VISIBLE);
            imageView.setEntity(imageUrls, isMe);
        }else{
            imageView.setVisibility(View.GONE);
        }

        if(hasText || hasImg){
            imageTextLayout.setVisibility(VISIBLE);
        }else{
            imageTextLayout.setVisibility(GONE);
        }

        // The audio view gets the entity, its URL and a fresh ReadListener; an entity that is
        // already opened is drawn in its opened state.
        if(hasAudio){
            audioLayout.setVisibility(VISIBLE);
            audioView.setOpenableEntity(entity);
            audioView.setEntity(audioUrl, isMe);
            audioView.setReadListener(new ReadListener());
            if(entity.isOpen()){
                audioView.setAudioOpened();
            }
        } else {
            audioLayout.setVisibility(GONE);
        }

        // A voice clip below a text or image bubble gets 40 pixels of top padding; otherwise the
        // padding is reset to 0, which matters because the row is reused.
        if((hasText || hasImg) && hasAudio) {
            audioLayout.setPadding(0, 40, 0, 0);
        }else{
            audioLayout.setPadding(0, 0, 0, 0);
        }

        // The unread mark shows only on the other side's messages that are not yet read; entity
        // must be non-null here even without audio.
        if(isMe || entity.isRead()){
            readIv.setVisibility(GONE);
        }else{
            readIv.setVisibility(VISIBLE);
        }

        // Both failure icons resend the same entity; the click listeners are replaced on each
        // bind, so a reused row resends the message it now shows.
        sendFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resendMessage(entity);
            }
        });
        sendFailAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resendMessage(entity);
            }
        });

        // Indicators are set last, once it is known which parts are present.
        contorView(isMe, entity, hasAudio, hasText, hasImg);
    }

    /**
     * Same steps as the other overload, for BeforeConsultHistoryMessage with its own resend
     * listener.
     */
    public void showView(String text, ArrayList<String> imageUrls, String audioUrl, boolean isMe, final BeforeConsultHistoryMessage entity, final BeforeResendListener listener){
        getView();
        attachView(isMe);

        boolean hasText = false;
        boolean hasImg = false;
        boolean hasAudio = false;

        if(text != null && !text.equals("")){
            hasText = true;
        }
        if(imageUrls != null && imageUrls.size() > 0){
            hasImg = true;
        }
        if(audioUrl != null && !audioUrl.equals("")){
            hasAudio = true;
        }

        if(hasText){
            textView.setVisibility(View.VISIBLE);
            textView.setEntity(text,isMe);
        } else {
            textView.setVisibility(View.GONE);
        }

        if(hasImg){
            imageView.setVisibility(View.VISIBLE);
            imageView.setEntity(imageUrls, isMe);
        }else{
            imageView.setVisibility(View.GONE);
        }

        if(hasText || hasImg){
            imageTextLayout.setVisibility(VISIBLE);
        }else{
            imageTextLayout.setVisibility(GONE);
        }

        if(hasAudio){
            audioLayout.setVisibility(VISIBLE);
            audioView.setOpenableEntity(entity);
            audioView.setEntity(audioUrl, isMe);
            audioView.setReadListener(new ReadListener());
            if(entity.isOpen()){
                audioView.setAudioOpened();
            }
        } else {
            audioLayout.setVisibility(GONE);
        }

        if((hasText || hasImg) && hasAudio) {
            audioLayout.setPadding(0, 40, 0, 0);
        }else{
            audioLayout.setPadding(0, 0, 0, 0);
        }

        if(isMe || entity.isRead()){
            readIv.setVisibility(GONE);
        }else{
            readIv.setVisibility(VISIBLE);
        }

        sendFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resendMessage(entity);
            }
        });
        sendFailAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resendMessage(entity);
            }
        });
        contorView(isMe, entity, hasAudio, hasText, hasImg);
    }

    /**
     * For the user's own messages, state 3 shows a spinner beside each present part, state 4 shows
     * a failure icon beside each present part, and any other state hides all four indicators; the
     * other side's messages never show them. Example: an own message with text and audio in state
     * 4 shows both failure icons and no spinners.
     */
    private void contorView(boolean isMe, ConsultHistoryMessage entity, boolean hasAudio, boolean hasText, boolean hasImg) {
        if(isMe){
            // The entity's state must be set, since it is unboxed here.
            if(entity.get_state().intValue() == 3){
                if(hasAudio){
                    sendFailAudio.setVisibility(GONE);
                    waitLoadingAudio.setVisibility(VISIBLE);
                }else{
                    waitLoadingAudio.setVisibility(GONE);
                }
                if(hasText || hasImg){
                    sendFail.setVisibility(GONE);
                    waitLoading.setVisibility(VISIBLE);
                }else{
                    waitLoading.setVisibility(GONE);
                }
            }else if(entity.get_state().intValue() == 4){
                if(hasAudio){
                    waitLoadingAudio.setVisibility(GONE);
                    sendFailAudio.setVisibility(VISIBLE);
                }else{
                    waitLoadingAudio.setVisibility(GONE);
                    sendFailAudio.setVisibility(GONE);
                }
                if(hasText || hasImg){
                    waitLoading.setVisibility(GONE);
                    sendFail.setVisibility(VISIBLE);
                } else{
                    waitLoading.setVisibility(GONE);
                    sendFail.setVisibility(GONE);
                }
            }else{
                waitLoadingAudio.setVisibility(GONE);
                waitLoading.setVisibility(GONE);
                sendFail.setVisibility(GONE);
                sendFailAudio.setVisibility(GONE);
            }
        }else{
            waitLoadingAudio.setVisibility(GONE);
            waitLoading.setVisibility(GONE);
            sendFail.setVisibility(GONE);
            sendFailAudio.setVisibility(GONE);
        }
    }

    /**
     * Same rules as the ConsultHistoryMessage version, checking the same state values 3 and 4.
     */
    private void contorView(boolean isMe, BeforeConsultHistoryMessage entity, boolean hasAudio, boolean hasText, boolean hasImg) {
        if(isMe){
            if(entity.get_state().intValue() == 3){
                if(hasAudio){
                    sendFailAudio.setVisibility(GONE);
                    waitLoadingAudio.setVisibility(VISIBLE);
                }else{
                    waitLoadingAudio.setVisibility(GONE);
                }
                if(hasText || hasImg){
                    sendFail.setVisibility(GONE);
                    waitLoading.setVisibility(VISIBLE);
                }else{
                    waitLoading.setVisibility(GONE);
                }
            }else if(entity.get_state().intValue() == 4){
                if(hasAudio){
                    waitLoadingAudio.setVisibility(GONE);
                    sendFailAudio.setVisibility(VISIBLE);
                }else{
                    waitLoadingAudio.setVisibility(GONE);
                    sendFailAudio.setVisibility(GONE);
                }
                if(hasText || hasImg){
                    waitLoading.setVisibility(GONE);
                    sendFail.setVisibility(VISIBLE);
                } else{
                    waitLoading.setVisibility(GONE);
                    sendFail.setVisibility(GONE);
                }
            }else{
                waitLoadingAudio.setVisibility(GONE);
                waitLoading.setVisibility(GONE);
                sendFail.setVisibility(GONE);
                sendFailAudio.setVisibility(GONE);
            }
        }else{
            waitLoadingAudio.setVisibility(GONE);
            waitLoading.setVisibility(GONE);
            sendFail.setVisibility(GONE);
            sendFailAudio.setVisibility(GONE);
        }
    }

    /**
     * removeAllViews detaches the reused row first, since a view can have only one parent; it is
     * then re-added at the right edge with right-hand balloons for own messages, or at the left
     * edge otherwise.
     */
    private void attachView(boolean isMe){
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isMe) {
            params.addRule(ALIGN_PARENT_RIGHT);
            imageTextLayout.setBackgroundResource(R.drawable.balloon_r_selector);
            audioView.setBackgroundResource(R.drawable.balloon_r_selector);
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            imageTextLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }else{
            params.addRule(ALIGN_PARENT_LEFT);
            imageTextLayout.setBackgroundResource(R.drawable.balloon_l_selector);
            audioView.setBackgroundResource(R.drawable.balloon_l_selector);
            view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            imageTextLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        addView(view, params);
    }

    /**
     * Called with the entity whose failure icon was tapped, for rows bound with
     * BeforeConsultHistoryMessage.
     */
    public interface BeforeResendListener{
        public void resendMessage(BeforeConsultHistoryMessage entity);
    }

    /**
     * Called with the entity whose failure icon was tapped, for rows bound with
     * ConsultHistoryMessage.
     */
    public interface ResendListener{
        public void resendMessage(ConsultHistoryMessage entity);
    }

    /**
     * Hides the unread mark as soon as the audio view reports the clip as read, without waiting
     * for the row to be bound again.
     */
    class ReadListener implements AudioChatView.IReadListener {
        @Override
        public void read() {
            readIv.setVisibility(GONE);
        }
    }
}
