/*
 * Collects a new medical case history in two steps: registration details first, then a diagnosis,
 * instructions and two groups of photos. Step one checks the registration form and sends a
 * GuahaoEntity through mStub.creatCaseHistory. The returned dossierId unlocks step two. In step
 * two, the images from the cfd fragment and then the jcbg fragment are uploaded one at a time by
 * two chained Handlers. The server paths they collect are finally passed to
 * mStub.compeletCaseHistory. The current step is encoded in the text of the action bar button,
 * "下一步" or "完成", and onClick, onSaveInstanceState and init all branch on that text.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.me.contact.ContactSelectedDialog;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.UploadImageTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.plat.xiaoshan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Handles its own view clicks, watches the diagnose field as a TextWatcher whose callbacks do
 * nothing, and receives the person picked in ContactSelectedDialog.
 */
@ContentView(R.layout.gh_activity_add_casehistory2)
public class AddCaseHistoryActivity2 extends BaseFragmentActivity implements
        View.OnClickListener, TextWatcher, ContactSelectedDialog.OnContactSeletedListener {

    private static final int CONTACT_ACTIVITY = 10;

    @InjectView(R.id.add_guahaoinfo_ll)
    private LinearLayout add_guahaoinfo_ll;// ”添加挂号信息“的LinearLayout

    @InjectView(R.id.add_guahaoinfo_patientname_tv)
    private TextView patientName;

    @InjectView(R.id.add_guahao_info_date_et)
    private TextView date;

    @InjectView(R.id.add_guahao_info_time_et)
    private TextView time;

    @InjectView(R.id.add_guahao_info_hospitalname_et)
    private EditText hospitalname;

    @InjectView(R.id.add_guahao_info_hospdeptname_et)
    private EditText hospdeptname;

    @InjectView(R.id.add_guahao_info_doctorname_et)
    private EditText doctorname;

    @InjectView(R.id.add_guahaoinfo_patientname_rl)
    private RelativeLayout guahaoinfo_rl;

    @InjectView(R.id.add_guahao_info_date_ll)
    private LinearLayout guahao_info_date_ll;

    @InjectView(R.id.complete_casehistory_ll)
    private LinearLayout complete_casehistory_ll;

    @InjectView(R.id.creathistory_upload_CFD_img_fl)
    private FrameLayout cfdfl;

    @InjectView(R.id.creathistory_upload_JCBG_img_fl)
    private FrameLayout jcbgdfl;

    @InjectView(R.id.step_one_num)
    private ImageView step_one_num;

    @InjectView(R.id.step_one_lie)
    private ImageView step_one_lie;

    @InjectView(R.id.step_tow_num)
    private ImageView step_tow_num;

    @InjectView(R.id.step_two_lie)
    private ImageView step_two_lie;

    @InjectView(R.id.creathistory_diagnose_et)
    private DiseaseAutoCompleteTextView diagnose;

    @InjectView(R.id.creathistory_enjoin_et)
    private EditText enjoin;

    @InjectView(R.id.step_one_text)
    private TextView step_one_text;

    @InjectView(R.id.step_two_text)
    private TextView step_two_text;

    @Inject
    private IGuahaoServerStub mStub;

    private Button nextBtn;
    /**
     * Zero-padded parts of the last picked date, filled by dateListener; they stay empty until a
     * date is chosen, so the dialogs that concatenate them produce empty date text before then.
     */
    private String month_s = "";
    private String day_s = "";
    private String year_s = "";
    private String hourOfDay_s = "";
    private String minute_s = "";

    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private AlertDialog.Builder amOrPmDialog;
    private boolean hasShow = false;// 是否执行此方法，初次显示为false，再去设置为true，防止数据混乱
    private String patientId;

    /**
     * Builds the launch intent; the patientId extra is read back in init and used to preselect the
     * patient once the contact list loads.
     */
    public static Intent createIntent(Context context, String patientId) {
        Intent i = new Intent(context, AddCaseHistoryActivity2.class);
        i.putExtra("patientId", patientId);
        return i;
    }

    /**
     * initView must run before init, because init may overwrite guahaoEntity with the saved one,
     * and the fragments must exist before getImgs is called in onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "新增病历", "下一步",
                null);
        nextBtn = (Button) getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_next_step);
        initView();
        // The contact lookup is asynchronous, and matching happens against patientId, which init
        // reads from the intent later in this method.
        new GetContactList(this).execute();
        init(savedInstanceState);
        diagnose.requestFocus();
        diagnose.SetIStub(mStub);
        diagnose.addTextChangedListener(this);
    }

    /**
     * Saves everything needed to rebuild both steps: each fragment's image list and connection
     * flag, the registration entity, the typed text and the dossierId from step one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("cfdPhotoUrl", cfdPhotoFragment.getImgs());
        outState.putBoolean("cfdPhotoIsNetConnection",
                cfdPhotoFragment.getIsNetConnection());
        outState.putStringArrayList("jcbgPhotoUrl", jcbgPhotoFragment.getImgs());
        outState.putBoolean("jcbgPhotoIsNetConnection",
                jcbgPhotoFragment.getIsNetConnection());
        if (guahaoEntity != null) {
            outState.putSerializable("guahaoEntity", guahaoEntity);
        }
        outState.putString("diagnose", diagnose.getText().toString());
        outState.putString("enjoin", enjoin.getText().toString());
        outState.putString("dossierId", dossierId);
        // The step is not stored separately; it is derived from the button label, so a label of
        // "完成" means step two was showing.
        outState.putBoolean("stepTwo", nextBtn.getText().toString().trim().equals("完成"));
        super.onSaveInstanceState(outState);
    }

    private GuahaoEntity guahaoEntity;
    private StringBuilder timeSB;

    /**
     * Creates a fresh entity and time buffer and prepares the reusable date and morning/afternoon
     * dialogs.
     */
    private void initView() {
        guahaoEntity = new GuahaoEntity();
        timeSB = new StringBuilder();
        guahao_info_date_ll.setOnClickListener(this);
        guahaoinfo_rl.setOnClickListener(this);
        calendar = Calendar.getInstance();
        // DatePickerDialog months are zero-based, which is why dateListener adds one before
        // padding.
        datePickerDialog = new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        amOrPmDialog = AmOrPmDialog();
    }

    /**
     * Rebuilds state from a saved bundle when one exists, otherwise starts with empty photo
     * fragments; in both cases the fragments are then placed into their frames.
     */
    private void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            diagnose.setText(savedInstanceState.getString("diagnose"));
            enjoin.setText(savedInstanceState.getString("enjoin"));
            dossierId = savedInstanceState.getString("dossierId");
            // When no entity was saved, getSerializable returns null here, replacing the one
            // created in initView.
            guahaoEntity = (GuahaoEntity) savedInstanceState
                    .getSerializable("guahaoEntity");
            cfdPhotoFragment = new PhotoSelectFragment(
                    savedInstanceState.getStringArrayList("cfdPhotoUrl"),
                    savedInstanceState.getBoolean("cfdPhotoIsNetConnection"));
            jcbgPhotoFragment = new PhotoSelectFragment(
                    savedInstanceState.getStringArrayList("jcbgPhotoUrl"),
                    savedInstanceState.getBoolean("jcbgPhotoIsNetConnection"));
            // Repeats the view changes made by CreatCaseHistory.onSuccess, so both places must be
            // changed together when the step indicator changes.
            if (savedInstanceState.getBoolean("stepTwo")) {
                add_guahaoinfo_ll.setVisibility(View.GONE);
                complete_casehistory_ll.setVisibility(View.VISIBLE);
                step_one_lie.setBackgroundColor(getResources().getColor(tb.confclient.R.color.white));
                step_one_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.one_step_white));
                step_one_text.setVisibility(View.INVISIBLE);
                step_two_lie.setBackgroundColor(getResources().getColor(R.color.add_casehistory_step));
                step_tow_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.two_step_green));
                step_two_text.setVisibility(View.VISIBLE);
                nextBtn.setText("完成");
            }
        } else {
            cfdPhotoFragment = new PhotoSelectFragment();
            jcbgPhotoFragment = new PhotoSelectFragment();
        }
        // replace rather than add is used, so a fragment already in the frame is swapped out
        // instead of being stacked under the new one.
        FragmentTransaction ftAddCFD = getSupportFragmentManager()
                .beginTransaction();
        ftAddCFD.replace(R.id.creathistory_upload_CFD_img_fl, cfdPhotoFragment);
        ftAddCFD.commit();
        FragmentTransaction ftAddJCBG = getSupportFragmentManager()
                .beginTransaction();
        ftAddJCBG
                .replace(R.id.creathistory_upload_JCBG_img_fl, jcbgPhotoFragment);
        ftAddJCBG.commit();
        patientId = getIntent().getStringExtra("patientId");
        // Buffers for the comma-separated server paths of uploaded images; they are emptied again
        // at the start of each submission.
        reportServerFilePaths = new StringBuilder();
        recipeServerFilePaths = new StringBuilder();
    }

    private String dossierId;// 电子档案ID

    @Override
    public void onClick(View v) {
        // The back and next buttons branch on the button label, so the same click can mean
        // different actions depending on the current step.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:

                // In step two, back returns to step one and restores the indicator colours; the
                // dossierId and entered text are kept.
                if (nextBtn.getText().toString().trim().equals("完成")) {
                    add_guahaoinfo_ll.setVisibility(View.VISIBLE);
                    complete_casehistory_ll.setVisibility(View.GONE);
                    nextBtn.setText("下一步");
                    step_one_lie
                            .setBackgroundColor(getResources().getColor(R.color.add_casehistory_step));
                    step_one_num.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.one_step_green));
                    step_one_text.setVisibility(View.VISIBLE);

                    step_two_lie
                            .setBackgroundColor(getResources().getColor(tb.confclient.R.color.white));
                    step_tow_num.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.two_step_white));
                    step_two_text.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.actionbar_next_step:
                if (nextBtn.getText().toString().trim().equals("下一步")) {

                    // Every field except the time label must be non-empty; the date text comes
                    // only from the morning/afternoon dialog, so a date here implies a time too.
                    if (patientName.getText().toString().length() > 0
                            && date.getText().toString().length() > 0
                            && hospitalname.getText().toString().length() > 0
                            && hospdeptname.getText().toString().length() > 0
                            && doctorname.getText().toString().length() > 0) {

                        guahaoEntity.setPatientNam(patientName.getText()
                                .toString());
                        guahaoEntity.setHospitalName(hospitalname.getText()
                                .toString());
                        guahaoEntity.setHospDeptName(hospdeptname.getText()
                                .toString());
                        guahaoEntity.setDoctorName(doctorname.getText()
                                .toString());
                        // The record is created with an empty diagnosis and instructions; these
                        // are sent later by CompeletCaseHistoryTask together with the dossierId
                        // returned here.
                        new CreatCaseHistory(this, "", "", guahaoEntity).execute();
                    } else {
                        ToastUtils.show(this, "请您填写完所有项");
                    }
                } else {

                    // dossierId is non-null only after step one succeeded or was restored from
                    // saved state.
                    if (guahaoEntity != null && dossierId != null) {
                        String diagnoseStr = diagnose.getText().toString();
                        if (diagnoseStr.length() > 0) {
                            progressDialog = ProgressDialog.show(this, null,
                                    "正在提交...");

                            // Takes a snapshot of both image lists and clears the path buffers, so
                            // a retry after a failed submission does not repeat paths from the
                            // previous attempt.
                            cfdUrls = cfdPhotoFragment.getImgs();
                            jcbgUrls = jcbgPhotoFragment.getImgs();
                            reportServerFilePaths.setLength(0);
                            recipeServerFilePaths.setLength(0);

                            // With any images, the upload chain starts at the cfd handler; message
                            // 1 resets its index to zero. When the cfd list is empty, that handler
                            // passes straight on to the jcbg list.
                            if (cfdUrls.size() > 0
                                    || jcbgUrls.size() > 0) {
                                cfdhandler.sendEmptyMessage(1);
                            } else { // 未添加图片信息
                                // Without images, both path strings are empty.
                                new CompeletCaseHistoryTask(this, dossierId,
                                        patientId,
                                        diagnose.getText()
                                                .toString(), reportServerFilePaths.toString(),
                                        recipeServerFilePaths.toString(), enjoin.getText()
                                        .toString()
                                ).execute();
                            }

                        } else {

                            ToastUtils.show(this, "请您填写疾病名称");
                        }

                    } else {
                        ToastUtils.show(this, "请您先填写挂号信息");
                    }
                }
                break;

            case R.id.add_guahaoinfo_patientname_rl:// 就诊患者item
            {
                // The dialog gets this activity as its listener, so the choice arrives in
                // onContactSeleted; it is also kept so onActivityResult can forward results to it.
                mContactDialog = new ContactSelectedDialog(this, mStub, true,
                        this);
                mContactDialog.show();
            }
            break;
            case R.id.add_guahao_info_date_ll:
                // Picking a date here leads on to the morning/afternoon chooser rather than to a
                // time picker.
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Zero-pads the picked parts; for example, month index 2 with day 7 gives month_s "03" and
     * day_s "07", so the stored date becomes year_s followed by "0307".
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month,
                              int dayOfMonth) {
            if ((month + 1) < 10) {
                month_s = "0" + (month + 1);
            } else {
                month_s = String.valueOf((month + 1));
            }
            if (dayOfMonth < 10) {
                day_s = "0" + dayOfMonth;
            } else {
                day_s = String.valueOf(dayOfMonth);
            }
            year_s = String.valueOf(year);
            // Opens the morning/afternoon chooser at most once per pick. hasShow is cleared when
            // that chooser is confirmed or cancelled, so another onDateSet call before then
            // does not stack a second dialog.
            if (!hasShow) {
                amOrPmDialog.show();
                hasShow = true;
            }
        }
    };

    private List<String> cfdUrls;
    private List<String> jcbgUrls;

    /**
     * Uploads the cfd images sequentially: each message uploads the image at the current index,
     * and the upload's getReback posts message 0 to advance. For two images the calls run index 0,
     * index 1, then index 2, which is past the end and moves on to the jcbg list or to submission.
     */
    Handler cfdhandler = new Handler() {
        // Index of the next image to upload. It is reset when a submission starts (message 1).
        int i = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the starting message 1 resets the counter; the continuation messages 0 keep
            // counting from the previous upload.
            if (msg.what == 1) i = 0;
            final int index = i++;
            if (index < cfdUrls.size()) {
                new UploadImageTask(
                        AddCaseHistoryActivity2.this,
                        cfdUrls.get(index),
                        "/upload/patientmedical", progressDialog, null) {
                    @Override
                    public void getReback(CaseHistoryUploadImageEntity result) {
                        List<CaseHistoryUploadImageEntity.Data> dataLists = result.dataList;
                        for (int j = 0; j < dataLists.size(); j++) {
                            String path = dataLists.get(j).filePath;
                            // Each path is followed by a comma, so two returned paths a and b give
                            // "a,b," including the trailing comma.
                            recipeServerFilePaths.append(path).append(",");
                        }
                        cfdhandler.sendEmptyMessage(0);
                    }
                }.execute();
            }else { // 执行检查报告
                // Sent as message 1 so the jcbg counter starts from zero even if an earlier
                // attempt left it elsewhere.
                if (jcbgUrls.size() > 0) {
                    jcbgHandler.sendEmptyMessage(1);
                } else {
                    new CompeletCaseHistoryTask(AddCaseHistoryActivity2.this, dossierId,
                            patientId,
                            diagnose.getText().toString(), reportServerFilePaths.toString(),
                            recipeServerFilePaths.toString(), enjoin.getText().toString())
                            .execute();
                }
            }
        }

    };
    /**
     * Same sequential scheme as cfdhandler, but it collects into reportServerFilePaths and always
     * ends in submission, because it runs last.
     */
    Handler jcbgHandler = new Handler() {
        int i = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) i = 0;
            final int index = i++;
            if (index < jcbgUrls.size()) {
                new UploadImageTask(AddCaseHistoryActivity2.this,
                        jcbgUrls.get(index),
                        "/upload/patientmedical", progressDialog, null) {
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
                // Reached once index passes the last jcbg image; the diagnosis and instructions
                // are read now, at the end of the uploads, rather than when the button was
                // pressed.
                new CompeletCaseHistoryTask(AddCaseHistoryActivity2.this,
                        dossierId,
                        patientId,
                        diagnose.getText()
                        .toString(), reportServerFilePaths.toString(),
                        recipeServerFilePaths.toString(), enjoin.getText()
                        .toString()).execute();
            }
        }
    };

    private PhotoSelectFragment cfdPhotoFragment;
    private PhotoSelectFragment jcbgPhotoFragment;
    /**
     * Created when step two submits, and cancelled by CompeletCaseHistoryTask on success or
     * failure.
     */
    private ProgressDialog progressDialog;
    private StringBuilder reportServerFilePaths;
    private StringBuilder recipeServerFilePaths;
    private ContactEntity contactEntity;

    /**
     * 点返回按钮
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reacts only to the first back release, not to repeats; while the keyboard is active and
        // a view has focus, this press only hides the keyboard, and a later press finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 隐藏软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null
                    && inputMethodManager.isActive()
                    && this.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                finish();
            }
        }
        // The superclass still receives the event after the keyboard is hidden or finish is
        // requested.
        return super.onKeyUp(keyCode, event);
    }

    private int chosePosition = 0;

    /**
     * Builds a single-choice dialog whose items are "上午" and "下午", with the first item checked.
     * chosePosition is reset to 0 after each confirm or cancel so that it matches the checked item
     * the next time the dialog opens.
     */
    private AlertDialog.Builder AmOrPmDialog() {
        final String[] arr = new String[]{"上午", "下午"};
        return new AlertDialog.Builder(this).setTitle("选择就诊时间段")
                .setSingleChoiceItems(arr, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only records the tapped row; nothing is applied until the
                                // positive button is pressed.
                                chosePosition = which;

                            }
                        }).setPositiveButton("完成",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Rebuilds the time key as the compact date followed by the chosen
                                // label.
                                timeSB.delete(0, timeSB.length());
                                timeSB.append(year_s + month_s + day_s).append(
                                        arr[chosePosition]);
                                // The label shows the date with dashes, while the entity gets the
                                // compact form with no separators.
                                date.setText(year_s + "-" + month_s + "-"
                                        + day_s);
                                time.setText(arr[chosePosition]);

                                guahaoEntity.setTime(arr[chosePosition]);
                                guahaoEntity.setGuahaoDate(year_s + month_s + day_s);
                                // clinicApm is 1 for morning (position 0) and 2 for afternoon.
                                if (chosePosition == 0)
                                    guahaoEntity.setClinicApm(1);
                                else
                                    guahaoEntity.setClinicApm(2);

                                // Clearing hasShow here and on cancel lets the next onDateSet open
                                // the chooser again.
                                hasShow = false;
                                chosePosition = 0;
                                dialog.dismiss();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                hasShow = false;
                                chosePosition = 0;
                            }
                        });
    }

    /**
     * Hour-and-minute variant of the time choice: builds a yyyyMMddHHmm key from the picked date
     * plus the padded time, and accepts it only when compareTime says it is not after the present.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
            timeSB.delete(0, timeSB.length());
            if (hourOfDay < 10) {
                hourOfDay_s = "0" + hourOfDay;
            } else {
                hourOfDay_s = String.valueOf(hourOfDay);
            }
            if (minute < 10) {
                minute_s = "0" + minute;
            } else {
                minute_s = String.valueOf(minute);
            }

            // For example, hour 9 and minute 5 become "09" and "05", so the key ends in "0905"
            // after the eight date digits.
            timeSB.append(year_s + month_s + day_s)
                    .append(hourOfDay_s).append(minute_s);

            // A rejected time leaves the date and time labels and the entity unchanged and only
            // shows a toast.
            if (compareTime(timeSB.toString())) {
                date.setText(year_s + "-" + month_s + "-" + day_s);
                time.setText(hourOfDay_s + ":" + minute_s);

                guahaoEntity.setTime(hourOfDay_s + ":" + minute_s);
                guahaoEntity.setGuahaoDate(year_s + month_s + day_s);
                // Hours up to and including 12 count as morning, so 12:30 gives 1 and 13:00 gives
                // 2.
                if (hourOfDay > 12)
                    guahaoEntity.setClinicApm(2);
                else
                    guahaoEntity.setClinicApm(1);
            } else {
                ToastUtils.show(AddCaseHistoryActivity2.this, "您选择的时间有误,请重新选择");
            }
        }
    };

    /**
     * 获得当前时间，判断选择的时间是否在当前时间之前，true==是   false==否
     */
    private boolean compareTime(String selectTime) {
        // Both strings use the same fixed-width digit layout, so comparing them as text orders
        // them like the moments they represent; an equal minute also counts as valid.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        String nowTime = df.format(new Date());
        return selectTime.compareTo(nowTime) <= 0;
    }

    /**
     * The TextWatcher callbacks are empty; the listener is registered on diagnose in onCreate, but
     * no reaction to typing is defined in this class.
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

    /**
     * Sends the second step to the server; it receives its values when it is built, so later edits
     * do not change a submission already running.
     */
    private class CompeletCaseHistoryTask extends RoboAsyncTask<String> {
        private String dossierId;
        private String diagnose;
        private String recipePic;
        private String reportPic;
        private String enjoin;
        private String patientId;

        protected CompeletCaseHistoryTask(Activity context, String dossierId, String patientId,
                                          String diagnose, String reportPic, String recipePic,
                                          String enjoin) {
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
            // The report paths come from the jcbg uploads and the recipe paths from the cfd
            // uploads, matching the handlers that filled each buffer.
            return mStub.compeletCaseHistory(dossierId, patientId, diagnose, reportPic,
                    recipePic, enjoin);
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // The dialog may already be closed or may never have been shown, so both checks come
            // before cancelling it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            ToastUtils.show(AddCaseHistoryActivity2.this, "病历添加成功");
            // Success ends the activity; there is no way back to edit the submitted record.
            AddCaseHistoryActivity2.this.finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // On failure the activity stays on step two, so pressing "完成" again starts the uploads
            // from scratch with the buffers cleared.
            super.onException(e);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            ToastUtils.show(AddCaseHistoryActivity2.this,
                    ExceptionUtils.formatExceptionMessage(e));
        }

    }

    /**
     * Loads the user's contacts and preselects the one whose id equals the patientId from the
     * intent, filling the name label and the entity.
     */
    private class GetContactList extends RoboAsyncTask<List<ContactEntity>> {

        protected GetContactList(Activity context) {
            super(context);
        }

        @Override
        public List<ContactEntity> call() throws Exception {

            return mStub.getContactList();
        }

        @Override
        protected void onSuccess(List<ContactEntity> t) throws Exception {
            super.onSuccess(t);
            for (int i = 0; i < t.size(); i++) {
                // Entries that are null or have a blank id are skipped, and the first match wins,
                // so a duplicate id later in the list is ignored.
                if (t.get(i) != null && t.get(i).getId() != null
                        && t.get(i).getId().trim().length() > 0) {
                    if (t.get(i).getId().equals(patientId)) {
                        contactEntity = t.get(i);
                        patientName.setText(contactEntity.getName());
                        guahaoEntity.setPatientId(contactEntity.getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs step one on the server; on success it stores the returned dossierId and switches the
     * screen to step two.
     */
    private class CreatCaseHistory extends ProgressRoboAsyncTask<String> {
        private String diagnose;
        private String enjoin;
        private GuahaoEntity guahaoEntity;

        protected CreatCaseHistory(Activity context, String diagnose,
                                   String enjoin, GuahaoEntity guahaoEntity) {
            super(context);
            this.diagnose = diagnose;
            this.enjoin = enjoin;
            this.guahaoEntity = guahaoEntity;
        }

        @Override
        public String call() throws Exception {
            // diagnose and enjoin are empty strings here, given by the step-one call site.
            return mStub.creatCaseHistory(diagnose, enjoin, guahaoEntity);
        }

        @Override
        protected void onSuccess(String dossierid) throws Exception {
            super.onSuccess(dossierid);
            // Writes the outer activity's dossierId field, which step two and onSaveInstanceState
            // depend on.
            dossierId = dossierid;
            add_guahaoinfo_ll.setVisibility(View.GONE);
            complete_casehistory_ll.setVisibility(View.VISIBLE);
            step_one_lie
                    .setBackgroundColor(AddCaseHistoryActivity2.this.getResources()
                            .getColor(tb.confclient.R.color.white));
            step_one_num.setBackgroundDrawable(AddCaseHistoryActivity2.this.getResources().getDrawable(
                    R.drawable.one_step_white));
            step_one_text.setVisibility(View.INVISIBLE);

            step_two_lie
                    .setBackgroundColor(AddCaseHistoryActivity2.this.getResources().getColor(
                            R.color.add_casehistory_step));
            step_tow_num.setBackgroundDrawable(AddCaseHistoryActivity2.this.getResources().getDrawable(
                    R.drawable.two_step_green));
            step_two_text.setVisibility(View.VISIBLE);
            // Changing the label is what moves the activity into step two for onClick and
            // onSaveInstanceState.
            nextBtn.setText("完成");
        }

    }

    private ContactSelectedDialog mContactDialog;

    /**
     * A null contact clears contactEntity but keeps the displayed name, the entity's patient id
     * and patientId from the earlier choice.
     */
    @Override
    public void onContactSeleted(ContactEntity contact,
                                 boolean isChoosePatient, String selfPhone) {
        contactEntity = contact;
        if (contact != null) {
            patientName.setText(contact.getName());
            guahaoEntity.setPatientId(contact.getId());
            // patientId is replaced too, so the final submission uses the picked person instead of
            // the one from the launch intent.
            patientId = contact.getId();
        }
    }

    /**
     * Results are forwarded to the contact dialog, if one was ever opened, so that it can handle
     * the results of activities it starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContactDialog != null) {
            mContactDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
