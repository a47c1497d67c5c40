package com.tormenix.autoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.galnelio.oa.R;
import com.galnelio.oa.StandIn;
import com.lib.SqliteClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckActivityTest {

    private OaServer server;
    private ActivityController<FaceCheckActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        DetectActivity.facelist = null;
    }

    @After
    public void tearDown() {
        ProcessCameraProvider.scene = null;
        screen.pause().stop().destroy();
        server.stop();
    }

    /** Opens the screen and waits until the user's face from the server is registered. */
    private FaceCheckActivity open() throws Exception {
        FaceCheckActivity a = (screen = Robolectric.buildActivity(FaceCheckActivity.class).setup()).get();
        StandIn.await(() -> "初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据库人脸数量：1", ((TextView) a.findViewById(R.id.db_nms)).getText().toString());
        return a;
    }

    private static int score(Activity a) {
        String text = ((TextView) a.findViewById(R.id.tv_thr)).getText().toString();
        return text.isEmpty() ? -1 : Integer.parseInt(text.replaceAll("\\D", ""));
    }

    @Test
    public void theRegisteredFaceBeforeTheCameraChecksIn() throws Exception {
        FaceCheckActivity a = open();
        ProcessCameraProvider.scene = DetectActivity.facelist.get("管理员").getBitmap();
        StandIn.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(score(a) > 60);
    }

    @Test
    public void anotherFaceScoresUnderTheThresholdAndDoesNotCheckIn() throws Exception {
        FaceCheckActivity a = open();
        ProcessCameraProvider.scene = BitmapFactory.decodeStream(new URL(server.url()
                + "api.php?m=face&a=photo&uid=2&adminid=1&token=token-admin-1").openStream());
        StandIn.await(() -> score(a) >= 0);
        Thread.sleep(1000);
        StandIn.await(() -> true);
        assertTrue(score(a) <= 60);
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSessionWithoutAFacePathEndsWithAnError() throws Exception {
        SqliteClass sqlite = new SqliteClass(RuntimeEnvironment.getApplication());
        sqlite.setOption("adminjson", "{\"uid\":\"1\",\"name\":\"管理员\"}");
        sqlite.close();
        FaceCheckActivity a = (screen = Robolectric.buildActivity(FaceCheckActivity.class).setup()).get();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("头像地址为空，无法继续执行。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(a::isFinishing);
    }
}
