package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class AndroidJsTest {

    private OaServer server;
    private DWebViewActivity host;
    private AndroidJs js;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        host = WebHost.open("工作台", server.url() + "task.php?num=gong");
        js = WebHost.js(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void messagesVersionAndPhoneState() {
        js.Toast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        js.alert("<b>审批</b>已通过");
        assertEquals("审批已通过", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1.9.8", js.getAppVersion());
        assertFalse(js.isAppInBackground());
        assertTrue(js.isInternetAvailable());
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(js.isInternetAvailable());
    }

    @Test
    public void pagesBrowserDialerCallForwardAndOtherAppsOpen() throws Exception {
        SealScreens.phone();
        js.openBrowser(server.url() + "task.php?num=news");
        assertEquals(server.url() + "task.php?num=news&token=token-admin-1", next().getDataString());
        js.openBrowser("https://www.example.com/a?b=1");
        assertEquals("https://www.example.com/a?b=1", next().getDataString());
        js.callPhone("13800000001");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        js.enableCallForward("13900000002");
        assertEquals("**21*13900000002#", next().getData().getSchemeSpecificPart());
        js.disableCallForward();
        assertEquals("##002#", next().getData().getSchemeSpecificPart());
        js.openWindow(server.url() + "task.php?num=a");
        Intent page = next();
        assertEquals(DWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "task.php?num=a", page.getStringExtra("url"));
        js.openWindowTx5(server.url() + "task.php?num=b");
        assertEquals(server.url() + "task.php?num=b", next().getStringExtra("url"));
        js.checkOnLine("W1", "repair?id=9");
        assertEquals("cloudsd://openapp/repair?id=9", next().getDataString());
        js.startOrderSubmit("{}");
        assertEquals(ClockInOutActivity.class.getName(), next().getComponent().getClassName());
        js.logout();
        Intent out = next();
        assertEquals(LoginOneKeyActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, out.getFlags());

        File files = new File(server.workDir(), "files");
        files.mkdirs();
        Files.write(new File(files, "manual.pdf").toPath(), "%PDF-1.4 manual".getBytes());
        js.openfile("files/manual.pdf");
        Intent[] view = new Intent[1];
        StandIn.await(() -> (view[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        assertEquals("%PDF-1.4 manual", new String(Files.readAllBytes(new File(host.getExternalFilesDir("Download"), "manual.pdf").toPath())));
    }

    /** The phone's call log: rows in the order they were added (the oldest first). */
    public static class CallLogProvider extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static long at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 4);
        c.set(Calendar.SECOND, 5);
        return c.getTimeInMillis();
    }

    private List<String> pick(String fun) {
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = box.findViewById(R.id.listView);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_number)).getText().toString());
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return numbers;
    }

    @Test
    public void callHistoryPicksTodaysIncomingAndRecentOutgoingCalls() {
        CallLogProvider.rows.clear();
        int in = CallLog.Calls.INCOMING_TYPE, out = CallLog.Calls.OUTGOING_TYPE;
        CallLogProvider.rows.add(new Object[]{"13800000002", at(1, 10), in, 30});
        CallLogProvider.rows.add(new Object[]{"13800000001", at(0, 9), in, 30});
        CallLogProvider.rows.add(new Object[]{"10086", at(0, 11), in, 30});
        CallLogProvider.rows.add(new Object[]{"13800000004", at(1, 10), out, 10});
        CallLogProvider.rows.add(new Object[]{"13800000005", at(0, 12), out, 0});
        CallLogProvider.rows.add(new Object[]{"13800000003", at(0, 14), out, 20});
        CallLogProvider.rows.add(new Object[]{"13800000001", at(0, 15), in, 30});
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        js.showIncomingPhoneCallHistory("pickIn");
        assertEquals(List.of("13800000001"), pick("pickIn"));
        assertEquals("javascript:pickIn(\"13800000001\",\"" + today + " 15:04:05\")", WebHost.web(host).getLastLoadedUrl());
        js.showOutgoingPhoneCallHistory("pickOut");
        assertEquals(List.of("13800000003", "13800000004"), pick("pickOut"));
        assertEquals("javascript:pickOut(\"13800000003\",\"" + today + " 14:04:05\")", WebHost.web(host).getLastLoadedUrl());
    }
}
