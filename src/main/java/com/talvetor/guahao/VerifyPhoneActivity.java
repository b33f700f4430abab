/*
 * Phone-verification screen for submitting an appointment order. It receives the shift, doctor,
 * order info, submit entity and the user's mobile as extras, and copies the patient, hospital and
 * shift ids into the shared verification base. An SMS code is requested as soon as the screen
 * opens, and an image code can be refreshed by tapping its picture. Next puts the typed code into
 * the submit entity and sends the order on a background task; success opens the final order screen
 * with every extra plus the server result. Back and home both ask for confirmation before leaving.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.entity.SubmitOrderResult;
import com.talvetor.guahao.server.module.IServerClient;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class VerifyPhoneActivity extends BaseVerifyPhoneActivity {

    @InjectExtra("com.talvetor.plat.guizhou.extra.MOBILE")
    private String mUserMobile;
    @InjectExtra("com.talvetor.plat.guizhou.extra.DOCT_BRIEF_ENTITY")
    private DoctorBriefEntity mDoctorBriefEntity;
    @InjectExtra("com.talvetor.plat.guizhou.extra.SHIFT_TABLE")
    private ShiftTable mShiftTable;
    @InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_SUBMIT_ENTITY")
    private OrderSubmitEntity mSubmitEntity;
    @InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_INFO")
    private OrderInfo mOrderInfo;
    @InjectView(R.id.verify_phone_image_code_layout)
    private View mImageCodeView;
    @InjectView(R.id.verify_phone_image_code_imageview)
    private ImageView mImageCodeDraw;
    @InjectView(R.id.verify_phone_image_code_textview)
    private TextView mImageCodeText;

    public static Intent createIntent(
            Activity context, ShiftTable shiftTable,
            DoctorBriefEntity doctorBriefEntity, OrderInfo orderInfo,
            OrderSubmitEntity orderSubmitEntity, String mobile) {
        return new Intents.Builder(context, VerifyPhoneActivity.class).
                shiftTable(shiftTable).
                doctorBriefEntity(doctorBriefEntity).
                orderInfo(orderInfo).
                orderSubmitEntity(orderSubmitEntity).
                mobile(mobile).
                toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses -1 as the request type, unlike the fixed type the mobile-change screen sets; the
        // ids set below go with the order being placed.
        setRequestType(-1);
        // All five extras are read without null checks, so the screen must be started through
        // createIntent with every value present.
        setPatientId(mSubmitEntity.getPatientEntity().getId());
        setHospitalId(mDoctorBriefEntity.getHospId());
        setShiftCaseId(mShiftTable.getShiftCaseId());

        ViewUtils.setGone(mHint, false);
        String phone = mSubmitEntity.getPatientEntity().getMobile();
        // Masks the middle of the patient's phone by keeping the first three characters and
        // everything from index 7 on. An 11-digit number keeps its first 3 and last 4 digits. A
        // string shorter than 7 characters makes substring throw.
        String hite = getString(R.string.verify_phone_hite, phone.substring(0, 3) + "****" + phone.substring(7));
        mPatientPhone.setText(hite);
        mValidateCodeEditText.setVisibility(View.VISIBLE);
        mPhoneNumberRe.setVisibility(View.GONE);
        // The user's mobile is shown read-only, so the code goes to that number, which
        // doSendValidateCode also saves as the backup mobile.
        mPhoneNumberEditText.setText(mUserMobile);
        mPhoneNumberEditText.setFocusable(false);
        mImageCodeDraw.setOnClickListener(this);
        mImageCodeView.setVisibility(View.VISIBLE);
        String title = getString(R.string.verify_actionbar_title_default);
        configureActionbar(title);
        getSupportActionBar().setTitle(title);
        verify_phone_agreement_layout.setVisibility(View.GONE);
        // The send is triggered by calling the click handler directly, so it still runs even
        // though the button is hidden on the next line; after that the user cannot request a new
        // code from this button.
        onClick(getValidateCodeBtn());
        mGetValidateCodeBtn.setVisibility(View.GONE);
    }

    @Override
    public void ShowValidateCodeArea() {
        super.ShowValidateCodeArea();
    }

    @Override
    protected void doSendValidateCode() {
        // The backup mobile is stored on the submit entity before the base class sends the code,
        // so the order later carries the number the code went to.
        mSubmitEntity.setBackupMobile(mPhoneNumberEditText.getText().toString().trim());
        super.doSendValidateCode();
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the image-code picture is handled here; every other view, including the
        // base class buttons, goes to the superclass.
        if (v == mImageCodeDraw) {
            new getImageCodeTask(this).execute();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                dialog();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Fetches a fresh image-code picture for the current user, hospital and shift, and shows it
     * once it arrives.
     */
    private class getImageCodeTask extends ProgressRoboAsyncTask<Bitmap> {
        @Inject
        private IServerClient client;
        private String mUrl = null;

        protected getImageCodeTask(Activity context) {
            super(context);
            // initUrl runs after super(context), so it relies on client already being injected at
            // that point.
            initUrl();
        }

        private void initUrl() {
            // The extend parameter joins hospital id and shift case id with an underscore:
            // hospital h1 and shift s2 give extend=h1_s2.
            mUrl = String.format(
                    "%s/rest/imageCode?token=%s&extend=%s_%s",
                    UrlManager.SERVER,
                    client.getAuthentication(),
                    mDoctorBriefEntity.getHospId(),
                    mShiftTable.getShiftCaseId());
        }

        @Override
        public Bitmap call() throws Exception {
            return client.getBitmapFromUrl(mUrl);
        }

        @Override
        public void onSuccess(Bitmap result) throws Exception {
            super.onSuccess(result);
            mImageCodeDraw.setImageBitmap(result);
        }
    }

    @Override
    protected void onNextButtonClick() {
        // The code is sent as typed, without the trimming used for the phone number.
        mSubmitEntity.setCheckCode(mValidateCodeEditText.getText().toString());
        new SubmitOrderTask(this).execute();
    }

    private class SubmitOrderTask extends
            ProgressRoboAsyncTask<SubmitOrderResult> {

        private Activity aContext;

        protected SubmitOrderTask(Activity context) {
            super(context);
            aContext = context;
        }

        @Override
        public SubmitOrderResult call() throws Exception {
            // The submit entity at this point carries the backup mobile and the check code set
            // earlier.
            return mStub.submitOrder(mSubmitEntity);
        }

        @Override
        public void onSuccess(SubmitOrderResult result) throws Exception {
            super.onSuccess(result);
            // On success the final order screen gets the same shift, doctor, order info and submit
            // entity plus the server result; this screen is left on the back stack.
            Intent intent = FinalOrderActivity.createIntent(
                    aContext, mShiftTable, mDoctorBriefEntity,
                    mOrderInfo, mSubmitEntity, result);
            startActivity(intent);
        }

    }

    /**
     * Offers a way back to the doctor's home screen. SINGLE_TOP with CLEAR_TOP reuses an existing
     * instance in the task and drops the screens above it.
     */
    public void showRegisterFailedDialog(final Activity activityContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("抱歉，预约失败");
        builder.setMessage(R.string.register_failed_hint);
        builder.setNegativeButton("返回重新选择排班", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activityContext, DoctorHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public String getRightText() {
        return "下单";
    }

    /**
     * Confirmation before leaving: confirm closes the screen and cancel just closes the dialog.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("验证码短信可能略有延迟，确定要返回重新操作？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dialog();
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    protected void setExceptionView(Exception e) {
        // After the base class shows the error, the submit button and resend prompt are shown and
        // the get-code button stays hidden, so the user can retry with the code already sent.
        super.setExceptionView(e);
        mSubmiteBtn.setVisibility(View.VISIBLE);
        mGetValidateCodeBtn.setVisibility(View.GONE);
        resend_messages.setVisibility(View.VISIBLE);
    }

}
