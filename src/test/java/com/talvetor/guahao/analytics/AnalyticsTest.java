package com.talvetor.guahao.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HomeSteps;
import com.talvetor.guahao.trace.ExceptionTrace;
import com.zenlavia.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** J50: the plugin framework and the analytics started with the app; the crash trace. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theAppStartsThePluginsAndPagesReportTheirStartAndEnd() {
        ActivityController<HomeActivity> home = HomeSteps.openHome();
        assertEquals("zxing.client.barcode.CaptureActivity",
                PluginManager.getScanerBundle(home.get()).getBundleActivity());
        home.pause().resume().pause();

        String page = HomeActivity.class.getName();
        assertTrue(logs("StatService").containsAll(List.of("onResume " + page, "onPause " + page)));
        // The first report installs the analytics plugin from the assets; later ones reach it.
        assertTrue(logs("UmengAnalytics").containsAll(List.of("onResume " + page, "onPause " + page)));
    }

    @Test
    public void anUncaughtCrashIsLogged() {
        HomeSteps.openHome();
        Thread.UncaughtExceptionHandler trace = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(trace instanceof ExceptionTrace);
        IllegalStateException crash = new IllegalStateException("boom");
        trace.uncaughtException(Thread.currentThread(), crash);
        assertTrue(ShadowLog.getLogsForTag("ExceptionTrace").stream().anyMatch(l -> l.throwable == crash));
    }
}
