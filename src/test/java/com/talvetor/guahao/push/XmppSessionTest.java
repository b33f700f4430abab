package com.talvetor.guahao.push;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.AsyncXmppServer;
import com.talvetor.push.XMPPService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The app's XMPP session: ended by a login elsewhere (the XMPP part of a forced logout), restarted when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class XmppSessionTest {
    private static final String PHONE = "13800001302";
    private PushServer server;
    private ServiceController<XMPPService> service;

    @Before
    public void setUp() throws Exception {
        PushSupport.reset();
        AppTestSupport.startBackend();
        server = new PushServer();
        service = PushSupport.startXmppService();
    }

    @After
    public void tearDown() throws Exception {
        UrlManager.XMPP_PORT = 5222;
        server.close();
        PushSupport.reset();
        BackendServer.stop();
    }

    @Test
    public void aLoginElsewhereEndsTheSessionWithTheLogoutDialog() throws Exception {
        String userId = PushSupport.registerAndLoginOnScreen(PHONE);
        server.awaitSubscribed(userId);
        MessageListActivity center = PushSupport.open(MessageListActivity.class, new Intent(), "微医消息");

        // Another phone logs in to the same account and then to XMPP with the app's resource.
        String token = loginElsewhere(PHONE, "secret1");
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, PushServer.HOST);
        config.setReconnectionAllowed(false);
        XMPPConnection other = new XMPPConnection(config);
        other.connect();
        other.login(userId, token, "patient");
        try {
            idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(center.getString(R.string.xmpp_error_conflict),
                    shadowOf(dialog).getMessage().toString());
            // The app's XMPP session is stopped and its saved account cleared.
            assertEquals(true, AsyncXmppServer.getInstance(center).isIdle());
        } finally {
            other.disconnect();
        }
    }

    @Test
    public void aSessionStartedOfflineConnectsWhenTheNetworkComesBack() throws Exception {
        String userId = PushSupport.registerAndLoginOnScreen(PHONE);
        server.awaitSubscribed(userId);
        // The app starts again with no network: the service finds the saved account and fails.
        service.destroy();
        PushSupport.reset();
        UrlManager.XMPP_PORT = 1;
        Robolectric.buildService(XMPPService.class).create();
        idleMainUntil(() -> AsyncXmppServer.getInstance(RuntimeEnvironment.getApplication()).isFailed());

        server.renewNode();
        UrlManager.XMPP_PORT = 5222;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.awaitSubscribed(userId);
        server.chat(userId, PushSupport.push("push_consult",
                "{\"patientId\":\"1\",\"operateUserId\":\"30002\",\"message\":\"检查结果已出\"}"));
        PushSupport.awaitNotification("检查结果已出");
    }

    /** The backend login that another phone makes; returns its token. */
    private static String loginElsewhere(String phone, String password) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(password.getBytes(StandardCharsets.UTF_8))));
        HttpURLConnection c = (HttpURLConnection) new URL(UrlManager.SERVER + "/user/account/login.json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("loginId", phone).put("password", md5).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getString("authentication");
    }
}
