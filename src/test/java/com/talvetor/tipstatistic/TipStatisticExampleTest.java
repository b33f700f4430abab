package com.talvetor.tipstatistic;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;

import android.app.Application;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.HomeSteps;
import com.talvetor.tipstatistic.entity.*;
import com.talvetor.tipstatistic.http.HttpTool;
import com.talvetor.tipstatistic.sql.SqlTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.*;

/**
 * The statistics module (nothing in the app calls it), as a caller would use it: page events kept
 * in its SQLite database and sent as beacons to its endpoints, set to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TipStatisticExampleTest extends HomeSteps {

    private static String beaconWith(String text) {
        String[] found = new String[1];
        idleMainUntil(() -> {
            org.json.JSONArray beacons = BackendServer.statisticBeacons();
            for (int i = 0; i < beacons.length(); i++) {
                found[0] = beacons.optString(i).contains(text) ? beacons.optString(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pageEventsAreStoredAndSent() throws Exception {
        HttpTool.server = "http://127.0.0.1:" + BackendServer.port() + "/stats/blank.gif";
        TPageEventEntity.server = "http://127.0.0.1:" + BackendServer.port() + "/trackapp/blank.gif";
        Application app = RuntimeEnvironment.getApplication();
        PageEventEntity event = new PageEventEntity();
        event.setVisitetime(1700000000000L);
        event.setReferpagename("HomeActivity");
        event.setPagename("SettingActivity");
        event.setToken("token1");

        LinkedBlockingQueue<List<EventEntity>> read = new LinkedBlockingQueue<>();
        SqlTool.getInstance(app).saveEntity(event, saved -> assertTrue(saved));
        SqlTool.getInstance(app).getEntity(read::add);
        PageEventEntity stored = (PageEventEntity) read.poll(10, TimeUnit.SECONDS).get(0);
        assertEquals("HomeActivity SettingActivity token1 1700000000000", stored.getReferpagename() + " "
                + stored.getPagename() + " " + stored.getToken() + " " + stored.getVisitetime());

        EventManager.savePageEvent(event, app);
        String beacon = beaconWith("SettingActivity");
        assertTrue(beacon, beacon.startsWith("pdata=") && beacon.contains("~|~android~|~")
                && beacon.endsWith("&data=1700000000000^|^HomeActivity^|^SettingActivity"));

        TPageEventEntity tracked = new TPageEventEntity();
        tracked.setPagename("DoctorHomeActivity");
        tracked.setUser_id("100001");
        EventManager.savePageEvent(tracked, app);
        // Its fields travel URL-encoded inside the beacon.
        assertTrue(URLDecoder.decode(beaconWith("DoctorHomeActivity"), "UTF-8").contains("|user_id=100001|"));
    }
}
