package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

import java.io.File;
import java.util.Random;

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
        return Robolectric.buildActivity(SealDeviceImageUpload.class, intent).setup().get();
    }

    @Test
    public void thePhotoOfTheSealedDocumentIsShrunkAndUploaded() throws Exception {
        SealDeviceImageUpload screen = start("W1");
        // a 2400x1800 photo of noise, over the screen's 2048 KB at JPEG quality 100
        int[] noise = new int[2400 * 1800];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        SealScreens.takePhoto(screen, Bitmap.createBitmap(noise, 2400, 1800, Bitmap.Config.ARGB_8888), 100);
        Air.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JsonObject row = server.table("seal_pictures").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("sealed", row.get("type").getAsString());
        assertEquals("W1", row.get("work_id").getAsString());
        File uploaded = new File(server.workDir(), row.get("filepath").getAsString());
        Bitmap picture = BitmapFactory.decodeFile(uploaded.getPath());
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getWidth() < 2400 && picture.getHeight() < 1800);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Air.await(screen::isFinishing);
    }

    @Test
    public void aRefusedUploadShowsTheReplyAndCloses() throws Exception {
        SealDeviceImageUpload screen = start("W404");
        SealScreens.takePhoto(screen);
        Air.await(screen::isFinishing);
        assertEquals("失败：{\"status\":\"ERR\",\"msg\":\"没有文件或申请单\"}", ShadowToast.getTextOfLatestToast());
    }
}
