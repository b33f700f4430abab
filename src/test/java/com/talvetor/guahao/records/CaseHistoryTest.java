package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.records.Records.addCase;
import static com.talvetor.guahao.records.Records.addContact;
import static com.talvetor.guahao.records.Records.follow;
import static com.talvetor.guahao.records.Records.nextStarted;
import static com.talvetor.guahao.records.Records.open;
import static com.talvetor.guahao.records.Records.press;
import static com.talvetor.guahao.records.Records.tap;
import static com.talvetor.guahao.records.Records.texts;
import static com.talvetor.guahao.records.Records.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AddCaseHistoryActivity2;
import com.talvetor.guahao.AddFeedbackActivity;
import com.talvetor.guahao.CompleteCaseHistoryActivity;
import com.talvetor.guahao.DiseaseSituationDetailActivity;
import com.talvetor.guahao.DiseaseStatusActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.CaseHistoryDetailListActivity;
import com.talvetor.guahao.fragment.MyCaseActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** J35: the case history of the Me tab: the cases per contact, a new case with photos, its detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseHistoryTest {
    private String patient;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800000104", "secret1");
        patient = addContact("张三", "520102199001011234", "13912340001");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** A photo picked in the PhotoSelectFragment of the container, as the album returns it. */
    private static void pickPhoto(FragmentActivity a, int container) throws Exception {
        File jpg = File.createTempFile("case", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpg.getAbsolutePath());
        Intent data = new Intent().putExtra("dataList", picked);
        a.getSupportFragmentManager().findFragmentById(container).onActivityResult(1, Activity.RESULT_OK, data);
    }

    @Test
    public void aNewCaseWithAPhotoShowsInTheContactsCasesAndItsDetail() throws Exception {
        MyCaseActivity my = open(MyCaseActivity.class, new Intent());
        tap(my, "张三");
        CaseHistoryDetailListActivity cases = follow(my, CaseHistoryDetailListActivity.class);
        idleMainUntil(() -> texts(cases).contains("该用户暂无任何病历"));

        my.findViewById(R.id.add_new_case_btn).performClick();
        AddCaseHistoryActivity2 add = follow(my, AddCaseHistoryActivity2.class);
        idleMainUntil(() -> texts(add).contains("张三"));
        idleMainUntil(() -> texts(add).contains("张三"));
        add.findViewById(R.id.add_guahao_info_date_ll).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 6);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.add_guahao_info_hospitalname_et)).setText("贵阳南明中心医院");
        ((EditText) add.findViewById(R.id.add_guahao_info_hospdeptname_et)).setText("心血管内科");
        ((EditText) add.findViewById(R.id.add_guahao_info_doctorname_et)).setText("王建国");
        add.findViewById(R.id.actionbar_next_step).performClick();
        idleMainUntil(() -> texts(add).contains("完成"));

        ((EditText) add.findViewById(R.id.creathistory_diagnose_et)).setText("冠心病");
        ((EditText) add.findViewById(R.id.creathistory_enjoin_et)).setText("低盐低脂饮食");
        pickPhoto(add, R.id.creathistory_upload_CFD_img_fl);
        idleMainUntil(() -> ((com.talvetor.guahao.consult.PhotoSelectFragment) add.getSupportFragmentManager()
                .findFragmentById(R.id.creathistory_upload_CFD_img_fl)).getImgs().size() == 1);
        add.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("病历添加成功");

        CaseHistoryDetailListActivity listed = open(CaseHistoryDetailListActivity.class, cases.getIntent());
        idleMainUntil(() -> texts(listed).contains("冠心病"));
        assertTrue(texts(listed).contains("2024-03-06"));
        assertTrue(texts(listed).contains("填写病情主诉"));
        tap(listed, "王建国");
        CaseHistoryDetailActivity detail = follow(listed, CaseHistoryDetailActivity.class);
        idleMainUntil(() -> texts(detail).contains("低盐低脂饮食"));
        assertTrue(texts(detail).contains("冠心病"));
        assertTrue(texts(detail).contains("贵阳南明中心医院"));
        assertTrue(detail.findViewById(R.id.casehistory_detail_zlfa_fl).isShown());
    }

    private CaseHistoryDetailListActivity casesOfZhangSan() {
        ContactEntity contact = new ContactEntity();
        contact.setId(patient);
        contact.setName("张三");
        CaseHistoryDetailListActivity cases = open(CaseHistoryDetailListActivity.class,
                new Intent().putExtra("ContactEntity", contact));
        idleMainUntil(() -> texts(cases).contains("王建国"));
        return cases;
    }

    private CaseHistoryDetailActivity detail() {
        CaseHistoryDetailListActivity cases = casesOfZhangSan();
        tap(cases, "王建国");
        CaseHistoryDetailActivity detail = follow(cases, CaseHistoryDetailActivity.class);
        idleMainUntil(() -> texts(detail).contains("更多病情资料") || texts(detail).contains("完善病历"));
        return detail;
    }

    @Test
    public void chiefComplaintDiagnosisAndFollowUpFeedbackFillTheCase() throws Exception {
        addCase(patient, "20240306", "王建国");
        CaseHistoryDetailListActivity cases = casesOfZhangSan();
        tap(cases, "填写病情主诉");
        DiseaseSituationDetailActivity complaint = follow(cases, DiseaseSituationDetailActivity.class);
        idleMainUntil(() -> texts(complaint).contains("张三"));
        ((EditText) complaint.findViewById(R.id.situation_case_diseaseName_et)).setText("冠心病");
        ((EditText) complaint.findViewById(R.id.situation_case_symptom_et)).setText("活动后胸闷、心悸");
        complaint.findViewById(R.id.disease_situation_btn).performClick();
        waitForToast("提交成功");

        CaseHistoryDetailActivity detail = detail();
        assertTrue(texts(detail).contains("已确诊"));
        assertTrue(texts(detail).contains("活动后胸闷、心悸"));
        detail.findViewById(R.id.casehistory_detail_btn).performClick();
        CompleteCaseHistoryActivity complete = follow(detail, CompleteCaseHistoryActivity.class);
        idleMainUntil(() -> texts(complete).contains("活动后胸闷、心悸"));
        ((EditText) complete.findViewById(R.id.complete_casehistory_diagnose)).setText("稳定型心绞痛");
        ((EditText) complete.findViewById(R.id.complete_casehistory_enjoin)).setText("按时服药，避免劳累");
        complete.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("提交成功");

        CaseHistoryDetailActivity completed = detail();
        assertTrue(texts(completed).contains("稳定型心绞痛"));
        tap(completed, "诊后记录");
        AddFeedbackActivity feedback = follow(completed, AddFeedbackActivity.class);
        idleMainUntil(() -> texts(feedback).contains("稳定型心绞痛"));
        feedback.findViewById(R.id.disease_situation_improve).performClick();
        ((EditText) feedback.findViewById(R.id.situation_case_symptom_et)).setText("胸闷明显减少");
        feedback.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("提交成功");

        AddFeedbackActivity next = follow(detailAgain(), AddFeedbackActivity.class);
        idleMainUntil(() -> texts(next).contains("病情好转"));
        next.findViewById(R.id.feedback_history_rl).performClick();
        DiseaseStatusActivity status = follow(next, DiseaseStatusActivity.class);
        idleMainUntil(() -> texts(status).contains("胸闷明显减少"));
    }

    private CaseHistoryDetailActivity detailAgain() {
        CaseHistoryDetailActivity d = detail();
        tap(d, "诊后记录");
        return d;
    }

    @Test
    public void theFormsRefuseMissingFieldsAndAnUnknownCaseClosesItsDetail() throws Exception {
        AddCaseHistoryActivity2 add = open(AddCaseHistoryActivity2.class,
                AddCaseHistoryActivity2.createIntent(RuntimeEnvironment.getApplication(), patient));
        add.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("请您填写完所有项");

        String id = addCase(patient, "20240306", "王建国");
        DiseaseSituationEntity entity = new DiseaseSituationEntity();
        entity.setDossierId(id);
        entity.setPatientId(patient);
        DiseaseSituationDetailActivity complaint = open(DiseaseSituationDetailActivity.class,
                DiseaseSituationDetailActivity.createIntent(RuntimeEnvironment.getApplication(), entity));
        idleMainUntil(() -> texts(complaint).contains("张三"));
        complaint.findViewById(R.id.disease_situation_btn).performClick();
        waitForToast("您还没有填写医生诊断");

        CompleteCaseHistoryActivity complete = open(CompleteCaseHistoryActivity.class,
                CompleteCaseHistoryActivity.createIntent(RuntimeEnvironment.getApplication(), id, patient));
        complete.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("请您填写疾病名称");

        CaseHistoryDetailActivity unknown = open(CaseHistoryDetailActivity.class, CaseHistoryDetailActivity
                .createIntent(RuntimeEnvironment.getApplication(), "999999", patient, "张三", ""));
        idleMainUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(unknown.isFinishing());
    }
}
