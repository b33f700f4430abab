package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.doctor.DoctorHomeTest.openHome;
import static com.talvetor.guahao.doctor.DoctorTests.awaitStarted;
import static com.talvetor.guahao.doctor.DoctorTests.awaitToast;
import static com.talvetor.guahao.doctor.DoctorTests.clickRow;
import static com.talvetor.guahao.doctor.DoctorTests.listWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** J27: applying to become a doctor's patient for one of my contacts. */
@RunWith(RobolectricTestRunner.class)
public class DoctorApplyTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800008027", "secret1");
    }

    /** As after the login screen of a real-name verified account that has its own contact. */
    private static void verifiedWithAContact() throws Exception {
        IGuahaoServerStub stub = AppTestSupport.stub();
        stub.updateProfile("张明", "1", "520102198001011234");
        ((GuahaoApplication) RuntimeEnvironment.getApplication()).setPersonalInfo(stub.getPersonalInfo(true));
        ContactEntity self = new ContactEntity();
        self.setName("张明");
        self.setCardNo("520102198001011234");
        self.setMobile("13800008027");
        stub.addContact(self);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** From the doctor's home page menu to the contact choice. */
    private static DoctorApplyActivity openApply() {
        DoctorHomeActivity home = openHome("1001", "20001", "王建国");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), "申请成为患者");
        return Robolectric.buildActivity(DoctorApplyActivity.class, awaitStarted(home)).setup().get();
    }

    @Test
    public void applicationForANewContactWithDateDiseaseAndPhotoIsStored() throws Exception {
        verifiedWithAContact();
        DoctorApplyActivity apply = openApply();
        ListView contacts = listWith(apply, "张明");
        apply.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("请选择就诊人");

        // A new contact, added from the list's last row.
        clickRow(contacts, "新增就诊人");
        ShadowActivity.IntentForResult add = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(UpdateContactActivity.class.getName(), add.intent.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(UpdateContactActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.update_contact_name)).setText("李华");
        ((EditText) form.findViewById(R.id.update_contact_id)).setText("520102199002023456");
        ((TextView) form.findViewById(R.id.update_contact_phone)).setText("13800008028");
        form.findViewById(R.id.actionbar_next_step).performClick();
        idleMainUntil(form::isFinishing);
        shadowOf(apply).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        clickRow(listWith(apply, "李华"), "李华");
        idleMainUntil(() -> checked(contacts, "李华"));

        apply.findViewById(R.id.actionbar_next_step).performClick();
        ShadowActivity.IntentForResult submitRequest = shadowOf(apply).getNextStartedActivityForResult();
        DoctorSubmitApplyActivity submit = Robolectric.buildActivity(DoctorSubmitApplyActivity.class,
                submitRequest.intent).setup().get();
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
        ShadowActivity.IntentForResult photos = shadowOf(submit).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo().getPath());
        shadowOf(submit).receiveResult(photos.intent, Activity.RESULT_OK, new Intent().putExtra("dataList", picked));
        idleMainUntil(() -> submit.findViewById(R.id.framePictureContainer).getVisibility() == View.VISIBLE);

        submit.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("提交成功，请耐心等待");
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        shadowOf(apply).receiveResult(submitRequest.intent, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());
        JSONObject stored = BackendServer.doctorApplicationsOf("13800008027").getJSONObject(0);
        assertEquals("30001|2024-05-20|冠心病", stored.getString("doctorUserId") + "|"
                + stored.getString("clinicDate") + "|" + stored.getString("disease"));
        assertTrue(stored.toString(), stored.getString("imagePath").startsWith("/files/"));

        // The stored application: the contact now shows as applied.
        DoctorApplyActivity again = openApply();
        clickRow(listWith(again, "李华"), "李华");
        awaitToast("李华已申请成为王建国医生的患者，请等待医生确认");
    }

    @Test
    public void applyingNeedsARealNameVerifiedAccount() throws Exception {
        ((GuahaoApplication) RuntimeEnvironment.getApplication())
                .setPersonalInfo(AppTestSupport.stub().getPersonalInfo(true));
        DoctorHomeActivity home = openHome("1001", "20001", "王建国");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), "申请成为患者");
        idleMainUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertEquals("你还未实名认证，请先实名认证！", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getMessage().toString());
    }

    private static boolean checked(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = (TextView) row.findViewById(R.id.name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return row.findViewById(R.id.doctor_checked).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** A picture file as the album would give. */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apply.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
