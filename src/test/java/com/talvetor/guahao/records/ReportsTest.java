package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.records.Records.addCase;
import static com.talvetor.guahao.records.Records.addContact;
import static com.talvetor.guahao.records.Records.follow;
import static com.talvetor.guahao.records.Records.open;
import static com.talvetor.guahao.records.Records.tap;
import static com.talvetor.guahao.records.Records.texts;
import static com.talvetor.guahao.records.Records.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.MoreCaseHistoryInfoActivity;
import com.talvetor.guahao.prescription.PrescriptionDetailActivity;
import com.talvetor.guahao.prescription.QueryPrescriptionListActivity;
import com.talvetor.guahao.reports.ChoseMedical;
import com.talvetor.guahao.reports.GetReports;
import com.talvetor.guahao.reports.ReportDetailActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J31 and J32: the hospital's reports and prescriptions of the user's cards, saved into a case. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private String caseId;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800000103", "secret1");
        String patient = addContact("张三", "520102199001011234", "13912340001");
        AppTestSupport.stub().addCard(patient, "10010001", "3", "5", "1001");
        caseId = addCase(patient, "20240306", "王建国");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens the case's 更多病情资料 from its detail. */
    private MoreCaseHistoryInfoActivity moreOfTheCase() {
        CaseHistoryDetailActivity detail = open(CaseHistoryDetailActivity.class,
                CaseHistoryDetailActivity.createIntent(RuntimeEnvironment.getApplication(), caseId, null, "张三", ""));
        idleMainUntil(() -> texts(detail).contains("更多病情资料"));
        detail.findViewById(R.id.more_casehistory_rl).performClick();
        return follow(detail, MoreCaseHistoryInfoActivity.class);
    }

    @Test
    public void aReportOfTheCardIsReadAndSavedIntoTheCase() {
        GetReports reports = open(GetReports.class, new Intent().putExtra("HospitalId", "1001"));
        idleMainUntil(() -> texts(reports).contains("血常规"));
        assertTrue(texts(reports).contains("张三"));
        assertTrue(texts(reports).contains("胸部CT平扫"));
        assertFalse(texts(reports).contains("肝功能"));
        tap(reports, "血常规");

        ReportDetailActivity report = follow(reports, ReportDetailActivity.class);
        idleMainUntil(() -> texts(report).contains("姓名：张三"));
        assertTrue(texts(report).contains("检查结果：白细胞计数偏高，提示细菌感染可能"));
        assertTrue(texts(report).contains("白细胞计数(WBC)"));
        report.findViewById(R.id.btn).performClick();

        ChoseMedical choose = follow(report, ChoseMedical.class);
        tap(choose, "2024-03-06 星期三 上午");
        waitForToast("保存成功");
        assertTrue(choose.isFinishing());

        MoreCaseHistoryInfoActivity more = moreOfTheCase();
        idleMainUntil(() -> texts(more).contains("血常规"));
        assertFalse(texts(more).contains("胸部CT平扫"));
    }

    @Test
    public void aPrescriptionIsReadAndSavedIntoTheCaseOnce() {
        QueryPrescriptionListActivity recipes = open(QueryPrescriptionListActivity.class,
                new Intent().putExtra("HospitalId", "1001"));
        tap(recipes, "主治医生：王建国  收费时间：2024-03-06");

        PrescriptionDetailActivity recipe = follow(recipes, PrescriptionDetailActivity.class);
        idleMainUntil(() -> texts(recipe).contains("阿司匹林肠溶片"));
        assertTrue(texts(recipe).contains("姓名：张三"));
        for (int i = 0; i < 2; i++) {
            recipe.findViewById(R.id.save).performClick();
            ChoseMedical choose = follow(recipe, ChoseMedical.class);
            tap(choose, "2024-03-06 星期三 上午");
            waitForToast(i == 0 ? "保存成功" : "该处方已保存到此病历");
        }

        MoreCaseHistoryInfoActivity more = moreOfTheCase();
        more.findViewById(R.id.tabFav).performClick();
        idleMainUntil(() -> texts(more).toString().contains("王建国"));
    }

    @Test
    public void withoutACardAtTheHospitalThereIsNothingToShow() {
        GetReports reports = open(GetReports.class, new Intent().putExtra("HospitalId", "1002"));
        idleMainUntil(() -> texts(reports).contains("暂无报告单"));
        QueryPrescriptionListActivity recipes = open(QueryPrescriptionListActivity.class,
                new Intent().putExtra("HospitalId", "1002"));
        idleMainUntil(() -> texts(recipes).contains("暂无处方信息"));
    }
}
