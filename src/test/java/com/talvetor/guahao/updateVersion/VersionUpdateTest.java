package com.talvetor.guahao.updateVersion;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HomeSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J3: the update check at start, the forced and the suggested update, the APK download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static AlertDialog updateDialog(ActivityController<HomeActivity> home) {
        AlertDialog[] found = new AlertDialog[1];
        idleMainUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && "发现新版本".equals(shadowOf((AlertDialog) d).getTitle().toString())) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static DownloadAPKFragment downloadDialog(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadAPKFragment && f.isAdded()) {
                return (DownloadAPKFragment) f;
            }
        }
        return null;
    }

    /** Runs the download service the app started, as the system would. */
    private void runDownload() {
        Intent[] started = new Intent[1];
        idleMainUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent start = started[0];
        assertEquals(NewVersionDownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(NewVersionDownloadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void belowTheLowestVersionTheUpdateIsForcedAndTheApkIsDownloaded() throws Exception {
        BackendServer.publishVersion("2.0", 2, 2.0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = updateDialog(home);
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("版本号：2.0\n更新内容："));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> downloadDialog(home.get()) != null);
        assertFalse(downloadDialog(home.get()).isCancelable());
        runDownload();

        HomeSteps.idleUntilToast("下载完成，正在打开安装");
        idleMainUntil(() -> downloadDialog(home.get()) == null);
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        assertEquals(256 * 1024, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aForcedDownloadThatFailsClosesTheApp() throws Exception {
        BackendServer.publishVersion("2.0", 2, 2.0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        updateDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> downloadDialog(home.get()) != null);
        BackendServer.stop();
        runDownload();

        HomeSteps.idleUntilToast("下载失败，请稍后重试");
        idleMainUntil(() -> home.get().isFinishing());
    }

    @Test
    public void aNewerVersionIsOnlySuggested() throws Exception {
        BackendServer.publishVersion("1.1", 2, 1.0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog dialog = updateDialog(home);
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildActivity(HomeActivity.class).setup();
        updateDialog(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownload();
        idleMainUntil(() -> new File(app.getExternalFilesDir(null), "update.apk").length() == 256 * 1024);
        assertFalse(home.get().isFinishing());
    }
}
