package com.talvetor.guahao.emergency;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.fragment.HomeRescueFragment;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;


/** First-aid contacts, the position pushed for the one tapped, the 120 dial. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest extends HomeSteps {

    private static String gridText(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_txt)).getText().toString();
    }

    private static MemrlistActivity openList(Intent intent) {
        MemrlistActivity list = Robolectric.buildActivity(MemrlistActivity.class, intent).setup().get();
        idleMainUntil(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
        return list;
    }

    private static FirstAidPatient row(MemrlistActivity list, int position) {
        Adapter adapter = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        return position < adapter.getCount() ? (FirstAidPatient) adapter.getItem(position) : null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void pickDate(Activity form, int year, int month, int day) {
        form.findViewById(R.id.birthday_view).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> !date.isShowing()); // the button's click is handled on the main looper
    }

    private static void save(MemerInfoActivity form, String toast) {
        tapActionBar(form.getSupportActionBar(), R.id.actionbar_next_step);
        if (toast == null) {
            idleMainUntil(form::isFinishing);
        } else {
            idleUntilToast(toast);
        }
    }

    @Test
    public void addAContactThenSendThePositionForThemAndDial120() throws Exception {
        loginWithRealName("13800000021");
        HomeActivity home = openHome().get();
        HomeRescueFragment rescue = openTab(home, R.id.tabDiscovery, HomeRescueFragment.class);
        GridView grid = (GridView) rescue.getView().findViewById(R.id.gridview);
        idleMainUntil(() -> grid.getAdapter() != null);
        assertEquals("为陌生人 为本人", gridText(grid, 0) + " " + gridText(grid, 1));

        rescue.getView().findViewById(R.id.add_emerg_person).performClick();
        Intent toList = nextStarted(home);
        MemrlistActivity list = openList(toList);
        assertEquals("张三", row(list, 0).getName());
        tapActionBar(list.getSupportActionBar(), R.id.actionbar_next_step);
        Intent toForm = nextStarted(list);
        MemerInfoActivity form = Robolectric.buildActivity(MemerInfoActivity.class, toForm).setup().get();
        type(form, R.id.name_view, "张建国");
        for (int picker : new int[] {R.id.nickname_view, R.id.sex_view, R.id.blood_view}) { // 爸爸, 男, A型
            form.findViewById(picker).performClick();
            pickInLatestDialog(0);
        }
        pickDate(form, 1960, 4, 1);
        type(form, R.id.linktelephone_view, "13900000001");
        type(form, R.id.weight_view, "70");
        form.findViewById(R.id.medical_history).performClick();
        Intent toHistory = nextStarted(form);
        MemerSpecialInfoActivity history = Robolectric.buildActivity(MemerSpecialInfoActivity.class, toHistory).setup().get();
        ((ViewGroup) history.findViewById(R.id.flow_layout)).getChildAt(0).performClick(); // 高血压
        tapActionBar(history.getSupportActionBar(), R.id.actionbar_next_step);
        shadowOf(form).receiveResult(toHistory, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        save(form, null);

        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, null);
        idleMainUntil(() -> row(list, 1) != null);
        FirstAidPatient added = row(list, 1);
        assertEquals("张建国 爸爸 男 1960-05-01 13900000001 70 A型 高血压、", String.join(" ", added.getName(),
                added.getNickname(), added.getSex(), added.getBirthday(), added.getLinktelephone(),
                added.getWeight(), added.getBlood(), added.getMedicalhistory()));

        shadowOf(home).receiveResult(toList, Activity.RESULT_OK, null);
        idleMainUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("为爸爸", gridText(grid, 2));
        shadowOf(grid).performItemClick(2);
        idleMainUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_right).performClick();
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL + " tel:120", dial.getAction() + " " + dial.getDataString());
        JSONObject pushed = BackendServer.pushedPositions().getJSONObject(0);
        assertEquals(added.getPatientid() + " 贵州省贵阳市云岩区 106.63 26.647", String.join(" ",
                pushed.getString("patientid"), pushed.getString("address"), pushed.getString("longitude"),
                pushed.getString("latitude")));
    }

    @Test
    public void theFormChecksItsFieldsAndContactsAreEditedAndDeleted() throws Exception {
        loginWithRealName("13800000022");
        FirstAidPatient mother = new FirstAidPatient();
        mother.setPatientid("-1");
        mother.setNickname("妈妈");
        mother.setName("王芳");
        mother.setLinktelephone("13900000002");
        AppTestSupport.stub().operationPatientInfo("13800000022", "0", mother);
        MemrlistActivity list = openList(new Intent());
        ListView listView = (ListView) list.findViewById(R.id.listView);
        shadowOf(listView).performItemClick(1);
        Intent toForm = nextStarted(list);
        MemerInfoActivity form = Robolectric.buildActivity(MemerInfoActivity.class, toForm).setup().get();
        assertEquals("王芳", ((EditText) form.findViewById(R.id.name_view)).getText().toString());

        save(form, "请将信息填写完整"); // no sex, birthday, weight or blood yet
        form.findViewById(R.id.sex_view).performClick();
        pickInLatestDialog(1);
        form.findViewById(R.id.blood_view).performClick();
        pickInLatestDialog(3);
        pickDate(form, 1962, 2, 8);
        type(form, R.id.weight_view, "56");
        type(form, R.id.linktelephone_view, "1390000");
        save(form, "手机号格式不正确");
        type(form, R.id.linktelephone_view, "13900000003");
        type(form, R.id.fixedtelephone_view, "0851-8551200");
        save(form, "固定电话请输入不超过12位的数字");
        type(form, R.id.fixedtelephone_view, "");
        save(form, null);
        shadowOf(list).receiveResult(toForm, Activity.RESULT_OK, null);
        idleMainUntil(() -> "56".equals(row(list, 1).getWeight()));
        assertEquals("女 O型 1962-03-08", row(list, 1).getSex() + " " + row(list, 1).getBlood() + " " + row(list, 1).getBirthday());

        // The swiped row's delete item removes the contact.
        ViewGroup swiped = (ViewGroup) listView.getAdapter().getView(1, null, listView);
        ((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
        idleMainUntil(() -> row(list, 1) == null);
        // A form still open on the deleted contact is refused with the server's message.
        save(Robolectric.buildActivity(MemerInfoActivity.class, toForm).setup().get(), "急救人不存在");
    }

    @Test
    public void theEmergencyTabAsksForTheRealNameFirst() throws Exception {
        AppTestSupport.registerAndLogin("13800000023", "secret1");
        HomeActivity home = openHome().get();
        home.findViewById(R.id.tabDiscovery).performClick();
        assertEquals(CompletePersonActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
