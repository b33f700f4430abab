package com.talvetor.guahao.analytics;

import static org.junit.Assert.*;

import com.talvetor.guahao.*;
import com.talvetor.guahao.trace.ExceptionTrace;
import com.zenlavia.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The plugin framework and the analytics started with the app; the crash trace. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends HomeSteps {

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theAppStartsThePluginsAndPagesReportTheirStartAndEnd() {
        ActivityController<HomeActivity> home = openHome();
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
        openHome();
        Thread.UncaughtExceptionHandler trace = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(trace instanceof ExceptionTrace);
        IllegalStateException crash = new IllegalStateException("boom");
        trace.uncaughtException(Thread.currentThread(), crash);
        assertTrue(ShadowLog.getLogsForTag("ExceptionTrace").stream().anyMatch(l -> l.throwable == crash));
    }
}
