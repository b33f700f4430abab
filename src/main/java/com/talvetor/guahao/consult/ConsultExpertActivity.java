/*
 * Shows an expert's picture-and-text consultation page: a header with the doctor's details, prices
 * and a consult button, above a paged list of that expert's past consultations. The doctor and
 * consult-type entity arrive as Intent extras written by creatIntent. onCreate fills the header
 * from them and starts LoadDateTask, which fetches the history through creatLoader. The consult
 * button checks login first, then profile validity, then runs CheckConsultLimit on the server; a
 * result of 0 opens the submit screen. Any RESULT_OK return from a started activity runs the limit
 * check again.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.PageItemClickActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity;
import com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.DoctorConsultTypeEntity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ConsultExpertActivity extends PageItemClickActivity<ExpertConsultHistory> implements View.OnClickListener {
    private ImageView iv_expert_head;
    private TextView tv_name;
    private TextView tv_tech;
    private TextView tv_expert_hospital;
    private TextView tv_expert_dept;
    private TextView tv_fee;
    private Button tv_consult;
    private DoctorHomePageEntity doctor;
    private View consultHistoryTv;
    private String doctorId;
    public static int TO_VERIFY = 10002;
    private GuahaoApplication mApplication;
    private DoctorConsultTypeEntity entity;
    private String price;
    private int fee;
    private int isPay;
    private ImageView imageFeelIv;
    private ImageView imgAllIv;
    private TextView tvCurrentFee;

    @Inject
    IGuahaoServerStub mStub;

    /**
     * The extra keys "doctor" and "entity" must match the keys onCreate reads back.
     */
    public static Intent creatIntent(Context context, DoctorHomePageEntity doctor, DoctorConsultTypeEntity entity) {
        Intent i = new Intent(context, ConsultExpertActivity.class);
        i.putExtra("doctor", doctor);
        i.putExtra("entity",entity);

        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApplication = (GuahaoApplication) getApplication();

        consultHistoryTv = findViewById(R.id.consult_history_tv);
        iv_expert_head = (ImageView) findViewById(R.id.iv_expert_head);
        tv_name = (TextView) findViewById(R.id.tv_expert_name);
        tv_tech = (TextView) findViewById(R.id.tv_expert_tech);
        tv_expert_hospital = (TextView) findViewById(R.id.tv_expert_hospital);
        tv_expert_dept = (TextView) findViewById(R.id.tv_expert_dept);
        tv_fee = (TextView) findViewById(R.id.tv_expert_consult_fee);
        tv_consult = (Button) findViewById(R.id.btn_consult);
        tvCurrentFee = (TextView)findViewById(R.id.tv_current_price);
        imageFeelIv = (ImageView) findViewById(R.id.expert_consult_image_feel);
        imgAllIv = (ImageView) findViewById(R.id.expert_consult_image_price_all);

        configActionBar();

        DoctorHomePageEntity doctor = (DoctorHomePageEntity) getIntent().getSerializableExtra(
                "doctor");
        // The entity is read first because price, fee, isPay and setHead all depend on it.
        entity = (DoctorConsultTypeEntity)getIntent().getSerializableExtra("entity");
        // price is the formatted original fee, shown struck through. fee is the real image fee,
        // shown as the current price. isPay is passed on to the submit screen.
        price = StringUtils.dealPrice(entity.getImageOriginalfee()+"");
        fee = entity.getImageRealfee();
        isPay = entity.getImageIsPay();
        if (doctor != null) {
            this.doctor = doctor;
        }

        // doctorId is used for the history query and for the detail and submit screens.
        doctorId = doctor.getExpertId();

        // Must run after entity and price are set, since setHead reads both.
        setHead(doctor);


        // The history list is loaded after the header has been filled.
        loadDate();
    }

    private void configActionBar() {
        Drawable backBtnRes = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), backBtnRes, "图文咨询", "", null)
                .setHomeButtonEnabled(true);

    }


    private void setHead(DoctorHomePageEntity doctorEntity) {
        ImageLoader.getInstance(this).displayImage(
                ThumbnailUtils.getThumbnailUrlForHeadImage(doctorEntity.getDoctorPhoto()), iv_expert_head);
        tv_name.setText(doctorEntity.getDoctorName());

        // Builds the title line. With both technical and academic titles it becomes
        // "technical，academic". With only a technical title it is that title alone. Otherwise it
        // takes the academic title as it stands, even when that is empty.
        String title = "";
        if (StringUtils.isNull(doctorEntity.getDoctorTechicalTitle()) == false) {
            title = doctorEntity.getDoctorTechicalTitle();
        }
        if (StringUtils.isNull(doctorEntity.getDoctorAcademicTitle()) == false
                && StringUtils.isNull(title) == false) {
            title = title + "，" + doctorEntity.getDoctorAcademicTitle();
        } else if (StringUtils.isNull(title)) {
            title = doctorEntity.getDoctorAcademicTitle();
        }
        tv_tech.setText(title);
        tv_expert_hospital.setText(doctorEntity.getHospitalName());
        tv_expert_dept.setText(doctorEntity.getHospDeptName());
        // Strike-through marks tv_fee as the original price next to the current one.
        tv_fee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The activity picture and struck-through original fee show only when places remain and
        // the activity flag is 1. Otherwise both price views are hidden but keep their space
        // (INVISIBLE), while the activity picture is removed (GONE).
        if(entity.getImageRemainNumber()>0&&entity.getIsImageActivity()==1){
            imageFeelIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(this).displayImage(entity.getImageActivityPicUrl(),imageFeelIv);
            tv_fee.setText(price+"元");
        }else{
            imageFeelIv.setVisibility(View.GONE);
            tv_fee.setVisibility(View.INVISIBLE);
            imgAllIv.setVisibility(View.INVISIBLE);
        }
        tvCurrentFee.setText(StringUtils.dealPrice(fee+""));
        // With no places left the button turns gray and shows the full text, and it gets no click
        // listener, so tapping it does nothing.
        if(entity.getImageRemainNumber()==0){
            tv_consult.setBackgroundResource(R.drawable.btn_gray);
            tv_consult.setText(getString(R.string.consult_remain_num_full));
        }else{
            tv_consult.setOnClickListener(this);
        }
    }

    @Override
    protected View initHeadView() {
        return LayoutInflater.from(this).inflate(R.layout.consult_expert_pic_home_head, null);
    }

    @Override
    protected void itemClick(ListView l, View v, int position, long id) {

        // Position 0 is the header view
        if (position > 0) {
            // The header occupies list position 0, so row n of the list maps to dateList index
            // n-1.
            ExpertConsultHistory history = dateList.get(position-1);
            startActivity(ExpertConsultDetailActivity.createInstance(this,
                    history.getConsultId(),doctor.getDoctorName(),entity,doctorId,doctor));
        }

    }

    @Override
    protected BaseItemListAdapter<ExpertConsultHistory> createAdapter(List<ExpertConsultHistory> items) {
        return new ConsultExpertHistoryAdapter(this, items);
    }

    @Override
    public String getEmptyString() {
        return "暂无咨询历史";
    }

    @Override
    protected PageItemResult<ExpertConsultHistory> creatLoader() throws Exception {
        // pageNo and pageSize come from the paging base class, and results are filtered by this
        // expert's doctorId.
        return mStub.getConsultHistory(pageNo, pageSize, doctorId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The action bar home button closes the activity.
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.btn_consult:

                // Checks run in order: not logged in opens login, an invalid profile opens the
                // complete-profile dialog, and only then is the server limit checked.
                if (mStub.isLogined()) {
                    if (mApplication.isValidy()) {
                        new CheckConsultLimit().execute();
                    } else {
                        CompletePersonActivity.showGotoUpdatePersonalInfoDialog(this, true, true);
                    }
                } else {
                    Intent intent = LoginActivity.createIntent();
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so any activity returning RESULT_OK reruns the limit check.
        if (resultCode == RESULT_OK) {
            new CheckConsultLimit().execute();
        }
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.consult_expert);
    }


    @Override
    protected void loadDate() {
        new LoadDateTask(this).execute();
    }


    class CheckConsultLimit extends ProgressRoboAsyncTask<Integer> {
        public CheckConsultLimit() {
            super(ConsultExpertActivity.this, false, true);
        }

        @Override
        public Integer call() throws Exception {

            // Sends the doctor's user id, expert id and name to the server, which returns the
            // limit result.
            return mStub.checkConsultLimit(doctor.getDoctorUserId(), doctor.getExpertId(),
                    doctor.getDoctorName(), "1", 0);
        }

        @Override
        protected void onSuccess(Integer t) throws Exception {
            super.onSuccess(t);
            // Only a result of 0 allows consulting and opens the submit screen with the real image
            // fee and isPay. Any other value shows a refusal toast.
            if (t == 0) {
                startActivity(SubmitExpertConsultActivity
                        .createInstance(ConsultExpertActivity.this, doctorId, doctor.getDoctorName(), doctor.getHospitalId(),entity.getImageRealfee(),isPay));
            } else {
                ToastUtils.show(ConsultExpertActivity.this, "您暂不能咨询该医生");
            }
        }
    }

    /**
     * Runs creatLoader off the UI thread and passes the page result to the base class's
     * onLoadFinish.
     */
    private class LoadDateTask extends ProgressRoboAsyncTask<PageItemResult<ExpertConsultHistory>> {

        protected LoadDateTask(Activity context) {
            super(context);
        }

        @Override
        public PageItemResult<ExpertConsultHistory> call() throws Exception {
            return creatLoader();
        }

        @Override
        protected void onSuccess(PageItemResult<ExpertConsultHistory> t) throws Exception {
            super.onSuccess(t);
            onLoadFinish(t);
            // The "consultation history" label is hidden when the list is null or empty.
            if (t.getList() == null || t.getList().size() == 0) {
                consultHistoryTv.setVisibility(View.GONE);
            } else {
                consultHistoryTv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Failures are passed to the base class as a formatted message through onLoadFailed.
            onLoadFailed(ExceptionUtils.formatExceptionMessage(e));
        }
    }
}
