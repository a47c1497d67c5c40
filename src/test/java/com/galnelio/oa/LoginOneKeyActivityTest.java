package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.SqliteClass;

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

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginOneKeyActivityTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = OaServer.start(0, new File("target/oaserver/" + System.nanoTime()));
        SqliteClass sqlite = new SqliteClass(RuntimeEnvironment.getApplication());
        sqlite.setOption("apiurl", server.url());
        sqlite.close();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginOneKeyActivity start() {
        return Robolectric.buildActivity(LoginOneKeyActivity.class).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePhonesNumberAndAppinitPicksPasswordOrSmsLogin() throws Exception {
        LoginOneKeyActivity pwd = start();
        StandIn.await(() -> pwd.findViewById(R.id.smslogin).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.pwdlogin).getVisibility());
        StandIn.await(() -> text(pwd, R.id.user).equals("138****0001"));

        server.table("appinit").getAsJsonObject().addProperty("loginyzm", 3);
        LoginOneKeyActivity sms = start();
        StandIn.await(() -> sms.findViewById(R.id.pwdlogin).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, sms.findViewById(R.id.smslogin).getVisibility());
    }

    @Test
    public void settingsDialogSavesAnHttpUrlEndingInSlash() throws Exception {
        LoginOneKeyActivity a = start();
        a.findViewById(R.id.cogbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.url);
        assertEquals(server.url(), url.getText().toString());

        url.setText("ftp://127.0.0.1/");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("格式出了点问题~需http开头和/结尾", text(a, R.id.msg));
        assertTrue(dialog.isShowing());

        String noSlash = server.url().substring(0, server.url().length() - 1);
        url.setText(noSlash);
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(server.url(), Cloudsd.APIURL);
        SqliteClass sqlite = new SqliteClass(a);
        assertEquals(server.url(), sqlite.getOption("apiurl"));
        sqlite.close();
    }

    /** Token from the SDK, uniTokenValidate gives the encrypted number, freeLogin meets the licence refusal. */
    @Test
    public void oneTapAndAiLoginMeetTheLicenceRefusal() throws Exception {
        LoginOneKeyActivity a = start();
        a.findViewById(R.id.loginbtn).performClick();
        assertEquals("请同意《隐私协议》的内容", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.ruleBox)).setChecked(true);
        for (int id : new int[]{R.id.loginbtn, R.id.aibtn}) {
            ShadowDialog.reset();
            a.findViewById(id).performClick();
            StandIn.await(() -> ShadowDialog.getLatestDialog() != null && "机器码错误".equals(text(a, R.id.msg)));
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.license));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("登　录", text(a, R.id.loginbtn));
        assertEquals("智能产品登录", text(a, R.id.aibtn));
        assertEquals("", Cloudsd.admintoken);
    }

    @Test
    public void licenceDialogGeneratesCopiesAndRefusesACodeBreakingItsRule() throws Exception {
        LoginOneKeyActivity a = start();
        ((CheckBox) a.findViewById(R.id.ruleBox)).setChecked(true);
        a.findViewById(R.id.loginbtn).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView license = dialog.findViewById(R.id.license);

        dialog.findViewById(R.id.gen).performClick();
        String code = license.getText().toString();
        assertTrue(code, code.matches("^(?=.*[0-9])(?=.*[a-z])(.{8})$"));
        dialog.findViewById(R.id.copyBtn).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getText().toString());

        license.setText("abcdefgh");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("授权码不符合规则：请使用0-9,a-z的8位组合", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", MyApplication.license);
    }
}
