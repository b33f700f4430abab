package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.records.Records.follow;
import static com.talvetor.guahao.records.Records.open;
import static com.talvetor.guahao.records.Records.tap;
import static com.talvetor.guahao.records.Records.texts;
import static com.talvetor.guahao.records.Records.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.me.contact.ContactChooseActivity;
import com.talvetor.guahao.me.contact.MyContactActivity;
import com.talvetor.guahao.me.contact.UpdateContactActivity;
import com.talvetor.guahao.me.contact.UpdatePersonalInfoActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: the 常用就诊人 list of the Me tab, adding, editing a field and deleting a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private static final String EMPTY = "还没有就诊人，点击右上角添加";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800000101", "secret1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    static MyContactActivity contacts() {
        MyContactActivity my = open(MyContactActivity.class, new Intent());
        idleMainUntil(() -> texts(my).toString().contains("就诊人"));
        return my;
    }

    /** Fills the add form and saves; returns the form. */
    static UpdateContactActivity add(Activity from, String name, String idCard, String phone) {
        from.findViewById(R.id.actionbar_next_step).performClick();
        UpdateContactActivity form = follow(from, UpdateContactActivity.class);
        ((EditText) form.findViewById(R.id.update_contact_name)).setText(name);
        ((EditText) form.findViewById(R.id.update_contact_id)).setText(idCard);
        ((EditText) form.findViewById(R.id.update_contact_phone)).setText(phone);
        form.findViewById(R.id.actionbar_next_step).performClick();
        return form;
    }

    private static void confirm() {
        Records.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addEditThePhoneAndDeleteAContact() {
        MyContactActivity my = contacts();
        assertTrue(texts(my).contains(EMPTY));
        UpdateContactActivity form = add(my, "李四", "520102199003071234", "13912345678");
        waitForToast("添加就诊人成功");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        MyContactActivity listed = contacts();
        assertTrue(texts(listed).contains("已添加1位就诊人，还能添加5位就诊人"));
        assertTrue(texts(listed).contains("李四"));
        assertTrue(texts(listed).contains("男"));
        tap(listed, "李四");
        UpdateContactActivity edit = follow(listed, UpdateContactActivity.class);
        idleMainUntil(() -> texts(edit).contains("13912345678"));
        edit.findViewById(R.id.update_contact_phone_layout).performClick();
        UpdatePersonalInfoActivity phone = follow(edit, UpdatePersonalInfoActivity.class);
        ((EditText) phone.findViewById(R.id.editPhone)).setText("13987654321");
        phone.findViewById(R.id.actionbar_next_step).performClick();
        waitForToast("修改成功");
        assertTrue(phone.isFinishing());

        MyContactActivity back = contacts();
        tap(back, "李四");
        UpdateContactActivity again = follow(back, UpdateContactActivity.class);
        idleMainUntil(() -> texts(again).contains("13987654321"));
        again.findViewById(R.id.actionbar_next_step).performClick();
        confirm();
        idleMainUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(texts(contacts()).contains(EMPTY));
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusesTheSamePersonTwice() {
        MyContactActivity my = contacts();
        add(my, "", "520102199003071234", "13912345678");
        waitForToast("姓名不能为空");
        add(my, "李四", "520102", "13912345678");
        waitForToast("身份证号码格式不正确");
        add(my, "李四", "520102199003071234", "139");
        waitForToast("手机号格式不正确");

        add(my, "李四", "520102199003071234", "13912345678");
        waitForToast("添加就诊人成功");
        UpdateContactActivity twice = add(contacts(), "李小四", "520102199003071234", "13912345679");
        waitForToast("该就诊人已存在");
        assertFalse(twice.isFinishing());
    }

    @Test
    public void thePickerListsTheContactsReturnsTheTappedOneAndDeletesOnALongPress() throws Exception {
        add(contacts(), "李四", "520102199003071234", "13912345678");
        waitForToast("添加就诊人成功");
        add(contacts(), "王芳", "520102199205062345", "13912345679");
        waitForToast("添加就诊人成功");

        Activity picker = open(ContactChooseActivity.class, ContactChooseActivity.createIntent(true));
        idleMainUntil(() -> texts(picker).contains("王芳"));
        tap(picker, "王芳");
        assertTrue(picker.isFinishing());
        ContactEntity chosen = (ContactEntity) shadowOf(picker).getResultIntent()
                .getSerializableExtra(Intents.EXTRA_CONTACT_ENTITY);
        assertEquals("王芳", chosen.getName());

        Activity again = open(ContactChooseActivity.class, ContactChooseActivity.createIntent(true));
        idleMainUntil(() -> texts(again).contains("李四"));
        ListView list = (ListView) again.findViewById(android.R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        waitForToast("删除就诊人成功");
        idleMainUntil(() -> !texts(again).contains("李四"));
        assertTrue(texts(again).contains("王芳"));
    }
}
