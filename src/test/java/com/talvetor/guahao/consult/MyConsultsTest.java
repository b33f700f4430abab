package com.talvetor.guahao.consult;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.consult.ConsultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.consult.before.SubmitConsultActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.message.MessageAfterConsultActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** After-visit consult with my doctor, my consultations. */
@RunWith(RobolectricTestRunner.class)
public class MyConsultsTest {
    private IGuahaoServerStub stub;
    private String patientId;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        stub = AppTestSupport.stub();
        patientId = loginWithPatient();
    }

    @After
    public void tearDown() {
        close(null);
        BackendServer.stop();
    }

    /** The read state of the conversation and its messages, as the server keeps them. */
    private String afterVisitState() {
        try {
            ConsultMessage session = stub.getConsultListEntity(1, 20, null).get(0);
            StringBuilder texts = new StringBuilder(session.get_state() + ":");
            for (ConsultHistoryMessage m : stub.getConsultHistory(1, 20, session, 0)) {
                texts.append(m.get_userType()).append(m.get_text()).append('|');
            }
            return texts.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void afterVisitConversationFromTheReminderAndFromMyConsults() throws Exception {
        BackendServer.doctorWritesAfterVisit(PHONE, "20001", patientId, "术后一周请来复查");
        // The doctor's push (type 5) is stored as a reminder, as MessageManager stores it.
        MessageAfterConsultActivity reminders = openReminder();
        clickText(reminders, "去查看详情");
        ConsultingListActivity chat = open(ConsultingListActivity.class, next(reminders, ConsultingListActivity.class));
        idleMainUntil(() -> shows(chat, "术后一周请来复查"));
        type(chat, R.id.reply_chat_text_et, "好的，下周一来复查");
        click(chat, R.id.reply_chat_send_btn);
        idleMainUntil(() -> afterVisitState().equals("1:1术后一周请来复查|0好的，下周一来复查|"));

        // My after-visit consults (message type 7/12): opening the conversation marks it read.
        MyConsultActivity mine = open(MyConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyConsultActivity.class));
        ListView sessions = (ListView) mine.findViewById(android.R.id.list);
        idleMainUntil(() -> shows(mine, "王建国"));
        shadowOf(sessions).performItemClick(0);
        open(ConsultingListActivity.class, next(mine, ConsultingListActivity.class));
        idleMainUntil(() -> afterVisitState().startsWith("2:"));
    }

    @Test
    public void aGalleryPhotoIsSentInTheAfterVisitConversation() throws Exception {
        BackendServer.doctorWritesAfterVisit(PHONE, "20001", patientId, "术后一周请来复查");
        ConsultMessage session = stub.getConsultListEntity(1, 20, null).get(0);
        ConsultingListActivity chat = open(ConsultingListActivity.class,
                ConsultingListActivity.createIntent(RuntimeEnvironment.getApplication(), session));
        idleMainUntil(() -> shows(chat, "术后一周请来复查"));
        click(chat, R.id.view_chat_reply_image);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File photo = picture(new File(chat.getFilesDir(), "wound.jpg"));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleMainUntil(() -> {
            try {
                for (ConsultHistoryMessage m : stub.getConsultHistory(1, 20, session, 0)) {
                    if (m.get_userType() == 0 && m.get_image() != null && !m.get_image().isEmpty()) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void twoReminderPushesBackToBackListTheReminderOnce() throws Exception {
        MessageAfterConsultActivity reminders = openReminder();

        // Each reload shows and then dismisses its progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        BaseMessage push = new BaseMessage();
        push.setTransferType(5);
        reminders.doHandlerMessage(push);
        reminders.doHandlerMessage(push);
        idleMainUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2
                && !ShadowDialog.getShownDialogs().get(dialogs + 1).isShowing()
                && !ShadowDialog.getShownDialogs().get(dialogs).isShowing());
        ListView rows = (ListView) reminders.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void myConsultationsFromTheMeTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        idleMainUntil(() -> home.findViewById(R.id.tabMe) != null);
        ((RadioButton) home.findViewById(R.id.tabMe)).performClick();
        idleMainUntil(() -> home.findViewById(R.id.me_consult) != null);
        click(home, R.id.me_consult);
        Intent intent = next(home, MyConsultationActivity.class);
        MyConsultationActivity empty = open(MyConsultationActivity.class, intent);
        idleMainUntil(() -> empty.findViewById(R.id.submitBtn) != null && empty.findViewById(R.id.submitBtn).isShown());
        click(empty, R.id.submitBtn);
        next(empty, SubmitConsultActivity.class);

        stub.consultAllDoct(params(null, null));
        String expert = stub.consultExpert(params("20002", patientId)).getOrderId();
        BackendServer.doctorRepliesToConsult(expert, null, "先物理降温");
        MyConsultationActivity mine = open(MyConsultationActivity.class, intent);
        idleMainUntil(() -> shows(mine, "全科医生") && shows(mine, "李秀兰"));
        assertTrue(shows(mine, "待回复") && shows(mine, "已回复"));

        click(mine, R.id.attention_next);
        ListView options = (ListView) find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, false);
        shadowOf(options).performItemClick(1);
        next(mine, ConsultDoctorApplyActivity.class);
    }

    /** Stores the doctor's after-visit reminder (push type 5) and opens the reminder list. */
    private MessageAfterConsultActivity openReminder() {
        ConsultMessage pushed = new ConsultMessage();
        pushed.set_doctorId("30001");
        pushed.set_patientId(patientId);
        pushed.set_sessionId("30001_" + patientId);
        pushed.set_type(5);
        pushed.set_state(1);
        pushed.set_content("术后一周请来复查");
        pushed.set_userName("王建国");
        pushed.set_expertId("20001");
        StorageManager.newInstance(RuntimeEnvironment.getApplication()).insertOrUpdateConsultMessageAlert(pushed);
        MessageAfterConsultActivity reminders = open(MessageAfterConsultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageAfterConsultActivity.class));
        idleMainUntil(() -> shows(reminders, "王建国 医生"));
        return reminders;
    }
}
