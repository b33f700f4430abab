package com.talvetor.guahao.push;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.push.PushSupport.awaitNotification;
import static com.talvetor.guahao.push.PushSupport.open;
import static com.talvetor.guahao.push.PushSupport.push;
import static com.talvetor.guahao.push.PushSupport.tap;
import static com.talvetor.guahao.push.PushSupport.tapMessage;
import static com.talvetor.guahao.push.PushSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.consult.ConsultFriendEntity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.doctor.DoctorVideoApplyReq;
import com.talvetor.guahao.hospital.navigation.ScreenInfo;
import com.talvetor.guahao.message.MessageAfterConsultActivity;
import com.talvetor.guahao.message.MessageConsultActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.message.MessageWeiyiActivity;
import com.talvetor.guahao.push.chat.ChatActivity;
import com.talvetor.guahao.push.chat.PreviewImageFragment;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.entity.FriendMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.view.MyGallery;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.util.FileDownloader;
import com.talvetor.push.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * Pushes that the XMPP server (prosody, started by xmpp/start.sh) delivers to the
 * logged-in app, stored, notified and shown by the message center; and the push package's chat
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private PushServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        PushSupport.reset();
        AppTestSupport.startBackend();
        server = new PushServer();
        PushSupport.startXmppService();
        userId = PushSupport.registerAndLoginOnScreen("13800001301");
        server.awaitSubscribed(userId);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        PushSupport.reset();
        BackendServer.stop();
    }

    @Test
    public void chatPushIsStoredNotifiedAndOpensTheMessageCenter() {
        // Not JSON, and a module the app does not know: both dropped.
        server.chat(userId, "医生发来新消息");
        server.chat(userId, push("push_unknown_notify", "{\"message\":\"未知推送\"}"));
        server.chat(userId, push("push_consult",
                "{\"patientId\":\"1\",\"operateUserId\":\"30001\",\"message\":\"请于下周一来院复查\"}"));

        Notification n = awaitNotification("请于下周一来院复查");
        Intent detail = tap(n);
        assertEquals(MessageListActivity.class.getName(), detail.getComponent().getClassName());
        MessageListActivity center = open(MessageListActivity.class, detail, "请于下周一来院复查");

        assertTrue(!texts(center).contains("未知推送") && !texts(center).contains("医生发来新消息"));
        Intent next = tapMessage(center, "请于下周一来院复查");
        assertEquals(MessageAfterConsultActivity.class.getName(), next.getComponent().getClassName());
        // The doctor's name is the one the backend gives for the doctor's user id.
        MessageAfterConsultActivity alerts = open(MessageAfterConsultActivity.class, next, "王建国 医生");
        assertTrue(texts(alerts).contains("请于下周一来院复查"));
    }

    @Test
    public void whileTheCenterIsOpenPushesRefreshItAndWeiyiMessagesComeByIdOrWhole() {
        MessageListActivity center = open(MessageListActivity.class, new Intent(), "微医消息");
        server.chat(userId, push("push_weiyi_message_ptp_user", "{\"id\":\"501\",\"message\":\"您有一条新的微医消息\"}"));
        idleMainUntil(() -> texts(center).contains("您有一条新的微医消息"));
        server.chat(userId, push("push_weiyi_message_ptp_detail",
                "{\"message\":\"五一期间门诊照常\",\"title\":\"门诊时间调整\",\"imgUrl\":\"\",\"externalUrl\":\"\"}"));
        idleMainUntil(() -> texts(center).contains("五一期间门诊照常"));
        // The open screen took the pushes: no notification.
        for (Notification n : PushSupport.notifications()) {
            assertEquals("微医消息", n.tickerText);
        }

        Intent next = tapMessage(center, "五一期间门诊照常");
        assertEquals(MessageWeiyiActivity.class.getName(), next.getComponent().getClassName());
        // 501's title comes from the backend, the first login's welcome message is local, the
        // last one came whole in the push.
        MessageWeiyiActivity weiyi = open(MessageWeiyiActivity.class, next, "春季流感防护提示");
        assertTrue(texts(weiyi).toString(), texts(weiyi).containsAll(
                java.util.Arrays.asList("欢迎您使用微医！", "门诊时间调整", "五一期间门诊照常")));
    }

    @Test
    public void broadcastOverPubSubOpensTheLecturePage() {
        server.broadcastUnchecked("{\"type\":0,\"message\":\"本周六糖尿病健康讲座\",\"url\":\"http://127.0.0.1:8090/h5/lecture/7.html\"}");
        Intent detail = tap(awaitNotification("本周六糖尿病健康讲座"));
        assertEquals(WebShareAcvtiity.class.getName(), detail.getComponent().getClassName());
        System.out.println("lecture extras: " + detail.getExtras());
    }

    @Test
    public void anEvaluationAlertStoredWhileOfflineIsListed() {
        // The push comes while the backend can't be reached: the alert is stored without the consult's details.
        String address = UrlManager.SERVER;
        UrlManager.SERVER = "http://127.0.0.1:1";
        server.chat(userId, push("push_consult_comment_notify", "{\"consultId\":\"7001\",\"message\":\"请评价本次咨询\"}"));
        StorageManager storage = StorageManager.newInstance(RuntimeEnvironment.getApplication());
        idleMainUntil(() -> storage.queryConsultAlertList(1, 20, null).getResultList().size() == 1);
        UrlManager.SERVER = address;

        open(MessageConsultActivity.class, new Intent(), "请评价本次咨询");
    }

    @Test
    public void aVideoConsultAlertStoredWhileOfflineGetsItsDoctorWhenTheListOpens() throws Exception {
        IGuahaoServerStub stub = AppTestSupport.stub();
        ContactEntity patient = new ContactEntity();
        patient.setName("李明");
        patient.setCardNo("520102198805051235");
        patient.setMobile("13900000101");
        patient.setIsDefault(1);
        stub.addContact(patient);
        DoctorVideoApplyReq apply = new DoctorVideoApplyReq();
        apply.setPatientId(String.valueOf(stub.getContactList().get(0).getId()));
        apply.setDoctorId("20002");
        apply.setScheduleId(820001);
        apply.setDisease("咳嗽");
        apply.setContent("孩子咳嗽三天，夜间加重");
        long consultId = stub.applyDoctorVideo(apply);
        String doctor = stub.getVideoOrderDetail(consultId).getDoctorName();

        // The push comes while the backend can't be reached: the alert is stored without the order's details.
        String address = UrlManager.SERVER;
        UrlManager.SERVER = "http://127.0.0.1:1";
        server.chat(userId, push("push_video_consult_app",
                "{\"type\":0,\"consultId\":\"" + consultId + "\",\"message\":\"医生已接受您的视频咨询\"}"));
        StorageManager storage = StorageManager.newInstance(RuntimeEnvironment.getApplication());
        idleMainUntil(() -> storage.queryConsultAlertList(1, 20, null).getResultList().size() == 1);
        assertFalse(storage.queryConsultAlertList(1, 20, null).getResultList().get(0).get_isDowloaded());
        UrlManager.SERVER = address;

        MessageConsultActivity alerts = open(MessageConsultActivity.class, new Intent(), "医生已接受您的视频咨询");
        idleMainUntil(() -> texts(alerts).contains("医生            " + doctor));
        assertTrue(storage.queryConsultAlertList(1, 20, null).getResultList().get(0).get_isDowloaded());
    }

    @Test
    public void aFailedAttachmentDownloadLeavesNoFile() {
        File file = FileDownloader.getFile(UrlManager.SERVER + "/files/missing.jpg", Util.IMAGE);
        assertTrue(file == null || !file.exists());
    }

    @Test
    public void aChatShowsTheOtherPartysMessagesOnTheOtherSide() {
        StorageManager storage = StorageManager.newInstance(RuntimeEnvironment.getApplication());
        storage.insertBaseMessage(chatMessage("请问复查要空腹吗", userId));
        storage.insertBaseMessage(chatMessage("需要空腹", "30001"));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatIntent()).setup();
        idleMainUntil(() -> texts(chat.get()).containsAll(Arrays.asList("请问复查要空腹吗", "需要空腹")));
        ListView list = chat.get().findViewById(R.id.up_list);
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BaseMessage) { // not the list's header
                View row = list.getAdapter().getView(i, null, list);
                boolean mine = userId.equals(((BaseMessage) list.getAdapter().getItem(i)).getFromId());
                // The sent side is the right one.
                assertEquals(mine, row.findViewById(R.id.layout_right) != null);
                rows++;
            }
        }
        assertEquals(2, rows);
    }

    @Test
    public void aPicturePreviewSurvivesTheScreenBeingRecreated() {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatIntent()).setup();
        ScreenInfo screen = new ScreenInfo();
        screen.setWidth(480);
        screen.setHeight(800);
        chat.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                PreviewImageFragment.newInstance(Arrays.asList("/sdcard/Guahao/image/1.jpg"), 0, screen), "preview")
                .commit();
        idleMainUntil(() -> chat.get().getSupportFragmentManager().findFragmentByTag("preview") != null);

        chat.recreate();
        PreviewImageFragment preview = (PreviewImageFragment) chat.get().getSupportFragmentManager()
                .findFragmentByTag("preview");
        assertNotNull(preview);
        assertEquals(1, ((MyGallery) preview.getView().findViewById(R.id.hospitalGallery)).getAdapter().getCount());
    }

    /** A chat message of the conversation with doctor 30001 (session s1), sent by fromId. */
    private BaseMessage chatMessage(String text, String fromId) {
        BaseMessage m = new BaseMessage();
        m.setTransferType(Constant.MESSAGE_CHAT);
        m.setFormatType(1);
        m.setContext(text);
        m.setFromId(fromId);
        m.setUsername(userId);
        m.setSessionId("s1");
        m.setStateId(Constant.STATESUCCESS);
        m.setDate("2024-06-01 10:0" + (fromId.equals(userId) ? "0" : "1"));
        return m;
    }

    /** The chat screen for the conversation with doctor 30001, as its "friendMessage" extra gives it (it also needs a "ConsultFriend"). */
    private Intent chatIntent() {
        FriendMessage fm = new FriendMessage();
        ReflectionHelpers.setField(fm, "username", userId);
        ReflectionHelpers.setField(fm, "entry", "30001");
        ReflectionHelpers.setField(fm, "sessionId", "s1");
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("friendMessage", fm)
                .putExtra("ConsultFriend", new ConsultFriendEntity());
    }
}
