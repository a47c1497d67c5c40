package com.wellelio.nut.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.wellelio.nut.api.ble.BleService;
import com.wellelio.nut.api.model.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import blestandin.Air;
import blestandin.NutTag;

/** The Nut SDK as NutSdkService uses it, against a stand-in tag. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceManagerTest {

    @Test
    public void scanFindsTheTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Air.bluetoothOn();
        Air.place(new NutTag("D1:D2:D3:D4:D5:D6", "nut-1"));
        BleService service = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(new Intent(app, BleService.class)));
        boolean[] bound = {false};
        BleDeviceManager manager = BleDeviceManager.getInstance(app);
        assertNotNull(manager);
        manager.bind(new BleDeviceConsumer() {
            @Override
            public void onServiceBound() {
                bound[0] = true;
            }

            @Override
            public Context getApplicationContext() {
                return app;
            }

            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                return app.bindService(intent, connection, flags);
            }

            @Override
            public void unbindService(ServiceConnection connection) {
                app.unbindService(connection);
            }
        });
        Air.await(() -> bound[0]);
        List<BleDevice> found = new ArrayList<>();
        manager.addScanResultCallback(found::add);
        manager.startScan();
        Air.await(() -> !found.isEmpty());
        assertEquals("D1:D2:D3:D4:D5:D6", found.get(0).address);
        assertEquals("nut-1", found.get(0).name);
        assertEquals(1, found.get(0).productId);
    }
}
