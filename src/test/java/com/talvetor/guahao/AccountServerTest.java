package com.talvetor.guahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.module.IServerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The account calls through the stub that GuahaoModule binds, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    private static final String PHONE = "13800000001";
    private IGuahaoServerStub stub;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        stub = RoboGuice.getBaseApplicationInjector(RuntimeEnvironment.getApplication())
                .getInstance(IGuahaoServerStub.class);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void register(String password) throws Exception {
        stub.getCheckCode(PHONE, 1);
        stub.register(PHONE, password, BackendServer.checkCodeOf(PHONE));
    }

    @Test
    public void registerLoginModifyPasswordAndLoginAgain() throws Exception {
        register("secret1");
        stub.login(PHONE, "secret1", null);
        IServerClient client = RoboGuice.getBaseApplicationInjector(RuntimeEnvironment.getApplication())
                .getInstance(IServerClient.class);
        assertNotNull(client.getAuthentication());
        stub.modifyPwd("secret1", "secret2");
        stub.login(PHONE, "secret2", null);
        assertFailsWith("密码", () -> stub.login(PHONE, "secret1", null));
    }

    @Test
    public void wrongPasswordAndWrongCheckCodeAreRefusedWithTheServerMessage() throws Exception {
        stub.getCheckCode(PHONE, 1);
        String wrong = BackendServer.checkCodeOf(PHONE).equals("000000") ? "111111" : "000000";
        assertFailsWith("验证码", () -> stub.register(PHONE, "secret1", wrong));
        register("secret1");
        assertFailsWith("密码", () -> stub.login(PHONE, "nope", null));
    }

    interface Call { void run() throws Exception; }

    private static void assertFailsWith(String part, Call call) throws Exception {
        try {
            call.run();
            fail("no OperationFailedException");
        } catch (OperationFailedException e) {
            assertNotNull(e.getMessage());
            assertEquals(e.getMessage(), true, e.getMessage().contains(part));
        }
    }
}
