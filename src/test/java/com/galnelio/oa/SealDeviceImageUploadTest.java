package com.galnelio.oa;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import blestandin.Air;
import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class SealDeviceImageUploadTest {

    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        SealScreens.phone();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SealDeviceImageUpload start(String workId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealDeviceImageUpload.class);
        intent.putExtra("workId", workId);
        SealDeviceImageUpload screen = Robolectric.buildActivity(SealDeviceImageUpload.class, intent).setup().get();
        SealScreens.takePhoto(screen);
        return screen;
    }

    @Test
    public void thePhotoOfTheSealedDocumentIsUploaded() throws Exception {
        SealDeviceImageUpload screen = start("W1");
        Air.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JsonObject row = server.table("seal_pictures").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("sealed", row.get("type").getAsString());
        assertEquals("W1", row.get("work_id").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Air.await(screen::isFinishing);
    }

    @Test
    public void aRefusedUploadShowsTheReplyAndCloses() throws Exception {
        SealDeviceImageUpload screen = start("W404");
        Air.await(screen::isFinishing);
        assertEquals("失败：{\"status\":\"ERR\",\"msg\":\"没有文件或申请单\"}", ShadowToast.getTextOfLatestToast());
    }
}
