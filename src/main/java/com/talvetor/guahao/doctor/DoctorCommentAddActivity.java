/*
 * Lets a user rate an expert: a disease name, a written account of the visit and four star ratings
 * are collected, checked and posted to the server. The expert id and name arrive as intent extras,
 * and the server stub is injected. Each rating bar shows a tip string from a resource array. A
 * text watcher on both text fields refreshes the remaining-character counter. On submit,
 * checkAndGenerateInputArgument either builds a DoctorCommentReq or throws with a message that is
 * shown as a toast. A valid request is sent by AddCommentTask, which closes the screen with
 * RESULT_OK on success.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.DoctorCommentReq;
import com.talvetor.guahao.server.entity.ScoreStar;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_doctor_expert_vote_operate)
public class DoctorCommentAddActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener,TextWatcher {

    /**
     * The minimum lengths are counted in chars. Both text fields must also contain at least one
     * Chinese character, so a one-character disease name passes only if that character is Chinese.
     */
    public static final int DISEASE_NAME_MIN_LENGTH = 1;// 疾病名字的最小长度

    public static final int DISEASE_CONTENT_MIN_LENGTH = 10;// 投票内容最小长度

    public static final String EXTRA_EXPERT_ID = "doctor_id";
    public static final String EXTRA_EXPERT_NAME = "doctor_name";

    @InjectExtra(value = EXTRA_EXPERT_ID)
    private String mExpertId;
    @InjectExtra(value = EXTRA_EXPERT_NAME)
    private String mExpertName;

    @InjectView(R.id.btnSubmit)
    private Button mBtnSubmit;

    @InjectView(R.id.editDiseaseName)
    private DiseaseAutoCompleteTextView mEditDiseaseName;

    @InjectView(R.id.editContent)
    private EditText mEditContent;
    
    @InjectView(R.id.textRemainWords)
    private TextView mtextContentRemainWords;

    @InjectView(R.id.ratingGuideService)
    private RatingBar mRatingGuideService;

    @InjectView(R.id.ratingWaitingTime)
    private RatingBar mRatingWaitingTime;

    @InjectView(R.id.ratingDoctorAttitude)
    private RatingBar mRatingDoctorAttitude;

    @InjectView(R.id.ratingtreatmentEffect)
    private RatingBar mRatingtreatmentEffect;
    // 导诊服务评分说明
    @InjectView(R.id.guideServiceTip)
    private TextView mGuideServiceTip;
    // 候诊时间评分说明
    @InjectView(R.id.waitingTimeTip)
    private TextView mWaitingTimeTip;
    // 医生态度评分说明
    @InjectView(R.id.doctorAttributeTip)
    private TextView mDoctorAttributeTip;
    // 治疗效果评分说明
    @InjectView(R.id.treatmentEffectTip)
    private TextView mTreatmentEffectTip;

    /**
     * The stub is used for the comment upload in AddCommentTask, and it is also handed to the
     * disease field in configureController.
     */
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Puts both required extras under the keys the injected fields read.
     */
    public static Intent createIntent(Context context, String expertId, String expertName) {
        return new Intent(context, DoctorCommentAddActivity.class).putExtra(EXTRA_EXPERT_ID, expertId)
                .putExtra(EXTRA_EXPERT_NAME, expertName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first because it performs the view and extra injection that every
        // later step reads. initRatingBar runs after configureController, so the tip listener it
        // sets is the one each bar keeps.
        super.onCreate(savedInstanceState);
        configureActionBar();
        configureController();
        initRatingBar();
        updateContentRemain();
        updateBtnSubmit();
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, actionBar, getResources().getDrawable(R.drawable.back), "给医生投票",
                "提交", null);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    private void configureController() {
        mBtnSubmit.setOnClickListener(this);

        // Gives the disease field the initial focus, because it is the first input checked on
        // submit.
        mEditDiseaseName.requestFocus();
        mEditDiseaseName.SetIStub(mStub);

        mRatingGuideService.setOnRatingBarChangeListener(this);
        mRatingWaitingTime.setOnRatingBarChangeListener(this);
        mRatingDoctorAttitude.setOnRatingBarChangeListener(this);
        mRatingtreatmentEffect.setOnRatingBarChangeListener(this);
        
        // Both text fields share this activity as their watcher, so afterTextChanged runs for
        // edits in either one. The counter, however, only measures the content field.
        mEditDiseaseName.addTextChangedListener(this);
        mEditContent.addTextChangedListener(this);
    }

    /**
     * Loaded in initRatingBar and indexed by star count minus one. For example, 3 stars reads
     * element 2.
     */
    private String[] ratingIndicateArr;
    private String[] waitingTimeIndicateArr;

    /**
     * 初始化评分控件
     */
    private void initRatingBar() {
        Resources res = getResources();
        // The arrays are loaded before the listeners are attached, because the listener reads them
        // on its first rating change.
        ratingIndicateArr = res.getStringArray(R.array.rating_indicate);
        waitingTimeIndicateArr = res.getStringArray(R.array.waiting_time_indicate);

        // 导诊服务评分
        mRatingGuideService.setOnRatingBarChangeListener(mRatingBarListener);
        // 候诊时间评分
        mRatingWaitingTime.setOnRatingBarChangeListener(mRatingBarListener);
        // 医生态度评分
        mRatingDoctorAttitude.setOnRatingBarChangeListener(mRatingBarListener);
        // 治疗效果评分
        mRatingtreatmentEffect.setOnRatingBarChangeListener(mRatingBarListener);
    }

    /**
     * Routes each bar by its view id to its tip view. Three bars share the rating_indicate texts,
     * while waiting time uses its own waiting_time_indicate array.
     */
    RatingBar.OnRatingBarChangeListener mRatingBarListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The cast truncates half stars. For example, 2.5 becomes 2 and picks the second tip
            // string.
            int ratingNum = (int) rating;
            switch (ratingBar.getId()) {
                case R.id.ratingDoctorAttitude:
                    updateRatingTipView(ratingNum, mDoctorAttributeTip);
                    break;
                case R.id.ratingtreatmentEffect:
                    updateRatingTipView(ratingNum, mTreatmentEffectTip);
                    break;
                case R.id.ratingGuideService:
                    updateRatingTipView(ratingNum, mGuideServiceTip);
                    break;
                case R.id.ratingWaitingTime:
                    updateWaitingTimeTipView(ratingNum, mWaitingTimeTip);
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClaimed = true;
        // Only the home item is handled here. Any other item goes to the superclass, whose result
        // decides whether the item counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                isClaimed = super.onOptionsItemSelected(item);
                break;
        }
        return isClaimed;
    }

    @Override
    public void onClick(View v) {
        // The in-layout submit button and the action bar's next-step button both lead to the same
        // onSubmit, and the action bar's home button closes the screen.
        switch (v.getId()) {
            case R.id.btnSubmit:
                onSubmit();
                break;
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                onSubmit();
                break;
        }
    }

    private void onSubmit() {
        // A validation failure is reported as a toast and no request is sent. Only a fully checked
        // entity reaches AddCommentTask.
        try {
            DoctorCommentReq entity = checkAndGenerateInputArgument();
            // The doctor name is added here because checkAndGenerateInputArgument only sets the
            // expert id, text fields and scores.
            entity.setDoctorName(mExpertName);
            new AddCommentTask(this, entity).execute();
        } catch (OperationFailedException e) {
            ToastUtils.show(this, e.getMessage());
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        updateBtnSubmit();
    }

    /**
     * Sends the built request in the background while the base task shows progress. The String
     * type parameter is unused, and call returns null.
     */
    private class AddCommentTask extends ProgressRoboAsyncTask<String> {

        private DoctorCommentReq mEntity;

        protected AddCommentTask(Activity context, DoctorCommentReq entity) {
            super(context);
            mEntity = entity;
        }

        @Override
        public String call() throws Exception {
            // RoboAsyncTask runs call off the UI thread, so the blocking server request does not
            // freeze the screen.
            mStub.addDoctorComment(mEntity);
            return null;
        }

        @Override
        public void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            ToastUtils.show(getActivityContext(), "投票成功！");
            setResult(RESULT_OK);
            finish();
        }

    }

    private boolean checkInputValid() {
        // 确认 疾病名称 输入是否有效
        String diseaseName = mEditDiseaseName.getEditableText().toString();
        if (diseaseName.length() < DISEASE_NAME_MIN_LENGTH || !RegexUtil.isContainChinese(diseaseName)) {
            return false;
        }

        // 确认 就诊经历 输入是否有效
        String content = mEditContent.getEditableText().toString();
        if (content.length() < DISEASE_CONTENT_MIN_LENGTH || !RegexUtil.isContainChinese(content)) {
            return false;
        }

        // 确认 星级评分 是否有效
        if (mRatingDoctorAttitude.getRating() <= 0) {
            return false;
        }
        if (mRatingGuideService.getRating() <= 0) {
            return false;
        }
        if (mRatingWaitingTime.getRating() <= 0) {
            return false;
        }
        if (mRatingtreatmentEffect.getRating() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateBtnSubmit();
        updateContentRemain();
    }

    /**
     * These two methods are empty and exist only because TextWatcher requires them. All the work
     * is done in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    private void updateBtnSubmit() {
        // The button is enabled whatever the input. Input is only checked when submit is pressed,
        // in checkAndGenerateInputArgument.
        mBtnSubmit.setEnabled(true);
    }
    
    private void updateContentRemain() {
        // The remaining count is the configured maximum minus the content length, with no
        // clamping. For example, with a maximum of 200 and 30 characters typed it shows 170, and
        // it would go negative if the text were longer than the maximum.
        final int remain = getResources().getInteger(R.integer.doctor_comment_content_max_length)
                - mEditContent.getEditableText().length();
        mtextContentRemainWords.setText(getString(R.string.remain_words_num_fmt, remain));
    }

    /**
     * Checks the fields in screen order: disease name, content, guide service, waiting time,
     * attitude and effect. The first failure focuses its view and throws a message for the toast,
     * so only one problem is reported per press.
     */
    private DoctorCommentReq checkAndGenerateInputArgument() throws OperationFailedException {
        // 确认 疾病名称 输入是否有效
        String diseaseName = mEditDiseaseName.getEditableText().toString();
        if (diseaseName.length() < DISEASE_NAME_MIN_LENGTH || !RegexUtil.isContainChinese(diseaseName)) {
            mEditDiseaseName.requestFocus();
            throw new OperationFailedException("疾病名称输入无效(必须包含中文字符)");
        }

        // 确认 就诊经历 输入是否有效
        String content = mEditContent.getEditableText().toString();
        if (content.length() < DISEASE_CONTENT_MIN_LENGTH || !RegexUtil.isContainChinese(content)) {
            mEditContent.requestFocus();
            // The minimum length is formatted into the message, so changing the constant also
            // updates the text the user sees.
            String msg = String.format("就诊经历输入无效(至少填写%d个字符且包含中文字符)", DISEASE_CONTENT_MIN_LENGTH);
            throw new OperationFailedException(msg);
        }

        // 确认 导诊客服星级评分 是否有效
        int guideService = (int) mRatingGuideService.getRating();
        if (guideService == 0) {
            mRatingGuideService.requestFocus();
            throw new OperationFailedException("请给导医服务评分");
        }

        int waitingTime = (int) mRatingWaitingTime.getRating();
        if (waitingTime == 0) {
            mRatingWaitingTime.requestFocus();
            throw new OperationFailedException("请给候诊时间评分");
        }
        
        int attitude =(int) mRatingDoctorAttitude.getRating();
        if (attitude == 0) {
            mRatingDoctorAttitude.requestFocus();
            throw new OperationFailedException("请给医生态度评分");
        }
        
        int effect = (int) mRatingtreatmentEffect.getRating();
        if (effect == 0) {
            mRatingtreatmentEffect.requestFocus();
            throw new OperationFailedException("请给治疗效果评分");
        }
        
        // The four star counts go through ScoreStar.getScore instead of being sent as raw
        // integers.
        DoctorCommentReq entity = new DoctorCommentReq();
        entity.setExpertId(mExpertId);
        entity.setDiseaseName(diseaseName);
        entity.setContent(content);
        entity.setGuideService(ScoreStar.getScore(guideService));
        entity.setWaitingTime(ScoreStar.getScore(waitingTime));
        entity.setTreatmentEffect(ScoreStar.getScore(effect));
        entity.setDoctorAttitude(ScoreStar.getScore(attitude));
        return entity;
    }

    private void updateRatingTipView(int ratingNum, TextView view) {
        // Star counts from 1 to the array length map to element ratingNum - 1. A count of 0, or
        // one above the array length, clears the tip instead of indexing out of bounds.
        int size = ratingIndicateArr.length;
        if (ratingNum > 0 && ratingNum <= size) {
            view.setText(ratingIndicateArr[ratingNum - 1]);
        } else {
            view.setText("");
        }
    }

    private void updateWaitingTimeTipView(int ratingNum, TextView view) {
        // Uses the same bounds rule as updateRatingTipView, but reads the waiting-time array.
        int size = waitingTimeIndicateArr.length;
        if (ratingNum > 0 && ratingNum <= size) {
            view.setText(waitingTimeIndicateArr[ratingNum - 1]);
        } else {
            view.setText("");
        }
    }


}
