/*
 * Shows one report's detail. onCreate reads the hospital id, report id, report type and patient id
 * from the launching intent, under the keys createIntent writes, binds the views, and starts
 * GetReportDetail to fetch the report from the server stub. When the fetch succeeds, the task
 * stores the entity, sets a custom action bar titled with the report title, and calls init. init
 * fills the header texts, wires the buttons and puts the report sections in a
 * ReportDetailListFragment. The two slippage buttons expand or collapse the header by sliding
 * hideLayoutAni, and isUp carries the chosen direction from onClick into the animation callbacks.
 */
package com.talvetor.guahao.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class ReportDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @InjectView(R.id.btn)
    private Button btn;
    /**
     * Set from intent extras in onCreate; reportId, reportType and hospId are the three arguments
     * of the server request in GetReportDetail.call.
     */
    private String hospId, reportId, reportType, patientId;
    @Inject
    private IGuahaoServerStub stub;

    private TextView patientName, patientSex, patientAge, patientResult,
            patientDateAni, patientDate, patientProjectNameAni,
            patientProjectName;
    private LinearLayout hideLayoutAni, hideLayout;
    private ImageView slippageBtnDown, slippageBtnUp, slippageBtnAni;
    /**
     * True while the header is expanded or expanding. onClick sets it before the animation starts,
     * so the listener callbacks read the direction of the current slide.
     */
    private boolean isUp = false;
    /**
     * Recomputed on every click from the current view heights, so a layout change between clicks
     * is picked up.
     */
    private int toY;
    private RelativeLayout reportDetailTitleContainer;
    private RelativeLayout saveToCaseHistroyRL;
    /**
     * Null until GetReportDetail succeeds; init reads its fields without null checks.
     */
    private ReportDetailInfoEntity reportDetailInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_activity_check_report_detail_list);

        hospId = getIntent().getStringExtra("hospitalId");
        reportId = getIntent().getStringExtra("reportId");
        reportType = getIntent().getStringExtra("reportType");
        patientId = getIntent().getStringExtra("patientId");

        // Views must be bound before the task can deliver a result into them.
        initView();

        // The result arrives in GetReportDetail.onSuccess, which calls init.
        new GetReportDetail(ReportDetailActivity.this, patientId).execute();
    }

    /**
     * Must run only after reportDetailInfoEntity is set. Date and title go to both the animated
     * and the static header copy, so both panels show the same values whichever one is visible.
     */
    private void init() {

        patientName.setText("姓名：" + reportDetailInfoEntity.reportDetailInfoName);
        patientSex.setText("性别：" + reportDetailInfoEntity.reportDetailInfoSex);
        patientAge.setText("年龄：" + reportDetailInfoEntity.reportDetailInfoAge);
        patientResult.setText("检查结果："
                + reportDetailInfoEntity.reportDetailInfoResult);
        patientDateAni.setText("送检日期："
                + reportDetailInfoEntity.reportDetailInfoDate);
        patientProjectNameAni.setText("项目名称："
                + reportDetailInfoEntity.reportDetailInfoTitle);

        patientDate.setText("送检日期："
                + reportDetailInfoEntity.reportDetailInfoDate);
        patientProjectName.setText("项目名称："
                + reportDetailInfoEntity.reportDetailInfoTitle);

        // The toggle listeners are attached only here, so the header cannot slide before data has
        // arrived.
        slippageBtnDown.setOnClickListener(this);
        slippageBtnUp.setOnClickListener(this);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The patient and report ids come from this activity's own intent, not from the
                // entity, and are sent to ChoseMedical with type 1.
                if (reportDetailInfoEntity != null) {
                    startActivity(new Intent(ReportDetailActivity.this,
                            ChoseMedical.class)
                            .putExtra(
                                    "patientId",
                                    ReportDetailActivity.this.getIntent()
                                            .getStringExtra("patientId"))
                            .putExtra(
                                    "reportId",
                                    ReportDetailActivity.this.getIntent()
                                            .getStringExtra("reportId"))
                            .putExtra("type", 1));
                }
            }
        });

        // replace swaps out any fragment already in the container rather than stacking a second
        // list.
        Fragment newFragment = ReportDetailListFragment
                .newInstance(reportDetailInfoEntity.items);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.report_detail_list_container, newFragment);
        ft.commit();
    }

    private void initView() {
        patientName = (TextView) findViewById(R.id.patient_name);
        patientSex = (TextView) findViewById(R.id.patient_sex);
        patientAge = (TextView) findViewById(R.id.patient_age);
        patientResult = (TextView) findViewById(R.id.patient_result);
        patientDateAni = (TextView) findViewById(R.id.patient_date_ani);
        patientDate = (TextView) findViewById(R.id.patient_date);
        patientProjectNameAni = (TextView) findViewById(R.id.patient_project_name_ani);
        patientProjectName = (TextView) findViewById(R.id.patient_project_name);

        hideLayoutAni = (LinearLayout) findViewById(R.id.hide_layout_ani);
        hideLayout = (LinearLayout) findViewById(R.id.hide_layout);

        slippageBtnDown = (ImageView) findViewById(R.id.slippage_btn_down);
        slippageBtnUp = (ImageView) findViewById(R.id.slippage_btn_up);
        slippageBtnAni = (ImageView) findViewById(R.id.slippage_btn_ani);

        reportDetailTitleContainer = (RelativeLayout) findViewById(R.id.report_detail_title_container);

        // hide the "save to case history" bar when opened from a case history detail
        saveToCaseHistroyRL = (RelativeLayout) findViewById(R.id.layout);
        // A missing extra defaults to 0, so the bar stays visible unless the caller passed 1001.
        if (1001 == getIntent().getIntExtra("isFromCaseHistroyDetail", 0)) {
            saveToCaseHistroyRL.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. True is returned for every item, so no selection reaches the
        // base class.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Slide distance shared by both branches. For example, a 300 px panel with a 60 px button
        // gives toY = 240.
        toY = hideLayoutAni.getHeight() - slippageBtnDown.getHeight();
        TranslateAnimation translate = null;
        switch (v.getId()) {
        // Expanding: the animated panel is shown, the down button is hidden, and the panel slides
        // from 0 down to toY.
        case R.id.slippage_btn_down:

            isUp = true;
            slippageBtnAni.setImageDrawable(getResources().getDrawable(
                    R.drawable.common_green_down_btn_selector));
            hideLayoutAni.setVisibility(View.VISIBLE);
            slippageBtnDown.setVisibility(View.GONE);

            translate = new TranslateAnimation(0, 0, 0, toY);
            break;
        // Collapsing: the static panel is hidden at once and the animated panel slides back from
        // toY to 0.
        case R.id.slippage_btn_up:

            isUp = false;
            hideLayout.setVisibility(View.GONE);

            translate = new TranslateAnimation(0, 0, toY, 0);
            break;
        }

        // translate stays null for any other view id, so nothing animates.
        if (translate != null) {
            translate.setDuration(500);
            // Fill-after keeps the panel at its end offset once the 500 ms run finishes.
            translate.setFillAfter(true);
            translate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // On collapse the result shrinks to one ellipsized line as the slide starts.
                    // On expand multi-line is restored at the start, so the full text shows during
                    // the slide.
                    if (!isUp) {
                        patientResult.setSingleLine(true);
                        patientResult.setEllipsize(TextUtils.TruncateAt
                                .valueOf("END"));
                    } else {
                        patientResult.setSingleLine(false);
                        patientResult.setEllipsize(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When expanding ends, the static panel appears and both the static and
                    // animated icons switch to the up arrow. When collapsing ends, the animated
                    // panel is hidden and the down button returns.
                    if (isUp) {
                        hideLayout.setVisibility(View.VISIBLE);
                        slippageBtnUp.setImageDrawable(getResources()
                                .getDrawable(
                                        R.drawable.common_green_up_btn_selector));
                        slippageBtnAni.setImageDrawable(getResources()
                                .getDrawable(
                                        R.drawable.common_green_up_btn_selector));
                    } else {
                        hideLayoutAni.setVisibility(View.GONE);
                        slippageBtnDown.setVisibility(View.VISIBLE);
                        slippageBtnDown.setImageDrawable(getResources()
                                .getDrawable(
                                        R.drawable.common_green_down_btn_selector));
                    }
                }
            });

            hideLayoutAni.startAnimation(translate);
        }
    }

    /**
     * call performs the server request. onSuccess receives its result and drives the rest of the
     * screen setup.
     */
    private class GetReportDetail extends
            ProgressRoboAsyncTask<ReportDetailInfoEntity> {

        protected GetReportDetail(Activity context, String patientId) {
            super(context);
        }

        /**
         * Injected separately from the activity's own stub field.
         */
        @Inject
        private IGuahaoServerStub stub;

        @Override
        public ReportDetailInfoEntity call() throws Exception {
            return stub.getReportDetailList(reportId, reportType, hospId);
        }

        @Override
        protected void onSuccess(ReportDetailInfoEntity t) throws Exception {
            super.onSuccess(t);
            // Stored before init runs, because init reads this field.
            reportDetailInfoEntity = t;

            ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(
                    ReportDetailActivity.this, getSupportActionBar(),
                    reportDetailInfoEntity.reportDetailInfoTitle);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(R.drawable.ic_back);

            init();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // Only delegates to the base class. reportDetailInfoEntity stays null and init never
            // runs, so the header stays empty and the buttons get no listeners.
            super.onException(e);
        }
    }

    /**
     * Builds the intent onCreate expects, with the same four keys. isFromCaseHistroyDetail is not
     * set, so the save bar stays visible.
     */
    public static Intent createIntent(String hospitalId, String reportId,
            String reportType, String patientId, Context context) {

        Intent i = new Intent(context, ReportDetailActivity.class);

        i.putExtra("reportId", reportId);
        i.putExtra("hospitalId", hospitalId);
        i.putExtra("reportType", reportType);
        i.putExtra("patientId", patientId);

        return i;
    }

}
