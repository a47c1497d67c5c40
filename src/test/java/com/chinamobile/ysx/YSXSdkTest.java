package com.chinamobile.ysx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.chinamobile.ysx.auther.LoginResult;
import com.galnelio.oa.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import us.zoom.sdk.ZoomSDK;
import ysxserver.YsxServer;

/** The YSX SDK as an app calls it, against the YSX server and meeting SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YSXSdkTest {

    private static final String KEY = "oa-app-key-7d1c", SECRET = "oa-app-secret-52e9b0";
    private static YsxServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> auth = new CopyOnWriteArrayList<>();
    private YSXSdk sdk;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = YsxServer.start(0);
            System.setProperty("ysx.server", server.url());
        }
        restart();
    }

    /** A new process: fresh SDK singletons, an auth listener that records results. */
    private void restart() throws Exception {
        Field zoom = ZoomSDK.class.getDeclaredField("instance");
        zoom.setAccessible(true);
        zoom.set(null, null);
        YSXSdk.mYsxSDK = null;
        sdk = YSXSdk.getInstance();
        sdk.addYsxAuthenticationListener(new YSXSdkAuthenticationListener() {
            @Override
            public void onYsxSDKLoginResult(long result) {
                auth.add("login " + result);
            }

            @Override
            public void onYsxSDKLogoutResult(long result) {
                auth.add("logout " + result);
            }

            @Override
            public void onYsxIdentityExpired() {
                auth.add("expired");
            }
        });
    }

    private int init(String key, String secret) throws Exception {
        AtomicInteger result = new AtomicInteger(-100);
        sdk.initSDK(app, app, key, secret, true, 0, (code, internal) -> result.set(code));
        StandIn.await(() -> result.get() != -100);
        return result.get();
    }

    private int initWithJwt(String secret, long exp) throws Exception {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64("{\"appKey\":\"" + KEY + "\",\"exp\":" + exp + "}");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String jwt = head + "." + Base64.encodeToString(mac.doFinal(head.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        AtomicInteger result = new AtomicInteger(-100);
        sdk.initSdkWithParams(app, app, jwt, true, 0, (code, internal) -> result.set(code));
        StandIn.await(() -> result.get() != -100);
        return result.get();
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private LoginResult login(String mobile, String pwd) throws Exception {
        AtomicReference<LoginResult> result = new AtomicReference<>();
        sdk.loginTask(mobile, pwd, KEY, SECRET, result::set);
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    private LoginResult loginByToken(String token) throws Exception {
        AtomicReference<LoginResult> result = new AtomicReference<>();
        sdk.loginByToken(token, KEY, SECRET, result::set);
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void initSdkChecksTheAppAndReportsToTheListener() throws Exception {
        assertEquals(1, init("", SECRET));
        assertEquals(2, init(KEY, "wrong-secret"));
        assertFalse(sdk.isInitialized());
        assertEquals(0, init(KEY, SECRET));
        assertTrue(sdk.isInitialized());
    }

    @Test
    public void initSdkWithParamsTakesOnlyALiveTokenSignedWithTheAppSecret() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        assertEquals(2, initWithJwt("wrong-secret", now + 3600));
        assertEquals(2, initWithJwt(SECRET, now - 60));
        assertEquals(0, initWithJwt(SECRET, now + 3600));
        assertTrue(sdk.isInitialized());
    }

    @Test
    public void initSdkWithParamsOnAReadySdkAnswersItsOwnListener() throws Exception {
        assertEquals(0, init(KEY, SECRET));
        AtomicInteger result = new AtomicInteger(-100);
        sdk.initSdkWithParams(app, app, "any.jwt.token", true, 0, (code, internal) -> result.set(code));
        assertEquals(0, result.get());
    }

    @Test
    public void loginTaskSignsInToServerMeetingsAndIm() throws Exception {
        AtomicReference<String> im = new AtomicReference<>();
        sdk.setYSXImConfig(new YSXImConfig(new YSXImConnectionListener() {
            @Override
            public void onConnected() {
                im.set("connected");
            }

            @Override
            public void onDisconnected(int error) {
                im.set("error " + error);
            }
        }, null, null));
        init(KEY, SECRET);
        StandIn.await(() -> sdk.getConfig() != null);

        LoginResult wrong = login("13800000001", "not-it");
        assertEquals(1004, wrong.getCode());
        assertEquals("用户名或密码错误", wrong.getMessage());

        LoginResult ok = login("13800000001", "Meet#2024");
        assertEquals(0, ok.getCode());
        assertNotNull(ok.getToken());
        StandIn.await(() -> auth.contains("login 0") && im.get() != null);
        assertEquals("connected", im.get());
        assertTrue(sdk.isLoggedIn());
        assertEquals("zhang.wei@oa.example", sdk.getYSXuser().getEmail());
    }

    @Test
    public void loginByTokenTakesOnlyALiveSession() throws Exception {
        init(KEY, SECRET);
        assertEquals(1005, loginByToken("tok-unknown").getCode());
        LoginResult ok = loginByToken("tok-10002-c4f1a8");
        assertEquals(0, ok.getCode());
        StandIn.await(() -> auth.contains("login 0"));
        assertEquals("10002", sdk.getYSXuser().getUserId());
        assertTrue(sdk.isLimitNumber());
    }

    @Test
    public void tryAutoLoginSignsTheLastAccountInAgain() throws Exception {
        init(KEY, SECRET);
        assertEquals(4, sdk.tryAutoLogin());
        login("13800000001", "Meet#2024");
        StandIn.await(() -> auth.contains("login 0"));

        auth.clear();
        restart();
        init(KEY, SECRET);
        assertFalse(sdk.isLoggedIn());
        assertEquals(0, sdk.tryAutoLogin());
        StandIn.await(() -> auth.contains("login 0"));
        assertTrue(sdk.isLoggedIn());
    }

    @Test
    public void sdkLogoutEndsTheMeetingSignInAndTheServerSession() throws Exception {
        init(KEY, SECRET);
        String token = login("13800000001", "Meet#2024").getToken();
        StandIn.await(() -> auth.contains("login 0"));
        sdk.sdkLogout();
        StandIn.await(() -> auth.contains("logout 0"));
        assertFalse(sdk.isLoggedIn());
        assertNull(sdk.getPreMeetingService());
        StandIn.await(() -> {
            try {
                return loginByToken(token).getCode() == 1005;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void stateAndServicesFollowInitAndLogin() throws Exception {
        assertEquals(0, init(KEY, SECRET));
        assertEquals("stage.sdk-host.example", sdk.getDomain());
        assertTrue(sdk.isDeviceSupported(app));
        assertFalse(sdk.hasRawDataLicense());
        assertEquals("true", app.getSharedPreferences("zoom_sdk", 0).getString(sdk.getPreferenceKeyIsAppVerified(), null));
        assertNotNull(sdk.getAccountService());
        assertNotNull(sdk.getMeetingService());
        assertNull(sdk.getPreMeetingService());
        login("13800000001", "Meet#2024");
        StandIn.await(() -> auth.contains("login 0"));
        assertNotNull(sdk.getPreMeetingService());
        assertFalse(sdk.isLimitNumber());
    }

    @Test
    public void callsBeforeInitGetTheSdkAnswers() throws Exception {
        assertFalse(sdk.isInitialized());
        assertNull(sdk.getAccountService());
        assertNull(sdk.getDomain());
        assertFalse(sdk.isDeviceSupported(app));
        assertEquals(1, sdk.tryAutoLogin());
        init(KEY, "wrong-secret");
        LoginResult result = login("13800000001", "Meet#2024");
        assertEquals(102, result.getCode());
        assertNotNull(result.getToken());
        assertFalse(sdk.isLoggedIn());
    }
}
