/*
 * Shows one patient's case history. On every resume it loads a case detail from the server stub,
 * by order number if one was passed and by dossier id otherwise. It then fills the registration,
 * chief-complaint, post-visit feedback, enjoin, diagnosis, report-picture and recipe-picture
 * sections, showing or hiding each one by whether its data is non-empty. After loading, a chain of
 * two list queries (reports, then prescriptions only if there are no reports) decides whether the
 * "more" row appears. The two bottom buttons pick their target screen by their current label, and
 * the second button's label comes from the comma-separated action codes in the launch intent.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.casedetail.entity.FeedbackEntity;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.casedetail.entity.MainSuitEntity;
import com.talvetor.guahao.casedetail.entity.PerfectEntity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.guahao.reports.ReportEntity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * RoboGuice inflates this layout and injects the annotated views during super.onCreate, so
 * initView can attach listeners right after that call.
 */
@ContentView(R.layout.gh_activity_casehistory_detail)
public class CaseHistoryDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.casehistory_detail_rl)
	private RelativeLayout casehistory_detail_rl;
	@InjectView(R.id.casehistory_detail_type_ll)
	private LinearLayout casehistory_detail_type_ll;
	@InjectView(R.id.casehistory_detail_btn)
	private Button casehistory_detail_btn;
	@InjectView(R.id.casehistory_detail_btn2)
	private Button casehistory_detail_btn2;
	@InjectView(R.id.more_casehistory_rl)
	private RelativeLayout more_casehistory_rl;
	@InjectView(R.id.more_casehistory_ll)
	private LinearLayout more_casehistory_ll;
	@InjectView(R.id.compelet_casehistory_date)
	private TextView compelet_casehistory_date;
	@InjectView(R.id.compelet_casehistory_week)
	private TextView compelet_casehistory_week;
	@InjectView(R.id.compelet_casehistory_ampm)
	private TextView compelet_casehistory_ampm;
	@InjectView(R.id.compelet_casehistory_hospdeptname)
	private TextView compelet_casehistory_hospdeptname;
	@InjectView(R.id.compelet_casehistory_clinictype)
	private TextView compelet_casehistory_clinictype;
	@InjectView(R.id.compelet_casehistory_doctorname)
	private TextView compelet_casehistory_doctorname;
	@InjectView(R.id.compelet_casehistory_doctoracademictitle)
	private TextView compelet_casehistory_doctoracademictitle;
	@InjectView(R.id.compelet_casehistory_doctortechicaltitle)
	private TextView compelet_casehistory_doctortechicaltitle;
	@InjectView(R.id.compelet_casehistory_hospitalname)
	private TextView compelet_casehistory_hospitalname;
	@InjectView(R.id.compelet_casehistory_illnessstate)
	private TextView compelet_casehistory_illnessstate;
	@InjectView(R.id.compelet_casehistory_diseasename)
	private TextView compelet_casehistory_diseasename;
	@InjectView(R.id.compelet_casehistory_symptom)
	private TextView compelet_casehistory_symptom;
	@InjectView(R.id.casehistory_detail_guahaoinfo_ll)
	private LinearLayout casehistory_detail_guahaoinfo_ll;
	@InjectView(R.id.casehistory_detail_mainsuit_ll)
	private LinearLayout casehistory_detail_mainsuit_ll;
	@InjectView(R.id.casehistory_detail_BQZS_fl)
	private FrameLayout casehistory_detail_BQZS_fl;
    @InjectView(R.id.casehistory_detail_JCBG_fl)
    private FrameLayout casehistory_detail_JCBG_fl;
    @InjectView(R.id.casehistory_detail_jcbg_ll)
    private LinearLayout casehistory_detail_jcbg_ll;
    @InjectView(R.id.casehistory_detail_zlfa_fl)
    private LinearLayout casehistory_detail_zlfa_fl;
    @InjectView(R.id.casehistory_detail_ZLFA_fl)
    private FrameLayout casehistory_detail_ZLFA_fl;
    @InjectView(R.id.casehistory_detail_enjoin_tv)
    private TextView enjoin;
    @InjectView(R.id.casehistory_detail_enjoin_ll)
    private LinearLayout casehistory_detail_enjoin_ll;
    @InjectView(R.id.disease_status_ll)
    private LinearLayout disease_status_ll;
    @InjectView(R.id.disease_status_tv)
    private TextView disease_status_tv;
	@InjectView(R.id.casehistory_detail_feedback_ll)
	private LinearLayout casehistory_detail_feedback_ll;
	@InjectView(R.id.casehistory_detail_after_days_tv)
	private TextView after_days;
	@InjectView(R.id.disease_after_day_tv)
	private TextView disease_after_day_tv;
	@InjectView(R.id.casehistory_detail_state_tv)
	private TextView state;
	@InjectView(R.id.casehistory_detail_feedbackdesc_tv)
	private TextView feedbackdesc;
	@InjectView(R.id.casehistory_detail_feedback_fl)
	private FrameLayout casehistory_detail_feedback_fl;
    @InjectView(R.id.casehistory_diagnose)
    private TextView casehistory_diagnose;
    @InjectView(R.id.casehistory_diagnose_ll)
    private LinearLayout casehistory_diagnose_ll;
	@InjectView(R.id.casehistory_detail_mainsuit_perfect_ll)
	private LinearLayout casehistory_detail_mainsuit_perfect_ll;
	/**
	 * Picture fragments for the chief-complaint, recipe, report and feedback frames, each built in
	 * onSuccess only when its picture string is non-empty.
	 */
	private PhotoSelectFragment BQZSPhotoFragment;
	private PhotoSelectFragment RecipePhotoFragment;
	private PhotoSelectFragment ReportPhotoFragment;
	private PhotoSelectFragment BQFKPhotoFragment;
	/**
	 * Shared scratch list, rebuilt from each comma-separated picture string before it is handed to
	 * a fragment.
	 */
	private ArrayList<String> pics;
	/**
	 * Starts as the intent value and is overwritten with the server's value once registration data
	 * loads, so later clicks and sub-queries use the server ids.
	 */
	private String dossierId;
	private String patientId;
	private String orderNo;
	private String hospitalId;
    /**
     * Comma-separated numeric codes matching DISEATUATION, COMPLETE and FEEDBAC; forced to "" when
     * absent so trim and split in onSuccess never meet null.
     */
    private String action;
	private boolean isOneBtn ;
	private  String patientName="";
    /**
     * Set by each successful detail load; the feedback button reads its diagnose to pass on to the
     * feedback screen.
     */
    private   PerfectEntity perfectEntity;
    /**
     * Action codes, which also serve as request codes for the first button's
     * startActivityForResult calls.
     */
    private final int FEEDBAC=3;
    private final int COMPLETE=2;
    private final int DISEATUATION=1;
    /**
     * Records which bottom button was tapped last: 1 for the first, 2 for the second.
     * onActivityResult compares it against DISEATUATION (1) and COMPLETE (2) purely as numbers.
     */
    private int wheachBtn;

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Dossier variant: no orderNo extra is set, so QueryCaseDetailTask queries in mode 0 by
	 * dossier id.
	 */
	public static Intent createIntent(Context context, String dossierId,
			String patientId,String patientName,String action) {
		Intent i = new Intent(context, CaseHistoryDetailActivity.class);
		i.putExtra("dossierId", dossierId);
		i.putExtra("patientId", patientId);
		i.putExtra("patientName", patientName);
        i.putExtra("action", action);
		return i;
	}
	/**
	 * Order variant: no dossier or patient id is passed; they are filled in from the server's
	 * registration data after the query returns.
	 */
	public static Intent createIntent(Context context, String orderNo,String patientName) {
		Intent i = new Intent(context, CaseHistoryDetailActivity.class);
		i.putExtra("orderNo", orderNo);
		i.putExtra("patientName", patientName);
		return i;
	}
	
	/**
	 * Reads the launch extras; the detail query itself is started in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		Intent i = getIntent();
		dossierId = i.getStringExtra("dossierId");
		patientId = i.getStringExtra("patientId");
		orderNo = i.getStringExtra("orderNo");
        action=i.getStringExtra("action");
        if (action==null){
            action="";
        }

		patientName = i.getStringExtra("patientName");
		// A blank passed-in name defers the title until onSuccess takes the patient name from the
		// registration data.
		if(patientName.trim().length()>0){
			initActionBar(patientName);
		}

	}

	/**
	 * Querying on every resume makes the page refresh after returning from the complete,
	 * chief-complaint or feedback screens.
	 */
	@Override
	protected void onResume() {
		new QueryCaseDetailTask(CaseHistoryDetailActivity.this, dossierId,
				patientId, orderNo).execute();
		super.onResume();
	}

	private void initView() {
		casehistory_detail_btn.setOnClickListener(this);
		casehistory_detail_btn2.setOnClickListener(this);
		more_casehistory_rl.setOnClickListener(this);
		disease_status_ll.setOnClickListener(this);
	}

	/**
	 * Builds a custom action bar titled with the name plus "的病历详情", with a "首页" button; clicks on
	 * the action bar home and next-step ids are handled in onClick.
	 */
	private void initActionBar(String name) {
		ActionBar actionBark = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), getResources().getDrawable(R.drawable.ic_back),
				name+"的病历详情", "首页",null);
		actionBark.setHomeButtonEnabled(true);
		actionBark.setIcon(R.drawable.ic_back);
	}

	/**
	 * Bottom buttons are routed by their label text rather than their id alone, so whichever label
	 * onSuccess or the layout gave a button decides which screen it opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
        case R.id.casehistory_detail_btn://完善病历
           // Recorded before launching, so that a RESULT_OK in onActivityResult hides this first
           // button.
           wheachBtn=1;
           String action= casehistory_detail_btn.getText().toString();
            Intent intent = new Intent();
            if (action.equals("完善病历")){
                intent=CompleteCaseHistoryActivity.createIntent(this,dossierId,patientId);
                // Request codes 2, 1 and 3 match COMPLETE, DISEATUATION and FEEDBAC;
                // onActivityResult does not look at the request code, only at the result code and
                // wheachBtn.
                startActivityForResult(intent,2);

            }else if (action.equals("填写病情主诉")){
                DiseaseSituationEntity entity=new DiseaseSituationEntity();
                entity.setPatientId(patientId);
                entity.setDossierId(dossierId);
                intent=DiseaseSituationDetailActivity.createIntent(CaseHistoryDetailActivity.this, entity);
                startActivityForResult(intent, 1);
            }else if (action.equals("诊后记录")){
                // Uses perfectEntity from the last detail load, so this path expects a query to
                // have completed first.
                intent=AddFeedbackActivity.createIntent(CaseHistoryDetailActivity.this, dossierId, patientId, patientName, perfectEntity.getDiagnose(),
                        this.action);
                startActivityForResult(intent,3);
            }
            break;
		case R.id.disease_status_ll:
			Intent diseaseIntent = DiseaseStatusActivity.createIntent(this,
					dossierId, patientId, patientName);
			startActivity(diseaseIntent);
			break;
		case R.id.more_casehistory_rl:
			Intent i = new Intent(CaseHistoryDetailActivity.this,
					MoreCaseHistoryInfoActivity.class);
			i.putExtra("dossierId", dossierId);
			i.putExtra("patientId", patientId);
			i.putExtra("hospitalId",hospitalId);
			i.putExtra("patientName", patientName);
			startActivity(i);
			break;
		// Unlike the first button, only the chief-complaint path here uses startActivityForResult;
		// the other two start plain activities, so onActivityResult is not called for them.
		case R.id.casehistory_detail_btn2://填写病情主诉,诊后记录,完善病历
			wheachBtn=2;
			String action2= casehistory_detail_btn2.getText().toString();
			Intent intent2=new Intent();
			if (action2.equals("完善病历")){
				intent2=CompleteCaseHistoryActivity.createIntent(this,dossierId,patientId);
				startActivity(intent2);
			}else if (action2.equals("填写病情主诉")){
				DiseaseSituationEntity entity=new DiseaseSituationEntity();
				entity.setPatientId(patientId);
				entity.setDossierId(dossierId);
				intent2=DiseaseSituationDetailActivity.createIntent(this, entity);
				startActivityForResult(intent2, 1);
			}else if (action2.equals("诊后记录")){
				intent2=AddFeedbackActivity.createIntent(this, dossierId, patientId, patientName, perfectEntity.getDiagnose(),
						this.action);
				startActivity(intent2);
			}
			break;
		}
	}
	
	/**
	 * Loads the whole case detail behind a progress indicator and fills every section of the page
	 * from it.
	 */
	private class QueryCaseDetailTask extends
			ProgressRoboAsyncTask<CaseDetailEntity> {
		private String dossierid;
		private String patientid;
		private String orderNo;
		private String imgUrls;
		private String[] imgArray;

		protected QueryCaseDetailTask(Activity context, String dossierid,
				String patientId, String orderNo) {
			super(context);
			this.dossierid = dossierid;
			this.patientid = patientId;
			this.orderNo = orderNo;
		}

		/**
		 * Mode 1 queries by order number, and mode 0 by dossier id when the order number is null
		 * or empty. The mode-0 branch reads the activity's dossierId field, not this task's
		 * dossierid copy.
		 */
		@Override
		public CaseDetailEntity call() throws Exception {
			if (orderNo == null || orderNo.length() <= 0) {
				return (mStub.queryCaseDetailTask(0, dossierId));
			} else {
				return (mStub.queryCaseDetailTask(1, orderNo));
			}

		}

		@Override
		protected void onSuccess(CaseDetailEntity t) throws Exception {
			super.onSuccess(t);
			GuahaoEntity guahaoEntity = t.getGuahaoEntity();
			MainSuitEntity mainSuitEntity = t.getMainSuitEntity();
			FeedbackEntity feedbackEntity = t.getFeedbackEntity();
            perfectEntity = t.getPerfectEntity();
			// The server signals "no record" with a blank registration dossier id; the dialog's OK
			// button closes the activity, and nothing else is filled.
			if (guahaoEntity.getDossierId().trim().length() <= 0) {// 未查询到,该用户没有病历详情
				new AlertDialog.Builder(CaseHistoryDetailActivity.this)
						.setTitle("提示")
						.setMessage("没有查询到该用户的病历详情")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();

									}
								}).show();
				return;
			} else {// 成功查询到用户的病历详情，查询JCBG，CFD
				// Registration is shown only when a registration date is present; its ids then
				// replace the activity's ids.
				if (guahaoEntity != null&& guahaoEntity.getGuahaoDate().length() > 0) {// 挂号成功
					if (patientName.trim().length() <= 0) {
						patientName = guahaoEntity.getPatientNam();	
						if(patientName.trim().length()>0){
							initActionBar(patientName);
						}
					}
					dossierId =guahaoEntity.getDossierId();
					patientId = guahaoEntity.getPatientId();
					hospitalId = guahaoEntity.getHospitalId();
					casehistory_detail_guahaoinfo_ll.setVisibility(View.VISIBLE);
					compelet_casehistory_date.setText(guahaoEntity
							.getGuahaoDate());
					compelet_casehistory_week.setText(guahaoEntity.getGuahaoWeek());
					String strApm="";
					// Half-day code: 1 morning, 2 afternoon, 3 evening, 4 whole day; any other
					// value leaves the field empty.
					switch (guahaoEntity.getGuahaoApm()) {
					case 1:
						strApm="上午";
						break;
					case 2:
						strApm="下午";
						break;
					case 3:
						strApm="晚间";
						break;
					case 4:
						strApm="全天";
						break;

					default:
						break;
					}
					compelet_casehistory_ampm.setText(strApm);
					compelet_casehistory_doctorname.setText(guahaoEntity
							.getDoctorName());
					compelet_casehistory_doctoracademictitle
							.setText(guahaoEntity.getDoctorAcademicTitle());
					compelet_casehistory_doctortechicaltitle
							.setText(guahaoEntity.getDoctorTechicalTitle());
					String guahaoType = guahaoEntity.getClinicType();
					// The clinic-type row is only made visible here when the type is non-empty; it
					// is never hidden in this method.
					if (guahaoType != null && guahaoType.length() > 0) {
						casehistory_detail_type_ll.setVisibility(View.VISIBLE);
						compelet_casehistory_clinictype.setText(guahaoType);
					}
					compelet_casehistory_hospdeptname.setText(guahaoEntity
							.getHospDeptName());
					compelet_casehistory_hospitalname.setText(guahaoEntity
							.getHospitalName());
				} else {// 没有挂号信息
					casehistory_detail_guahaoinfo_ll.setVisibility(View.GONE);
				}
				// Without braces, this if only guards the report query; the chief-complaint,
				// feedback and picture sections below run whatever the dossier id is.
				if (dossierId != null && dossierId.length() > 0) 
					new GetJCBGDetailTask(CaseHistoryDetailActivity.this,dossierId).execute();

					// The chief-complaint section is shown only when a disease name exists;
					// illness state "1" means confirmed, "2" means unconfirmed, and anything else
					// shows the unknown-state text.
					if (mainSuitEntity.getDiseaseName().length() > 0) {
						casehistory_detail_mainsuit_ll.setVisibility(View.VISIBLE);
						String state = mainSuitEntity.getIllnessState(); //诊断状态:1已确诊，2未确诊
						if ("1".equals(state)) {
							
							compelet_casehistory_illnessstate.setText("已确诊");
						} else if ("2".equals(state)) {
							
							compelet_casehistory_illnessstate.setText("未确诊");
						} else {
							compelet_casehistory_illnessstate.setText("诊断状态未知");
						}
						compelet_casehistory_diseasename.setText(mainSuitEntity
								.getDiseaseName());
						compelet_casehistory_symptom.setText(mainSuitEntity
								.getSymptom());
						// Pictures arrive as one comma-separated string; for example "a.jpg,b.jpg"
						// becomes a two-item list. It is copied into an ArrayList because
						// Arrays.asList returns a fixed-size view.
						imgUrls=mainSuitEntity.getMainSuitPic();
						if (imgUrls != null && imgUrls.length()>0){
							imgArray = imgUrls.split(",");
							// 转List
							List<String> list = Arrays.asList(imgArray);
							pics=new ArrayList<>(list);
							BQZSPhotoFragment = PhotoSelectFragment.newInstance(pics,true,false);
							FragmentTransaction ftBQZS = getSupportFragmentManager()
									.beginTransaction();
							ftBQZS.replace(R.id.casehistory_detail_BQZS_fl,
									BQZSPhotoFragment);
							// replace swaps out any fragment left in the frame by an earlier load,
							// so repeated resumes do not stack fragments.
							ftBQZS.commit();
						}
					}
					
					// Feedback is filled only when a feedback state exists. afterDay 0 gives
					// "就诊当天", a positive value such as 3 gives "诊后第3天", and a negative value
					// leaves the text empty.
					if (feedbackEntity.getFeedbackState().length() > 0) {
						String afterDay_str = "";
						if (feedbackEntity.getAfterDay() == 0) {
							afterDay_str = "就诊当天";
						} else if (feedbackEntity.getAfterDay() > 0) {
							afterDay_str = "诊后第" + feedbackEntity.getAfterDay()+ "天";
						}
						after_days.setText(afterDay_str);
						disease_after_day_tv.setText(afterDay_str);
						
						String feedbackState=feedbackEntity.getFeedbackState();
						 // The same state text goes to both the feedback section and the clickable
						 // disease-status row.
						 if ("1".equals(feedbackState)) {//:1好转;2:痊愈:3:加重
							state.setText("好转");
							disease_status_tv.setText("好转");
						} else if ("2".equals(feedbackState)) {
							state.setText("痊愈");
							disease_status_tv.setText("痊愈");
						} else if ("3".equals(feedbackState)) {
							state.setText("加重");
							disease_status_tv.setText("加重");
						} else{
							state.setText("");
							disease_status_tv.setText("");
						} 
						feedbackdesc.setText(feedbackEntity.getFeedbackDesc());
						imgUrls = feedbackEntity.getFeedbackPic();
						if (imgUrls != null && imgUrls.length() > 0) {
							imgArray = imgUrls.split(",");
							// 转List
							List<String> list = Arrays.asList(imgArray);
							pics=new ArrayList<>(list);
							BQFKPhotoFragment = PhotoSelectFragment.newInstance(pics, true,false);
							FragmentTransaction ftBQZS = getSupportFragmentManager()
									.beginTransaction();
							ftBQZS.replace(R.id.casehistory_detail_feedback_fl,
									BQFKPhotoFragment);
							ftBQZS.commit();
						}
					}
					// perfectEntity may be null here; each of these sections checks for that
					// before reading it.
					if (perfectEntity!=null&&perfectEntity.getEnjoin().length()>0){
                        casehistory_detail_enjoin_ll.setVisibility(View.VISIBLE);
                        enjoin.setText(perfectEntity.getEnjoin());
                    }
                    if (perfectEntity!=null&&perfectEntity.getDiagnose().length()>0) {
                        casehistory_diagnose_ll.setVisibility(View.VISIBLE);
                        casehistory_diagnose.setText(perfectEntity.getDiagnose());
                    }
                    // The report and recipe sections, unlike the ones above, are explicitly set to
                    // GONE when they have no pictures, so a refresh can hide them again.
                    imgUrls = perfectEntity != null ? perfectEntity.getReportPic() : null;
					if (imgUrls != null && imgUrls.length() > 0){
                        casehistory_detail_jcbg_ll.setVisibility(View.VISIBLE);
						imgArray = imgUrls.split(",");
						List<String> list = Arrays.asList(imgArray);
						pics =new ArrayList<>(list);

						ReportPhotoFragment = PhotoSelectFragment.newInstance(pics, true,false);
						FragmentTransaction ftBQZS = getSupportFragmentManager()
								.beginTransaction();
						ftBQZS.replace(R.id.casehistory_detail_JCBG_fl,
                                ReportPhotoFragment);
						ftBQZS.commit();
					}else{
                        casehistory_detail_jcbg_ll.setVisibility(View.GONE);
                    }
                    imgUrls = perfectEntity != null ? perfectEntity.getRecipePic() : null;
                    if (imgUrls != null && imgUrls.length() > 0){
                        casehistory_detail_zlfa_fl.setVisibility(View.VISIBLE);
                        imgArray = imgUrls.split(",");
                        List<String> list = Arrays.asList(imgArray);
                        pics =new ArrayList<>(list);

                        RecipePhotoFragment = PhotoSelectFragment.newInstance(pics, true,false);
                        FragmentTransaction ftBQZS = getSupportFragmentManager()
                                .beginTransaction();
                        ftBQZS.replace(R.id.casehistory_detail_ZLFA_fl,
                                RecipePhotoFragment);
                        ftBQZS.commit();
                    }else{
                        casehistory_detail_zlfa_fl.setVisibility(View.GONE);
                    }
				// The outer container is turned on if any of its four subsections is visible; it
				// is never turned off here, so once shown it stays visible across refreshes.
				if((casehistory_detail_mainsuit_ll.getVisibility()==View.VISIBLE)
						||(casehistory_detail_jcbg_ll.getVisibility()==View.VISIBLE)
						||(casehistory_detail_zlfa_fl.getVisibility()==View.VISIBLE)
						||(casehistory_detail_enjoin_ll.getVisibility()==View.VISIBLE)){
					casehistory_detail_mainsuit_perfect_ll.setVisibility(View.VISIBLE);
				}
				// The button area and first button appear only if at least one section is visible.
				// more_casehistory_ll is usually still hidden at this point, because the report
				// and prescription queries finish later.
				if ((casehistory_detail_guahaoinfo_ll.getVisibility()==View.VISIBLE)
						||(casehistory_detail_mainsuit_ll.getVisibility()==View.VISIBLE)
						||(casehistory_detail_feedback_ll.getVisibility()==View.VISIBLE)
						||(casehistory_detail_mainsuit_perfect_ll.getVisibility()==View.VISIBLE)
						||(more_casehistory_ll.getVisibility()==View.VISIBLE)){
					 casehistory_detail_rl.setVisibility(View.VISIBLE);
					 casehistory_detail_btn.setVisibility(View.VISIBLE);
					// Each code sets the second button; later codes overwrite earlier ones and
					// code 2 is skipped. For example "1,3" ends with "诊后记录", while "2" alone
					// leaves the button untouched.
					if (action.trim().length()>0){
						casehistory_detail_rl.setVisibility(View.VISIBLE);
						String[] actionArray=action.split(",");
						for (int i = 0;i<actionArray.length;i++){

							// Blank tokens are skipped, but a non-numeric token makes
							// Integer.parseInt throw a NumberFormatException out of onSuccess.
							if (actionArray[i]!=null&&actionArray[i].trim().length()>0&&Integer.parseInt(actionArray[i])!=COMPLETE){
                                casehistory_detail_btn2.setVisibility(View.VISIBLE);
								String str="";
								switch (Integer.parseInt(actionArray[i])){
									case DISEATUATION:str="填写病情主诉";break;
									case COMPLETE:str="完善病历";break;
									case FEEDBAC:str="诊后记录";break;
									// Any code other than 1, 2 or 3, such as 5, hides the second
									// button and then sets its label to the empty string.
									default:
										casehistory_detail_btn2.setVisibility(View.GONE);
										break;
								}
								casehistory_detail_btn2.setText(str);
							}
						}

					}
				}

			}
		}
	}

	/**
	 * First stage of the "more" check: any report shows the more row at once; only an empty report
	 * list goes on to query prescriptions.
	 */
	private class GetJCBGDetailTask extends
			RoboAsyncTask<List<ReportEntity>> {
		private String dossierid;
		/**
		 * Kept so the follow-up prescription task can be built with the same activity.
		 */
		private  Activity context;
		public GetJCBGDetailTask(Activity context,String dossierid) {
			super(context);
			this.context=context;
			this.dossierid=dossierid;
		}
		@Override
		public List<ReportEntity> call() throws Exception {
			return (mStub.getJCGBList(dossierid));

		}
		@Override
		protected void onSuccess(List<ReportEntity> t) throws Exception {
			super.onSuccess(t);
			if(t.size()>0){
				more_casehistory_ll.setVisibility(View.VISIBLE);
			}else{
					new GetCFDDetailTask(context,dossierid).execute();
			}
		}
		
	}
	

	/**
	 * Second stage of the "more" check, reached only when there are no reports; it shows the row
	 * if any prescriptions exist.
	 */
	private class GetCFDDetailTask extends
			RoboAsyncTask<List<PrescriptionListEntity>> {
		private String dossierid;

		public GetCFDDetailTask(Activity context,String dossierid) {
			super(context);
			this.dossierid=dossierid;
		}

		@Override
		public List<PrescriptionListEntity> call() throws Exception {
			return (mStub.getCFDList(dossierid));
		}
		@Override
		protected void onSuccess(List<PrescriptionListEntity> t)
				throws Exception {
			super.onSuccess(t);
			if(t.size()>0){
				more_casehistory_ll.setVisibility(View.VISIBLE);	
			}
		}
	}

	/**
	 * Only RESULT_OK has an effect. The tapped button is hidden, with wheachBtn 1 hiding the first
	 * button and 2 hiding the second. onResume then runs a fresh detail query whose onSuccess can
	 * make the area and the first button visible again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (Activity.RESULT_OK == resultCode) {
			if(isOneBtn){
				casehistory_detail_rl.setVisibility(View.GONE);
			}else{
				casehistory_detail_rl.setVisibility(View.VISIBLE);
				if(DISEATUATION==wheachBtn){
					casehistory_detail_btn.setVisibility(View.GONE);
				}else if(COMPLETE==wheachBtn){
					casehistory_detail_btn2.setVisibility(View.GONE);
				}
			}
		}
	}
}
