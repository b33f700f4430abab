package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.SearchActivity;
import com.talvetor.guahao.SearchEditActivity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J18: the search input with hints and recent queries, then the hospital and department results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static Activity type(Activity edit, String q) {
        ((EditText) edit.findViewById(R.id.search_edit_input_et)).setText(q);
        return edit;
    }

    private static ListView quick(Activity edit) {
        return (ListView) edit.findViewById(R.id.search_edit_quick_lv);
    }

    private static List<String> recentQueries() {
        List<String> out = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.talvetor.plat.xiaoshan.search.suggest.recent/suggestions"),
                null, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("query")));
        }
        c.close();
        return out;
    }

    @Test
    public void aDiseaseHintFindsItsHospitalsDepartmentsAndDoctors() {
        HomeActivity home = NationwideBookingHomeTest.nationwideHome();
        home.findViewById(R.id.editSearch).performClick();
        Activity edit = open(SearchEditActivity.class, shadowOf(home).getNextStartedActivity());
        assertTrue(texts(edit).contains("当前地区：贵阳市"));
        type(edit, "胃");
        tapRow(edit, quick(edit), "胃炎");
        assertTrue(edit.isFinishing());

        SearchActivity search = open(SearchActivity.class, shadowOf(edit).getNextStartedActivity());
        waitForText(search, "共找到1位医生");
        assertTrue(texts(search).contains("贵阳南明中心医院"));
        tapRow(search, listOf(search, R.id.search_dept_list), "消化内科");
        DoctListActivity doctors = open(DoctListActivity.class, shadowOf(search).getNextStartedActivity());
        waitForText(doctors, "李秀兰");
        idleMainUntil(() -> recentQueries().contains("胃炎"));
    }

    @Test
    public void recentQueriesAreOfferedAndCanBeCleared() {
        Activity edit = open(SearchEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class));
        type(edit, "骨折");
        edit.findViewById(R.id.search_edit_input_et).dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(edit.isFinishing());

        edit = open(SearchEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class));
        assertTrue(texts(edit).contains("骨折"));
        clickText(quick(edit), "清除搜索历史");
        Activity cleared = edit;
        idleMainUntil(() -> !texts(cleared).contains("骨折"));
    }

    @Test
    public void hospitalNamesOpenTheHospitalAndAnotherAreaCanBeSearched() {
        Intent byName = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("query", "南明").putExtra(SearchActivity.SEARCH_IMMEDIATELY, true);
        SearchActivity search = open(SearchActivity.class, byName);
        waitForText(search, "共找到1家医院");
        tapRow(search, listOf(search, R.id.search_hosp_list), "贵阳南明中心医院");
        assertEquals(HospitalHomeActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        CityEntity guiyang = new CityEntity();
        guiyang.setAreaId("1801");
        guiyang.setAreaName("贵阳市");
        AppTestSupport.stub().setDefaultCity(guiyang);
        search = open(SearchActivity.class, new Intent(byName).putExtra("query", "头痛"));
        waitForText(search, "在贵阳市没有找到相关结果");
        search.findViewById(R.id.btnSearch).performClick();
        pickWith(search, shadowOf(search).getNextStartedActivity(), a -> {
            tapRow(a, listOf((com.talvetor.guahao.CurrentAreaChooseActivity_A) a, R.id.dept_list_general), "贵州省");
            tapRow(a, listOf((com.talvetor.guahao.CurrentAreaChooseActivity_A) a, R.id.dept_list_detail), "遵义市");
        });
        waitForText(search, "遵义红花岗人民医院");
        waitForText(search, "神经内科");
    }
}
