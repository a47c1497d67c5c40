package com.galnelio.oa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lib.SqliteClass;

import java.io.File;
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

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
