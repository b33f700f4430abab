/*
 * Lets the user fill in and submit a chief complaint for a patient case: the diagnosis state, the
 * disease name, the symptom text and optional photos. onCreate takes the DiseaseSituationEntity
 * from the intent, or from saved state on recreation, and hosts a PhotoSelectFragment. When the
 * entity has a patient id, the contact details are loaded first and init runs afterwards;
 * otherwise init runs at once. On submit the form is either sent directly, or jcbgHandler first
 * uploads each selected image in turn and collects the returned server paths in serverFilePaths
 * before SendDiseaseSituationTask posts everything. The statu field holds the chosen state and is
 * shared by init, the picker dialog and the submit path.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.fragment.UpdateCaseStateTask;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.gh_activity_disease_situation_detail)
public class DiseaseSituationDetailActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {
    /**
     * Diagnosis state sent to the server: "1" for diagnosed and "2" for undiagnosed. It starts at
     * "1" and is overwritten by init and the picker dialog; onClick requires a disease name only
     * while it is "1".
     */
    private String                      statu ="1";
    @InjectView(R.id.situation_case_statu_rl)
    private RelativeLayout              statu_rl;
    @InjectView(R.id.situation_case_statu_tv)
    private TextView                    statu_tv;
    @InjectView(R.id.situation_patientname)
    private TextView                    situation_patientname;
    @InjectView(R.id.situation_patientsex)
    private TextView                    situation_patientsex;
    @InjectView(R.id.situation_patientage)
    private TextView                    situation_patientage;
    @InjectView(R.id.situation_case_diseaseName_et)
    private DiseaseAutoCompleteTextView diseaseName;
    @InjectView(R.id.situation_case_symptom_et)
    private EditText                    symptom;
    @InjectView(R.id.disease_situation_btn)
    private Button                      submit;
    /**
     * Case being edited. It comes from the intent extra, is replaced by the saved copy on
     * recreation, and GetContactDetailTask fills in its patient name, age and sex.
     */
    private DiseaseSituationEntity      entity;
    private PhotoSelectFragment         imgFragment;
    private List<String>                imgURLs;
    /**
     * Comma-terminated list of uploaded file paths. It is created in init, emptied at each submit
     * and appended to by each upload callback; for example, two uploads returning a and b give
     * "a,b,".
     */
    private StringBuilder               serverFilePaths;
    private ProgressDialog              progressDialog;
    
    @Inject
    private IGuahaoServerStub           mStub;
    
    /**
     * Stores the entity under the "entity" key, which onCreate reads back.
     */
    public static Intent createIntent(Context context, DiseaseSituationEntity entity) {
        Intent i = new Intent(context, DiseaseSituationDetailActivity.class);
        i.putExtra("entity", entity);
        return i;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent copy is read first; on recreation the saved copy below takes its place.
        entity = ((DiseaseSituationEntity) getIntent().getSerializableExtra("entity"));
        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "病情主诉");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
        if (savedInstanceState != null) {
            entity = (DiseaseSituationEntity) savedInstanceState.getSerializable("entity");
            // Rebuilds the photo picker from the photo list and network flag that
            // onSaveInstanceState wrote.
            imgFragment = new PhotoSelectFragment(savedInstanceState.getStringArrayList("cfdPhotoUrl"),
                    savedInstanceState.getBoolean("cfdPhotoIsNetConnection"));
        }
        else {
            imgFragment = new PhotoSelectFragment();
        }
        // replace puts the newly built picker into the container, so a picker that was restored
        // there is swapped for this one.
        FragmentTransaction ftbqzs_img = getSupportFragmentManager().beginTransaction();
        ftbqzs_img.replace(R.id.situation_addimge_fl, imgFragment);
        ftbqzs_img.commit();
        
        // With a non-empty patient id, init waits until the contact details arrive, because
        // GetContactDetailTask.onSuccess calls it; UpdateCaseStateTask is started alongside.
        // Without an id, init runs now and fills or blanks the header straight away.
        if (entity != null && entity.getPatientId() != null && entity.getPatientId().length() > 0) {
            new UpdateCaseStateTask(this, entity.getPatientId()).execute();
            new GetContactDetailTask(this, entity.getPatientId()).execute();
        }
        else{
            init();
        }
        diseaseName.requestFocus();
        // The autocomplete view gets the server stub for looking up disease names. The activity
        // registers itself as text watcher, but its callbacks do nothing.
        diseaseName.SetIStub(mStub);
        diseaseName.addTextChangedListener(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the three keys that onCreate reads back on recreation.
        outState.putStringArrayList("cfdPhotoUrl", imgFragment.getImgs());
        outState.putBoolean("cfdPhotoIsNetConnection", imgFragment.getIsNetConnection());
        outState.putSerializable("entity", entity);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Fetches the contact by patient id, copies its name, age and gender id into entity, and then
     * runs init so the header shows the fetched values.
     */
    private class GetContactDetailTask extends ProgressRoboAsyncTask<ContactEntity> {
        private String aContactId;
        
        public GetContactDetailTask(Activity context, String contactId) {
            super(context);
            aContactId = contactId;
        }
        
        @Override
        public ContactEntity call() throws Exception {
            return mStub.getContactDetail(aContactId);
        }
        
        @Override
        protected void onSuccess(ContactEntity t) throws Exception {
            super.onSuccess(t);
            entity.setPatientName(t.getName());
            entity.setPatientAge(t.getAge());
            entity.setSex(t.getGender().getId());
            DiseaseSituationDetailActivity.this.init();
        }
    }
    
    /**
     * Creates a fresh serverFilePaths and fills the header. Click listeners are attached only when
     * entity is non-null; otherwise submit is made unclickable and the patient fields are blanked.
     * Sex 1 maps to 男 and 2 to 女, and any other value keeps the unknown label. State 0 sets statu
     * to "1" (diagnosed) and state 1 sets it to "2"; any other state leaves statu and its label as
     * they were.
     */
    public void init() {
        serverFilePaths = new StringBuilder();
        if (entity != null) {
            submit.setOnClickListener(this);
            statu_rl.setOnClickListener(this);
            situation_patientname.setText(entity.getPatientName());
            String sex = "性别未知";
            switch (entity.getSex()) {
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
            }
            situation_patientsex.setText(sex);
            situation_patientage.setText(entity.getPatientAge() + "岁");
            switch (entity.getState()) {
            case 0:
                statu = "1";
                statu_tv.setText("已确诊");
                break;
            case 1:
                statu = "2";
                statu_tv.setText("未确诊");
                break;
            }
        }
        else {
            submit.setClickable(false);
            situation_patientname.setText("");
            situation_patientsex.setText("");
            situation_patientage.setText("");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.situation_case_statu_rl:
            showDialog();
            break;
        case R.id.disease_situation_btn: {
            // Only a diagnosed case needs a disease name. For example, "  " entered with statu "1"
            // trims to empty and shows the toast, while statu "2" lets it through.
            if (statu.equals("1") && diseaseName.getText().toString().trim().length() <= 0) {
                ToastUtils.show(this, "您还没有填写医生诊断");
            }
            else {
                // The dialog is shown and the button disabled before any work starts; the same
                // dialog and button are handed to each UploadImageTask.
                progressDialog = ProgressDialog.show(this, null, "正在提交...");
                submit.setEnabled(false);
                imgURLs = imgFragment.getImgs();
                // Empties the paths left by an earlier attempt so that they are not sent twice.
                serverFilePaths.setLength(0);
                if (imgURLs != null && imgURLs.size() > 0) {
                    // Message 1 resets the handler's counter and starts the upload chain from the
                    // first image.
                    jcbgHandler.sendEmptyMessage(1);
                }
                else {
                    new SendDiseaseSituationTask(this, entity.getDossierId(), statu, diseaseName.getText().toString(), symptom.getText()
                            .toString(), serverFilePaths.toString(), entity.getOrderNo()).execute();
                }
            }
        }
            break;
        default:
            break;
        }
    }
    
    // Uploads the selected images one by one, then submits the collected server paths
    Handler jcbgHandler = new Handler() {
        // Index of the next image. It is reset by message 1 and advanced by every message. Trace
        // with 2 images: message 1 uploads image 0 (i=1), its callback's message 0 uploads image 1
        // (i=2), and the next message 0 fails the check and submits.
        int i = 0;
        
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 1 starts a new chain from the first image.
            if (msg.what == 1) {
                i = 0;
            }
            // The post-increment compares before it increments, so get(i - 1) is the image handled
            // on this pass.
            if (i++ < imgURLs.size()) {
                new UploadImageTask(DiseaseSituationDetailActivity.this, imgURLs.get(i - 1), "/upload/patientmedical", progressDialog, submit) {
                    @Override
                    public void getReback(CaseHistoryUploadImageEntity result) {
                        // One upload may return several entries; each path is appended with a
                        // trailing comma. Message 0 then moves the chain on to the next image or
                        // to the final submit.
                        List<CaseHistoryUploadImageEntity.Data> dataLists = result.dataList;
                        for (int j = 0; j < dataLists.size(); j++) {
                            String path = dataLists.get(j).filePath;
                            serverFilePaths.append(path).append(",");
                        }
                        jcbgHandler.sendEmptyMessage(0);
                    }
                }.execute();
            }
            else {
                // Runs once every image has been handled, and sends the accumulated paths string.
                new SendDiseaseSituationTask(DiseaseSituationDetailActivity.this, entity.getDossierId(), statu, diseaseName.getText().toString(),
                        symptom.getText().toString(), serverFilePaths.toString(), entity.getOrderNo()).execute();
            }
        };
    };
    
    /**
     * Captures the form values when it is built. call chooses the target: a non-empty dossierId is
     * sent with type 0, otherwise a non-empty orderNo is sent with type 1; if both are empty
     * nothing is sent and onSuccess still runs.
     */
    private class SendDiseaseSituationTask extends RoboAsyncTask<String> {
        private String dossierId;
        private String illnessState;
        private String diseaseName;
        private String symptom;
        private String mainSuitPic;
        private String orderNo;
        
        protected SendDiseaseSituationTask(Activity context, String dossierId, String illnessState, String diseaseName, String symptom,
                String mainSuitPic, String orderNo) {
            super(context);
            this.dossierId = dossierId;
            this.illnessState = illnessState;
            this.diseaseName = diseaseName;
            this.symptom = symptom;
            this.mainSuitPic = mainSuitPic;
            this.orderNo = orderNo;
        }
        
        @Override
        public String call() throws Exception {
            if (dossierId != null && dossierId.length() > 0) {
                mStub.sendDiseaseSituation(0, dossierId, illnessState, diseaseName, symptom, mainSuitPic);
            }
            else if (orderNo != null && orderNo.length() > 0) {
                mStub.sendDiseaseSituation(1, orderNo, illnessState, diseaseName, symptom, mainSuitPic);
            }
            return null;
        }
        
        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // On success the dialog closes, RESULT_OK is set and the activity finishes.
            progressDialog.cancel();
            ToastUtils.show(DiseaseSituationDetailActivity.this, "提交成功");
            DiseaseSituationDetailActivity.this.setResult(RESULT_OK);
            DiseaseSituationDetailActivity.this.finish();
        }
        
        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // The dialog is closed and submit re-enabled only if the dialog is still showing; the
            // formatted error toast is shown in every case.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                submit.setEnabled(true);
            }
            ToastUtils.show(DiseaseSituationDetailActivity.this, ExceptionUtils.formatExceptionMessage(e));
        }
    }
    
    /**
     * Positions 0 and 1 map to "1" and "2", the same mapping init uses. The popup dismisses itself
     * after a choice.
     */
    private void showDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("已确诊");
        list.add("未确诊");
        BaseAdapter adapter = new PhoneSelectAdapter(this, list);
        final PopWindowDialog pwd = new PopWindowDialog(this, adapter);
        pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    statu_tv.setText("已确诊");
                    statu = "1";
                    break;
                case 1:
                    statu_tv.setText("未确诊");
                    statu = "2";
                    break;
                }
                pwd.disMiss();
            }
        });
        
    }
    
    /**
     * Serves each string as both the item and its display text.
     */
    private class PhoneSelectAdapter extends BaseTextListSelectedAdapter {
        private Context        context;
        private ArrayList<String> array;
        
        public PhoneSelectAdapter(Context context, ArrayList<String> arr) {
            super(context, true);
            this.context = context;
            array = arr;
        }
        
        @Override
        public Object getItem(int position) {
            return array.get(position);
        }
        
        @Override
        protected int getItemsCount() {
            return array.size();
        }
        
        @Override
        protected String getItemText(int position) {
            return array.get(position);
        }
    }
    
    /**
     * Home sets RESULT_CANCELED and finishes, and the event is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Auto-repeated back events are ignored. If the input method is unavailable or inactive,
        // or nothing has focus, the activity finishes; otherwise only the keyboard is hidden from
        // the focused view's window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager == null || !inputMethodManager.isActive() || this.getCurrentFocus() == null) {
                finish();
            }
            else {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onKeyUp(keyCode, event);// 如果你在这里return true代表不会再向下传递了，也就不会出发系统的back事件了。
    }
    
    /**
     * These TextWatcher callbacks are required by the interface and have no effect.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
}
