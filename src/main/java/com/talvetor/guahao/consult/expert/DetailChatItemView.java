/*
 * A chat-history row that inflates its layout once and then rebuilds its look for each message
 * through showData. attachView runs first on every showData call: it detaches and re-adds the
 * inflated child on the left or right, with matching balloon backgrounds and audio icon. showData
 * then shows or hides the info header, the text bubble, the image notice and the audio row. Image
 * and audio content is never loaded; only fixed notice strings are shown in their place.
 */
package com.talvetor.guahao.consult.expert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.message.StringUtils;
import com.talvetor.plat.xiaoshan.R;

public class DetailChatItemView extends RelativeLayout{
    /**
     * Root of the inflated tree, re-attached to this layout on each attachView call with newly
     * built layout params.
     */
    private LinearLayout view;
    private LinearLayout layout;
    private TextView textTv;
    private TextView imageTv;
    private TextView audioTv;
    private LinearLayout audioLayout;
    private TextView infoTv;
    private View line;

    public DetailChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public DetailChatItemView(Context context){
        super(context);
        initView(context);
    }
    
    /**
     * Shared by all three constructors; the tree is inflated with a null parent and is not
     * attached until showData calls attachView.
     */
    private void initView(Context context){
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_detail_chat, null);
        layout = (LinearLayout) view.findViewById(R.id.history_chat_top);
        textTv = (TextView) view.findViewById(R.id.history_text_chat_info);
        imageTv = (TextView) view.findViewById(R.id.history_image_chat_info);
        audioTv = (TextView) view.findViewById(R.id.history_audio_chat_info);
        audioLayout = (LinearLayout) view.findViewById(R.id.history_chat_bottom);
        infoTv = (TextView) view.findViewById(R.id.tv_info);
        line = view.findViewById(R.id.line);
    }
    
    /**
     * Only index 0 can show the info header and divider, and only when info passes
     * StringUtils.isNull. Example: text "hi", isImage false, isAudio true gives a top bubble with
     * the text and an audio row with 40 px top padding.
     */
    public void showData(String text, boolean isImage , boolean isAudio, boolean isMy, int index, String info){
        attachView(isMy);
        if(index == 0 && !StringUtils.isNull(info)){
            infoTv.setText(info);
            infoTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            infoTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Null and the empty string both count as no text; whitespace-only text still counts as
        // text.
        boolean isText = (!(null == text || text.equals("")));
        if(isText){
            textTv.setText(" " + text + " ");
            textTv.setVisibility(View.VISIBLE);
        } else {
            textTv.setVisibility(View.GONE);
        }
        if(isImage){
            imageTv.setText(" 图片涉及用户隐私无法显示 ");
            imageTv.setVisibility(View.VISIBLE);
        } else {
            imageTv.setVisibility(View.GONE);
        }
        
        // The top bubble holds both the text and the image notice, so it hides only when neither
        // is shown.
        if(isText || isImage){
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        
        if(isAudio){
            audioTv.setText(" 语音涉及用户隐私无法显示 ");
            audioLayout.setVisibility(View.VISIBLE);
        } else {
            audioLayout.setVisibility(View.GONE);
        }
        
        // The gap separates the audio row from the top bubble only when both are visible; it is
        // set back to zero otherwise so padding from an earlier call does not remain.
        if((isText || isImage) && isAudio){
            audioLayout.setPadding(0, 40, 0, 0);
        } else {
            audioLayout.setPadding(0, 0, 0, 0);
        }
    }
    
    private void attachView(boolean isMy){
        // The same child is added again on every call, and adding a view that still has this
        // parent would throw, so it is removed first.
        removeAllViews();
        Drawable left = getResources().getDrawable(R.drawable.icon_noplay_left);
        Drawable right = getResources().getDrawable(R.drawable.icon_noplay_right);
        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its minimum
        // width and height.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Own messages align right with right-hand balloons and the icon after the audio text;
        // other messages mirror this on the left.
        if(isMy){
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.setBackgroundResource(R.drawable.balloon_r_selector);
            audioTv.setBackgroundResource(R.drawable.balloon_r_selector);
            audioTv.setCompoundDrawables(null, null, right, null);
            view.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        }else{
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.setBackgroundResource(R.drawable.balloon_l_selector);
            audioTv.setBackgroundResource(R.drawable.balloon_l_selector);
            audioTv.setCompoundDrawables(left, null, null, null);
            view.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
        addView(view, viewParams);
    }
}
