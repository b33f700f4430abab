package com.talvetor.guahao.push;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.receiver.PushMessageReceiver;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.message.AbsInstantMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A stored lecture broadcast (one of the discover kinds) marks the home's discover tab. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMarkTest {

    @Before
    public void setUp() throws Exception {
        PushSupport.reset();
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800001314", "secret1");
        // The good-doctor entry, which marks the tab until it is opened, has been opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("good_doctor", Context.MODE_PRIVATE)
                .edit().putInt("good_doctor", 1).commit();
    }

    @After
    public void tearDown() throws Exception {
        PushSupport.reset();
        BackendServer.stop();
    }

    @Test
    public void aStoredLectureBroadcastMarksTheDiscoverTabUntilLogout() throws Exception {
        BaseMessage msg = new AbsInstantMessage().parse(
                "{\"type\":0,\"message\":\"本周六糖尿病健康讲座\",\"url\":\"http://127.0.0.1/h5/lecture/7.html\"}").getDaoMessage();
        // SubscribePubSubService broadcasts it to this receiver while XMPPService runs.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushMessageReceiver.PUSH_MESSAGE_RECEIVER).putExtra("pushMessage", msg));
        PushSupport.awaitNotification("本周六糖尿病健康讲座");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idleMainUntil(() -> mark(home.get()) != null);

        AppTestSupport.stub().logout();
        home.pause().stop().restart().resume();
        assertNull(mark(home.get()));
    }

    private static Object mark(HomeActivity home) {
        TextView tab = home.findViewById(R.id.tabDiscovery);
        return tab == null ? null : tab.getCompoundDrawables()[2];
    }
}
