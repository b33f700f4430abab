/*
 * Collects a patient's ratings and free-text comment for one finished consultation and posts them
 * to the server. The caller builds the launch intent with createIntent, onCreate reads the history
 * entity back from it, and the action-bar submit button reaches submit through onClick. submit
 * checks the two required ratings, copies identifiers from the entity into a ConsultEvaluateEntity
 * and hands it to addCommentTask. The isLoading flag, shared with that task, blocks a second
 * submission until the request succeeds or fails. On success the screen returns RESULT_OK to its
 * caller and closes.
 */
package com.talvetor.guahao.consult.before;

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
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.consult_evaluate_activity)
public class ConsultEvaluateActivity extends BaseActivity implements View.OnClickListener {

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

    @InjectView(R.id.et_consult_evalute)
    private EditText et_consult_evalute;

    @InjectView(R.id.paged_loading)
    private ProgressBar progressBar;

    private boolean isLoading = false;

    private BeforeConsultHistoryEntity entity;

    private int type;

    /**
     * Both extras are read back in onCreate under the same keys, and the entity goes in as a
     * serializable extra because onCreate reads it with getSerializableExtra.
     */
    public static Intent createIntent(Context context, BeforeConsultHistoryEntity entity, int type) {
        Intent i = new Intent(context, ConsultEvaluateActivity.class);
        i.putExtra("refer", entity);
        i.putExtra("type", type);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        // submit reads several identifiers from entity, so this activity must be started with the
        // "refer" extra set, as createIntent does.
        entity = (BeforeConsultHistoryEntity) getIntent().getSerializableExtra("refer");
        type = getIntent().getIntExtra("type", 0);
    }

    private void configActionBar() {
        Drawable backBtnRes = getResources().getDrawable(R.drawable.back);
        String title = getResources().getString(R.string.consult_evaluate_title);
        String next = getResources().getString(R.string.consult_evaluate_submit);
        Drawable nextBtnRes = getResources().getDrawable(R.drawable.bg_submit_selector);
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), backBtnRes, title,
                next, nextBtnRes);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

    private void submit() {
        // The guard drops taps made while a request is in flight; isLoading is set just before the
        // task starts and cleared in its onSuccess or onException.
        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            String evalute = et_consult_evalute.getText().toString();
            // Ratings are truncated to whole numbers, so 3.5 stars sends 3 and half a star counts
            // as 0, which the checks below reject.
            int effect = (int) rt_effect.getRating();
            int attitude = (int) rt_attitude.getRating();
            // Each failed check hides the progress bar it just showed and returns without touching
            // isLoading, so the user can correct the rating and submit again.
            if (effect == 0) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.show(this, "请为咨询效果评分");
                return;
            }
            if (attitude == 0) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.show(this, "请为医生态度评分");
                return;
            }
            // These two scores are fixed at 5 rather than read from input.
            int guideService = 5;
            int waitingTime = 5;
            ConsultEvaluateEntity cee = new ConsultEvaluateEntity();
            cee.setOrderId(entity.getOrderId());
            cee.setExpertId(entity.getDoctorId());
            cee.setDoctorName(entity.getDoctorName());
            cee.setHospitalId(entity.getHospitalId());
            cee.setHospDeptId(entity.getHospDeptId());
            cee.setCommentType(entity.getCommentType());
            cee.setContent(evalute);
            cee.setAttitude(attitude);
            cee.setEffect(effect);
            cee.setGuideService(guideService);
            cee.setWaitingTime(waitingTime);
            // Set before execute, so a second tap before the task starts is already ignored.
            isLoading = true;
            new addCommentTask(this, cee).execute();
        }

    }

    /**
     * Background request that posts one evaluation; it shares the outer activity's isLoading flag
     * and progress bar.
     */
    private class addCommentTask extends RoboAsyncTask<String> {

        private ConsultEvaluateEntity cee;

        protected addCommentTask(Context context, ConsultEvaluateEntity cee) {
            super(context);
            this.cee = cee;
        }

        @Override
        public String call() throws Exception {
            isLoading = true;
            mStub.addComment(cee);
            return null;
        }

        @Override
        protected void onSuccess(String s) throws Exception {
            super.onSuccess(s);
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            isLoading = false;
            ToastUtils.show(ConsultEvaluateActivity.this, e.getMessage());
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the home item closes the screen, but every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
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
        }
    }
}
