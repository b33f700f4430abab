package com.talvetor.guahao.doctor;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The feed of the followed doctors' publications, and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTrendsTest extends DoctorTestBase {

    @Test
    public void feedListsTheFollowedDoctorsPublicationsNewestFirstAndOpensDoctorImagesAndArticle() throws Exception {
        AppTestSupport.registerAndLogin("13800008043", "secret1");
        AppTestSupport.stub().addDoctFav("20001", null, null, null);
        AppTestSupport.stub().addDoctFav("20002", null, null, null);
        DoctorTrendsActivity feed = open(DoctorTrendsActivity.class, null);
        ListView list = listWith(feed, "冠心病患者夏季运动建议");
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("王建国|"));
        assertTrue(rows.get(1), rows.get(1).startsWith("李秀兰|") && rows.get(1).contains("胃镜检查前的准备"));
        assertTrue(rows.get(2), rows.get(2).contains("加开一次专家门诊"));

        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        first.findViewById(R.id.textName).performClick();
        assertEquals("20001", awaitStarted(feed).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        ((GridView) first.findViewById(R.id.gridImageList)).performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:" + BackendServer.port() + "/static/publish/9003_2.jpg",
                awaitStarted(feed).getStringArrayListExtra("previewImage").get(1));
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.textinfo).performClick();
        assertEquals("http://h5.clinic.example/article/7001.html", awaitStarted(feed).getStringExtra("web_url"));
    }
}
