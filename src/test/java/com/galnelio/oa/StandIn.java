package com.galnelio.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.lib.SqliteClass;
import com.wellelio.nut.api.ble.BleService;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

/** Starts the OA server stand-in and stores the session a login would leave behind. */
public final class StandIn {

    private StandIn() {
    }

    /** The server, with the app's apiurl pointed at it and user 1's stored session. */
    public static OaServer startLoggedIn() throws Exception {
        File work = new File("target/oaserver/" + System.nanoTime());
        OaServer server = OaServer.start(0, work);
        Context app = RuntimeEnvironment.getApplication();
        SqliteClass sqlite = new SqliteClass(app);
        sqlite.setOption("apiurl", server.url());
        sqlite.setOption("adminid", "1");
        sqlite.setOption("admintoken", "token-admin-1");
        sqlite.setOption("adminname", "管理员");
        sqlite.setOption("adminjson", "{\"uid\":\"1\",\"name\":\"管理员\",\"token\":\"token-admin-1\",\"face\":\"api.php?m=face&a=photo&uid=1\"}");
        sqlite.close();
        return server;
    }

    /**
     * The host's part for the services the app started, which Robolectric only records: each one
     * is created as the class its intent names and started with that intent, in order. The tag
     * SDK's BleService, which NutSdkService binds, is there to bind.
     */
    public static List<ServiceController<? extends Service>> startedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                ble.onBind(new Intent(app, BleService.class)));
        List<ServiceController<? extends Service>> started = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            started.add(Robolectric.buildService(cls, i).create().startCommand(0, started.size() + 1));
        }
        return started;
    }

    /**
     * Runs the main looper until the condition holds (replies come from worker threads); fails
     * after 120 s, which a slow, loaded machine keeps within.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(Duration.ZERO, done);
    }

    /** The same, moving the clock on by the step at each poll, for answers that wait on a timer. */
    public static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Ends the scan threads that SdkService's and NutSdkService's startScanBleDevice start: they
     * hold the service's static scan flag for 180 or 60 s, then stop the scan and post the
     * location, which would reach into the next test.
     */
    public static void endScans() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (!frame.getClassName().startsWith("com.galnelio.oa.")) continue;
                Method in = null;
                try {
                    in = Class.forName(frame.getClassName(), false, StandIn.class.getClassLoader()).getEnclosingMethod();
                } catch (ClassNotFoundException | LinkageError e) {
                    // not one of the app's classes
                }
                if (in != null && in.getName().equals("startScanBleDevice")
                        && (in.getDeclaringClass() == SdkService.class || in.getDeclaringClass() == NutSdkService.class)) {
                    thread.getKey().interrupt();
                    thread.getKey().join(5000);
                    break;
                }
            }
        }
    }
}
