/*
 * Shows a form for adding or editing one first-aid patient record and saves it through the server
 * stub. The FirstAidPatient from the launching intent is the single shared state. Text watchers
 * copy each typed edit field into it, while option dialogs, the date picker and child-activity
 * results write picked values into both the view and the patient. A patient id containing "-1"
 * marks a new record; that test picks the title, skips prefilling and selects the add or edit
 * operation. Save validates the patient object, not the views, then runs OperationPatientInfo,
 * which returns RESULT_OK and closes on success.
 */
package com.talvetor.guahao.emergency;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.common.util.OptionSelectedDialog;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_memr_info)
public class MemerInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a Context so the special-info intents built in onClick can use it as their launching
     * context.
     */
    private Context _activity = this;

    /**
     * Extra key under which getIntent stores the patient and onCreate reads it back.
     */
    public static final String FIRST_AID_PATIENT = "first_aid_patient";
    /**
     * Type codes handed to OptionSelectedDialog; the listeners here ignore the getType they
     * receive.
     */
    private static final int GET_TYPE_SEX = 1;
    private static final int GET_TYPE_BLOOD = 2;
    private static final int GET_TYPE_NICKNAME = 3;
    /**
     * Request code for CustomNickNameActivity. It must stay distinct from the
     * MemerSpecialInfoActivity codes used as request codes, or onActivityResult would route a
     * result to the wrong branch.
     */
    private static final int CUSTOM_NICKNAME = 4;
    /**
     * Operation codes sent to the stub with the patient: "0" for a new record and "1" for an
     * existing one.
     */
    private static final String OPERATION_ADD = "0";
    private static final String OPERATION_EDIT = "1";
    /**
     * Extra key for the nickname result; CustomNickNameActivity writes the same literal.
     */
    public static final String NICKNAME = "nickname";
    /**
     * Preference key for the username that is sent with each save.
     */
    private static final String SETTING_USERNAME = "setting_username";

    @InjectView(R.id.name_view) private EditText nameView;
    @InjectView(R.id.nickname_view) private TextView nicknameView;
    @InjectView(R.id.sex_view) private TextView sexView;
    @InjectView(R.id.birthday_view) private TextView birthdayView;
    @InjectView(R.id.linktelephone_view) private EditText linktelephoneView;
    @InjectView(R.id.weight_view) private EditText weightView;
    @InjectView(R.id.blood_view) private TextView bloodView;
    @InjectView(R.id.hospital_view) private EditText hospitalView;
    @InjectView(R.id.carno1_view) private EditText carno1View;
    @InjectView(R.id.fixedtelephone_view) private EditText fixedtelephoneView;
    @InjectView(R.id.address_view) private EditText addressView;
    @InjectView(R.id.medical_history)
    private LinearLayout medicalHistory;
    @InjectView(R.id.medical_history_value)
    private TextView medicalHistoryValue;
    @InjectView(R.id.drug_allergy)
    private LinearLayout drugAllergy;
    @InjectView(R.id.drug_allergy_value) private TextView drugAllergyValue;
    @InjectView(R.id.food_and_contact_allergy)
    private LinearLayout foodAndContactAllergy;
    @InjectView(R.id.food_and_contact_allergy_value) private TextView foodAndContactAllergyValue;
    @InjectView(R.id.remark_view) private EditText remarkView;
    @InjectView(R.id.add_emergency_contact) private TextView addEmergencyContact;

    @Inject private IGuahaoServerStub stub;
    /**
     * Working copy deserialized from the intent. Every edit lands here, and checkInputData and the
     * stub read it rather than the views.
     */
    private FirstAidPatient patient;

    /**
     * The patient travels as a serializable extra; its patient id decides whether the screen adds
     * or edits.
     */
    public static Intent getIntent(Context ctx, FirstAidPatient patient) {
        Intent intent = new Intent(ctx, MemerInfoActivity.class);
        intent.putExtra(FIRST_AID_PATIENT, patient);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because initActionBar, initConfig and initData all dereference patient.
        patient = (FirstAidPatient) getIntent().getSerializableExtra(FIRST_AID_PATIENT);
        initActionBar();
        // Watchers are attached before initData fills the fields. Each setText there therefore
        // fires a watcher and writes the same text back into patient, and a null field comes back
        // as an empty string.
        initConfig();
        initData();
    }

    private void initActionBar() {
        // The title reads add when the id contains "-1" and edit otherwise; the right-hand label
        // serves as the save action.
        ActionBarUtils.wrapCustomActionBar(MemerInfoActivity.this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), patient.getPatientid().indexOf("-1") != -1 ? "添加120急救人" : "编辑120急救人", Html.fromHtml("<font color=#687BD1>保存</font>"), null);

    }

    /**
     * Registers this activity as click handler for the picker-backed fields and the emergency
     * contact link, then mirrors each free-text EditText into patient on every change. Fields
     * without a watcher change only through dialogs or activity results.
     */
    public void initConfig() {
        medicalHistory.setOnClickListener(this);
        drugAllergy.setOnClickListener(this);
        foodAndContactAllergy.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        bloodView.setOnClickListener(this);
        addEmergencyContact.setOnClickListener(this);
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Empty text is stored as "" so later isEmpty checks treat a cleared field as
                // missing; the watchers below follow the same rule.
                patient.setName(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        linktelephoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setLinktelephone(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        weightView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setWeight(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hospitalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setHospital(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        carno1View.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setCarno1(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        fixedtelephoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setFixedtelephone(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setAddress(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                patient.setRemark(TextUtils.isEmpty(charSequence) ? "" : charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void initData() {
        // Prefills only existing records; a new record leaves the form as the layout defines it.
        if (patient.getPatientid().indexOf("-1") == -1) {
            nameView.setText(patient.getName());
            nicknameView.setText(patient.getNickname());
            birthdayView.setText(patient.getBirthday());
            sexView.setText(patient.getSex());
            bloodView.setText(patient.getBlood());
            weightView.setText(patient.getWeight());
            addressView.setText(patient.getAddress());
            linktelephoneView.setText(patient.getLinktelephone());
            fixedtelephoneView.setText(patient.getFixedtelephone());
            carno1View.setText(patient.getCarno1());
            hospitalView.setText(patient.getHospital());
            medicalHistoryValue.setText(patient.getMedicalhistory());
            drugAllergyValue.setText(patient.getAllergy());
            remarkView.setText(patient.getRemark());
            // A patient flagged "1" keeps the nickname, since the disabled view no longer opens
            // the nickname dialog. equals is called on the flag, so it must not be null for
            // existing records.
            if (patient.getIsreguser().equals("1")){
                nicknameView.setEnabled(false);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_view:
                showNickNameSelectDialog();
                break;
            case R.id.sex_view:
                showSexSelectDialog();
                break;
            case R.id.birthday_view:
                showDatePicker();
                break;
            case R.id.blood_view:
                showBloodSelectDialog();
                break;
            case R.id.medical_history:
                // Each special-info screen starts with the current value and uses its own constant
                // as request code, which onActivityResult matches on.
                startActivityForResult(
                        MemerSpecialInfoActivity.getIntent(_activity, MemerSpecialInfoActivity.MEDICAL_HISTORY, "病史", patient.getMedicalhistory()), MemerSpecialInfoActivity.MEDICAL_HISTORY);
                break;
            case R.id.drug_allergy:
                startActivityForResult(
                        MemerSpecialInfoActivity.getIntent(_activity, MemerSpecialInfoActivity.DRUG_ALLERGY,
                                "药物过敏", patient.getAllergy()), MemerSpecialInfoActivity.DRUG_ALLERGY);
                break;
            case R.id.food_and_contact_allergy:
                startActivityForResult(
                        MemerSpecialInfoActivity.getIntent(_activity, MemerSpecialInfoActivity.FOOD_AND_CONTACT_ALLERGY, "食物和接触物过敏", ""), MemerSpecialInfoActivity.FOOD_AND_CONTACT_ALLERGY);
                break;
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                // Validation reads patient, which the watchers and pickers keep in step with the
                // form. On failure a toast has already been shown and nothing is sent.
                if (checkInputData()) {
                    if (patient.getPatientid().indexOf("-1") != -1){
                        //新增
                        new OperationPatientInfo(MemerInfoActivity.this, OPERATION_ADD).execute();
                    }else {
                        //编辑
                        new OperationPatientInfo(MemerInfoActivity.this, OPERATION_EDIT).execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both special-info screens return their text under "has_input"; it is stored in patient
        // and shown in the matching value view. Results other than RESULT_OK change nothing.
        if (requestCode == MemerSpecialInfoActivity.MEDICAL_HISTORY && resultCode == RESULT_OK) {
            patient.setMedicalhistory(data.getStringExtra("has_input"));
            medicalHistoryValue.setText(data.getStringExtra("has_input"));
        } else if (requestCode == MemerSpecialInfoActivity.DRUG_ALLERGY && resultCode == RESULT_OK) {
            patient.setAllergy(data.getStringExtra("has_input"));
            drugAllergyValue.setText(data.getStringExtra("has_input"));
        } else if (requestCode == MemerSpecialInfoActivity.FOOD_AND_CONTACT_ALLERGY && resultCode == RESULT_OK) {

        } else if (requestCode == CUSTOM_NICKNAME && resultCode == RESULT_OK) {
            // The custom screen returns the text even when empty; an empty nickname is caught
            // later by checkInputData.
            nicknameView.setText(data.getStringExtra(NICKNAME));
            patient.setNickname(data.getStringExtra(NICKNAME));
        }
    }

    /**
     * Stops at the first failing check with a single toast. Order: name, nickname presence and
     * length, sex, birthday, mobile, weight, blood, mobile format, then the optional fixed phone.
     */
    private boolean checkInputData() {
        if (TextUtils.isEmpty(patient.getName())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        if (TextUtils.isEmpty(patient.getNickname())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        } else {
            try {
                // The nickname limit is 8 bytes in GBK, where a Chinese character takes two bytes
                // and an ASCII character one. Four Chinese characters give 8 bytes and pass; five
                // give 10 and fail; eight Latin letters pass.
                byte[] b = patient.getNickname().getBytes("GBK");
                if (b.length > 8) {
                    ToastUtils.show(this.getApplicationContext(), R.string.check_nickname_num_tips);
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                ToastUtils.show(this.getApplicationContext(), R.string.check_nickname_format_tips);
                return false;
            }
        }

        if (TextUtils.isEmpty(patient.getSex())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        if (TextUtils.isEmpty(patient.getBirthday())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        if (TextUtils.isEmpty(patient.getLinktelephone())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        if (TextUtils.isEmpty(patient.getWeight())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        if (TextUtils.isEmpty(patient.getBlood())) {
            ToastUtils.show(this.getApplicationContext(), R.string.check_inputdata_tips);
            return false;
        }

        // Emptiness was checked above, so RegexUtil always receives a non-empty number here.
        if (!RegexUtil.isMobile(patient.getLinktelephone())) {
            ToastUtils.show(getApplicationContext(), "手机号格式不正确");
            return false;
        }

        // The fixed phone is optional, so empty skips both checks. Otherwise it needs at most 12
        // characters, all digits: "123456789012" passes, while 13 digits or a hyphen fails with
        // the same toast.
        if (!TextUtils.isEmpty(patient.getFixedtelephone())) {
            if (patient.getFixedtelephone().length() > 12) {
                ToastUtils.show(getApplicationContext(), "固定电话请输入不超过12位的数字");
                return false;
            }
            if (!isNumeric(patient.getFixedtelephone())) {
                ToastUtils.show(getApplicationContext(), "固定电话请输入不超过12位的数字");
                return false;
            }
        }

        return true;
    }

    /**
     * Scans from the last character backwards. It returns true once the index drops below zero, so
     * an empty string counts as numeric, and returns false at the first character
     * Character.isDigit rejects. isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String str){
        int i = str.length();
        do {
            if (--i < 0)
                return true;
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    private void showNickNameSelectDialog() {
        String[] nicknames = getResources().getStringArray(R.array.nickname);
        List<String> list = Arrays.asList(nicknames);
        OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {
            @Override
            public void onOptionItemSeleted(String msg, int getType, Serializable extraData) {
                // The "自定义" entry opens CustomNickNameActivity instead of using the label itself;
                // its result arrives in onActivityResult under CUSTOM_NICKNAME.
                if (msg.equals("自定义")) {
                    startActivityForResult(CustomNickNameActivity.getIntent(MemerInfoActivity.this), CUSTOM_NICKNAME);
                } else {
                    nicknameView.setText(msg);
                    patient.setNickname(msg);
                }
            }
        };
        OptionSelectedDialog dialog = new OptionSelectedDialog(MemerInfoActivity.this, list, GET_TYPE_NICKNAME, null, listener);
        dialog.show();
    }

    private void showSexSelectDialog() {
        String[] sexTypes = getResources().getStringArray(R.array.gender);
        List<String> list = Arrays.asList(sexTypes);
        OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {
            @Override
            public void onOptionItemSeleted(String msg, int getType, Serializable extraData) {
                sexView.setText(msg);
                patient.setSex(msg);
            }
        };
        OptionSelectedDialog dialog = new OptionSelectedDialog(MemerInfoActivity.this, list, GET_TYPE_SEX, null, listener);
        dialog.show();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // A stored birthday has the yyyy-MM-dd form that onDateSet writes, so its three
        // dash-separated parts seed the picker. Calendar months start at 0, so a month part of 05
        // becomes 4. Without a birthday the picker opens on today.
        if (!TextUtils.isEmpty(patient.getBirthday())) {
            String[] subs = patient.getBirthday().split("-");
            calendar.set(Integer.parseInt(subs[0]), Integer.parseInt(subs[1]) - 1, Integer.parseInt(subs[2]));
        }
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are 0-based like Calendar's, so month passes through
                // unchanged. A negative age means a day after today and is refused, leaving the
                // birthday untouched; today itself gives age 0 and is accepted.
                if (getAgeByDate(year, month, day) < 0) {
                    ToastUtils.show(MemerInfoActivity.this, "请选择正确出生日期");
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.set(year, month, day);
                    // The pattern zero-pads month and day, matching the split in showDatePicker
                    // the next time the picker opens.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    birthdayView.setText(df.format(cal.getTime()));
                    patient.setBirthday(df.format(cal.getTime()));
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Date.getYear counts from 1900, hence the +1900 to get the difference between the current
     * year and the birth year. The birth month (0-based) and day are then placed in the current
     * year; if that falls after now the birthday hasn't come yet, so one is subtracted. A birthday
     * later this year gives 0 - 1 = -1; one earlier this year gives 0; next year gives -1 or -2.
     */
    public int getAgeByDate(int yearBirth, int monthBirth, int dayOfMonthBirth) {
        Date date = new Date(System.currentTimeMillis());
        int year = date.getYear() - yearBirth + 1900;
        Date dateBirth = new Date(date.getYear(), monthBirth, dayOfMonthBirth);
        if (dateBirth.after(date)) {
            year--;
        }
        return year;
    }

    private void showBloodSelectDialog() {
        String[] bloodTypes = getResources().getStringArray(R.array.blood_types);
        List<String> list = Arrays.asList(bloodTypes);
        OptionSelectedDialog.OnOptionItemSeletedListener listener = new OptionSelectedDialog.OnOptionItemSeletedListener() {
            @Override
            public void onOptionItemSeleted(String msg, int getType, Serializable extraData) {
                bloodView.setText(msg);
                patient.setBlood(msg);
            }
        };
        OptionSelectedDialog dialog = new OptionSelectedDialog(MemerInfoActivity.this, list, GET_TYPE_BLOOD, null, listener);
        dialog.show();
    }

    /**
     * Sends the patient with the add or edit code. On success the caller gets RESULT_OK with no
     * data and this screen closes.
     */
    private class OperationPatientInfo extends ProgressRoboAsyncTask<String> {

        private String operatetype;

        protected OperationPatientInfo(Activity context, String operatetype) {
            super(context, true, true);
            this.operatetype = operatetype;
        }

        @Override
        public String call() throws Exception {
            // The username comes from the "setting_infos" preferences; if it was never stored, an
            // empty string is sent.
            SharedPreferences settings = getSharedPreferences("setting_infos", MODE_PRIVATE);
            return stub.operationPatientInfo(settings.getString(SETTING_USERNAME, ""),
                    operatetype, patient);
        }

        @Override
        protected void onSuccess(String s) throws Exception {
            // The returned string is not inspected; reaching onSuccess alone counts as saved.
            super.onSuccess(s);

            setResult(RESULT_OK);
            finish();
        }
    }
}
