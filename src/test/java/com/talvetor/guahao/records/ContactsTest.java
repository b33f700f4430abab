package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.talvetor.guahao.me.contact.ContactChooseActivity;
import com.talvetor.guahao.me.contact.MyContactActivity;
import com.talvetor.guahao.me.contact.UpdateContactActivity;
import com.talvetor.guahao.me.contact.UpdatePersonalInfoActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;

/** The Me tab's 常用就诊人: add, edit a field, delete; the picker shows the same list. */
public class ContactsTest extends Records {
    private static final String EMPTY = "还没有就诊人，点击右上角添加";

    @Before
    public void setUp() throws Exception {
        login("13800000101");
    }

    private static MyContactActivity contacts() {
        MyContactActivity my = open(MyContactActivity.class, new Intent());
        idleMainUntil(() -> texts(my).toString().contains("位就诊人") || texts(my).contains(EMPTY));
        return my;
    }

    /** Fills the add form opened from the list and saves it. */
    private static UpdateContactActivity add(String name, String idCard, String phone) {
        MyContactActivity my = contacts();
        click(my, R.id.actionbar_next_step);
        UpdateContactActivity form = follow(my, UpdateContactActivity.class);
        fill(form, R.id.update_contact_name, name);
        fill(form, R.id.update_contact_id, idCard);
        fill(form, R.id.update_contact_phone, phone);
        click(form, R.id.actionbar_next_step);
        return form;
    }

    private static UpdateContactActivity edit(String name) {
        MyContactActivity my = contacts();
        tap(my, name);
        return follow(my, UpdateContactActivity.class);
    }

    @Test
    public void addEditThePhoneAndDeleteAContact() {
        assertTrue(texts(contacts()).contains(EMPTY));
        UpdateContactActivity form = add("李四", "520102199003071234", "13912345678");
        waitForToast("添加就诊人成功");
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(texts(contacts()).containsAll(java.util.Arrays.asList("已添加1位就诊人，还能添加5位就诊人", "李四", "男")));

        UpdateContactActivity edit = edit("李四");
        waitFor(edit, "13912345678");
        click(edit, R.id.update_contact_phone_layout);
        UpdatePersonalInfoActivity phone = follow(edit, UpdatePersonalInfoActivity.class);
        fill(phone, R.id.editPhone, "13987654321");
        click(phone, R.id.actionbar_next_step);
        waitForToast("修改成功");

        UpdateContactActivity again = edit("李四");
        waitFor(again, "13987654321");
        click(again, R.id.actionbar_next_step);
        press(DialogInterface.BUTTON_POSITIVE);
        idleMainUntil(again::isFinishing);
        assertTrue(texts(contacts()).contains(EMPTY));
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusesThePersonTwice() {
        add("", "520102199003071234", "13912345678");
        waitForToast("姓名不能为空");
        add("李四", "520102", "13912345678");
        waitForToast("身份证号码格式不正确");
        add("李四", "520102199003071234", "139");
        waitForToast("手机号格式不正确");
        add("李四", "520102199003071234", "13912345678");
        waitForToast("添加就诊人成功");
        UpdateContactActivity twice = add("李小四", "520102199003071234", "13912345679");
        waitForToast("该就诊人已存在");
        assertFalse(twice.isFinishing());
    }

    @Test
    public void thePickerReturnsTheTappedContactAndDeletesOnALongPress() throws Exception {
        addContact("李四", "520102199003071234");
        addContact("王芳", "520102199205062345");
        Activity picker = open(ContactChooseActivity.class, ContactChooseActivity.createIntent(true));
        tap(picker, "王芳");
        ContactEntity chosen = (ContactEntity) shadowOf(picker).getResultIntent()
                .getSerializableExtra(Intents.EXTRA_CONTACT_ENTITY);
        assertEquals("王芳", chosen.getName());

        Activity again = open(ContactChooseActivity.class, ContactChooseActivity.createIntent(true));
        waitFor(again, "李四");
        ListView list = (ListView) again.findViewById(android.R.id.list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除就诊人成功");
        idleMainUntil(() -> !texts(again).contains("李四") && texts(again).contains("王芳"));
    }
}
