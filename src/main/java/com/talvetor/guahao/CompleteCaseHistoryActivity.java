/*
 * Lets a user complete a case history record: it loads the record by dossierId, shows its
 * registration details and any earlier follow-up text and pictures, and offers a diagnose field,
 * an enjoin field and two picture pickers. QueryCaseDetailTask fills the views. When the server
 * already holds picture paths, DownloadImgTask copies those images into the local cache through
 * getFile and puts them into the pickers. On submit the chosen images are uploaded one at a time,
 * CFD images through cfdhandler and then JCBG images through jcbgHandler, each appending returned
 * server paths to a shared StringBuilder. Only after the last upload does CompeletCaseHistoryTask
 * send the ids, texts and both path strings. Text fields, picker contents, ids and guahaoEntity
 * survive recreation through onSaveInstanceState and init.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.casedetail.entity.MainSuitEntity;
import com.talvetor.guahao.casedetail.entity.PerfectEntity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.fragment.UpdateCaseStateTask;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.FileUtil;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * The activity is the click listener for the submit button and the two collapsible header rows,
 * and the TextWatcher on the diagnose field; its layout comes from the ContentView annotation and
 * the injected views are used from onCreate onward, after super.onCreate.
 */
@ContentView(R.layout.gh_activity_complete_casehistory)
public class CompleteCaseHistoryActivity extends BaseFragmentActivity implements View.OnClickListener,TextWatcher {

    /**
     * Server stub used by the detail query and the submit task, and handed to the diagnose field
     * in onCreate.
     */
    @Inject
    private IGuahaoServerStub mStub;

    @InjectView(R.id.complete_casehistory_addJCBG_fl)
    private FrameLayout complete_casehistory_addJCBG_fl;
    @InjectView(R.id.complete_casehistory_addCFD_fl)
    private FrameLayout complete_casehistory_addCFD_fl;
    @InjectView(R.id.compelet_casehistory_bqzs_img)
    private FrameLayout compelet_casehistory_bqzs_img;
    @InjectView(R.id.complete_casehistory_enjoin)
    private EditText complete_casehistory_enjoin;
    @InjectView(R.id.complete_casehistory_diagnose)
    private DiseaseAutoCompleteTextView complete_casehistory_diagnose;
    @InjectView(R.id.compelet_casehistory_btn)
    private Button compelet_casehistory_btn;

    @InjectView(R.id.registration_information_rl)
    private RelativeLayout registration_information_rl;
    @InjectView(R.id.registration_information_content_ll)
    private LinearLayout registration_information_content_ll;
    @InjectView(R.id.registration_information_right_arrow)
    private ImageView registration_information_right_arrow;
    @InjectView(R.id.compelet_casehistory_date)
    private TextView compelet_casehistory_date;
    @InjectView(R.id.compelet_casehistory_week)
    private TextView compelet_casehistory_week;
    @InjectView(R.id.compelet_casehistory_ampm)
    private TextView compelet_casehistory_ampm;
    @InjectView(R.id.compelet_casehistory_doctorname)
    private TextView compelet_casehistory_doctorname;
    @InjectView(R.id.compelet_casehistory_doctoracademictitle)
    private TextView compelet_casehistory_doctoracademictitle;
    @InjectView(R.id.compelet_casehistory_doctortechicaltitle)
    private TextView compelet_casehistory_doctortechicaltitle;
    @InjectView(R.id.compelet_casehistory_clinictype)
    private TextView compelet_casehistory_clinictype;
    @InjectView(R.id.compelet_casehistory_clinictype_ll)
    private LinearLayout compelet_casehistory_clinictype_ll;
    @InjectView(R.id.compelet_casehistory_hospdeptname)
    private TextView compelet_casehistory_hospdeptname;
    @InjectView(R.id.compelet_casehistory_hospitalname)
    private TextView compelet_casehistory_hospitalname;

    @InjectView(R.id.complete_casehistory_BQZS_rl)
    private RelativeLayout complete_casehistory_BQZS_rl;
    @InjectView(R.id.complete_casehistory_BQZS_right_arrow)
    private ImageView complete_casehistory_BQZS_right_arrow;
    @InjectView(R.id.complete_casehistory_BQZS_content_ll)
    private LinearLayout complete_casehistory_BQZS_content_ll;
    @InjectView(R.id.complete_casehistory_BQZS_LL)
    private LinearLayout complete_casehistory_BQZS_LL;
    @InjectView(R.id.compelet_casehistory_illnessstate)
    private TextView compelet_casehistory_illnessstate;
    @InjectView(R.id.compelet_casehistory_diseasename)
    private TextView compelet_casehistory_diseasename;
    @InjectView(R.id.compelet_casehistory_symptom)
    private TextView compelet_casehistory_symptom;

    /**
     * Record and patient ids, read from the intent and replaced by the saved values when the
     * activity is recreated; both are sent again by the submit task.
     */
    private String dossierId;
    private String patientId;

    /**
     * Registration details from the last detail query, kept so onSaveInstanceState can store them
     * and init can refill the registration views before the query returns again.
     */
    private GuahaoEntity guahaoEntity;
    /**
     * Shared by the submit path: shown in onClick, passed to each UploadImageTask, and cancelled
     * by CompeletCaseHistoryTask.
     */
    private ProgressDialog progressDialog;

    /**
     * Both builders are emptied at each submit; each uploaded path is followed by a comma, so two
     * paths give "a,b," and no images give an empty string.
     */
    private StringBuilder recipeServerFilePaths; // 处方单路径拼凑的字符串，以逗号隔开
    private StringBuilder reportServerFilePaths; // 检查报告路径拼凑的字符串，以逗号隔开

    /**
     * Snapshots of the two pickers' image lists taken at submit; the handlers walk them by index
     * while uploading.
     */
    private List<String> imgURLsJCBG;
    private List<String> imgURLsCFD;

    private PhotoSelectFragment fragmentAddJCBG; // 添加检测报告图片fragment
    private PhotoSelectFragment fragmentAddCFD; // 添加处方单图片fragment
    /**
     * Picker for the follow-up pictures, created only when the loaded record has picture paths.
     */
    private PhotoSelectFragment bqzs_img;

    private RoboAsyncTask<List<DiseaseEntity>> mDeseaseHintTask;

    /**
     * ToDo : 创建intent
     * @param context
     * @param dossierId 病历ID
     * @param patientId 就诊人ID
     */
    public static Intent createIntent(Context context, String dossierId, String patientId) {
        // The extra keys must match the ones onCreate reads.
        Intent i = new Intent(context, CompleteCaseHistoryActivity.class);
        i.putExtra("dossierId", dossierId);
        i.putExtra("patientId", patientId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These intent values are overwritten in init when a saved state exists.
        dossierId = getIntent().getStringExtra("dossierId");
        patientId = getIntent().getStringExtra("patientId");

        compelet_casehistory_btn.setOnClickListener(this);

        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), getResources()
                .getDrawable(R.drawable.ic_back), "病历完善", "提交", null);

        // init must run before the tasks: it creates and attaches the picker fragments and creates
        // the path builders and lists that onClick relies on.
        init(savedInstanceState);
        // The state update is started only for a non-blank patientId.
        if(patientId != null && patientId.trim().length() > 0 ){
            UpdateCaseStateTask task = new UpdateCaseStateTask(this,patientId);
            task.execute();
        }
        // The detail query runs even after recreation; its onSuccess fills diagnose and enjoin
        // only when they are blank, so restored text is kept.
        new QueryCaseDetailTask(this, dossierId,patientId).execute();
        complete_casehistory_diagnose.requestFocus();
        complete_casehistory_diagnose.SetIStub(mStub);
        complete_casehistory_diagnose.addTextChangedListener(this);
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys written here are the ones init reads back; each picker's image list and network
        // flag let it be rebuilt showing the same images.
        outState.putStringArrayList("cfdPhotoUrl", fragmentAddCFD.getImgs());
        outState.putBoolean("cfdPhotoIsNetConnection", fragmentAddCFD.getIsNetConnection());
        outState.putStringArrayList("jcbgPhotoUrl", fragmentAddJCBG.getImgs());
        outState.putBoolean("jcbgPhotoIsNetConnection", fragmentAddJCBG.getIsNetConnection());
        outState.putString("diagnose", complete_casehistory_diagnose.getText().toString());
        outState.putString("enjoin", complete_casehistory_enjoin.getText().toString());
        outState.putString("dossierId", dossierId);
        outState.putString("patientId", patientId);
        outState.putSerializable("guahaoEntity", guahaoEntity);
        super.onSaveInstanceState(outState);
    }

    /**
     * ToDo : 系统挂起重做界面初始化
     * @param savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        // With saved state the pickers are rebuilt from the saved lists and the registration views
        // refilled from the saved guahaoEntity; without it both pickers start empty.
        if (savedInstanceState != null) {
            dossierId = savedInstanceState.getString("dossierId");
            patientId = savedInstanceState.getString("patientId");
            complete_casehistory_diagnose.setText(savedInstanceState.getString("diagnose"));
            complete_casehistory_enjoin.setText(savedInstanceState.getString("enjoin"));
            fragmentAddCFD = new PhotoSelectFragment(savedInstanceState.getStringArrayList("cfdPhotoUrl"),
                    savedInstanceState.getBoolean("cfdPhotoIsNetConnection"));
            fragmentAddJCBG = new PhotoSelectFragment(savedInstanceState.getStringArrayList("jcbgPhotoUrl"),
                    savedInstanceState.getBoolean("jcbgPhotoIsNetConnection"));
            guahaoEntity = (GuahaoEntity) savedInstanceState.getSerializable("guahaoEntity");
            // A null saved entity leaves the registration views for the detail query to fill.
            if (guahaoEntity != null) {
                compelet_casehistory_date.setText(guahaoEntity.getGuahaoDate());
                compelet_casehistory_week.setText(guahaoEntity.getGuahaoWeek());
                // GuahaoApm values 1 to 4 pick a fixed period label; any other value leaves the
                // label empty. QueryCaseDetailTask uses the same mapping.
                String strApm = "";
                switch (guahaoEntity.getGuahaoApm()) {
                case 1:
                    strApm = "上午";
                    break;
                case 2:
                    strApm = "下午";
                    break;
                case 3:
                    strApm = "晚间";
                    break;
                case 4:
                    strApm = "全天";
                    break;
                default:
                    break;
                }
                compelet_casehistory_ampm.setText(strApm);
                compelet_casehistory_doctorname.setText(guahaoEntity.getDoctorName());
                compelet_casehistory_doctoracademictitle.setText(guahaoEntity.getDoctorAcademicTitle());
                compelet_casehistory_doctortechicaltitle.setText(guahaoEntity.getDoctorTechicalTitle());
                String type = guahaoEntity.getClinicType();
                // A null or empty clinic type hides its whole row instead of showing a blank
                // value.
                if (type != null && type.length() > 0) {
                    compelet_casehistory_clinictype.setText(type);
                }else{
                    compelet_casehistory_clinictype_ll.setVisibility(View.GONE);
                }
                compelet_casehistory_hospdeptname.setText(guahaoEntity.getHospDeptName());
                compelet_casehistory_hospitalname.setText(guahaoEntity.getHospitalName());
            }
        } else {
            fragmentAddJCBG = new PhotoSelectFragment();
            fragmentAddCFD = new PhotoSelectFragment();
        }

        // replace removes any fragment already in the container, so only the picker instance
        // chosen above is shown in it.
        FragmentTransaction ftAddJCBG = getSupportFragmentManager().beginTransaction();
        ftAddJCBG.replace(R.id.complete_casehistory_addJCBG_fl, fragmentAddJCBG);
        ftAddJCBG.commit();

        FragmentTransaction ftAddCFD = getSupportFragmentManager().beginTransaction();
        ftAddCFD.replace(R.id.complete_casehistory_addCFD_fl, fragmentAddCFD);
        ftAddCFD.commit();
        registration_information_rl.setOnClickListener(this);
        complete_casehistory_BQZS_rl.setOnClickListener(this);

        // Fresh builders and lists on each creation; submit clears the builders again before
        // uploading.
        reportServerFilePaths = new StringBuilder();
        recipeServerFilePaths = new StringBuilder();
        imgURLsJCBG = new ArrayList<String>();
        imgURLsCFD = new ArrayList<String>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.compelet_casehistory_btn:
        case R.id.actionbar_next_step:
            // The lists are read at submit time, so images added or removed in the pickers since
            // loading are included.
            imgURLsJCBG = fragmentAddJCBG.getImgs();
            imgURLsCFD = fragmentAddCFD.getImgs();
            String diagnoseStr =  complete_casehistory_diagnose.getText().toString();
            // An empty diagnose stops the submit before any dialog or upload; the enjoin field may
            // be empty.
            if(diagnoseStr.length() <= 0){
              ToastUtils.show(this,"请您填写疾病名称");
              return;
            }
            progressDialog = ProgressDialog.show(this, null, "正在提交...");
            // The button stays disabled for the whole upload chain; CompeletCaseHistoryTask
            // re-enables it on failure while the dialog is showing.
            compelet_casehistory_btn.setEnabled(false);
            // Clearing the builders keeps paths from an earlier attempt out of this submit.
            reportServerFilePaths.setLength(0);
            recipeServerFilePaths.setLength(0);
            // The chain always starts at cfdhandler, even when only JCBG images exist: with no CFD
            // images it passes straight on to jcbgHandler.
            if (imgURLsJCBG.size() > 0 || imgURLsCFD.size() > 0) {
                cfdhandler.sendEmptyMessage(1);
            } else {
                // With no images both path strings are empty.
                new CompeletCaseHistoryTask(this,dossierId, patientId, complete_casehistory_diagnose.getText()
                        .toString(), reportServerFilePaths.toString(), recipeServerFilePaths.toString(), complete_casehistory_enjoin
                        .getText().toString()).execute();
            }
            break;
        case R.id.registration_information_rl:
            // Tapping the header toggles its content and swaps the arrow: down when collapsed, up
            // when expanded.
            if (registration_information_content_ll.getVisibility() == View.VISIBLE) {
                registration_information_content_ll.setVisibility(View.GONE);
                registration_information_right_arrow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.down_arrow));
            } else {
                registration_information_content_ll.setVisibility(View.VISIBLE);
                registration_information_right_arrow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.up_arrow));
            }
            break;
        case R.id.complete_casehistory_BQZS_rl:
            // Same toggle for the follow-up section and its arrow.
            if (complete_casehistory_BQZS_content_ll.getVisibility() == View.VISIBLE) {
                complete_casehistory_BQZS_content_ll.setVisibility(View.GONE);
                complete_casehistory_BQZS_right_arrow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.down_arrow));
            } else {
                complete_casehistory_BQZS_content_ll.setVisibility(View.VISIBLE);
                complete_casehistory_BQZS_right_arrow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.up_arrow));
            }
            break;
        default:
            break;
        }

    }

    // 逐张上传处方单图片，完成后转入检查报告上传或直接提交
    Handler cfdhandler = new Handler() {
        // Index of the next image to upload; message 1 resets it and message 0 continues. Each
        // upload's callback posts the next message, so uploads run one after another. Example with
        // two CFD images and no JCBG images: message 1 sets i to 0 and uploads image 0; its
        // callback sends 0, which uploads image 1; the next 0 finds i at 2, not below 2, and
        // submits.
        int i = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 starts a new submit, so the count begins again from the first image.
            if (msg.what == 1) {
                i = 0;
            }
            // The post-increment compares first and then advances, so get(i - 1) is the image just
            // counted.
            if (i++ < imgURLsCFD.size()) {
                new UploadImageTask(CompleteCaseHistoryActivity.this, imgURLsCFD.get(i - 1), "/upload/patientmedical", progressDialog,compelet_casehistory_btn) {
                    @Override
                    public void getReback(CaseHistoryUploadImageEntity result) {
                        // Every filePath returned for this image is appended with a trailing comma
                        // before the next step is posted.
                        List<CaseHistoryUploadImageEntity.Data> dataLists = result.dataList;
                        for (int j = 0; j < dataLists.size(); j++) {
                            String path = dataLists.get(j).filePath;
                            recipeServerFilePaths.append(path).append(",");
                        }
                        cfdhandler.sendEmptyMessage(0);
                    }
                }.execute();
            } else if (imgURLsJCBG.size() > 0) {
                // Message 1 makes jcbgHandler start its own index at 0.
                jcbgHandler.sendEmptyMessage(1);
            } else {
                // Reached only when there are no JCBG images, so reportServerFilePaths is still
                // empty here.
                new CompeletCaseHistoryTask(CompleteCaseHistoryActivity.this, dossierId, patientId, complete_casehistory_diagnose
                        .getText().toString(), reportServerFilePaths.toString(), recipeServerFilePaths.toString(),
                        complete_casehistory_enjoin.getText().toString()).execute();
            }
        }
    };
    // 逐张上传检查报告图片，完成后提交
    Handler jcbgHandler = new Handler() {
        // Same stepping as cfdhandler, over imgURLsJCBG, appending to reportServerFilePaths.
        int i = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                i = 0;
            }
            if (i++ < imgURLsJCBG.size()) {
                new UploadImageTask(CompleteCaseHistoryActivity.this, imgURLsJCBG.get(i - 1), "/upload/patientmedical", progressDialog,compelet_casehistory_btn) {
                    @Override
                    public void getReback(CaseHistoryUploadImageEntity result) {
                        List<CaseHistoryUploadImageEntity.Data> dataLists = result.dataList;
                        for (int j = 0; j < dataLists.size(); j++) {
                            String path = dataLists.get(j).filePath;
                            reportServerFilePaths.append(path).append(",");
                        }
                        jcbgHandler.sendEmptyMessage(0);
                    }
                }.execute();
            } else {
                // Exactly one of this call and the one in cfdhandler runs per submit, after every
                // upload has added its paths.
                new CompeletCaseHistoryTask(CompleteCaseHistoryActivity.this, dossierId, patientId, complete_casehistory_diagnose
                        .getText().toString(), reportServerFilePaths.toString(), recipeServerFilePaths.toString(),
                        complete_casehistory_enjoin.getText().toString()).execute();
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back key-up that is not a repeat, an open keyboard with a focused view is hidden
        // first; only when that does not apply does the activity finish. super.onKeyUp is called
        // in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive() && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Loads the record, fills the registration and follow-up views, prefills the two text fields,
     * and starts DownloadImgTask when saved picture paths exist; pics, imgArray and imgUrls hold
     * the follow-up picture data.
     */
    private class QueryCaseDetailTask extends ProgressRoboAsyncTask<CaseDetailEntity> {

        private String dossierId;
        private String patientId;
        private ArrayList<String> pics;
        private String[] imgArray;
        private String imgUrls;
        protected QueryCaseDetailTask(Activity context, String dossierId ,String patientId) {
            super(context);
            this.dossierId = dossierId;
            this.patientId = patientId;
        }

        @Override
        public CaseDetailEntity call() throws Exception {
            return mStub.queryCaseDetailTask(0, dossierId);
        }

        @Override
        protected void onSuccess(CaseDetailEntity entity) throws Exception {
            super.onSuccess(entity);
            // Stored on the activity so onSaveInstanceState can keep it across recreation.
            guahaoEntity = entity.getGuahaoEntity();
            compelet_casehistory_date.setText(guahaoEntity.getGuahaoDate());
            compelet_casehistory_week.setText(guahaoEntity.getGuahaoWeek());
            String strApm = "";
            switch (guahaoEntity.getGuahaoApm()) {
            case 1:
                strApm = "上午";
                break;
            case 2:
                strApm = "下午";
                break;
            case 3:
                strApm = "晚间";
                break;
            case 4:
                strApm = "全天";
                break;
            default:
                break;
            }
            compelet_casehistory_ampm.setText(strApm);
            compelet_casehistory_doctorname.setText(guahaoEntity.getDoctorName());
            compelet_casehistory_doctoracademictitle.setText(guahaoEntity.getDoctorAcademicTitle());
            compelet_casehistory_doctortechicaltitle.setText(guahaoEntity.getDoctorTechicalTitle());
            String type = guahaoEntity.getClinicType();
            if (type != null && type.length() > 0) {
                compelet_casehistory_clinictype.setText(type);
            }else{
                compelet_casehistory_clinictype_ll.setVisibility(View.GONE);
            }
            compelet_casehistory_hospdeptname.setText(guahaoEntity.getHospDeptName());
            compelet_casehistory_hospitalname.setText(guahaoEntity.getHospitalName());
            
            // 病情追述
            MainSuitEntity mainSuitEntity = entity.getMainSuitEntity();
           // The follow-up section is made visible only when a disease name is present.
           if(mainSuitEntity.getDiseaseName().length()>0){
               complete_casehistory_BQZS_LL.setVisibility(View.VISIBLE);
               String state = mainSuitEntity.getIllnessState();
               // Comparing from the literal handles a null state, which falls to the last,
               // unknown-status label, like any value other than "1" or "2".
               if("1".equals(state)){
                   compelet_casehistory_illnessstate.setText("已确诊");
               }else if("2".equals(state)){
                   compelet_casehistory_illnessstate.setText("未确诊");
               }else{
                   compelet_casehistory_illnessstate.setText("诊断状态未知");
               }
               compelet_casehistory_diseasename.setText(mainSuitEntity.getDiseaseName());
               compelet_casehistory_symptom.setText(mainSuitEntity.getSymptom());
               
               //病情追述图片设置
               imgUrls = mainSuitEntity.getMainSuitPic();
               // Comma-separated paths become the follow-up picker's list; split drops trailing
               // empty strings, so "a.jpg,b.jpg," gives two entries.
               if (imgUrls != null && imgUrls.length() > 0) {
                   imgArray = imgUrls.split(",");
                   List<String> list = Arrays.asList(imgArray);
                   pics = new ArrayList<String>(list);
                   // The follow-up pictures go into their own container, apart from the two
                   // pickers used on submit.
                   bqzs_img = PhotoSelectFragment.newInstance(pics);
                   FragmentTransaction ftBQZS = getSupportFragmentManager().beginTransaction();
                   ftBQZS.replace(R.id.compelet_casehistory_bqzs_img, bqzs_img);
                   ftBQZS.commit();
               }
          }
            PerfectEntity perfect = entity.getPerfectEntity();
            if (perfect != null) {
              // Server values fill enjoin and diagnose only when blank, so text restored from
              // saved state or typed before the query returns is not overwritten.
              if(complete_casehistory_enjoin.getText().toString().trim().length()<=0){
                  complete_casehistory_enjoin.setText(perfect.getEnjoin());
              }
              if(complete_casehistory_diagnose.getText().toString().trim().length()<=0){
                  complete_casehistory_diagnose.setText(perfect.getDiagnose());
              }
                String reportPicStr = perfect.getReportPic();
                List<String> list = null;
                // A null or empty reportPic leaves list null, which DownloadImgTask treats as no
                // images.
                if (reportPicStr != null && reportPicStr.length() > 0) {
                    String[] imgArray = reportPicStr.split(",");
                    list = Arrays.asList(imgArray);
                }

                List<String> recipeList = null;
                String recipePicStr = perfect.getRecipePic();
                if (recipePicStr != null && recipePicStr.length() > 0) {
                    String[] recipeArray = recipePicStr.split(",");
                    recipeList = Arrays.asList(recipeArray);

                }
                // && binds tighter than ||, so the download starts when either list has a
                // non-empty first entry. For reportPic ",a.jpg" the first entry is empty, so that
                // list alone does not start it.
                if (list != null && list.size() > 0 && list.get(0).length() > 0 ||  recipeList != null && recipeList.size() > 0 && recipeList.get(0).length() > 0) {
                    new DownloadImgTask(CompleteCaseHistoryActivity.this, list, recipeList).execute();
                }
            }
        }
    }

    /**
     * Copies the saved server images into the local cache in the background, then shows them in
     * the two pickers.
     */
    private class DownloadImgTask extends ProgressRoboAsyncTask<ArrayList<ArrayList<String>>> {
        private List<String> list;
        private List<String> recipeList;

        protected DownloadImgTask(Activity context, List<String> list, List<String> recipeList) {
            super(context);
            this.list = list;
            this.recipeList = recipeList;
        }

        @Override
        public ArrayList<ArrayList<String>> call() throws Exception {
            // The result always has two entries, JCBG paths at index 0 and CFD paths at index 1;
            // onSuccess relies on that order.
            ArrayList<ArrayList<String>> pics = new ArrayList<ArrayList<String>>();

            ArrayList<String> jcbgpics = new ArrayList<String>();
            for (int i = 0; list != null && i < list.size(); i++) {
                File file = getFile(list.get(i));
                // getFile deletes the file when its download fails, so exists() drops failed
                // images from the list.
                if (file.exists()) {
                    jcbgpics.add(file.getAbsolutePath());
                }
            }
            pics.add(jcbgpics);
            ArrayList<String> cfdpics = new ArrayList<String>();
            for (int i = 0; recipeList != null && i < recipeList.size(); i++) {
                File file = getFile(recipeList.get(i));
                if (file.exists()) {
                    cfdpics.add(file.getAbsolutePath());
                }
            }
            pics.add(cfdpics);
            return pics;
        }

        @Override
        protected void onSuccess(ArrayList<ArrayList<String>> pics) throws Exception {
            super.onSuccess(pics);
            // A picker is replaced only when its list is non-empty; otherwise the one from init
            // stays. The field is reassigned too, so a later submit reads images from the new
            // picker.
            for (int i = 0; i < pics.size(); i++) {
                if (i == 0 && pics.get(i).size() > 0) {
                    fragmentAddJCBG = new PhotoSelectFragment(pics.get(i), false);
                    FragmentTransaction ftJCBG = getSupportFragmentManager().beginTransaction();
                    ftJCBG.replace(R.id.complete_casehistory_addJCBG_fl, fragmentAddJCBG);
                    ftJCBG.commit();
                } else if (i == 1 && pics.get(i).size() > 0) {
                    fragmentAddCFD = new PhotoSelectFragment(pics.get(i), false);
                    FragmentTransaction ftJCBG = getSupportFragmentManager().beginTransaction();
                    ftJCBG.replace(R.id.complete_casehistory_addCFD_fl, fragmentAddCFD);
                    ftJCBG.commit();
                }
            }
        }
    }

    /**
     * Downloads one server image into the local image cache under a new random name and returns
     * that File. Each call makes a new file, so the same path fetched twice gives two copies.
     * When the download fails, the file is deleted, so the returned File does not exist.
     */
    public static File getFile(String path) {
        // The cache directory is created on first use.
        String localPath = FileUtil.GUAHAO_IMAGE_LOCALCACHE_PATH + "/";
        File parentFile = new File(localPath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // A random UUID name per call keeps downloads apart, so callers must use the returned
        // File's path rather than build one.
        String fileName = UUID.randomUUID() + ".jpg";
        File file = new File(localPath + fileName);
        // Copies the stream in 1 KB chunks until read returns -1.
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = getFileStream(path);
            os = new FileOutputStream(file);
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            // A partly written file is deleted; callers leave out a File that does not exist.
            e.printStackTrace();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // closeQuietly closes the streams left open when an exception skipped the explicit
            // closes above.
            FileUtil.closeQuietly(os);
            FileUtil.closeQuietly(is);
        }

        return file;
    }

    private static InputStream getFileStream(String path) throws Exception {
        // The stored path is turned into a full URL by UrlManager.formatUrl; the connect timeout
        // is 5000 ms.
        URL url = new URL(UrlManager.formatUrl(path));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // Anything other than 200 returns null. getFile then fails on read(), logs it in its
        // catch and deletes the file.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * Sends the completed record; callers pass reportServerFilePaths before recipeServerFilePaths,
     * matching this constructor's reportPic then recipePic order, and call passes all six values
     * to compeletCaseHistory.
     */
    private class CompeletCaseHistoryTask extends RoboAsyncTask<String> {

        private String dossierId;
        private String diagnose;
        private String reportPic;
        private String recipePic;
        private String enjoin;
        private String patientId;

        protected CompeletCaseHistoryTask(Activity context, String dossierId, String patientId, String diagnose,String reportPic,
                String recipePic, String enjoin) {
            super(context);
            this.dossierId = dossierId;
            this.diagnose = diagnose;
            this.recipePic = recipePic;
            this.reportPic = reportPic;
            this.enjoin = enjoin;
            this.patientId = patientId;
        }

        @Override
        public String call() throws Exception {
            return mStub.compeletCaseHistory(dossierId, patientId, diagnose, reportPic, recipePic, enjoin);
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            // On success the dialog closes, a toast confirms, and the activity finishes, so the
            // disabled button is never shown again.
            super.onSuccess(t);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            ToastUtils.show(CompleteCaseHistoryActivity.this, "提交成功");
            finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // On failure the error is shown as formatted by ExceptionUtils, and the button becomes
            // usable again only when the dialog was still showing.
            super.onException(e);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                compelet_casehistory_btn.setEnabled(true);
            }
            ToastUtils.show(CompleteCaseHistoryActivity.this, ExceptionUtils.formatExceptionMessage(e));
        }
    }

	/**
	 * The activity is registered as the diagnose field's TextWatcher in onCreate; all three
	 * callbacks here do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
