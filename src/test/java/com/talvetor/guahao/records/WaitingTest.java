package com.talvetor.guahao.records;

import static org.junit.Assert.*;

import android.content.Intent;

import com.talvetor.guahao.me.contact.UpdateContactActivity;
import com.talvetor.guahao.waittingDiagnose.AddMedicalCardActivity;
import com.talvetor.guahao.waittingDiagnose.WaittingDiagnose;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The hospital's 排队候诊 for the medical cards the user adds to a contact. */
public class WaitingTest extends Records {
    private WaittingDiagnose queue;
    private String contact;

    @Before
    public void setUp() throws Exception {
        login("13800000102");
        queue = open(WaittingDiagnose.class, new Intent().putExtra("HospitalId", "1001"));
    }

    /** 添加就诊卡 from the queue: the card type (null: none chosen) and number for the default contact, once shown. */
    private AddMedicalCardActivity addCard(String type, String number) {
        click(queue, R.id.actionbar_next_step);
        AddMedicalCardActivity card = follow(queue, AddMedicalCardActivity.class);
        if (contact != null) {
            waitFor(card, contact);
        }
        if (type != null) {
            click(card, R.id.addMedicalCardlayout2);
            tap(card, type);
        }
        fill(card, R.id.medicalCardNumEdit, number);
        click(card, R.id.actionbar_next_step);
        return card;
    }

    @Test
    public void aCardAddedForTheContactShowsItsPlaceInTheQueue() throws Exception {
        addContact(contact = "张三", "520102199001011234");
        waitFor(queue, "暂无候诊信息");
        AddMedicalCardActivity card = addCard("自费卡", "10010001");
        waitForToast("添加成功");
        assertTrue(card.isFinishing());

        WaittingDiagnose shown = open(WaittingDiagnose.class, queue.getIntent());
        waitFor(shown, "我的候诊号：15");
        assertTrue(texts(shown).containsAll(Arrays.asList("张三", "当前候诊号：9", "前面还有：6人", "候诊室：门诊二楼心内科候诊区A")));
        assertFalse(texts(shown).contains("暂无候诊信息"));
    }

    @Test
    public void theCardFormChecksItsFieldsAndTheServerRefusesACardTwice() throws Exception {
        AddMedicalCardActivity form = addCard("自费卡", "10010001");
        waitForToast("就诊人不能为空");
        click(form, R.id.addMedicalCardlayout1);
        waitForToast("请先添加就诊人");
        follow(form, UpdateContactActivity.class);

        addContact(contact = "张三", "520102199001011234");
        addCard(null, "10010001");
        waitForToast("就诊卡类型不能为空");
        addCard("医保卡", "");
        waitForToast("就诊卡号不能为空");
        addCard("医保卡", "医保");
        waitForToast("就诊卡号不能为中文");
        addCard("自费卡", "10010001");
        waitForToast("添加成功");
        AddMedicalCardActivity twice = addCard("自费卡", "10010001");
        waitForToast("该卡已绑定");
        assertFalse(twice.isFinishing());
    }
}
