package com.talvetor.guahao.emergency;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.HomeSteps.nextStarted;
import static com.talvetor.guahao.HomeSteps.pickInLatestDialog;
import static com.talvetor.guahao.HomeSteps.tapActionBar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HomeSteps;
import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.fragment.HomeRescueFragment;
import com.talvetor.guahao.view.swipemenu.SwipeMenuListView;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J45: first-aid contacts, the position pushed for the one tapped, the 120 dial. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static List<String> gridTexts(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ViewGroup item = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) item.findViewById(R.id.item_txt)).getText().toString());
        }
        return texts;
    }

    private static ActivityController<MemrlistActivity> openList(Intent intent) {
        ActivityController<MemrlistActivity> list = Robolectric.buildActivity(MemrlistActivity.class, intent).setup();
        idleMainUntil(() -> ((SwipeMenuListView) list.get().findViewById(R.id.listView)).getAdapter() != null);
        return list;
    }

    private static FirstAidPatient row(MemrlistActivity list, int position) {
        Adapter adapter = ((SwipeMenuListView) list.findViewById(R.id.listView)).getAdapter();
        return position < adapter.getCount() ? (FirstAidPatient) adapter.getItem(position) : null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void saveExpecting(MemerInfoActivity form, String toast) {
        tapActionBar(form.getSupportActionBar(), R.id.actionbar_next_step);
        HomeSteps.idleUntilToast(toast);
    }

    @Test
    public void addAContactThenSendThePositionForThemAndDial120() throws Exception {
        HomeSteps.loginWithRealName("13800000021");
        ActivityController<HomeActivity> home = HomeSteps.openHome();
        HomeRescueFragment rescue = HomeSteps.openTab(home.get(), R.id.tabDiscovery, HomeRescueFragment.class);
        GridView grid = (GridView) rescue.getView().findViewById(R.id.gridview);
        idleMainUntil(() -> grid.getAdapter() != null);
        assertEquals(List.of("为陌生人", "为本人"), gridTexts(grid));

        rescue.getView().findViewById(R.id.add_emerg_person).performClick();
        Intent toList = nextStarted(home.get());
        ActivityController<MemrlistActivity> list = openList(toList);
        assertEquals("张三", row(list.get(), 0).getName());
        tapActionBar(list.get().getSupportActionBar(), R.id.actionbar_next_step);
        Intent toForm = nextStarted(list.get());
        MemerInfoActivity form = Robolectric.buildActivity(MemerInfoActivity.class, toForm).setup().get();

        type(form, R.id.name_view, "张建国");
        form.findViewById(R.id.nickname_view).performClick();
        pickInLatestDialog(0); // 爸爸
        form.findViewById(R.id.sex_view).performClick();
        pickInLatestDialog(0); // 男
        form.findViewById(R.id.birthday_view).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1960, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.linktelephone_view, "13900000001");
        type(form, R.id.weight_view, "70");
        form.findViewById(R.id.blood_view).performClick();
        pickInLatestDialog(0); // A型
        form.findViewById(R.id.medical_history).performClick();
        Intent toHistory = nextStarted(form);
        MemerSpecialInfoActivity history = Robolectric.buildActivity(MemerSpecialInfoActivity.class, toHistory).setup().get();
        ((ViewGroup) history.findViewById(R.id.flow_layout)).getChildAt(0).performClick(); // 高血压
        tapActionBar(history.getSupportActionBar(), R.id.actionbar_next_step);
        shadowOf(form).receiveResult(toHistory, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        tapActionBar(form.getSupportActionBar(), R.id.actionbar_next_step);
        idleMainUntil(form::isFinishing);

        shadowOf(list.get()).receiveResult(toForm, Activity.RESULT_OK, null);
        idleMainUntil(() -> row(list.get(), 1) != null);
        FirstAidPatient added = row(list.get(), 1);
        assertEquals("张建国 爸爸 男 1960-05-01 13900000001 70 A型 高血压、", added.getName() + " " + added.getNickname()
                + " " + added.getSex() + " " + added.getBirthday() + " " + added.getLinktelephone() + " "
                + added.getWeight() + " " + added.getBlood() + " " + added.getMedicalhistory());

        shadowOf(home.get()).receiveResult(toList, Activity.RESULT_OK, null);
        idleMainUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(List.of("为陌生人", "为本人", "为爸爸"), gridTexts(grid));
        shadowOf(grid).performItemClick(2);
        idleMainUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_right).performClick();
        Intent dial = nextStarted(home.get());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
        JSONObject pushed = BackendServer.pushedPositions().getJSONObject(0);
        assertEquals(added.getPatientid() + " 贵州省贵阳市云岩区 106.63 26.647", pushed.getString("patientid") + " "
                + pushed.getString("address") + " " + pushed.getString("longitude") + " " + pushed.getString("latitude"));
    }

    @Test
    public void theFormChecksItsFieldsAndContactsAreEditedAndDeleted() throws Exception {
        HomeSteps.loginWithRealName("13800000022");
        FirstAidPatient mother = new FirstAidPatient();
        mother.setPatientid("-1");
        mother.setNickname("妈妈");
        mother.setName("王芳");
        mother.setSex("女");
        mother.setBirthday("1962-03-08");
        mother.setLinktelephone("13900000002");
        mother.setWeight("55");
        mother.setBlood("O型");
        AppTestSupport.stub().operationPatientInfo("13800000022", "0", mother);
        ActivityController<MemrlistActivity> list = openList(new Intent());
        SwipeMenuListView listView = (SwipeMenuListView) list.get().findViewById(R.id.listView);
        shadowOf(listView).performItemClick(1);
        Intent toForm = nextStarted(list.get());
        MemerInfoActivity form = Robolectric.buildActivity(MemerInfoActivity.class, toForm).setup().get();
        assertEquals("王芳", ((EditText) form.findViewById(R.id.name_view)).getText().toString());

        type(form, R.id.weight_view, "");
        saveExpecting(form, "请将信息填写完整");
        type(form, R.id.weight_view, "56");
        type(form, R.id.linktelephone_view, "1390000");
        saveExpecting(form, "手机号格式不正确");
        type(form, R.id.linktelephone_view, "13900000003");
        type(form, R.id.fixedtelephone_view, "0851-8551200");
        saveExpecting(form, "固定电话请输入不超过12位的数字");
        type(form, R.id.fixedtelephone_view, "085185512000");
        tapActionBar(form.getSupportActionBar(), R.id.actionbar_next_step);
        idleMainUntil(form::isFinishing);
        shadowOf(list.get()).receiveResult(toForm, Activity.RESULT_OK, null);
        idleMainUntil(() -> "56".equals(row(list.get(), 1).getWeight()));
        assertEquals("13900000003 085185512000", row(list.get(), 1).getLinktelephone() + " "
                + row(list.get(), 1).getFixedtelephone());

        // Swiped open, the row's delete item removes the contact; the own entry (row 0) has none.
        ViewGroup swiped = (ViewGroup) listView.getAdapter().getView(1, null, listView);
        ((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
        idleMainUntil(() -> row(list.get(), 1) == null);
        ViewGroup own = (ViewGroup) listView.getAdapter().getView(0, null, listView);
        assertEquals(0, ((ViewGroup) own.getChildAt(1)).getChildCount());

        // A form still open on the deleted contact is refused with the server's message.
        FirstAidPatient gone = (FirstAidPatient) toForm.getSerializableExtra(MemerInfoActivity.FIRST_AID_PATIENT);
        form = Robolectric.buildActivity(MemerInfoActivity.class, MemerInfoActivity.getIntent(list.get(), gone))
                .setup().get();
        saveExpecting(form, "急救人不存在");
    }

    @Test
    public void theEmergencyTabAsksForTheRealNameFirst() throws Exception {
        AppTestSupport.registerAndLogin("13800000023", "secret1");
        ActivityController<HomeActivity> home = HomeSteps.openHome();
        home.get().findViewById(R.id.tabDiscovery).performClick();
        assertEquals(CompletePersonActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
        assertEquals(true, HomeSteps.shownTab(home.get()) instanceof HomeHospitalFragment);
    }
}
