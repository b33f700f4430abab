/*
 * Runs the reply bar at the bottom of an expert consultation chat. It switches between text entry,
 * voice recording and a set of status banners. Callers choose a banner through the show* methods,
 * and most of them store a code in currentState. showViewByState replays that code to bring the
 * banner back after a passing view, such as the consult number overlay. Sent text and finished
 * recordings go out through the IChatReply set by setChatReply. Photo, camera and appraisal
 * actions start activities for a result on the hosting Activity, so the context passed in is cast
 * to Activity and must be one.
 */
package com.talvetor.guahao.consult.expert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.ConsultEvaluateActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.view.AudioButton;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;

@SuppressLint("NewApi")
public class ExpertChatReplyLayout extends LinearLayout implements
        TextWatcher, View.OnClickListener {

    /**
     * Callback the host implements to receive output from this bar. sendVoice gets the recording
     * path from AudioButton, but only after a successful recording. sendText gets the whole edit
     * text content when the send button is tapped.
     */
    public interface IChatReply {
        public void sendVoice(String path);

        public void sendText(String text);
    }

    /**
     * File name the camera app is asked to write into Constant.GUAHAO_FORDER. It is public, so
     * code outside can build the same path when the capture result arrives.
     */
    public static final String cache = "carmerCache.jpg";
    /**
     * Request codes passed to startActivityForResult on the hosting Activity. Its onActivityResult
     * sees them and can tell the picker (1), camera (2) and appraisal (3) results apart.
     */
    public static final int IMAGE_REQUEST_CODE = 1;
    public static final int CARMER_REQUEST_CODE = 2;

    public static final int APPRAISE_REQUEST_CODE = 3;

    /**
     * Consultation record handed to the appraisal screen. Only the show* overloads that take an
     * entity set it. The NoEntity variants keep whatever was stored before, and entity is null if
     * none was ever given.
     */
    private BeforeConsultHistoryEntity entity;

    private IChatReply listener;

    private EditText textEt;
    private LinearLayout voiceLayout;
    private ImageView voiceBtn;

    private ImageView moreBtn;
    private ImageView moreBtn2;

    private ImageView rightIv;
    private ImageView leftIv;

    private View selectView;

    private ImageView textBtn;

    private TextView sendBtn;

    private AudioButton recordBtn;

    private LinearLayout bottomLayout1;

    private Context context;

    private LinearLayout replyLayout;

    private TextView appraiseTv;// 待评价
    private TextView closedTv;// 已关闭
    private TextView waitTv;// 等待专家回复
    private TextView appraisedTv;// 已评价
    private TextView chatNumber;// 接诊序号
    private TextView defaultAppraisedTv;
    private TextView chatClosedAppraised;
    private TextView defaultClosedTv;

    /**
     * Code of the last banner chosen: 1 waiting, 2 appraised, 3 default appraised, 4 or 41 needs
     * appraisal, 5 default closed, 6 closed, 7 closed not appraised. It starts at 0, which
     * showViewByState ignores. showConsultNumber, showAudioConsultNumber and showClosedAppraised
     * leave it unchanged.
     */
    private int currentState;

    private LinearLayout oprateLayout;

    private LinearLayout mainBottom;

    private View carmerBtn;
    private View imageBtn;
    private View guahaoBtn;

    /**
     * True while bottomLayout1 is open or sliding open. Only showSelect and hideBottom1 flip it,
     * which keeps a second open or close animation from starting on the same panel.
     */
    private boolean isShow = false;

    /**
     * Doctor to open from the guahao button. If it is null or empty, that button does nothing.
     */
    private String expertId;

    private RelativeLayout bottomLayout;

    public ExpertChatReplyLayout(Context context) {
        super(context);
        initView(context);
    }

    public ExpertChatReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpertChatReplyLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates with a null parent, so the XML root's layout_* attributes are dropped and addView
     * gives it this LinearLayout's default params. Every view lookup has to happen on the inflated
     * view before any listener uses those fields.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_chat_reply_expert, null);
        bottomLayout = (RelativeLayout) view
                .findViewById(R.id.reply_chat_info);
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
        // Press-and-hold feedback for the record button: a down press shows the voice overlay with
        // the consult number, and release or cancel puts the state banner back.
        recordBtn
                .setButtonListener(new AudioButton.AudioButtonListener() {

                    @Override
                    public void onButtonDown(MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            showAudioConsultNumber();
                            break;
                        case MotionEvent.ACTION_UP:
                            showViewByState();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            showViewByState();
                            break;
                        default:
                            break;
                        }
                    }

                });
        replyLayout = (LinearLayout) view.findViewById(R.id.reply_chat_layout);

        appraiseTv = (TextView) view.findViewById(R.id.reply_chat_need_appraise);
        closedTv = (TextView) view.findViewById(R.id.reply_chat_closed);
        waitTv = (TextView) view.findViewById(R.id.reply_chat_wait_reply);
        appraisedTv = (TextView) view.findViewById(R.id.reply_chat_appraised);
        chatNumber = (TextView) view.findViewById(R.id.consult_chat_number);
        defaultAppraisedTv = (TextView) view
                .findViewById(R.id.reply_chat_default_appraised);
        chatClosedAppraised = (TextView) view
                .findViewById(R.id.reply_chat_closed_appraised);
        defaultClosedTv = (TextView) view
                .findViewById(R.id.reply_chat_default_closed);

        leftIv = (ImageView) view.findViewById(R.id.consult_bottom_left_iv);
        rightIv = (ImageView) view.findViewById(R.id.consult_bottom_right_iv);

        oprateLayout = (LinearLayout) view
                .findViewById(R.id.consult_reply_oprate);

        bottomLayout1 = (LinearLayout) view.findViewById(R.id.bottom_layout1);
        carmerBtn = view.findViewById(R.id.view_chat_reply_carmer);
        imageBtn = view.findViewById(R.id.view_chat_reply_image);
        guahaoBtn = view.findViewById(R.id.view_chat_reply_guahao);

        mainBottom = (LinearLayout) view.findViewById(R.id.main_bottom);

        addView(view);

        textEt.addTextChangedListener(this);
        // Any touch on the text field closes the attachment panel and shows the consult number
        // overlay. It returns false so the EditText still handles the touch for focus, cursor and
        // keyboard.
        textEt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideBottom1();
                showConsultNumber();
                return false;
            }
        });
        // Before layout, getWidth and getHeight are 0. As a MeasureSpec, 0 means UNSPECIFIED, so
        // the panel is measured at its natural height. inAnimation and outAnimation use
        // getMeasuredHeight as their slide distance.
        bottomLayout1.measure(bottomLayout1.getWidth(),
                bottomLayout1.getHeight());

        // Keeps the text field from holding focus when the bar first appears. Focus goes to
        // voiceBtn just below.
        textEt.clearFocus();

        voiceBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        moreBtn2.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        appraiseTv.setOnClickListener(this);
        closedTv.setOnClickListener(this);
        textBtn.setOnClickListener(this);
        defaultClosedTv.setOnClickListener(this);

        // Finished recordings reach the host through VoiceRecord.
        recordBtn.setListener(new VoiceRecord());

        voiceBtn.requestFocus();
        carmerBtn.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
        guahaoBtn.setOnClickListener(this);
    }

    public void showHint(String hint) {
        textEt.setHint(hint);
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    /**
     * Swaps the more button for the send button as soon as the field holds any character, even a
     * single space. For example, typing "a" hides moreBtn and shows sendBtn. clearEt sets "",
     * which brings moreBtn back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            moreBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        } else {
            moreBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Slides mainBottom up from an offset of bottomLayout1's measured height to 0 over 300 ms. The
     * panel becomes visible at once. Both more buttons stay disabled until onAnimationEnd, so a
     * tap during the slide cannot start a second toggle.
     */
    private void inAnimation() {
        TranslateAnimation showAnim = new TranslateAnimation(0, 0,
                bottomLayout1.getMeasuredHeight(), 0);
        showAnim.setDuration(300);

        mainBottom.startAnimation(showAnim);
        moreBtn.setEnabled(false);
        moreBtn2.setEnabled(false);
        bottomLayout1.setVisibility(View.VISIBLE);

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
                mainBottom.clearAnimation();
            }
        });
    }

    /**
     * Reverse of inAnimation: slides mainBottom down by the panel's measured height. bottomLayout1
     * is set GONE only in onAnimationEnd, so it stays visible while it moves out. The more buttons
     * are locked for the same 300 ms.
     */
    private void outAnimation() {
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
                bottomLayout1.setVisibility(View.GONE);
                mainBottom.clearAnimation();
            }
        });
    }

    /**
     * Every click first hides the keyboard. Most branches then restore the banner for currentState
     * and close the attachment panel before running their own action.
     */
    @Override
    public void onClick(View v) {
        hideMethodManager();
        switch (v.getId()) {
        case R.id.reply_chat_voice_iv:
            showViewByState();
            hideBottom1();
            replyLayout.setVisibility(View.INVISIBLE);
            voiceLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.reply_chat_send_btn:
            showViewByState();
            hideBottom1();
            // Sends the full text but does not clear the field. The host calls clearEt when it
            // wants the field emptied.
            listener.sendText(textEt.getEditableText().toString());
            break;
        // Both more buttons share one toggle, so tapping either while the panel is open closes it.
        case R.id.reply_chat_image_iv:
        case R.id.reply_chat_image_iv2:
            showViewByState();
            showSelect();
            break;
        // Going back from voice to text mode also tries to open the keyboard. That only happens
        // when the keyboard is not already active for the field.
        case R.id.reply_chat_voice_back_btn:
            showViewByState();
            hideBottom1();
            showMethodManager();
            showText();
            break;
        case R.id.reply_chat_need_appraise:
        case R.id.reply_chat_closed:
        // The need-appraise and both closed banners are clickable and all lead to the appraisal
        // screen, using the entity stored last.
        case R.id.reply_chat_default_closed:
            showViewByState();
            hideBottom1();
            turnToAppraise();
            break;
        case R.id.reply_chat_voice_record_btn:
            showAudioConsultNumber();
            break;
        case R.id.view_chat_reply_image:
            showViewByState();
            hideBottom1();
            openPhoto(ExpertChatReplyLayout.IMAGE_REQUEST_CODE);
            break;
        case R.id.view_chat_reply_carmer:
            showViewByState();
            hideBottom1();
            openCarmer(ExpertChatReplyLayout.CARMER_REQUEST_CODE);
            break;
        // Unlike the other branches, the doctor page is launched before the banner is restored and
        // the panel closed.
        case R.id.view_chat_reply_guahao:
            turnToDoctHome();
            showViewByState();
            hideBottom1();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the doctor page intent through DoctorHomeActivity.createIntents with the stored
     * expertId and 1. Without an id, nothing is launched.
     */
    private void turnToDoctHome() {
        if (expertId != null && !expertId.equals("")) {
            Intent intent = DoctorHomeActivity
                    .createIntents(expertId, 1);
            context.startActivity(intent);
        }
    }

    /**
     * Brings back the banner for the code in currentState by calling the matching show* method
     * again. An unknown code, including the initial 0, leaves every view as it is.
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
        case 41:
            showNeedAppraiseNoCountNoEntity();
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
        }
    }

    /**
     * Forwards a recording only when AudioButton reports success. A failed recording is dropped
     * without any callback.
     */
    class VoiceRecord implements AudioButton.AudioFinishListener {

        @Override
        public void onAudioFinish(boolean isSuccess) {
            if (isSuccess) {
                String path = recordBtn.getAudioPath();
                listener.sendVoice(path);
            }
        }

    }

    /**
     * Starts outAnimation only when the panel is marked open, so every onClick branch can call
     * this without animating a panel that is already closed.
     */
    private void hideBottom1() {
        if (isShow) {
            isShow = false;
            outAnimation();
        }
    }

    /**
     * Acts only when the keyboard is active for textEt and the Activity has a focused view. Focus
     * first moves to sendBtn, then the keyboard is hidden using the focused view's window token,
     * and the field loses focus. Returns true only when it hid the keyboard.
     */
    private boolean hideMethodManager() {
        boolean result = false;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(textEt) && context != null
                && ((Activity) context).getCurrentFocus() != null) {
            sendBtn.requestFocus();
            imm.hideSoftInputFromWindow(((Activity) context)
                    .getCurrentFocus().getWindowToken(), 2);
            textEt.clearFocus();
            result = true;
        }
        return result;
    }

    /**
     * Mirror of hideMethodManager. It acts only when the keyboard is not active for textEt, gives
     * the field focus and asks for the keyboard. Returns true only when it made that request.
     */
    private boolean showMethodManager() {
        boolean result = false;
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.isActive(textEt) && context != null
                && ((Activity) context).getCurrentFocus() != null) {
            textEt.requestFocus();
            imm.showSoftInput(textEt, 2);
            sendBtn.clearFocus();
            result = true;
        }
        return result;
    }

    /**
     * Switches the bar to text mode, then toggles the attachment panel: the first tap opens it and
     * the next closes it through hideBottom1.
     */
    private void showSelect() {

        replyLayout.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.GONE);
        if (!isShow) {
            isShow = true;
            inAnimation();
        } else {
            hideBottom1();
        }

    }

    private void openPhoto(int code) {
        Intent intent_select_img = new Intent();
        intent_select_img.setAction(Intent.ACTION_PICK);
        intent_select_img.setType("image/*");
        ((Activity) context).startActivityForResult(intent_select_img, code);
    }

    /**
     * Creates the target folder if it is missing, then asks the camera app to write the photo to
     * the cache file through EXTRA_OUTPUT. Every capture uses the same file name.
     */
    private void openCarmer(int code) {
        File dir = new File(Constant.GUAHAO_FORDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照的Action
        File f = new File(dir, cache);
        Uri u = Uri.fromFile(f);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        ((Activity) context).startActivityForResult(intent, code);
    }

    /**
     * Opens the evaluation screen with the stored entity and 1. Its result comes back to the
     * hosting Activity as APPRAISE_REQUEST_CODE.
     */
    private void turnToAppraise() {
        Intent intent = ConsultEvaluateActivity.createIntent(context, entity,
                1);
        ((Activity) context).startActivityForResult(intent,
                APPRAISE_REQUEST_CODE);
    }

    /**
     * State 1: shows the waiting text inside the operate row on a transparent background with blue
     * corners. replyLayout and voiceLayout are left untouched, so the current input mode stays as
     * it was.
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
     * State 2: hides the whole input area, including the operate row, text entry and voice
     * recording, and shows only the appraised text on white with gray corners.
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
     * State 3: identical to state 2 except that defaultAppraisedTv is shown in place of
     * appraisedTv.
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
     * Stores the record the appraisal screen will receive, then shows state 4.
     */
    public void showNeedAppraise(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showNeedAppraiseNoEntity();
    }

    /**
     * State 4: the clickable appraise text is shown and the operate row stays visible. The input
     * mode is left as it was.
     */
    public void showNeedAppraiseNoEntity() {
        currentState = 4;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.VISIBLE);
        appraisedTv.setVisibility(View.GONE);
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
     * Stores the record, then shows state 41.
     */
    public void showNeedAppraiseNoCount(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showNeedAppraiseNoCountNoEntity();
    }

    /**
     * State 41 differs from state 4 only in hiding the operate row, so the consult number row is
     * not available.
     */
    public void showNeedAppraiseNoCountNoEntity() {
        currentState = 41;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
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
     * Stores the record, then shows state 5.
     */
    public void showDefaultClosed(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showDefaultClosedNoEntity();
    }

    /**
     * State 5: hides all input and shows the clickable default closed text on white with blue
     * corners.
     */
    public void showDefaultClosedNoEntity() {
        currentState = 5;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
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
     * Stores the record, then shows state 6.
     */
    public void showClosed(BeforeConsultHistoryEntity entity) {
        this.entity = entity;
        showClosedNoEntity();
    }

    /**
     * State 6: like state 5, but it shows closedTv, which also leads to the appraisal screen.
     */
    public void showClosedNoEntity() {
        currentState = 6;
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        appraisedTv.setVisibility(View.GONE);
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
     * Overlay for typing. It shows text entry with the consult number on gray corners and leaves
     * currentState alone, so showViewByState can undo it.
     */
    public void showConsultNumber() {
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.VISIBLE);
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
     * Overlay for recording: the same as showConsultNumber but with the voice area in place of
     * text entry. The record button's down press calls it.
     */
    public void showAudioConsultNumber() {
        chatClosedAppraised.setVisibility(View.GONE);
        oprateLayout.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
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
     * Shows the closed-and-appraised text in place of every other view. It leaves currentState
     * unchanged, so a later showViewByState, run on any click or the back key, replaces it with
     * the last state's banner. The text is kept as it was when StringUtils.isNull accepts s.
     */
    public void showClosedAppraised(String s) {
        if (!StringUtils.isNull(s)) {
            chatClosedAppraised.setText(s);
        }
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
        rightIv.setImageResource(R.drawable.consult_bottom_right_blue_bitmap);
    }

    /**
     * State 7: shows the waiting text like showWaited, but hides the operate row.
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

    /**
     * Wraps the number in a font-color tag, puts it into the consult_chat_number string resource,
     * and parses the result with Html.fromHtml so the number is drawn in color. For 12, the
     * placeholder receives "<font color=#76C000>12</font>". It does not change visibility.
     */
    public void setConsultNumber(int number) {
        chatNumber.setText(Html.fromHtml(context.getResources().getString(
                R.string.consult_chat_number,
                "<font color=#76C000>" + number + "</font>")));
    }

    /**
     * Switches to text entry without touching currentState or the banners.
     */
    public void showText() {
        voiceLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This listener receives both the text from the send button and the path of each successful
     * recording.
     */
    public void setChatReply(IChatReply listener) {
        this.listener = listener;
    }

    /**
     * Clearing the field triggers onTextChanged, which hides sendBtn and shows moreBtn again.
     */
    public void clearEt() {
        textEt.setText("");
    }

    /**
     * The pre-IME hook sees the back key before the keyboard consumes it. Closing the keyboard
     * with back therefore also restores the state banner, and passing the event to super still
     * lets the keyboard close.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showViewByState();
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
