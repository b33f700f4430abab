package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.NameValues;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Each test: the backend stand-in, a logged-in real-name user of its own phone with two patients; helpers. */
public abstract class OrderScreenTest {
    static final String MAN_MOBILE = "13900000101";
    static final String WOMAN_MOBILE = "13900000102";

    IGuahaoServerStub stub;
    /** The default patient (a man) and a second one (a woman). */
    ContactEntity man;
    ContactEntity woman;

    abstract String phone();

    @Before
    public void setUp() throws Exception {
        String phone = phone();
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin(phone, "secret1");
        stub = AppTestSupport.stub();
        PersonalInfo info = new PersonalInfo();
        info.setMobile(phone);
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        stub.updatePersonalInfo(info);
        man = contact("李明", "520102198805051235", MAN_MOBILE, 1);
        woman = contact("王芳", "520102199206061248", WOMAN_MOBILE, 0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private ContactEntity contact(String name, String cardNo, String mobile, int isDefault) throws Exception {
        ContactEntity c = new ContactEntity();
        c.setName(name);
        c.setCardNo(cardNo);
        c.setMobile(mobile);
        c.setIsDefault(isDefault);
        c.setId(stub.addContact(c));
        return c;
    }

    static OrderSubmitEntity entity(String hospitalId, String shiftCaseId, ContactEntity patient, boolean online) {
        OrderSubmitEntity e = new OrderSubmitEntity();
        e.setHospId(hospitalId);
        e.setShiftCaseId(shiftCaseId);
        e.setVisitTypeId("1");
        e.setPatientEntity(patient);
        e.setPayType(online);
        e.setRequiredDatas(new ArrayList<NameValues>());
        return e;
    }

    /** Books the shift for the patient as the screens do (check code, then submit); returns the order number. */
    public static String book(String hospitalId, String shiftCaseId, ContactEntity patient, boolean online) throws Exception {
        IGuahaoServerStub stub = AppTestSupport.stub();
        stub.getCheckCode(patient.getId(), hospitalId, shiftCaseId);
        OrderSubmitEntity e = entity(hospitalId, shiftCaseId, patient, online);
        e.setCheckCode(BackendServer.checkCodeOf(patient.getMobile()));
        return stub.submitOrder(e).getOrderNumber();
    }

    ShiftTable shift(String hospitalId, String doctorId, String shiftCaseId) throws Exception {
        for (ShiftTable t : stub.getShiftTable(hospitalId, "", doctorId, 0, 180)) {
            if (t.getShiftCaseId().equals(shiftCaseId)) {
                return t;
            }
        }
        throw new AssertionError(shiftCaseId);
    }

    static DoctorBriefEntity doctor(String hospitalId, String deptId, String doctorId, String name) {
        DoctorBriefEntity d = new DoctorBriefEntity();
        d.setHospId(hospitalId);
        d.setHospDeptId(deptId);
        d.setDoctId(doctorId);
        d.setDoctName(name);
        return d;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles until the activity starts the next screen, and returns its intent. */
    static Intent awaitNext(Activity a) {
        Intent[] found = new Intent[1];
        idleMainUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    static void awaitToast(String part) {
        idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    static AlertDialog awaitAlert(String part) {
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(part));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static MyOrderDetailActivity detail(String orderNo) {
        return start(MyOrderDetailActivity.class, MyOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), orderNo));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void awaitText(Activity a, int id, String part) {
        idleMainUntil(() -> text(a, id).contains(part));
    }

    /** Taps the row of the latest bottom list (PopWindowDialog) that shows the text. */
    static void pickInList(String rowText) {
        idleMainUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; ; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView);
            if (row.getText().toString().contains(rowText)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
    }
}
