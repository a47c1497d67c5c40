package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class UserAndCallTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void userCardButtonsOpenItsPagesAndDial() throws Exception {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.usercard).performClick();
        StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null
                && shadowOf(home).peekNextStartedActivity().hasExtra("user"));
        UserActivity user = Robolectric.buildActivity(UserActivity.class, next(home)).setup().get();
        String session = "&adminid=1&token=token-admin-1";

        user.findViewById(R.id.certListBtn).performClick();
        Intent page = next(user);
        assertEquals(DWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "?d=main&m=userinfo&a=certlist&uid=1" + session, page.getStringExtra("url"));
        user.findViewById(R.id.starsBtn).performClick();
        assertEquals(server.url() + "?d=main&m=userinfo&a=stars&uid=1" + session, next(user).getStringExtra("url"));
        assertEquals(View.INVISIBLE, user.findViewById(R.id.orderAmountBtn).getVisibility());

        user.findViewById(R.id.mobilebtn).performClick();
        Intent dial = next(user);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        user.findViewById(R.id.loginbtn).performClick();
        assertEquals(ChatActivity.class.getName(), next(user).getComponent().getClassName());
    }

    /** Delivered as the system does to the receiver the manifest names for the broadcast. */
    private static void phoneState(Application app, String state, String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver r = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
        r.onReceive(app, intent);
    }

    @Test
    public void answeredIncomingCallOpensTheAlertWhenItEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "13800000002");
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, "13800000002");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneIncomingAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("13800000002", alert.getStringExtra("phoneNumber"));
        assertEquals(19, alert.getStringExtra("call_time").length());
    }

    /** The state broadcast comes twice, once without the number (the system's copy for receivers without call-log access). */
    @Test
    public void callAlertKeepsTheNumberWhenARepeatedBroadcastHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "13800000003");
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals("13800000003", alert.getStringExtra("phoneNumber"));
    }
}
