package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.*;
import com.talvetor.guahao.*;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.plat.xiaoshan.R;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The search input with hints and recent queries, then hospitals, departments and doctors found. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends FindingTest {

    private static ListView type(Activity edit, String q) {
        ((EditText) edit.findViewById(R.id.search_edit_input_et)).setText(q);
        return (ListView) edit.findViewById(R.id.search_edit_quick_lv);
    }

    /** The queries the search-suggestions provider keeps. */
    private static List<String> recentQueries() {
        List<String> out = new ArrayList<>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.talvetor.plat.xiaoshan.search.suggest.recent/suggestions"), null, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("query")));
        }
        c.close();
        return out;
    }

    @Test
    public void aDiseaseHintFindsItsHospitalsDepartmentsAndDoctors() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.editSearch).performClick();
        Activity edit = openStarted(home);
        assertTrue(texts(edit).contains("当前地区：贵阳市"));
        tapRow(type(edit, "胃"), "胃炎");

        SearchActivity search = (SearchActivity) openStarted(edit);
        waitForText(search, "共找到1位医生");
        assertTrue(texts(search).contains("贵阳南明中心医院"));
        tapRow(list(search, R.id.search_dept_list), "消化内科");
        waitForText(openStarted(search), "李秀兰");
        idleMainUntil(() -> recentQueries().contains("胃炎"));
    }

    @Test
    public void recentQueriesAreOfferedAndCanBeCleared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class);
        Activity edit = open(SearchEditActivity.class, intent);
        type(edit, "骨折");
        edit.findViewById(R.id.search_edit_input_et).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity again = open(SearchEditActivity.class, intent);
        assertTrue(texts(again).contains("骨折"));
        clickText(again.findViewById(R.id.search_edit_quick_lv), "清除搜索历史");
        idleMainUntil(() -> !texts(again).contains("骨折"));
    }

    @Test
    public void hospitalNamesOpenTheHospitalAndAnotherAreaCanBeSearched() {
        Intent byName = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("query", "南明").putExtra(SearchActivity.SEARCH_IMMEDIATELY, true);
        SearchActivity search = open(SearchActivity.class, byName);
        waitForText(search, "共找到1家医院");
        tapRow(list(search, R.id.search_hosp_list), "贵阳南明中心医院");
        assertEquals(HospitalHomeActivity.class, classOf(shadowOf(search).getNextStartedActivity()));

        setDefaultCity("1801", "贵阳市");
        SearchActivity headache = open(SearchActivity.class, new Intent(byName).putExtra("query", "头痛"));
        waitForText(headache, "在贵阳市没有找到相关结果");
        headache.findViewById(R.id.btnSearch).performClick();
        pickWith(headache, areas -> {
            tapRow(list(areas, R.id.dept_list_general), "贵州省");
            tapRow(list(areas, R.id.dept_list_detail), "遵义市");
        });
        waitForText(headache, "遵义红花岗人民医院");
        waitForText(headache, "神经内科");
    }
}
