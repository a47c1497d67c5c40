package com.galnelio.oa;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import blestandin.Air;
import blestandin.ZjSeal;

@RunWith(RobolectricTestRunner.class)
public class SealDeviceInitActivityTest {

    private static final String KEY = "K1e2y3K4e5y6K7e8";

    @Before
    public void setUp() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        SealScreens.phone();
    }

    @Test
    public void theButtonPanelLinksAuthorisesStopsAndRenames() throws Exception {
        ZjSeal seal = new ZjSeal("B1:B2:B3:B4:B5:B6", KEY, KEY);
        Air.place(seal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealDeviceInitActivity.class)
                .putExtra("mac", "B1-B2-B3-B4-B5-B6").putExtra("name", "一号印章");
        ActivityController<SealDeviceInitActivity> c = Robolectric.buildActivity(SealDeviceInitActivity.class, intent);
        SealScreens.key(c.get(), KEY);
        SealDeviceInitActivity screen = c.setup().get();

        screen.findViewById(R.id.startBlueServiceBtn).performClick();
        Air.await(() -> true);
        screen.findViewById(R.id.linkDeviceByMacBtn).performClick();
        Air.await(seal::isConnected);
        screen.findViewById(R.id.useDeviceBtn).performClick();
        Air.await(() -> seal.remaining == 1);
        screen.findViewById(R.id.stopDeviceBtn).performClick();
        Air.await(() -> seal.state.equals("stopped"));

        screen.findViewById(R.id.modifyDeviceNameBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.name)).setText(" 二号印章 ");
        dialog.findViewById(R.id.search).performClick();
        Air.await(() -> seal.deviceName.equals("二号印章"));
        assertEquals("rur", seal.actions.get(0));
    }
}
