package com.talvetor.guahao;

import static org.junit.Assert.assertEquals;

import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.server.util.UrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startReadsConfigurationAndCreatesUserDataWithDefaultCity() {
        GuahaoApplication app = (GuahaoApplication) RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:8090", UrlManager.SERVER);
        assertEquals("127.0.0.1", UrlManager.XMPP_SERVER);
        assertEquals("18", app._getUserData().getDefaultCity().getAreaId());
    }
}
