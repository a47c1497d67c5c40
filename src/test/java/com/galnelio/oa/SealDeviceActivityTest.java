package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import blestandin.Air;
import blestandin.ZjSeal;
import oaserver.OaServer;

@RunWith(RobolectricTestRunner.class)
public class SealDeviceActivityTest {

    private static final String KEY = "K1e2y3K4e5y6K7e8";
    private OaServer server;
    private ZjSeal seal;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        SealReset.reset();
        Air.bluetoothOn();
        SealScreens.phone();
        seal = new ZjSeal("B1:B2:B3:B4:B5:B6", KEY, KEY);
        Air.place(seal);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject picture(String type) throws Exception {
        for (JsonElement e : server.table("seal_pictures").getAsJsonArray()) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void photoWaitsForApprovalThenAuthorisesAndTheSealedPhotoIsUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealDeviceActivity.class)
                .putExtra("workId", "W1").putExtra("count", "1")
                .putExtra("deviceInfo", "{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\"}");
        ActivityController<SealDeviceActivity> c = Robolectric.buildActivity(SealDeviceActivity.class, intent);
        SealScreens.key(c.get(), KEY);
        SealDeviceActivity screen = c.setup().get();
        Air.await(() -> ShadowToast.showedToast("连接成功"));

        screen.findViewById(R.id.cameraStart).performClick();
        SealScreens.takePhoto(screen);
        Air.await(() -> "等待管理员授权中...".contentEquals(((TextView) screen.findViewById(R.id.sealStartTv)).getText()));
        JsonObject first = picture("start");
        assertEquals("W1", first.get("work_id").getAsString());
        assertEquals(0, seal.remaining);

        first.addProperty("state", "ok");
        Air.await(() -> ShadowToast.showedToast("授权成功"));
        assertEquals(1, seal.remaining);

        assertTrue(seal.stamp());
        Air.await(() -> ShadowToast.showedToast("盖章完成"));
        SealScreens.takePhoto(screen);
        Air.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("上传完成！", ((TextView) screen.findViewById(R.id.sealStartTv)).getText().toString());
        assertEquals(first.get("uuid").getAsString(), picture("end").get("uuid").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Air.await(screen::isFinishing);
    }
}
