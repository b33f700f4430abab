/*
 * Builds the bottom reply bar of a pre-consultation chat: a text field, a voice-record panel, a
 * slide-up panel with camera and gallery buttons, and a set of status labels for the consult's
 * lifecycle. The host registers an IChatReply listener that receives typed text and recorded audio
 * paths, and calls the show methods to move the bar between states. Each numbered state method
 * stores its code in currentState, so showViewByState can redraw that same state after any click
 * or the back key. Camera, gallery and appraisal screens are started with startActivityForResult
 * on the hosting context, so their results arrive in that Activity under the three request-code
 * constants.
 */
package com.talvetor.guahao.consult.before;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.view.AudioButton;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;

/**
 * Every constructor inflates the same layout and adds it as this view's only child. The
 * TextWatcher role swaps the send and more buttons, and the OnClickListener role sends every
 * button tap through a single switch in onClick.
 */
public class BeforeChatReplyLayout extends LinearLayout implements
        TextWatcher, View.OnClickListener {

    private RelativeLayout bottomLayout;
    private EditText textEt;
    private ImageView moreBtn;
    private ImageView moreBtn2;
    private ImageView textBtn;
    private TextView sendBtn;
    private LinearLayout replyLayout;
    private LinearLayout voiceLayout;
    private AudioButton recordBtn;
    private ImageView voiceBtn;
    private LinearLayout bottomLayout1;

    /**
     * Assigned only by initSelectView.
     */
    private View selectView;

    /**
     * Must be set through setChatReply before the user can tap send or finish a recording, because
     * both onClick and VoiceRecord call it without a null check.
     */
    private IChatReply listener;
    /**
     * Several methods cast this to Activity to start activities and to read the focused view, so
     * the view must be built with an Activity context.
     */
    private Context context;

    private TextView appraiseTv;
    private TextView closedTv;

    private TextView waitTv;
    private TextView appraisedTv;
    private TextView chatClosedAppraised;
    private TextView defaultAppraisedTv;
    private TextView defaultClosedTv;

    private Button carmerBtn;
    private Button imageBtn;

    /**
     * The hosting Activity's onActivityResult tells gallery, camera and appraisal results apart by
     * these three codes.
     */
    public static final int IMAGE_REQUEST_CODE = 1;
    public static final int CARMER_REQUEST_CODE = 2;
    public static final int APPRAISE_REQUEST_CODE = 3;

    /**
     * The camera writes to this fixed file name inside Constant.GUAHAO_FORDER, so each new capture
     * replaces the previous one.
     */
    public static final String cache = "carmerCache.jpg";

    private LinearLayout oprateLayout;
    private LinearLayout mainBottom;

    /**
     * Stays null until showNeedAppraise, showDefaultClosed or showClosed stores one. The NoEntity
     * variants leave it unchanged.
     */
    private BeforeConsultHistoryEntity entity;

    // 1 等待服务, 2 已评价, 3 默认评价, 4 待评价, 5 默认关闭, 6 关闭, 7 关闭未评价
    private int currentState;

    /**
     * Callbacks through which the bar hands the user's outgoing messages to the host.
     */
    public interface IChatReply {
        /**
         * @param voicePath
         *            音频地址
         */
        public void sendVoice(String voicePath);

        public void sendText(String text);
    }

    /**
     * True while the camera and gallery panel (bottomLayout1) is open or opening. It flips before
     * any animation starts, so a second tap during the slide already counts as a close.
     */
    private boolean isShow = false;
    private TextView chatNumber;
    private ImageView leftIv;
    private ImageView rightIv;

    /**
     * All three constructors finish in initView, so every field below is set whichever constructor
     * the framework uses.
     */
    public BeforeChatReplyLayout(Context context) {
        super(context);
        initView(context);
    }

    public BeforeChatReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public BeforeChatReplyLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root means the XML root's own layout_ attributes are not applied.
        // The tree becomes a child only through addView further down.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_chat_reply_before, null);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.reply_chat_info);

        voiceBtn = (ImageView) view.findViewById(R.id.reply_chat_voice_iv);
        textEt = (EditText) view.findViewById(R.id.reply_chat_text_et);
        moreBtn = (ImageView) view.findViewById(R.id.reply_chat_image_iv);
        moreBtn2 = (ImageView) view.findViewById(R.id.reply_chat_image_iv2);

        textBtn = (ImageView) view.findViewById(R.id.reply_chat_voice_back_btn);
        sendBtn = (TextView) view.findViewById(R.id.reply_chat_send_btn);

        voiceLayout = (LinearLayout) view
                .findViewById(R.id.reply_chat_voice_record_layout);
        recordBtn = (AudioButton) view
                .findViewById(R.id.reply_chat_voice_record_btn);
        replyLayout = (LinearLayout) view
                .findViewById(R.id.reply_chat_layout);
        appraiseTv = (TextView) view.findViewById(R.id.reply_chat_need_appraise);
        closedTv = (TextView) view.findViewById(R.id.reply_chat_closed);
        waitTv = (TextView) view.findViewById(R.id.reply_chat_wait_reply);
        appraisedTv = (TextView) view.findViewById(R.id.reply_chat_appraised);
        defaultAppraisedTv = (TextView) view.findViewById(R.id.reply_chat_default_appraised);
        defaultClosedTv = (TextView) view.findViewById(R.id.reply_chat_default_closed);
        chatClosedAppraised = (TextView) view.findViewById(R.id.reply_chat_closed_appraised);
        
        leftIv = (ImageView) view.findViewById(R.id.consult_bottom_left_iv);
        rightIv = (ImageView) view.findViewById(R.id.consult_bottom_right_iv);
        
        oprateLayout = (LinearLayout) view.findViewById(R.id.consult_reply_oprate);
        bottomLayout1 = (LinearLayout) view.findViewById(R.id.bottom_layout1);
        
        carmerBtn = (Button) view.findViewById(R.id.view_chat_reply_carmer);
        imageBtn = (Button) view.findViewById(R.id.view_chat_reply_image);
        
        chatNumber = (TextView) view.findViewById(R.id.consult_chat_number);
        
        mainBottom = (LinearLayout) view.findViewById(R.id.main_bottom);

        // Every lookup above searched the detached inflated tree. Only from this call on are those
        // views shown inside this layout.
        addView(view);

        textEt.addTextChangedListener(this);
        // Returning false leaves the touch to the EditText, so it still takes focus and opens the
        // keyboard. Before that, the panel closes and the bar switches to the consult-number view.
        textEt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideBottom1();
                showConsultNumber();
                return false;
            }
        });
        // The field starts unfocused. Together with voiceBtn.requestFocus below, this places
        // initial focus on the voice button instead.
        textEt.clearFocus();
        
        voiceBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        moreBtn2.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        appraiseTv.setOnClickListener(this);
        closedTv.setOnClickListener(this);
        textBtn.setOnClickListener(this);
        defaultClosedTv.setOnClickListener(this);
        // VoiceRecord passes the finished recording's path to the listener.
        recordBtn.setListener(new VoiceRecord());
        
        voiceBtn.requestFocus();

        carmerBtn.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
    }

    public void showHint(String hint) {
        textEt.setHint(hint);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    /**
     * Empty text shows the more button, and any text shows send. INVISIBLE rather than GONE keeps
     * each button's space in the layout. Example: typing "a" hides more and shows send, and
     * deleting back to "" reverses that.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            sendBtn.setVisibility(View.INVISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.INVISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 展示layout
     */
    private void inAnimation() {
        // Starts mainBottom one panel-height lower and slides it to its normal place while the
        // panel becomes visible. With a 240-pixel panel, the bar begins 240 pixels down.
        TranslateAnimation showAnim = new TranslateAnimation(0, 0,
                bottomLayout1.getMeasuredHeight(), 0);
        showAnim.setDuration(300);
        mainBottom.startAnimation(showAnim);
        // Both more buttons stay disabled for the 300 ms slide so a tap cannot start a second
        // animation. onAnimationEnd enables them again.
        moreBtn.setEnabled(false);
        moreBtn2.setEnabled(false);
        bottomLayout1.setVisibility(VISIBLE);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreBtn.setEnabled(true);
                moreBtn2.setEnabled(true);
                // Clears the finished animation from mainBottom.
                mainBottom.clearAnimation();
            }
        });
    }

    /**
     * 隐藏layout的动画
     */
    private void outAnimation() {
        // Slides mainBottom down by the panel's height. The panel stays VISIBLE during the slide
        // and is set GONE only once the animation ends.
        TranslateAnimation hiddenAnim = new TranslateAnimation(0, 0, 0,
                bottomLayout1.getMeasuredHeight());
        hiddenAnim.setDuration(300);
        mainBottom.startAnimation(hiddenAnim);
        moreBtn.setEnabled(false);
        moreBtn2.setEnabled(false);
        hiddenAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreBtn.setEnabled(true);
                moreBtn2.setEnabled(true);
                // Hiding the panel here, after the animation, keeps it on screen while the bar
                // moves.
                bottomLayout1.setVisibility(GONE);
                mainBottom.clearAnimation();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so any button tap first drops the soft keyboard.
        hideMethodManager();
        switch (v.getId()) {
            case R.id.reply_chat_voice_iv:
                // Every case first redraws the stored state through showViewByState. This undoes
                // the consult-number view that a touch on the text field may have shown.
                showViewByState();
                hideBottom1();
                // INVISIBLE keeps the text row's space while the record panel is shown in its
                // place.
                replyLayout.setVisibility(INVISIBLE);
                voiceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.reply_chat_image_iv:
            case R.id.reply_chat_image_iv2:
                showViewByState();
                showSelect();
                break;
            case R.id.reply_chat_send_btn:
                showViewByState();
                hideBottom1();
                // The text is sent as typed and the field is left unchanged here. The host clears
                // it through clearEt.
                listener.sendText(textEt.getEditableText().toString());
                break;

            case R.id.reply_chat_voice_back_btn:
                showViewByState();
                hideBottom1();
                // Returns to the text row and then tries to reopen the keyboard on the field.
                showText();
                showMethodManager();
                break;

            case R.id.view_chat_reply_image:
                showViewByState();
                hideBottom1();
                openPhoto(IMAGE_REQUEST_CODE);
                break;

            case R.id.view_chat_reply_carmer:
                showViewByState();
                hideBottom1();
                openCarmer(CARMER_REQUEST_CODE);
                break;

            // Each of these three labels opens the appraisal screen with the stored entity.
            case R.id.reply_chat_need_appraise:
            case R.id.reply_chat_closed:
            case R.id.reply_chat_default_closed:
                showViewByState();
                hideBottom1();
                turnToAppraise();
                break;
        }
    }

    /**
     * Maps currentState to its show method. States 4 to 6 use the NoEntity variants so the stored
     * entity is kept. Example: after showClosed(e), currentState is 6, and a later click calls
     * showClosedNoEntity. The value 0, before any state call, redraws nothing.
     */
    public void showViewByState() {
        switch (currentState) {
            case 1:
                showWaited();
                break;
            case 2:
                showAppraised();
                break;
            case 3:
                showDefaultAppraised();
                break;
            case 4:
                showNeedAppraiseNoEntity();
                break;
            case 5:
                showDefaultClosedNoEntity();
                break;
            case 6:
                showClosedNoEntity();
                break;
            case 7:
                showClosedNotApprise();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while the panel is closed. Below API 15 (ICE_CREAM_SANDWICH_MR1) it hides the
     * panel at once; otherwise it animates.
     */
    private void hideBottom1() {
        if (isShow) {
            isShow = false;
            if (getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                bottomLayout1.setVisibility(GONE);
            } else {
                outAnimation();
            }
            
        } 
    }
    
    /**
     * Acts only when the keyboard is bound to textEt and the Activity has a focused view. It moves
     * focus to sendBtn, hides the keyboard using the focused view's window token, and clears focus
     * from the field. The return value reports whether this happened, and onClick ignores it.
     */
    private boolean hideMethodManager() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hide = false;
        if (inputMethodManager != null
                && inputMethodManager.isActive(textEt)
                && context != null
                && ((Activity) context).getCurrentFocus() != null) {
            sendBtn.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(((Activity) context)
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            textEt.clearFocus();
            hide = true;
        }
        return hide;
    }
    
    /**
     * The mirror of hideMethodManager. It acts only when the keyboard is not already bound to
     * textEt, and it moves focus to the field before asking for the keyboard.
     */
    private boolean showMethodManager() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean shown = false;
        if (inputMethodManager != null
                && !inputMethodManager.isActive(textEt)
                && context != null
                && ((Activity) context).getCurrentFocus() != null) {
            textEt.requestFocus();
            inputMethodManager.showSoftInput(textEt,
                    InputMethodManager.SHOW_IMPLICIT);
            sendBtn.clearFocus();
            shown = true;
        }
        return shown;
    }

    /**
     * Toggles the panel. The first tap on either more button opens it, and the next tap closes it
     * through hideBottom1.
     */
    private void showSelect() {

        if (!isShow) {
            isShow = true;
            if (getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                bottomLayout1.setVisibility(VISIBLE);
            } else {
                inAnimation();
            }
        } else {
            hideBottom1();
        }

    }

    /**
     * Parses the string form of the SDK level. A parse failure returns 0, which counts as below
     * API 15, so the panel then switches without animation.
     */
    @SuppressWarnings("deprecation")
    private int getSDKVersion() {
        int version = 0;
        try {
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Inflates the separate select layout and binds its camera, image and cancel buttons to this
     * onClick. The cancel id has no case in the switch, so a click on it only hides the keyboard.
     */
    private void initSelectView() {
        selectView = LayoutInflater.from(context).inflate(
                R.layout.view_chat_reply_select, null);
        Button carmerBtn = (Button) selectView
                .findViewById(R.id.view_chat_reply_carmer);

        Button imageBtn = (Button) selectView
                .findViewById(R.id.view_chat_reply_image);

        Button cancleBtn = (Button) selectView
                .findViewById(R.id.view_chat_reply_cancle);

        carmerBtn.setOnClickListener(this);

        imageBtn.setOnClickListener(this);

        cancleBtn.setOnClickListener(this);

    }

    private void openPhoto(int code) {
        Intent intent_select_img = new Intent(Intent.ACTION_PICK);
        intent_select_img.setType("image/*");
        ((Activity) context).startActivityForResult(intent_select_img, code);
    }

    /**
     * Creates the folder if it is missing. EXTRA_OUTPUT points the camera at the cache file, so
     * the full image is written there and the host reads that file once the result arrives.
     */
    private void openCarmer(int code) {
        File dir = new File(Constant.GUAHAO_FORDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File f = new File(dir, cache);
        Uri u = Uri.fromFile(f);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * The 1 is passed to the evaluation screen's intent builder as given. The result comes back
     * under APPRAISE_REQUEST_CODE.
     */
    private void turnToAppraise() {
        // Uses the entity stored by the last showNeedAppraise, showDefaultClosed or showClosed
        // call.
        Intent intent = ConsultEvaluateActivity.createIntent(context, entity, 1);
        ((Activity)context).startActivityForResult(intent, APPRAISE_REQUEST_CODE);
    }

    /**
     * State 1 shows the operate layout and the wait label on a transparent background with blue
     * corners. It leaves replyLayout and voiceLayout as they were, so whichever input row was
     * showing stays.
     */
    public void showWaited() {
        currentState = 1;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.VISIBLE);
        appraisedTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        waitTv.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.transparent);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
        
    }

    /**
     * State 2 hides both input rows and the operate layout and shows only the appraised label, on
     * white with gray corners.
     */
    public void showAppraised() {
        currentState = 2;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.VISIBLE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.white);
        leftIv.setImageResource(R.drawable.consult_bottom_left_gray_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_gray_bitmap);
        
    }
    
    /**
     * State 3 matches state 2 except that the default-appraised label is shown.
     */
    public void showDefaultAppraised() {
        currentState = 3;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.VISIBLE);
        defaultClosedTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.white);
        leftIv.setImageResource(R.drawable.consult_bottom_left_gray_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_gray_bitmap);
    }

    /**
     * Stores the entity for turnToAppraise, then draws state 4.
     */
    public void showNeedAppraise(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showNeedAppraiseNoEntity();
    }
    
    /**
     * State 4 keeps the operate layout and shows the clickable appraise label. Like state 1, it
     * leaves the input rows untouched.
     */
    public void showNeedAppraiseNoEntity() {
        currentState = 4;
        oprateLayout.setVisibility(View.VISIBLE);
        appraisedTv.setVisibility(View.GONE);
        chatClosedAppraised.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.VISIBLE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.transparent);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
    }
    
    /**
     * Stores the entity, then draws state 5.
     */
    public void showDefaultClosed(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showDefaultClosedNoEntity();
    }
    
    /**
     * State 5 hides every input row and shows the clickable default-closed label, on white with
     * blue corners.
     */
    public void showDefaultClosedNoEntity() {
        currentState = 5;
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        chatClosedAppraised.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.white);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
    }

    /**
     * Stores the entity, then draws state 6.
     */
    public void showClosed(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showClosedNoEntity();
    }
    
    /**
     * State 6 matches state 5 except that the clickable closed label is shown.
     */
    public void showClosedNoEntity() {
        currentState = 6;
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        chatClosedAppraised.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.VISIBLE);
        chatNumber.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.white);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
    }
    
    /**
     * Leaves currentState unchanged, so this view lasts only until the next showViewByState call,
     * which any click or the back key makes. It opens the text row and the message counter.
     */
    public void showConsultNumber() {
        oprateLayout.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.VISIBLE);
        chatClosedAppraised.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.transparent);
        leftIv.setImageResource(R.drawable.consult_bottom_left_gray_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_gray_bitmap);
    }
    
    /**
     * The number is wrapped in a font tag, placed into the consult_chat_number format string, and
     * rendered by Html.fromHtml so that only the number is colored. Example: 3 becomes a font
     * element around "3" inside the formatted sentence.
     */
    public void setConsultNumber(int number) {
    	chatNumber.setText(Html.fromHtml(context.getResources().getString(R.string.consult_chat_number, "<font color=#76C000>" + number + "</font>")));
    }
    
    /**
     * Swaps the record panel back to the text row without changing currentState.
     */
    public void showText() {
        voiceLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the recorded file path on only when recording succeeded. A failed recording sends
     * nothing.
     */
    class VoiceRecord implements AudioButton.AudioFinishListener {

        @Override
        public void onAudioFinish(boolean success) {
            if (success) {
                String path = recordBtn.getAudioPath();
                listener.sendVoice(path);
            }
        }

    }

    /**
     * Required before any text or voice can be sent.
     */
    public void setChatReply(IChatReply listener) {
        this.listener = listener;
    }

    /**
     * Setting empty text fires onTextChanged, which hides send and shows the more button again.
     */
    public void clearEt() {
        textEt.setText("");
    }

    /**
     * Sees the back key before the keyboard takes it and redraws the stored state. It checks only
     * the key code, so it runs for both the press and the release, and it still returns the normal
     * result so back keeps working.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showViewByState();
        }

        return super.dispatchKeyEventPreIme(event);
    }
    
    /**
     * Sets no currentState. A later showViewByState therefore replaces this view with the
     * previously stored state.
     */
    public void showClosedAppraised() {
        chatClosedAppraised.setVisibility(View.VISIBLE);
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.white);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);    }
    
    /**
     * State 7 hides the operate layout and every action label and shows the same wait label used
     * by state 1.
     */
    public void showClosedNotApprise() {
        currentState = 7;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
        defaultAppraisedTv.setVisibility(View.GONE);
        defaultClosedTv.setVisibility(View.GONE);
        appraiseTv.setVisibility(View.GONE);
        closedTv.setVisibility(View.GONE);
        chatNumber.setVisibility(View.GONE);
        waitTv.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(tb.confclient.R.color.transparent);
        leftIv.setImageResource(R.drawable.consult_bottom_left_blue_bitmap);
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
    }

}
