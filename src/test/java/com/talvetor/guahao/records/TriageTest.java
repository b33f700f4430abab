package com.talvetor.guahao.records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.guahao.intelligentDiagnose.DiagnoseChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.DiagnoseResultActivity;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.SexChooseActivity;
import com.talvetor.guahao.intelligentDiagnose.SymptomChooseActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;

/** Intelligent triage from a hospital's 智能分诊 (sex, body part, symptom, questions) to a department. */
public class TriageTest extends Records {

    private static OrganChooseActivity organs() {
        return open(OrganChooseActivity.class, new Intent().putExtra("hospitalId", "1001"));
    }

    @Test
    public void bellyPainQuestionsLeadToTheRecommendedDepartmentsDoctors() {
        OrganChooseActivity organs = organs();
        SexChooseActivity sex = follow(organs, SexChooseActivity.class);
        click(sex, R.id.sex_female);
        assertTrue(sex.isFinishing());
        shadowOf(organs).receiveResult(new Intent(organs, SexChooseActivity.class), Activity.RESULT_OK, null);
        tap(organs, "腹部");
        SymptomChooseActivity symptoms = follow(organs, SymptomChooseActivity.class);
        waitFor(symptoms, "痛经");
        tap(symptoms, "腹痛");

        DiagnoseChooseActivity questions = follow(symptoms, DiagnoseChooseActivity.class);
        waitFor(questions, "疼痛是否从脐周转移到右下腹并逐渐加重？");
        click(questions, R.id.diagnose_cancel);
        waitFor(questions, "疼痛是否与进食有关，并伴有反酸、嗳气？");
        assertTrue(texts(questions).contains("问题2"));
        click(questions, R.id.diagnose_ok);

        DiagnoseResultActivity result = follow(questions, DiagnoseResultActivity.class);
        assertTrue(texts(result).containsAll(java.util.Arrays.asList("可能为胃炎，建议到消化内科就诊。", "慢性胃炎", "胃溃疡")));
        tap(result, "消化内科");
        Intent doctors = shadowOf(result).getNextStartedActivity();
        assertTrue(doctors.getAction().endsWith("CHOOSE_DOCTOR"));
        assertEquals("100102", ((Department) doctors.getSerializableExtra(Intents.EXTRA_DEPARTMENT_ENTITY)).getDepartmentId());
        result.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }

    @Test
    public void sexIsAskedOnceAndAMaleIsNotOfferedFemaleSymptoms() {
        click(follow(organs(), SexChooseActivity.class), R.id.sex_male);
        OrganChooseActivity second = organs();
        waitFor(second, "腹部");
        assertNull(shadowOf(second).getNextStartedActivity());
        tap(second, "腹部");
        SymptomChooseActivity symptoms = follow(second, SymptomChooseActivity.class);
        waitFor(symptoms, "腹痛");
        assertFalse(texts(symptoms).contains("痛经"));
    }
}
