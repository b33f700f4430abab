package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.records.Records.follow;
import static com.talvetor.guahao.records.Records.open;
import static com.talvetor.guahao.records.Records.tap;
import static com.talvetor.guahao.records.Records.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.intelligentDiagnose.DiagnoseChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.DiagnoseResultActivity;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.SexChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.SymptomChooseActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33: intelligent triage from the hospital's 智能分诊 module to the recommended department. */
@RunWith(RobolectricTestRunner.class)
public class TriageTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static OrganChooseActivity organs(String hospitalId) {
        return open(OrganChooseActivity.class, new Intent().putExtra("hospitalId", hospitalId));
    }

    @Test
    public void femaleBellyPainWalksTheQuestionsToTheDepartmentsDoctors() {
        OrganChooseActivity organs = organs("1001");
        SexChooseActivity sex = follow(organs, SexChooseActivity.class);
        sex.findViewById(R.id.sex_female).performClick();
        assertTrue(sex.isFinishing());
        shadowOf(organs).receiveResult(new Intent(organs, SexChooseActivity.class), Activity.RESULT_OK, null);

        tap(organs, "腹部");
        SymptomChooseActivity symptoms = follow(organs, SymptomChooseActivity.class);
        idleMainUntil(() -> texts(symptoms).contains("痛经"));
        tap(symptoms, "腹痛");

        DiagnoseChooseActivity questions = follow(symptoms, DiagnoseChooseActivity.class);
        idleMainUntil(() -> texts(questions).contains("疼痛是否从脐周转移到右下腹并逐渐加重？"));
        questions.findViewById(R.id.diagnose_cancel).performClick();
        idleMainUntil(() -> texts(questions).contains("疼痛是否与进食有关，并伴有反酸、嗳气？"));
        assertTrue(texts(questions).contains("问题2"));
        questions.findViewById(R.id.diagnose_ok).performClick();

        DiagnoseResultActivity result = follow(questions, DiagnoseResultActivity.class);
        assertTrue(texts(result).contains("可能为胃炎，建议到消化内科就诊。"));
        assertTrue(texts(result).contains("慢性胃炎"));
        assertTrue(texts(result).contains("胃溃疡"));
        tap(result, "消化内科");
        Intent doctors = shadowOf(result).getNextStartedActivity();
        assertTrue(doctors.getAction().endsWith("CHOOSE_DOCTOR"));
        Department dept = (Department) doctors.getSerializableExtra(Intents.EXTRA_DEPARTMENT_ENTITY);
        assertEquals("100102", dept.getDepartmentId());

        // Leaving the result unwinds the question screen too.
        result.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }

    @Test
    public void sexIsAskedOnceAndMaleSymptomsLeaveOutFemaleOnes() {
        OrganChooseActivity first = organs("1001");
        follow(first, SexChooseActivity.class).findViewById(R.id.sex_male).performClick();
        OrganChooseActivity second = organs("1001");
        idleMainUntil(() -> texts(second).contains("腹部"));
        assertNull(shadowOf(second).getNextStartedActivity());

        tap(second, "腹部");
        SymptomChooseActivity symptoms = follow(second, SymptomChooseActivity.class);
        idleMainUntil(() -> texts(symptoms).contains("腹痛"));
        assertFalse(texts(symptoms).contains("痛经"));
    }

    @Test
    public void aHospitalWithoutTheDepartmentRecommendsNone() {
        OrganChooseActivity organs = organs("1004");
        follow(organs, SexChooseActivity.class).findViewById(R.id.sex_male).performClick();
        tap(organs, "腹部");
        SymptomChooseActivity symptoms = follow(organs, SymptomChooseActivity.class);
        tap(symptoms, "腹痛");
        DiagnoseChooseActivity questions = follow(symptoms, DiagnoseChooseActivity.class);
        idleMainUntil(() -> texts(questions).contains("问题1"));
        questions.findViewById(R.id.diagnose_ok).performClick();
        DiagnoseResultActivity result = follow(questions, DiagnoseResultActivity.class);
        assertTrue(texts(result).contains("暂无推荐科室"));
        assertTrue(texts(result).contains("急性阑尾炎"));
    }
}
