/*
 * Rating screen for a finished video consultation: the user rates effect and attitude, may add
 * text, and submits through the action bar's next button. submit() checks the two required
 * ratings. It packs them, the comment text, the consultation id and the comment type from the
 * launching Intent into a ConsultEvaluateEntity and starts addCommentTask. The isLoading flag
 * blocks a second submission until the task reports back. Success sets RESULT_OK and closes the
 * screen; failure shows the error and allows a retry.
 */
package com.talvetor.guahao.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.consult.before.ConsultEvaluateEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.consult_evaluate_activity)
public class VideoConsultEvaluateActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String CONSULTID = "consultId";
    @InjectExtra(CONSULTID)
    private long consultId;
    public final static String TYPE = "type";
    @InjectExtra(TYPE)
    private int type;
    @Inject
    private IGuahaoServerStub mStub;
    @InjectView(R.id.rt_consult_result)
    private RatingBar rt_effect;

    @InjectView(R.id.rt_attitude)
    private RatingBar rt_attitude;

    @InjectView(R.id.rt_consult_server)
    private RatingBar rt_consult_server;

    @InjectView(R.id.rt_waiting_time)
    private RatingBar rt_waiting_time;

    @InjectView(R.id.paged_loading)
    private ProgressBar progressBar;
    @InjectView(R.id.et_consult_evalute)
    private EditText et_consult_evalute;

    /**
     * Guards submit(); set before the task starts and cleared only in the task's success or
     * exception callback.
     */
    private boolean isLoading = false;

    /**
     * orderId is stored under the CONSULTID key and becomes consultId on the new screen; type
     * becomes the comment type sent with the evaluation.
     */
    public static Intent createIntent(Context context, long orderId,int type) {
        Intent i = new Intent(context, VideoConsultEvaluateActivity.class);
        i.putExtra(CONSULTID, orderId);
        i.putExtra(TYPE, type);
        return i;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
    }

    private void configActionBar() {
        Drawable backBtnRes = getResources().getDrawable(R.drawable.back);
        String title = getResources().getString(R.string.consult_evaluate_title);
        String next = getResources().getString(R.string.consult_evaluate_submit);
        Drawable nextBtnRes = getResources().getDrawable(R.drawable.bg_submit_selector);
       

        ActionBar ab = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), backBtnRes, title, next, nextBtnRes);
        ab.setHomeButtonEnabled(true);
        ab.setIcon(R.drawable.ic_back);
    }

    private void submit() {

        if (!isLoading) {

            // The spinner is shown before validation and hidden again on each failed check, so it
            // stays visible only while a request is in flight.
            progressBar.setVisibility(View.VISIBLE);
            String evalute = et_consult_evalute.getText().toString();
            // Ratings are floats truncated toward zero: 4.5 stars becomes 4 and 0.5 becomes 0,
            // which the check below rejects as unrated.
            int effect = (int) rt_effect.getRating();
            int attitude = (int) rt_attitude.getRating();

            if (effect == 0) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.show(this, "请为咨询效果评分");
            } else if (attitude == 0) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.show(this, "请为医生态度评分");
            } else {
                ConsultEvaluateEntity cee = new ConsultEvaluateEntity();
                cee.setCommentType(type);
                cee.setContent(evalute);
                cee.setAttitude(attitude);
                cee.setEffect(effect);
                // The numeric id is sent as a decimal string, e.g. 1024 becomes "1024".
                cee.setOrderId(consultId + "");

                isLoading = true;
                new addCommentTask(this, cee).execute();
            }
        }

    }

    private class addCommentTask extends RoboAsyncTask<String> {

        private ConsultEvaluateEntity cee;

        protected addCommentTask(Context context, ConsultEvaluateEntity cee) {
            super(context);
            this.cee = cee;
        }

        @Override
        public String call() throws Exception {
            // submit sets this before starting the task; it stays set while call() runs.
            isLoading = true;
            mStub.addComment(cee);
            return null;
        }

        @Override
        protected void onSuccess(String result) throws Exception {
            super.onSuccess(result);
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            // RESULT_OK tells a screen that started this one for a result that the evaluation was
            // saved.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            isLoading = false;
            // The exception's message is shown as is; the input stays on screen so the user can
            // submit again.
            ToastUtils.show(VideoConsultEvaluateActivity.this, e.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so a caller waiting for one sees the default canceled
        // result.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.actionbar_next_step:
            submit();
            break;
        default:
            break;
        }

    }

}
