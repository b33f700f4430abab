package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.NameValues;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A logged-in, real-name user with two patients, orders booked through the stub, and screen helpers. */
final class OrderTestSupport {
    static final String MAN_MOBILE = "13900000101";
    static final String WOMAN_MOBILE = "13900000102";

    final IGuahaoServerStub stub;
    /** The default patient (a man) and a second one (a woman). */
    final ContactEntity man;
    final ContactEntity woman;

    OrderTestSupport(String phone) throws Exception {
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

    private ContactEntity contact(String name, String cardNo, String mobile, int isDefault) throws Exception {
        ContactEntity c = new ContactEntity();
        c.setName(name);
        c.setCardNo(cardNo);
        c.setMobile(mobile);
        c.setIsDefault(isDefault);
        c.setId(stub.addContact(c));
        return c;
    }

    /** Books the shift for the patient as the screens do (check code, then submit); returns the order number. */
    String book(String hospitalId, String shiftCaseId, ContactEntity patient, boolean online) throws Exception {
        stub.getCheckCode(patient.getId(), hospitalId, shiftCaseId);
        OrderSubmitEntity e = new OrderSubmitEntity();
        e.setHospId(hospitalId);
        e.setShiftCaseId(shiftCaseId);
        e.setVisitTypeId("1");
        e.setPatientEntity(patient);
        e.setPayType(online);
        e.setRequiredDatas(new ArrayList<NameValues>());
        e.setCheckCode(BackendServer.checkCodeOf(patient.getMobile()));
        return stub.submitOrder(e).getOrderNumber();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Idles until the activity starts the next screen, and returns its intent. */
    static Intent awaitNext(Activity a) {
        Intent[] found = new Intent[1];
        idleMainUntil(() -> (found[0] = next(a)) != null);
        return found[0];
    }

    static void awaitToast(String part) {
        idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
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
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.textView);
            if (tv != null && tv.getText().toString().contains(rowText)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }
}
