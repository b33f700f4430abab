package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A doctor's home page with its tabs and the pages they lead to. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest extends DoctorTestBase {

    private static void tab(DoctorHomeActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.doctor_fragment_title)).getChildAt(index).performClick();
    }

    @Test
    public void homePageShowsProfileLabelsPublicationsPracticePointsAndExperience() {
        DoctorHomeActivity home = openHome("20001", "王建国");
        String header = text(home.findViewById(R.id.doctor_pullview));
        assertTrue(header, header.contains("主任医师|教授|贵阳南明中心医院|512|"));
        String info = text(home.findViewById(R.id.doctor_info_scrollview));
        assertTrue(info, info.contains("冠心病(2)|高血压(1)|") && info.contains("冠心病、高血压、心律失常的诊治"));
        assertTrue(info, info.contains("医生发表(2篇)|冠心病患者夏季运动建议，请参考图片。|"));

        home.findViewById(R.id.doctor_publish_layout).performClick();
        DoctorPublishActivity publish = open(DoctorPublishActivity.class, awaitStarted(home));
        ListView publications = listWith(publish, "加开一次专家门诊");
        List<String> rows = rows(publications);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("夏季运动建议"));
        GridView images = (GridView) publications.getAdapter().getView(publications.getHeaderViewsCount(), null,
                publications).findViewById(R.id.gridImageList);
        images.performItemClick(null, 1, 1);
        Intent preview = awaitStarted(publish);
        assertEquals("http://127.0.0.1:" + BackendServer.port() + "/static/publish/9003_2.jpg",
                preview.getStringArrayListExtra("previewImage").get(1));
        assertEquals(1, preview.getIntExtra("currentImage", -1));

        tab(home, DoctorHomeActivity.SCHEDULE_PAGE);
        idleMainUntil(() -> home.findViewById(R.id.doctor_dynamic_layout) != null);
        home.findViewById(R.id.doctor_dynamic_layout).performClick();
        listWith(open(DoctorPracticePointActivity.class, awaitStarted(home)), "贵阳南明中心医院");

        tab(home, DoctorHomeActivity.COMMIT_PAGE);
        rows = rows(listWith(home, "郑**"));
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("血压控制得不错"));
        assertEquals("3条", ((TextView) home.findViewById(R.id.doctor_share_num)).getText().toString());
        assertEquals("患者满意度：66%满意", ((TextView) home.findViewById(R.id.doctor_share_attitude)).getText().toString());
    }
}
