package com.galnelio.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.lib.SqliteClass;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class PdfSignActivityTest {

    private OaServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens file 11 as AndroidJs.signfile does (from a screen that loaded the login) once it knows the sign type. */
    private PdfSignActivity open() throws Exception {
        SqliteClass sqlite = new SqliteClass(app);
        Cloudsd.APIURL = sqlite.getOption("apiurl");
        Cloudsd.adminid = sqlite.getOption("adminid");
        Cloudsd.admintoken = sqlite.getOption("admintoken");
        sqlite.close();
        DownLoad.openPDFfile(app, "11", false, 0);
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PdfSignActivity.class, next[0]).setup().get();
    }

    /** The server's stored PDF of version n (from 1) of file 11. */
    private File version(int n) throws Exception {
        JsonArray versions = server.table("pdffiles").getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("versions");
        return n > versions.size() ? null : new File(server.workDir(), versions.get(n - 1).getAsString());
    }

    private static PdfDictionary pictures(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        return reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /** The text of the latest toast; the app's ToastUtils shows it in a view of its own. */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : find(t.getView(), TextView.class).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void handSignatureIsMergedIntoTheNextVersionAndRevertUploadsThePreviousOne() throws Exception {
        PdfSignActivity sign = open();
        sign.findViewById(R.id.signTx).performClick();
        // The page is not zoomed in: the screen asks first, and "是的" starts signing.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> sign.findViewById(R.id.signatureView).getWidth() > 0);
        View pad = sign.findViewById(R.id.signatureView);
        touch(pad, MotionEvent.ACTION_DOWN, 40, 40);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 90);
        touch(pad, MotionEvent.ACTION_UP, 200, 60);
        sign.findViewById(R.id.saveTx).performClick();
        StandIn.await(sign::isFinishing);

        assertNull(pictures(version(1)));
        assertNotNull(pictures(version(2)));
        assertArrayEquals(Files.readAllBytes(version(2).toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "pdf/11-2.pdf").toPath()));

        PdfSignActivity again = open();
        again.findViewById(R.id.huituiImg).performClick();
        StandIn.await(again::isFinishing);
        assertEquals("撤回成功", toastText());
        assertArrayEquals(Files.readAllBytes(version(1).toPath()), Files.readAllBytes(version(3).toPath()));
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(new File(app.getFilesDir(), "pdf/11-3.pdf").getPath(),
                shadowOf(app).getNextStartedActivity().getStringExtra("pdf_address"));
    }

    @Test
    public void sealFromTheServerIsMergedAndUploaded() throws Exception {
        PdfSignActivity sign = open();
        ListView list = placeSecondSeal(sign);
        assertEquals("合同专用章", list.getAdapter().getItem(1));
        sign.findViewById(R.id.saveTx).performClick();
        StandIn.await(sign::isFinishing);
        assertNotNull(pictures(version(2)));
    }

    @Test
    public void sealSavedFromTheCloseDialogIsMergedAndUploaded() throws Exception {
        PdfSignActivity sign = open();
        placeSecondSeal(sign);
        sign.findViewById(R.id.closeImg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(sign::isFinishing);
        assertNotNull(pictures(version(2)));
    }

    /** Opens the seal list, picks its second seal and waits for it on the page; gives the list. */
    private static ListView placeSecondSeal(PdfSignActivity sign) throws Exception {
        sign.findViewById(R.id.sealTx).performClick();
        ListView[] list = new ListView[1];
        StandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && (list[0] = find(d.getWindow().getDecorView(), ListView.class)) != null;
        });
        list[0].performItemClick(list[0].getAdapter().getView(1, null, list[0]), 1, 1);
        StandIn.await(() -> sign.findViewById(R.id.sealView).getVisibility() == View.VISIBLE);
        return list[0];
    }

    @Test
    public void userWithoutSealsIsTold() throws Exception {
        SqliteClass sqlite = new SqliteClass(app);
        sqlite.setOption("adminid", "2");
        sqlite.setOption("admintoken", "token-zhang-2");
        sqlite.close();
        PdfSignActivity sign = open();
        sign.findViewById(R.id.sealTx).performClick();
        StandIn.await(() -> "没有可用章".equals(toastText()));
        assertEquals(View.GONE, sign.findViewById(R.id.sealView).getVisibility());
    }
}
