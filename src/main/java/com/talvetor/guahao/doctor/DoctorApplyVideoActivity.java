/*
 * Lets a user apply for a video consultation with a doctor, using the VideoScheduleEntity passed
 * in the Intent. onCreate restores any saved form state and shows the fee or free label from the
 * first schedule item. It also loads the default contact in the background and asks
 * LocationManager for the current area. Submitting first validates the form, then asks the server
 * whether this doctor's schedule can be booked, then uploads the photos, creates the consultation,
 * loads its order and either opens payment or the success screen. The static isPushMessageLocked
 * flag is raised while a submission is in flight and lowered when it ends or fails.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.me.contact.ChooseContactByDoctorFragment;
import com.talvetor.guahao.me.contact.ContactSelectedDialog;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.FileUploadResult;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.UploadProgressRoboAsyncTask;
import com.talvetor.guahao.video.VideoApplySuccessActivity;
import com.talvetor.guahao.video.VideoScheduleEntity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 关注医生之后的视频咨询界面
 *
 */
@ContentView(R.layout.doctor_favorite_apply_video)
public class DoctorApplyVideoActivity extends BaseFragmentActivity implements View.OnClickListener,
        ContactSelectedDialog.OnContactSeletedListener, LocationManager.ILocation {

    private static final String EXTRA_VIDEOSCHEDULEENTITY = "DoctorApplyVideoActivity.VideoScheduleEntity";
    /**
     * Bundle keys written by onSaveInstanceState and read back in configureController when the
     * activity is recreated.
     */
    private static final String DISEASE_TITLE = "disease_title";
    private static final String DISEASE_INFORMATION = "disease_information";
    private static final String KEY_PHOTO_SELECT_IMGS = "photo-select-imgs";
    private static final String CONTACT_INFORMATION = "contact_information";
    private static final String CONSULT_ID = "consult_id";
    private static final String CONSULT_ORDER_NO = "order_no";

    //需要支付时进入
    private static final int ACTIVITY_PAY = 21;
    /**
     * Static, so it is shared by every instance. submitVideo sets it true, and it is reset to
     * false on create, on destroy, on submit failure, on payment failure and after opening the
     * success screen.
     */
    public static boolean isPushMessageLocked = false;

    /**
     * Callers must pass a schedule with at least one item, or configureController falls back to
     * the free label and submit shows a schedule error dialog.
     */
    public static Intent createIntent(Context context, VideoScheduleEntity entity) {
        return new Intent(context, DoctorApplyVideoActivity.class)
                .putExtra(EXTRA_VIDEOSCHEDULEENTITY, entity);
    }

    private static final String urlAgreement = "http://embed.example/agreement/zixun";

    private boolean isAgreed = true;

    @InjectView(R.id.editDiseaseName)
    private DiseaseAutoCompleteTextView vEditDiseaseName;

    @InjectView(R.id.submit_diease_description)
    private EditText vSubmitDieaseDescription;

    @InjectView(R.id.framePictureContainer)
    private View vPhotoLayout;

    @InjectView(R.id.upload_img_btn)
    private View vUploadImgBtn;

    @InjectView(R.id.doctor_name)
    private TextView vDoctorName;

    @InjectView(R.id.textName)
    private TextView vTextName;

    @InjectView(R.id.doctor_fee)
    private TextView vDoctorFee;

    @InjectView(R.id.agreement_url)
    private View vAgreementUrl;

    @InjectView(R.id.agreement_checkbox)
    private CheckBox vCheckBox;

    @InjectView(R.id.video_submite_btn)
    private Button vVideoSubmit;

    @InjectView(R.id.itemNameLayout)
    private View vItemNameTime;

    /**
     * Patient for the consultation. It comes from saved state, from the contact dialog, or from
     * the default contact if neither has set it.
     */
    private ContactEntity mContact;
    private PhotoSelectFragment mPhotoSelectFragment;

    private ChooseContactByDoctorFragment contactFragment;
    /**
     * Set from the created order in SubmitApplyVideoTask. Saved and restored, so the value
     * survives recreation while the payment screen is open.
     */
    private long mConsultId = -1;
    private String mOrderNo = null;

    /**
     * Both are taken from the first schedule item in configureController; they stay 0 and false if
     * that item cannot be read.
     */
    private int mFee = 0;
    private boolean isNeedPay = false;

    @InjectExtra(EXTRA_VIDEOSCHEDULEENTITY)
    private VideoScheduleEntity mScheduleEntity;

    private String diseaseDescription;
    private String diseaseTitle;
    private ContactSelectedDialog dialog;

    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Filled asynchronously by getCity. If submission happens before the location callback, the
     * request carries null here.
     */
    private String mAreaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a flag a previous instance may have left raised.
        isPushMessageLocked = false;
        configureActionBar();
        configureController(savedInstanceState);
        //HTTP块
        new GetDefaultContactTask(this).execute();
        location();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPushMessageLocked = false;
    }

    protected void configureActionBar() {
        String title = "视频咨询";
        Drawable back = getResources().getDrawable(R.drawable.back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, title, "", null);
    }

    protected void configureController(Bundle savedInstanceState) {
        // Only the disease title is put back into its view here. The description is restored only
        // into the field, and the contact into mContact.
        if (savedInstanceState != null) {
            ArrayList<String> imgs = (ArrayList<String>) savedInstanceState.getSerializable(KEY_PHOTO_SELECT_IMGS);
            mPhotoSelectFragment = new PhotoSelectFragment(imgs, false);
            diseaseDescription = savedInstanceState.getString(DISEASE_INFORMATION);
            diseaseTitle = savedInstanceState.getString(DISEASE_TITLE);
            mConsultId = savedInstanceState.getLong(CONSULT_ID, -1);
            mOrderNo = savedInstanceState.getString(CONSULT_ORDER_NO);
            vEditDiseaseName.setText(diseaseTitle);
            mContact = (ContactEntity) savedInstanceState.getSerializable(CONTACT_INFORMATION);
        } else {
            mPhotoSelectFragment = new PhotoSelectFragment();
        }

        // replace rather than add, so a recreated activity shows a single fragment holding the
        // restored image list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framePictureContainer, mPhotoSelectFragment).commit();

        vEditDiseaseName.SetIStub(mStub);
        vDoctorName.setText(mScheduleEntity.getDoctorName());
        int time = 0;
        // Any failure reading the first item, such as an empty list, leaves time 0, fee 0 and
        // isNeedPay false, so the free label is shown. Example: isPay 1 and time 30 gives the fee
        // text and the payment button, while isPay 1 with time 0 shows the free label.
        try {
            time = mScheduleEntity.getItems().get(0).getConsultTotalTime();
            mFee = mScheduleEntity.getItems().get(0).getFee();
            isNeedPay = mScheduleEntity.getItems().get(0).getIsPay() == 1;
        } catch (Exception e) {
        }
        if (isNeedPay && time > 0) {
            vDoctorFee.setText(StringUtils.dealPrice("" + mFee) + "元/最长" + time + "分钟");
            vVideoSubmit.setText("下一步：选择支付方式");
        } else {
            vDoctorFee.setText("免费义诊");
            vVideoSubmit.setText("提交");
        }
        vItemNameTime.setOnClickListener(this);
        vUploadImgBtn.setOnClickListener(this);
        vAgreementUrl.setOnClickListener(this);
        vVideoSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the four clickable views registered above, plus the action bar home button, which
        // closes the screen.
        switch (v.getId()) {
            case R.id.itemNameLayout:
                getSelectPatient();
                break;
            case R.id.upload_img_btn:
                if (mPhotoSelectFragment != null) {
                    mPhotoSelectFragment.startLoadImg();
                }
                break;
            case R.id.agreement_url:
                onAgreement();
                break;
            case R.id.video_submite_btn:
                submit();
                break;
            case R.id.actionbar_home_btn:
                finish();
                break;

        }
    }

    private void onAgreement() {
        Intent i = WebShareAcvtiity.createIntent(this, urlAgreement, false, 0);
        startActivity(i);
    }

    /**
     * Runs on the task's background thread. Returns the first contact flagged as default, or null
     * when none is flagged.
     */
    private ContactEntity getDefaultContact() throws Exception {
        List<ContactEntity> contacts = mStub.getContactList();
        for (ContactEntity contact : contacts) {
            if (contact.isDefault()) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Validation runs first, so the server check only happens with a complete form. Flags 0, 4 and
     * 5 allow submission. Any other flag shows the server's message in a dialog that closes the
     * screen. An empty schedule item list throws on get(0) and lands in the catch.
     */
    private void submit() {
        if (checkAndGenerateReq()) {
            //判断是否能够预约医生
            try {
                final long id = mScheduleEntity.getItems().get(0).getScheduleId();
                new CheckWhetherCanVideoTask(this, mScheduleEntity.getDoctorId(), id, new CheckWhetherCanVideoTask.CheckWhetherCanVideoListener() {

                    @Override
                    public void onSuccess(DoctorIsBuyEntity t) {
                        if (t.getFlag() == 0
                                || t.getFlag() == 4
                                || t.getFlag() == 5) {
                            submitVideo();
                        } else {
                            showErrorDialog(t.getMessage());
                        }
                    }

                    @Override
                    public void onException(Exception e) {

                    }
                }).execute();
            } catch (Exception e) {
                showErrorDialog("排班出错，重新购买！");
            }

        }
    }

    private void submitVideo() {
        // Raised before the upload starts; SubmitApplyVideoTask.onException lowers it again if the
        // request fails.
        isPushMessageLocked = true;
        new SubmitApplyVideoTask(this, mPhotoSelectFragment.getImgs()).execute();
    }

    private void getSelectPatient() {
        // Kept in a field so onActivityResult can forward results to the dialog.
        dialog = new ContactSelectedDialog(this, mStub, true, this);
        dialog.show();
    }

    @Override
    public void onContactSeleted(ContactEntity contact, boolean isChoosePatient, String mobile) {
        // A null selection keeps the previously chosen patient.
        if (contact != null) {
            mContact = contact;
            vTextName.setText(contact.getName());
        }
    }

    /**
     * hidePhotoFragment and showPhotoFragment toggle the upload button and the photo container in
     * opposite directions.
     */
    public void hidePhotoFragment() {
        vUploadImgBtn.setVisibility(View.VISIBLE);
        vPhotoLayout.setVisibility(View.GONE);
    }

    public void showPhotoFragment() {
        vUploadImgBtn.setVisibility(View.GONE);
        vPhotoLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Values are trimmed, matching how checkAndGenerateReq reads them.
        savedInstanceState.putString(DISEASE_TITLE, vEditDiseaseName.getEditableText().toString().trim());
        savedInstanceState.putString(DISEASE_INFORMATION, vSubmitDieaseDescription.getEditableText()
                .toString().trim());
        savedInstanceState.putSerializable(KEY_PHOTO_SELECT_IMGS, mPhotoSelectFragment.getImgs());
        savedInstanceState.putSerializable(CONTACT_INFORMATION, mContact);
        // Stored as a boxed Long; configureController reads it back with getLong, defaulting to
        // -1.
        savedInstanceState.putSerializable(CONSULT_ID, mConsultId);
        savedInstanceState.putString(CONSULT_ORDER_NO, mOrderNo);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Checks run in order and stop at the first failure: agreement, patient, then description. The
     * description must be at least 10 characters and contain Chinese. For example, 头痛 fails on
     * length, and a 12-letter Latin text fails the Chinese check. The disease title is not checked
     * and may be empty.
     */
    private boolean checkAndGenerateReq() {
        boolean result = false;
        if (!vCheckBox.isChecked()) {
            ToastUtils.show(this, "请先同意协议");
        } else if (mContact == null) {
            ToastUtils.show(this, "请选择就诊人");
        } else {
            diseaseDescription = vSubmitDieaseDescription.getEditableText().toString()
                    .trim();
            if (diseaseDescription.length() <= 0) {
                ToastUtils.show(this, "请填写疾病描述");
            } else if (diseaseDescription.length() < 10 || !RegexUtil.isContainChinese(diseaseDescription)) {
                ToastUtils.show(this, R.string.submit_consult_description_little);
            } else {
                diseaseTitle = vEditDiseaseName.getEditableText().toString().trim();
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads the default contact behind a progress indicator without overwriting a patient the user
     * already chose.
     */
    private class GetDefaultContactTask extends ProgressRoboAsyncTask<ContactEntity> {

        protected GetDefaultContactTask(Activity context) {
            super(context);
        }

        @Override
        public ContactEntity call() throws Exception {
            return getDefaultContact();
        }

        @Override
        protected void onSuccess(ContactEntity t) throws Exception {
            super.onSuccess(t);
            // The default contact is used only when no contact has been chosen or restored yet.
            if (mContact == null) {
                mContact = t;
            }
            // Also covers a patient restored from saved state, whose name view was not filled in
            // configureController.
            if (mContact != null) {
                vTextName.setText(mContact.getName());
            }
        }
    }

    /**
     * Uploads each selected image, then builds and sends the consultation request from the fields
     * checkAndGenerateReq filled in.
     */
    class SubmitApplyVideoTask extends UploadProgressRoboAsyncTask<VideoOrderDetailEntity> {

        protected SubmitApplyVideoTask(Activity context, List<String> files) {
            super(context, files);
        }

        @Override
        public FileUploadResult uploadFile(String fileName) throws Exception {
            // Only the first entry of the response's data list is used as this file's result.
            CaseHistoryUploadImageEntity entity = mStub.uploadImage(new File(fileName), "/upload/consultimageandaudio");
            return new FileUploadResult()
                    .from(entity.getDataList().get(0));
        }

        @Override
        public VideoOrderDetailEntity requestBusiness(List<FileUploadResult> fileUrls) throws Exception {
            DoctorVideoApplyReq aRequest = new DoctorVideoApplyReq();
            // mContact is non-null here because checkAndGenerateReq rejected submission without a
            // patient.
            aRequest.setPatientId(mContact.getId());
            aRequest.setDoctorId(mScheduleEntity.getDoctorId());
            aRequest.setDisease(diseaseTitle);
            aRequest.setContent(diseaseDescription);

            //处理图片
            aRequest.setImages(toImagePath(fileUrls));
            //语音设为null
            aRequest.setVoiceFile(null);


            //scheduleID
            try {
                // If the schedule item cannot be read, the request is sent without a schedule id.
                long id = mScheduleEntity.getItems().get(0).getScheduleId();
                aRequest.setScheduleId(id);
            } catch (Exception e) {
            }

            // After applying, the returned consult id is used to fetch the order detail passed to
            // onSuccess.
            aRequest.setAreaId(mAreaName);
            //申请视频图文咨询
            long consultId = mStub.applyDoctorVideo(aRequest);

            //查询订单信息
            return mStub.getVideoOrderDetail(consultId);
        }

        /**
         * Joins upload paths with commas; no uploads gives null. Example: paths a.jpg and b.jpg
         * build "a.jpg,b.jpg," and the last comma is cut to give "a.jpg,b.jpg".
         */
        private String toImagePath(List<FileUploadResult> fileUrls) {
            if (fileUrls.size() == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (FileUploadResult url : fileUrls) {
                sb.append(url.getFilePath())
                        .append(",");
            }
            return sb.substring(0, sb.length() - 1);
        }

        @Override
        protected void onSuccess(VideoOrderDetailEntity t) throws Exception {
            super.onSuccess(t);
            // Stored before navigating, so the payment screen gets the order number and the
            // success screen gets the consult id.
            mConsultId = t.getConsultId();
            mOrderNo = t.getOrderNo();
            gotoPayActivity();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Lowers the in-flight flag so the user can submit again.
            isPushMessageLocked = false;
        }
    }

    //去支付
    private void gotoPayActivity() {
        // The route depends only on isNeedPay from the first schedule item.
        if (isNeedPay) {
            Intent intent = AppointmentPayChannelActivity
                    .createIntentByVideoConsult(this, mOrderNo, mFee, mScheduleEntity.getDoctorName());
            startActivityForResult(intent, ACTIVITY_PAY);
        } else {
            //免费义诊
            gotoPaySuccessActivity();
        }

    }


    /**
     * Opens the success screen, lowers the in-flight flag and closes this screen so back
     * navigation skips the form.
     */
    private void gotoPaySuccessActivity() {
        Intent intent = VideoApplySuccessActivity
                .createIntent(this, mConsultId, isNeedPay);
        startActivity(intent);
        isPushMessageLocked = false;
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the contact dialog if one was opened; only ACTIVITY_PAY results are
        // handled below.
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == ACTIVITY_PAY) {
            // Any result other than RESULT_OK, including a cancelled payment, shows an error
            // dialog that closes the screen.
            if (resultCode == RESULT_OK) {
                gotoPaySuccessActivity();
            } else {
                showErrorDialog("支付失败，请重新购买！");
                isPushMessageLocked = false;
            }
        }

    }

    /**
     * Its single button closes the activity, so each error shown through it ends this screen.
     */
    private void showErrorDialog(String msg) {
        DialogUtils.showSingleErrorDialog(this,
                null,
                msg,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }
        );
    }

    /**
     * Passes this activity as the ILocation callback, so the result arrives through getCity.
     */
    private void location() {
        LocationManager manager = new LocationManager();
        manager.getLocation(this, this, mStub, false);
    }

    @Override
    public void getCity(CityEntity city) {
        // Only the area name is kept; it is sent as the area id in the submit request.
        mAreaName = city.getAreaName();
    }
}
