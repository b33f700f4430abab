package com.talvetor.guahao.records;

import static org.junit.Assert.*;

import android.content.Intent;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.MoreCaseHistoryDataActivity;
import com.talvetor.guahao.MoreCaseHistoryInfoActivity;
import com.talvetor.guahao.prescription.PrescriptionDetailActivity;
import com.talvetor.guahao.prescription.QueryPrescriptionListActivity;
import com.talvetor.guahao.reports.ChoseMedical;
import com.talvetor.guahao.reports.GetReports;
import com.talvetor.guahao.reports.ReportDetailActivity;
import com.talvetor.guahao.order.OrderScreenTest;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The hospital's reports and prescriptions of the user's cards, saved into a case. */
public class ReportsTest extends Records {
    private static final String THE_CASE = "2024-03-06 星期三 上午";
    private String caseId;
    private final ContactEntity patient = new ContactEntity();

    @Before
    public void setUp() throws Exception {
        login("13800000103");
        patient.setName("张三");
        patient.setCardNo("520102199001011234");
        patient.setMobile("13800000103");
        patient.setId(AppTestSupport.stub().addContact(patient));
        AppTestSupport.stub().addCard(patient.getId(), "10010001", "3", "5", "1001");
        caseId = addCase(patient.getId());
    }

    private static Intent at(String hospitalId) {
        return new Intent().putExtra("HospitalId", hospitalId);
    }

    /** The case's 更多病情资料, opened from its detail. */
    private MoreCaseHistoryInfoActivity moreOfTheCase() {
        CaseHistoryDetailActivity detail = open(CaseHistoryDetailActivity.class,
                CaseHistoryDetailActivity.createIntent(RuntimeEnvironment.getApplication(), caseId, null, "张三", ""));
        waitFor(detail, "更多病情资料");
        click(detail, R.id.more_casehistory_rl);
        return follow(detail, MoreCaseHistoryInfoActivity.class);
    }

    @Test
    public void aReportOfTheCardIsReadAndSavedIntoTheCase() throws Exception {
        OrderScreenTest.book("1001", "500001", patient, false); // 王建国's shift; the order has its case
        GetReports reports = open(GetReports.class, at("1001"));
        waitFor(reports, "血常规");
        assertTrue(texts(reports).contains("胸部CT平扫"));
        assertFalse(texts(reports).contains("肝功能"));
        tap(reports, "血常规");
        ReportDetailActivity report = follow(reports, ReportDetailActivity.class);
        waitFor(report, "姓名：张三");
        assertTrue(texts(report).contains("检查结果：白细胞计数偏高，提示细菌感染可能"));
        assertTrue(texts(report).contains("白细胞计数(WBC)"));
        click(report, R.id.btn);
        ChoseMedical choose = follow(report, ChoseMedical.class);
        waitFor(choose, "心血管内科 王建国 教授"); // the order's case, with the doctor's title
        tap(choose, THE_CASE);
        waitForToast("保存成功");

        MoreCaseHistoryInfoActivity more = moreOfTheCase();
        waitFor(more, "血常规");
        assertFalse(texts(more).contains("胸部CT平扫"));
        // The page's own factory opens it as well.
        more.startActivity(MoreCaseHistoryDataActivity.createIntent(more, caseId, patient.getId()));
        waitFor(follow(more, MoreCaseHistoryInfoActivity.class), "血常规");
    }

    @Test
    public void aPrescriptionIsSavedIntoTheCaseOnce() {
        QueryPrescriptionListActivity recipes = open(QueryPrescriptionListActivity.class, at("1001"));
        tap(recipes, "主治医生：王建国  收费时间：2024-03-06");
        PrescriptionDetailActivity recipe = follow(recipes, PrescriptionDetailActivity.class);
        waitFor(recipe, "阿司匹林肠溶片");
        for (String toast : new String[] {"保存成功", "该处方已保存到此病历"}) {
            click(recipe, R.id.save);
            tap(follow(recipe, ChoseMedical.class), THE_CASE);
            waitForToast(toast);
        }
        MoreCaseHistoryInfoActivity more = moreOfTheCase();
        click(more, R.id.tabFav);
        waitFor(more, "主治医生：王建国  收费时间：2024-03-06");
    }

    @Test
    public void withoutACardAtTheHospitalThereIsNothingToShow() {
        waitFor(open(GetReports.class, at("1002")), "暂无报告单");
        waitFor(open(QueryPrescriptionListActivity.class, at("1002")), "暂无处方信息");
    }
}
