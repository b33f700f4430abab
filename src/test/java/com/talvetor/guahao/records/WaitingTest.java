package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.records.Records.addContact;
import static com.talvetor.guahao.records.Records.follow;
import static com.talvetor.guahao.records.Records.open;
import static com.talvetor.guahao.records.Records.tap;
import static com.talvetor.guahao.records.Records.tapInDialog;
import static com.talvetor.guahao.records.Records.texts;
import static com.talvetor.guahao.records.Records.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.me.contact.UpdateContactActivity;
import com.talvetor.guahao.waittingDiagnose.AddMedicalCardActivity;
import com.talvetor.guahao.waittingDiagnose.WaittingDiagnose;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the hospital's 排队候诊 for the user's medical cards, adding a card first. */
@RunWith(RobolectricTestRunner.class)
public class WaitingTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800000102", "secret1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    static WaittingDiagnose queue(String hospitalId) {
        return open(WaittingDiagnose.class, new Intent().putExtra("HospitalId", hospitalId));
    }

    /** From a screen with the 添加就诊卡 button: adds the card of the given type for the default contact. */
    static AddMedicalCardActivity addCard(Activity from, String type, String number) {
        from.findViewById(R.id.actionbar_next_step).performClick();
        AddMedicalCardActivity card = follow(from, AddMedicalCardActivity.class);
        if (type != null) {
            card.findViewById(R.id.addMedicalCardlayout2).performClick();
            tapInDialog(type);
        }
        ((EditText) card.findViewById(R.id.medicalCardNumEdit)).setText(number);
        card.findViewById(R.id.actionbar_next_step).performClick();
        return card;
    }

    @Test
    public void aCardAddedForTheContactShowsItsPlaceInTheQueue() throws Exception {
        addContact("张三", "520102199001011234", "13912340001");
        WaittingDiagnose empty = queue("1001");
        idleMainUntil(() -> texts(empty).contains("暂无候诊信息"));

        AddMedicalCardActivity card = addCard(empty, "自费卡", "10010001");
        assertTrue(texts(card).contains("张三"));
        waitForToast("添加成功");
        assertTrue(card.isFinishing());

        WaittingDiagnose queue = queue("1001");
        idleMainUntil(() -> texts(queue).contains("我的候诊号：15"));
        assertTrue(texts(queue).contains("张三"));
        assertTrue(texts(queue).contains("当前候诊号：9"));
        assertTrue(texts(queue).contains("前面还有：6人"));
        assertTrue(texts(queue).contains("候诊室：门诊二楼心内科候诊区A"));
        assertFalse(texts(queue).contains("暂无候诊信息"));
    }

    @Test
    public void theCardFormChecksItsFieldsAndTheServerRefusesACardTwice() throws Exception {
        WaittingDiagnose queue = queue("1001");
        AddMedicalCardActivity form = addCard(queue, "自费卡", "10010001");
        waitForToast("就诊人不能为空");
        form.findViewById(R.id.addMedicalCardlayout1).performClick();
        waitForToast("请先添加就诊人");
        follow(form, UpdateContactActivity.class);

        addContact("张三", "520102199001011234", "13912340001");
        addCard(queue, null, "10010001");
        waitForToast("就诊卡类型不能为空");
        addCard(queue, "医保卡", "");
        waitForToast("就诊卡号不能为空");
        addCard(queue, "医保卡", "医保");
        waitForToast("就诊卡号不能为中文");
        addCard(queue, "自费卡", "10010001");
        waitForToast("添加成功");
        AddMedicalCardActivity twice = addCard(queue, "自费卡", "10010001");
        waitForToast("该卡已绑定");
        assertFalse(twice.isFinishing());
    }
}
