package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.me.contact.UpdateContactActivity;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Applying to become a doctor's patient for one of my contacts. */
@RunWith(RobolectricTestRunner.class)
public class DoctorApplyTest extends DoctorTestBase {

    @Before
    public void login() throws Exception {
        AppTestSupport.registerAndLogin("13800008027", "secret1");
    }

    /** What the login screen keeps of the account. */
    private static void keepProfile() throws Exception {
        ((GuahaoApplication) RuntimeEnvironment.getApplication()).setPersonalInfo(AppTestSupport.stub().getPersonalInfo(true));
    }

    /** From the doctor's home page menu to the contact choice. */
    private static Activity openApply() {
        DoctorHomeActivity home = openHome("20001", "王建国");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("申请成为患者");
        return open(DoctorApplyActivity.class, awaitStarted(home));
    }

    @Test
    public void applicationForANewContactWithDateDiseaseAndPhotoIsStored() throws Exception {
        AppTestSupport.stub().updateProfile("张明", "1", "520102198001011234");
        keepProfile();
        Activity apply = openApply();
        // No contacts yet: the 新增就诊人 row shows with the empty text.
        idleMainUntil(() -> text(apply.findViewById(R.id.container)).contains("新增就诊人|您暂时没有任何常用就诊人|"));
        ListView contacts = (ListView) apply.findViewById(android.R.id.list);
        apply.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("请选择就诊人");

        clickRow(contacts, "新增就诊人");
        ShadowActivity.IntentForResult add = shadowOf(apply).getNextStartedActivityForResult();
        Activity form = open(UpdateContactActivity.class, add.intent);
        ((EditText) form.findViewById(R.id.update_contact_name)).setText("李华");
        ((EditText) form.findViewById(R.id.update_contact_id)).setText("520102199002023456");
        ((TextView) form.findViewById(R.id.update_contact_phone)).setText("13800008028");
        form.findViewById(R.id.actionbar_next_step).performClick();
        idleMainUntil(form::isFinishing);
        shadowOf(apply).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        clickRow(listWith(apply, "李华"), "李华");
        idleMainUntil(() -> {
            View row = contacts.getChildAt(-contacts.getFirstVisiblePosition());
            return text(row).startsWith("李华|") && row.findViewById(R.id.doctor_checked).isShown();
        });

        apply.findViewById(R.id.actionbar_next_step).performClick();
        ShadowActivity.IntentForResult next = shadowOf(apply).getNextStartedActivityForResult();
        Activity submit = open(DoctorSubmitApplyActivity.class, next.intent);
        submit.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("疾病不可以为空");
        submit.findViewById(R.id.itemDateTime).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = (TextView) submit.findViewById(R.id.textDate);
        idleMainUntil(() -> "2024年05月20日".contentEquals(date.getText()));
        ((EditText) submit.findViewById(R.id.editDiseaseName)).setText("冠心病");
        submit.findViewById(R.id.upload_img_btn).performClick();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo());
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("dataList", picked));
        idleMainUntil(() -> submit.findViewById(R.id.framePictureContainer).getVisibility() == View.VISIBLE);
        submit.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("提交成功，请耐心等待");
        shadowOf(apply).receiveResult(next.intent, shadowOf(submit).getResultCode(), null);
        assertTrue(apply.isFinishing());
        JSONObject a = BackendServer.doctorApplicationsOf("13800008027").getJSONObject(0);
        assertEquals("30001|2024-05-20|冠心病|/files/", a.getString("doctorUserId") + "|" + a.getString("clinicDate")
                + "|" + a.getString("disease") + "|" + a.getString("imagePath").substring(0, 7));

        // Stored: the contact now shows as applied.
        clickRow(listWith(openApply(), "李华"), "李华");
        awaitToast("李华已申请成为王建国医生的患者，请等待医生确认");
    }

    @Test
    public void applyingNeedsARealNameVerifiedAccount() throws Exception {
        keepProfile();
        DoctorHomeActivity home = openHome("20001", "王建国");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("申请成为患者");
        idleMainUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("你还未实名认证，请先实名认证！",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** A picture file as the album gives it. */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apply.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
