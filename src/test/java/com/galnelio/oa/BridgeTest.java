package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.el_lock_sdk.api.LockReset;
import com.galtaria.qaqc.nqdt.NqdtStandIn;
import com.google.gson.JsonObject;
import com.syrovia.printer.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import blestandin.Air;
import blestandin.ElLock;
import blestandin.NutTag;
import blestandin.QjSeal;
import blestandin.ZjSeal;
import nqdtserver.NqdtServer;
import oaserver.OaServer;

/** The bridge's device and server jobs, called as a page calls window.appxinhu / window.lpapi on the web host. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static final String KEY = "K1e2y3K4e5y6K7e8";
    private OaServer server;
    private DWebViewActivity host;
    private AndroidJs js;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        System.setProperty("oa.face.server", server.url());
        host = WebHost.open("工作台", server.url() + "task.php?num=gong");
        js = WebHost.js(host);
    }

    @After
    public void tearDown() {
        System.clearProperty("oa.face.server");
        server.stop();
    }

    private static Intent next() {
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pickFirst() {
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = box.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private int used(String workId) {
        try {
            for (com.google.gson.JsonElement e : server.table("seal_works").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(workId)) return e.getAsJsonObject().get("used").getAsInt();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    @Test
    public void sealsAreAuthorisedAndEachStampIsReported() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        SealScreens.phone();
        js.sealDeviceAuthorization("W1", null, "1", "zj");
        assertEquals("MAC信息为空，请检查申请单是否正确", ShadowToast.getTextOfLatestToast());

        ZjSeal zj = new ZjSeal("B1:B2:B3:B4:B5:B6", KEY, KEY);
        Air.place(zj);
        js.sealDeviceAuthorization("W1", "[{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\",\"key\":\"" + KEY + "\"}]", "2", "zj");
        pickFirst();
        Air.await(() -> ShadowToast.showedToast("2次盖章授权完成"));
        assertEquals(2, zj.remaining);
        assertTrue(zj.stamp());
        Air.await(() -> used("W1") == 1);
        js.disconnectZJ();
        Air.await(() -> !zj.isConnected());

        QjSeal qj = new QjSeal("A1:B2:C3:D4:E5:F6", "SN0001");
        Air.place(qj);
        js.sealQJDeviceAuthorization("W1", "[{\"name\":\"二号印章\",\"mac\":\"A1B2C3D4E5F6\"}]", "1", "qj");
        pickFirst();
        Air.await(() -> qj.unlocked);
        assertEquals("W1", qj.flows);
        assertTrue(qj.stamp());
        Air.await(() -> used("W1") == 2 && !qj.isConnected());

        js.doseal("W1", "1", "[{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\"}]");
        pickFirst();
        Intent seal = next();
        assertEquals(SealDeviceActivity.class.getName(), seal.getComponent().getClassName());
        assertEquals("B1-B2-B3-B4-B5-B6", new org.json.JSONObject(seal.getStringExtra("deviceInfo")).getString("mac"));
    }
}
