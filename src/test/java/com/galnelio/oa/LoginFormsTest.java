package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.SqliteClass;
import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFormsTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = OaServer.start(0, new File("target/oaserver/" + System.nanoTime()));
        SqliteClass sqlite = new SqliteClass(RuntimeEnvironment.getApplication());
        sqlite.setOption("apiurl", server.url());
        sqlite.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity form(String type) {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("loginType", type)).setup().get();
    }

    private static String msg(LoginActivity a) {
        return ((TextView) a.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void passwordAndSmsFormsSubmitAndMeetTheLicenceRefusal() throws Exception {
        LoginActivity pwd = form("pwd");
        ((EditText) pwd.findViewById(R.id.user)).setText("admin");
        ((EditText) pwd.findViewById(R.id.pass)).setText("secret");
        pwd.findViewById(R.id.loginbtn).performClick();
        StandIn.await(() -> msg(pwd).equals("机器码错误"));

        LoginActivity sms = form("sms");
        ((EditText) sms.findViewById(R.id.user)).setText("13800000001");
        sms.findViewById(R.id.yzmbtn).performClick();
        StandIn.await(() -> msg(sms).equals("验证码已发送"));
        ((EditText) sms.findViewById(R.id.pass)).setText("123456");
        sms.findViewById(R.id.loginbtn).performClick();
        StandIn.await(() -> msg(sms).equals("机器码错误"));
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void deepLinkCallsAppcheckAndMeetsTheLicenceRefusal() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class)
                .putExtra("lmLinkProperties", new LinkProperties().addControlParameter("token", "u-1"));
        MiddleActivity m = Robolectric.buildActivity(MiddleActivity.class, link).setup().get();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("机器码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
