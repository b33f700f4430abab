package com.talvetor.guahao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.inject.AbstractModule;
import com.google.inject.util.Modules;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.module.GuahaoModule;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.UrlManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

/** What the app tests share: the backend stand-in, the app's own server stub, and main-looper idling. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts a fresh backend stand-in on a free port of this machine and points the app's SERVER
     * setting at it (configure.properties names port 8090; a free port lets runs overlap).
     */
    public static void startBackend() throws Exception {
        BackendServer.start(0);
        UrlManager.SERVER = "http://127.0.0.1:" + BackendServer.port();
    }

    /** Has the app's injector hand out the given server stub in place of the app's own. */
    public static void bindServerStub(Class<? extends IGuahaoServerStub> stubClass) {
        Application app = RuntimeEnvironment.getApplication();
        RoboGuice.setBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(app),
                Modules.override(new GuahaoModule()).with(new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(IGuahaoServerStub.class).to(stubClass);
                    }
                }));
    }

    public static IGuahaoServerStub stub() {
        return RoboGuice.getBaseApplicationInjector(RuntimeEnvironment.getApplication())
                .getInstance(IGuahaoServerStub.class);
    }

    /**
     * RoboAsyncTasks finish only while the paused main looper runs. Runs the due tasks one at a
     * time and moves the clock on between rounds, so that a task that posts itself again at once
     * (a Gallery's fling) sees time pass and ends.
     */
    public static void idleMainUntil(BooleanSupplier done) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Registers the phone with the password through the app's stub, then logs in. */
    public static void registerAndLogin(String phone, String password) throws Exception {
        IGuahaoServerStub stub = stub();
        stub.getCheckCode(phone, 1);
        stub.register(phone, password, BackendServer.checkCodeOf(phone));
        stub.login(phone, password, null);
    }
}
