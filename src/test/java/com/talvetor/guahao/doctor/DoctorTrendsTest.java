package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.doctor.DoctorTests.awaitStarted;
import static com.talvetor.guahao.doctor.DoctorTests.listWith;
import static com.talvetor.guahao.doctor.DoctorTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J43: the feed of the followed doctors' publications, and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTrendsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800008043", "secret1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // The app keeps its per-user database open in a static; the next test has a new data folder.
        StorageManager.newInstance(RuntimeEnvironment.getApplication()).closeDB();
    }

    @Test
    public void feedListsFollowedDoctorsPublicationsNewestFirstAndOpensDoctorImagesAndArticle() throws Exception {
        AppTestSupport.stub().addDoctFav("20001", null, null, null);
        AppTestSupport.stub().addDoctFav("20002", null, null, null);
        DoctorTrendsActivity feed = Robolectric.buildActivity(DoctorTrendsActivity.class).setup().get();
        ListView list = listWith(feed, "冠心病患者夏季运动建议");
        List<String> rows = rows(list);
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("王建国|"));
        assertTrue(rows.get(1), rows.get(1).startsWith("李秀兰|") && rows.get(1).contains("胃镜检查前的准备"));
        assertTrue(rows.get(2), rows.get(2).contains("加开一次专家门诊"));

        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        first.findViewById(R.id.textName).performClick();
        Intent home = awaitStarted(feed);
        assertTrue(home.getAction().endsWith("DOCTOR_HOME_VIEW"));
        assertEquals("20001", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));

        GridView images = (GridView) first.findViewById(R.id.gridImageList);
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        Intent preview = awaitStarted(feed);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/static/publish/9003_2.jpg", preview.getStringArrayListExtra("previewImage").get(1));
        assertEquals(1, preview.getIntExtra("currentImage", -1));

        list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.textinfo).performClick();
        assertEquals("http://h5.clinic.example/article/7001.html",
                awaitStarted(feed).getStringExtra("web_url"));
    }

    @Test
    public void feedHoldsOnlyFollowedDoctors() throws Exception {
        AppTestSupport.stub().addDoctFav("20002", null, null, null);
        DoctorTrendsActivity feed = Robolectric.buildActivity(DoctorTrendsActivity.class).setup().get();
        assertEquals(1, rows(listWith(feed, "胃镜检查前的准备")).size());
    }
}
