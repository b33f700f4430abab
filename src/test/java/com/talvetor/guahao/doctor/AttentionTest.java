package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** My followed doctors and hospitals. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest extends DoctorTestBase {

    @Test
    public void doctorFollowedOnHisHomePageShowsInMyFollowsUntilUnfollowed() throws Exception {
        AppTestSupport.registerAndLogin("13800008025", "secret1");
        DoctorHomeActivity home = openHome("20002", "李秀兰");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("关注医生");
        awaitToast("关注成功");

        ActivityController<AttentionDoctorActivity> follows = Robolectric.buildActivity(AttentionDoctorActivity.class).setup();
        ListView list = listWith(follows.get(), "李秀兰");
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("贵阳南明中心医院-消化内科"));
        clickRow(list, "李秀兰");
        assertEquals("20002", awaitStarted(follows.get()).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));

        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("取消关注");
        awaitToast("已取消关注");
        follows.pause().resume();
        idleMainUntil(() -> follows.get().findViewById(R.id.attention_no_doctor_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ticksOfTheSuggestedHospitalsBecomeMyHospitals() throws Exception {
        AppTestSupport.registerAndLogin("13800008026", "secret1");
        Activity page = open(AttentionDoctorActivity.class, null);
        page.findViewById(R.id.tabFav).performClick();
        idleMainUntil(() -> page.findViewById(R.id.empty_ll) != null
                && page.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        String unticked = ((TextView) page.findViewById(R.id.hospName2)).getText().toString();
        page.findViewById(R.id.rl2).performClick();
        page.findViewById(R.id.attention_tv).performClick();
        ListView list = listWith(page, "三级甲等");
        String followed = rows(list).toString();
        assertEquals(followed, 5, rows(list).size());
        assertFalse(followed, followed.contains(unticked));
        clickRow(list, "三级甲等");
        assertEquals(HospitalHomeActivity.class.getName(), awaitStarted(page).getComponent().getClassName());
    }
}
