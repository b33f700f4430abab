package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.guahao.AddCaseHistoryActivity2;
import com.talvetor.guahao.AddFeedbackActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.CaseHistoryDetailListActivity;
import com.talvetor.guahao.CompleteCaseHistoryActivity;
import com.talvetor.guahao.DiseaseSituationDetailActivity;
import com.talvetor.guahao.DiseaseStatusActivity;
import com.talvetor.guahao.ShowBigImgActivity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.fragment.MyCaseActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The Me tab's case history: cases per contact, a new case with a photo, complaint, diagnosis, feedback. */
public class CaseHistoryTest extends Records {
    private final Context app = RuntimeEnvironment.getApplication();
    private String patient;
    private String other;

    @Before
    public void setUp() throws Exception {
        login("13800000104");
        patient = addContact("张三", "520102199001011234");
        other = addContact("王芳", "520102199205062345");
    }

    private CaseHistoryDetailListActivity cases(String patientId) {
        ContactEntity contact = new ContactEntity();
        contact.setId(patientId);
        return open(CaseHistoryDetailListActivity.class, new Intent().putExtra("ContactEntity", contact));
    }

    /** The case's detail, opened from the contact's cases; with a button label, that button is tapped. */
    private CaseHistoryDetailActivity detail(String patientId, String button) {
        CaseHistoryDetailListActivity cases = cases(patientId);
        tap(cases, "王建国");
        CaseHistoryDetailActivity detail = follow(cases, CaseHistoryDetailActivity.class);
        waitFor(detail, "2024-03-06");
        if (button != null) {
            tap(detail, button);
        }
        return detail;
    }

    @Test
    public void aNewCaseWithItsVisitAndAPhotoShowsInTheContactsCasesAndItsDetail() throws Exception {
        MyCaseActivity my = open(MyCaseActivity.class, new Intent());
        tap(my, "张三");
        waitFor(follow(my, CaseHistoryDetailListActivity.class), "该用户暂无任何病历");

        click(my, R.id.add_new_case_btn);
        AddCaseHistoryActivity2 add = follow(my, AddCaseHistoryActivity2.class);
        waitFor(add, "张三");
        click(add, R.id.actionbar_next_step);
        waitForToast("请您填写完所有项");
        click(add, R.id.add_guahaoinfo_patientname_rl);
        tap(add, "王芳");
        waitFor(add, "王芳");
        fillVisit(add);

        fill(add, R.id.creathistory_diagnose_et, "冠心病");
        fill(add, R.id.creathistory_enjoin_et, "低盐低脂饮食");
        File jpg = File.createTempFile("case", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        PhotoSelectFragment photos = (PhotoSelectFragment) add.getSupportFragmentManager()
                .findFragmentById(R.id.creathistory_upload_CFD_img_fl);
        photos.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("dataList", new ArrayList<>(Arrays.asList(jpg.getAbsolutePath()))));
        idleMainUntil(() -> photos.getImgs().size() == 1);
        click(add, R.id.actionbar_next_step);
        waitForToast("病历添加成功");

        CaseHistoryDetailListActivity cases = cases(other);
        waitFor(cases, "冠心病");
        assertTrue(texts(cases).containsAll(Arrays.asList("2024-03-06", "填写病情主诉")));
        CaseHistoryDetailActivity detail = detail(other, null);
        waitFor(detail, "低盐低脂饮食");
        assertTrue(texts(detail).containsAll(Arrays.asList("冠心病", "贵阳南明中心医院")));
        assertTrue(detail.findViewById(R.id.casehistory_detail_zlfa_fl).isShown());
    }

    @Test
    public void aNewCaseRecreatedOnItsSecondStepStaysThereAndIsAddedOnce() throws Exception {
        MyCaseActivity my = open(MyCaseActivity.class, new Intent());
        tap(my, "张三");
        follow(my, CaseHistoryDetailListActivity.class);
        click(my, R.id.add_new_case_btn);
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(my).getNextStartedActivity()) != null);
        ActivityController<AddCaseHistoryActivity2> screen = Robolectric.buildActivity(AddCaseHistoryActivity2.class, next[0]).setup();
        AddCaseHistoryActivity2 add = screen.get();
        waitFor(add, "张三");
        fillVisit(add);

        add = screen.recreate().get();
        assertTrue(add.findViewById(R.id.complete_casehistory_ll).isShown());
        fill(add, R.id.creathistory_diagnose_et, "冠心病");
        click(add, R.id.actionbar_next_step);
        waitForToast("病历添加成功");
        CaseHistoryDetailListActivity cases = cases(patient);
        waitFor(cases, "冠心病");
        assertEquals(1, Collections.frequency(texts(cases), "2024-03-06"));
    }

    @Test
    public void complaintDiagnosisAndFollowUpFeedbackFillTheCaseOnceTheirFieldsAreGiven() throws Exception {
        addCase(patient);
        CaseHistoryDetailListActivity cases = cases(patient);
        tap(cases, "填写病情主诉");
        DiseaseSituationDetailActivity complaint = follow(cases, DiseaseSituationDetailActivity.class);
        waitFor(complaint, "张三");
        click(complaint, R.id.disease_situation_btn);
        waitForToast("您还没有填写医生诊断");
        fill(complaint, R.id.situation_case_diseaseName_et, "冠心病");
        fill(complaint, R.id.situation_case_symptom_et, "活动后胸闷、心悸");
        click(complaint, R.id.disease_situation_btn);
        waitForToast("提交成功");

        CaseHistoryDetailActivity detail = detail(patient, "完善病历");
        assertTrue(texts(detail).containsAll(Arrays.asList("已确诊", "活动后胸闷、心悸")));
        CompleteCaseHistoryActivity complete = follow(detail, CompleteCaseHistoryActivity.class);
        waitFor(complete, "活动后胸闷、心悸");
        click(complete, R.id.actionbar_next_step);
        waitForToast("请您填写疾病名称");
        fill(complete, R.id.complete_casehistory_diagnose, "稳定型心绞痛");
        click(complete, R.id.actionbar_next_step);
        waitForToast("提交成功");

        AddFeedbackActivity feedback = follow(detail(patient, "诊后记录"), AddFeedbackActivity.class);
        waitFor(feedback, "稳定型心绞痛");
        click(feedback, R.id.disease_situation_improve);
        fill(feedback, R.id.situation_case_symptom_et, "胸闷明显减少");
        click(feedback, R.id.actionbar_next_step);
        waitForToast("提交成功");

        AddFeedbackActivity next = follow(detail(patient, "诊后记录"), AddFeedbackActivity.class);
        waitFor(next, "病情好转");
        click(next, R.id.feedback_history_rl);
        waitFor(follow(next, DiseaseStatusActivity.class), "胸闷明显减少");
    }

    @Test
    public void aReportPhotoThatCannotBeFetchedIsLeftOutWhenTheCaseIsCompleted() throws Exception {
        String dossierId = addCase(patient);
        AppTestSupport.stub().compeletCaseHistory(dossierId, patient, "冠心病", "/static/report.png,/files/lost.jpg,", "", "");
        CompleteCaseHistoryActivity complete = open(CompleteCaseHistoryActivity.class,
                CompleteCaseHistoryActivity.createIntent(app, dossierId, patient));
        PhotoSelectFragment[] shown = new PhotoSelectFragment[1];
        idleMainUntil(() -> (shown[0] = (PhotoSelectFragment) complete.getSupportFragmentManager()
                .findFragmentById(R.id.complete_casehistory_addJCBG_fl)).getImgs().size() > 0);
        List<String> reports = shown[0].getImgs();
        assertEquals(1, reports.size());
        assertTrue(new File(reports.get(0)).length() > 0);
    }

    @Test
    public void anUnknownCaseSaysSoAndClosesItsDetail() {
        CaseHistoryDetailActivity unknown = open(CaseHistoryDetailActivity.class,
                CaseHistoryDetailActivity.createIntent(app, "999999", patient, "张三", ""));
        waitFor(unknown, "没有查询到该用户的病历详情");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void thePhotoGalleryOpensAtTheChosenPhotoAndDeletesThatOne() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File jpg = File.createTempFile("case", ".jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            photos.add(jpg.getAbsolutePath());
        }
        ShowBigImgActivity gallery = open(ShowBigImgActivity.class,
                ShowBigImgActivity.createBigImgIntent(app, new ArrayList<>(photos), 2));
        waitFor(gallery, "3/3");
        click(gallery, R.id.actionbar_next_step);
        click(gallery, R.id.actionbar_home_btn);
        assertEquals(photos.subList(0, 2), shadowOf(gallery).getResultIntent().getStringArrayListExtra("reseltImgURLs"));
    }

    /** Fills the first step (date 2024-03-06, hospital, department, doctor) and goes to the second. */
    private static void fillVisit(AddCaseHistoryActivity2 add) {
        click(add, R.id.add_guahao_info_date_ll);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 6);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        fill(add, R.id.add_guahao_info_hospitalname_et, "贵阳南明中心医院");
        fill(add, R.id.add_guahao_info_hospdeptname_et, "心血管内科");
        fill(add, R.id.add_guahao_info_doctorname_et, "王建国");
        click(add, R.id.actionbar_next_step);
        waitFor(add, "完成");
    }
}
