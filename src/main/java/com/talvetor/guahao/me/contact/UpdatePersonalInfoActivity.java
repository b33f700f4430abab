/*
 * Lets the user edit one field of a contact (the age via a birthday picker, the mobile number, or
 * the gender) and save the whole contact through the server stub. The type extra picks the field:
 * init shows only that field's editor and sets the title, which configureActionbar then uses. The
 * save action checks the input, writes it into the contact passed in as an extra, and starts
 * UpdateContactTask. After a successful update, if the old mobile number equals the logged-in
 * account name, a dialog offers to open the account binding web page; otherwise the activity
 * finishes.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 详细修改页面，包括手机号，年龄等
 *
 */
@ContentView(R.layout.gh_activity_personal_info_update)
public class UpdatePersonalInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Values of mType; init and the save branch handle only these three, so any other type shows
     * no editor and leaves the title null.
     */
    public static final int STA_UPDATE_AGE = 0x00;

    public static final int STA_UPDATE_MOBILE = 0x01;

    public static final int STA_UPDATE_SEX = 0x02;

    public static final int REQ_CODE_PERFECT_NAME = 0x03;

    /**
     * Hands the type and contact to Intents.Builder.updatePersonalInfo; type should be one of the
     * STA_UPDATE_ constants.
     */
    public static Intent createIntent(Activity act, int type, ContactEntity info) {
        Intents.Builder bder = new Intents.Builder(act, UpdatePersonalInfoActivity.class);
        bder.updatePersonalInfo(type, info);
        return bder.toIntent();
    }

    @InjectView(R.id.editPhone)
    private EditText editPhone;

    @InjectView(R.id.editSex)
    private View editSex;
    @InjectView(R.id.editSexMan)
    private View editSexMan;
    @InjectView(R.id.editSexWoman)
    private View editSexWoman;

    @InjectView(R.id.editAge)
    private TextView editAge;
    @InjectView(R.id.choose_sex_man_layout)
    private View chooseSexManLayout;
    @InjectView(R.id.choose_sex_woman_layout)
    private View chooseSexWomanLayout;
    /**
     * Picks which editor init shows and which field the save action writes.
     */
    @InjectExtra("com.talvetor.plat.guizhou.extra.UPDATE_PERSONAL_INFO_TYPE")
    private int mType;

    /**
     * The contact being edited; the save action and the date listener change it in place, and the
     * task sends this same object.
     */
    @InjectExtra("com.talvetor.plat.guizhou.extra.UPDATE_PERSONAL_INFO_DETAIL")
    private ContactEntity mContactEntity;
    @Inject
    private IGuahaoServerStub mStub;

    private String mTitle;

    /**
     * Mobile number when the page opened; used to reject an unchanged number and to decide whether
     * to offer the binding prompt.
     */
    private String oldPhone;

    @Inject
    private GuahaoApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it sets mTitle, which configureActionbar reads.
        init();
        configureActionbar();
    }

    private void configureActionbar() {
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(
                this, getSupportActionBar(), back, mTitle, "保存", null);
    }

    private void init() {
        // Each case makes its own editor visible and hides the other two.
        switch (mType) {
            case STA_UPDATE_AGE:
                mTitle = "年龄";
                editPhone.setVisibility(View.GONE);
                editSex.setVisibility(View.GONE);
                editAge.setVisibility(View.VISIBLE);
                editAge.setOnClickListener(this);
                try {
                    // getAge can throw ParseException; the exception is swallowed, so the age text
                    // keeps its layout default.
                    editAge.setText("" + mContactEntity.getAge());
                } catch (ParseException e) {
                    //do nothing
                }
                break;
            case STA_UPDATE_MOBILE:
                mTitle = "手机号";
                editPhone.setVisibility(View.VISIBLE);
                editSex.setVisibility(View.GONE);
                editAge.setVisibility(View.GONE);
                // Captured before the user can edit, so it holds the stored number.
                oldPhone = mContactEntity.getMobile();
                editPhone.setText(mContactEntity.getMobile());
                break;
            case STA_UPDATE_SEX:
                mTitle = "性别";
                editPhone.setVisibility(View.GONE);
                editSex.setVisibility(View.VISIBLE);
                editAge.setVisibility(View.GONE);
                // Only gender id 1 selects male; every other id starts on female.
                if (mContactEntity.getGender().getId()==1) {

                    chooseSex(true);//选为男
                } else {

                    chooseSex(false);//选为女
                }
                // Click listeners for the two choices are set only in gender mode.
                chooseSexManLayout.setOnClickListener(this);
                chooseSexWomanLayout.setOnClickListener(this);
                break;
        }
    }
   /**
    * Current gender choice; chooseSex sets it, so in gender mode it is set before any save.
    */
   private Gender mSex;
    /**
     * Records the choice and shows the check mark for the chosen gender only.
     */
    private void chooseSex(boolean isMan) {
        if (isMan) {
            mSex=Gender.MALE;
            editSexMan.setVisibility(View.VISIBLE);
            editSexWoman.setVisibility(View.GONE);
        } else {
            mSex=Gender.FEMALE;
            editSexMan.setVisibility(View.GONE);
            editSexWoman.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            // The save action writes the edited field into mContactEntity and then sends the whole
            // entity.
            case R.id.actionbar_next_step: {
                if (mType == STA_UPDATE_MOBILE) {
                    String mobile = editPhone.getEditableText().toString().trim();
                    // Checks run in order: empty, unchanged, then format; the first failure shows
                    // a toast and nothing is sent.
                    if (mobile.length() == 0) {
                        ToastUtils.show(UpdatePersonalInfoActivity.this, "手机号码不可以为空");
                        return;
                    }
                    if (mobile.equals(oldPhone)) {
                        ToastUtils.show(UpdatePersonalInfoActivity.this, "手机号码未修改");
                        return;
                    }
                    if(!RegexUtil.isMobile(mobile)){
                         ToastUtils.show(UpdatePersonalInfoActivity.this, "手机号码格式不正确");
                        return;
                    }

                    mContactEntity.setMobile(mobile);
                } else if (mType == STA_UPDATE_AGE) {
                    // mAge is set only by dateListener and is -1 until a valid date has been picked.
                    if (mAge >= 0) {
                        mContactEntity.setAge(mAge);
                    }
                } else if (mType == STA_UPDATE_SEX) {
                    mContactEntity.setGender(mSex);

                }
                // Runs for every type, so in age mode the contact is sent even when no date was
                // picked.
                new UpdateContactTask(this).execute();
                break;
            }
            case R.id.editAge: {
                // Starts at today and keeps today if the birthday cannot be read.
                Calendar calendar = Calendar.getInstance();
                String birth = mContactEntity.getBirthday();
                // Accepts yyyy-MM-dd or yyyyMMdd; with month "05" the Calendar gets month index 4,
                // since Calendar months are 0-based.
                if (birth.contains("-")) {
                    String[] birthday = birth.split("-");
                    // A dashed value with fewer than three parts, such as "yyyy-MM", leaves the
                    // picker on today.
                    if (birthday != null && birthday.length > 2) {
                        calendar.set(Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]) - 1, Integer.parseInt(birthday[2]));
                    }
                } else if (!birth.contains("-")) { // birthday stored as yyyyMMdd
                    // A value without dashes needs at least 8 characters for the three substrings;
                    // shorter values leave today.
                    if (mContactEntity.getBirthday().length() > 7) {
                        String year = birth.substring(0, 4);
                        String month = birth.substring(4, 6);
                        String day = birth.substring(6, 8);
                        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                    }
                }

                // The Calendar month is already 0-based, as DatePickerDialog expects.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            }
            case R.id.choose_sex_man_layout:
                chooseSex(true);
                break;
            case R.id.choose_sex_woman_layout:
                chooseSex(false);
                break;

        }
    }

    private int mAge = -1;

    /**
     * Applies a picked date: computes the age, shows it, and writes the birthday into the contact
     * as yyyyMMdd at once, before save is pressed.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is 0-based. A date in a later year gives a negative age; the text,
            // age and birthday are then left as they were.
            int age = getAgeByDate(year, month, day);
            if (age < 0) {
                ToastUtils.show(UpdatePersonalInfoActivity.this, "请输入正确年龄");
                return;
            }
            mAge = age;
            editAge.setText("" + mAge);
            // Month index 4 and day 7 append "05" and "07", so both parts are always two digits.
            StringBuffer birthDay = new StringBuffer();
            birthDay.append(year);
            if ((month + 1) < 10) {
                birthDay.append("0" + (month + 1));
            } else {
                birthDay.append((month + 1));
            }
            if (day < 10) {
                birthDay.append("0" + day);
            } else {
                birthDay.append(day);
            }
            mContactEntity.setBirthday(birthDay.toString());
        }
    };

    /**
     * Sends the edited contact; finish happens only in onSuccess, so a failed update leaves the
     * page open.
     */
    private class UpdateContactTask extends ProgressRoboAsyncTask<Boolean> {

        protected UpdateContactTask(Activity context) {
            super(context);
        }

        @Override
        public Boolean call() throws Exception {

            // Passes false as the second argument; true is returned only if this call does not
            // throw.
            mStub.updateContact(mContactEntity, false);

            return true;
        }

        @Override
        public void onSuccess(Boolean aBoolean) throws Exception {
            super.onSuccess(aBoolean);
            //更新成功
            if (mType == STA_UPDATE_MOBILE) {

                // The binding prompt appears only when the old mobile equals the logged-in account
                // name; the page then stays open instead of finishing.
                if (oldPhone != null && application._getUserData() != null && oldPhone.equals(application._getUserData().getAccountName())) {


                    onTipUpdateMobile();
                } else {
                    ToastUtils.show(context, "修改成功");
                    finish();
                }
            } else {
                ToastUtils.show(context, "修改成功");
                finish();
            }
        }

    }

    /**
     * Either button leaves this page open: "稍后再说" only closes the dialog, "现在就去" opens the binding
     * page in a web activity.
     */
    private void onTipUpdateMobile() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setTitle("提示");
        bd.setMessage("就诊人手机号码修改成功\n" +
                "是否同时更新您账号的绑定手机号码？");
        bd.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bd.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // H5WebUrl.getFullPath turns the route into a full page URL.
                startActivity(WebShareAcvtiity.createIntent(UpdatePersonalInfoActivity.this, H5WebUrl.getFullPath("/#!/my/binding"), false, 0));


            }
        });
        bd.create().show();
    }


    /**
     * 根据年、月、日算出年龄
     *
     * @return int年龄
     */
    public int getAgeByDate(int year, int month, int day) {
        // Date.getYear counts years since 1900, so adding 1900 gives the year difference; a birth
        // year 30 years back gives 30, or 29 if this year's birthday is still ahead.
        int age = 0;
        Date currentDate = new Date(System.currentTimeMillis());
        age = currentDate.getYear() - year + 1900;
        // Builds this year's birthday at midnight with a 0-based month, matching the picker; on
        // the birthday itself midnight is not after now, so no year is taken off.
        Date oldDate = new Date(currentDate.getYear(), month, day);
        if (oldDate.after(currentDate)) {
            //未到生日
            age--;
        }
        return age;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item closes the page without saving.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result OK for request code 0 is passed on to this page's caller, and the page closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
