package com.talvetor.guahao.updateVersion;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HomeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The update check at start, the forced and the suggested update, the APK download. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends HomeSteps {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File apk = new File(app.getExternalFilesDir(null), "update.apk");

    private static AlertDialog updateDialog() {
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
        return (DownloadAPKFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadAPKFragment && f.isAdded()).findFirst().orElse(null);
    }

    /** The next start of the download service, passing over the other services the app starts (XMPP). */
    private Intent startedDownload() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null
                    && NewVersionDownloadService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Runs the download service the app started, as the system would. */
    private void runDownload() {
        Intent[] start = new Intent[1];
        idleMainUntil(() -> (start[0] = startedDownload()) != null);
        Robolectric.buildService(NewVersionDownloadService.class, start[0]).create().startCommand(0, 1);
    }

    private static HomeActivity forcedUpdateStarted() throws Exception {
        BackendServer.publishVersion("2.0", 2, 2.0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("版本号：2.0\n更新内容："));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> downloadDialog(home) != null);
        assertFalse(downloadDialog(home).isCancelable());
        return home;
    }

    @Test
    public void belowTheLowestVersionTheUpdateIsForcedAndTheApkIsDownloaded() throws Exception {
        HomeActivity home = forcedUpdateStarted();
        runDownload();
        idleUntilToast("下载完成，正在打开安装");
        idleMainUntil(() -> downloadDialog(home) == null);
        assertEquals(256 * 1024, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aForcedDownloadThatFailsClosesTheApp() throws Exception {
        HomeActivity home = forcedUpdateStarted();
        BackendServer.stop();
        runDownload();
        idleUntilToast("下载失败，请稍后重试");
        idleMainUntil(home::isFinishing);
    }

    @Test
    public void aNewerVersionIsOnlySuggested() throws Exception {
        BackendServer.publishVersion("1.1", 2, 1.0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(startedDownload());
        Robolectric.buildActivity(HomeActivity.class).setup();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownload(); // started without the progress dialog
        assertFalse(home.isFinishing());
    }
}
