package com.wellelio.nut.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.wellelio.nut.api.ble.BleService;
import com.wellelio.nut.api.callback.ConnectStateChangedCallback;
import com.wellelio.nut.api.callback.EventCallback;
import com.wellelio.nut.api.model.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import blestandin.Air;
import blestandin.NutTag;

/** The Nut SDK as NutSdkService uses it, against a stand-in tag. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** BleService bound as NutSdkService binds it; callbacks noted in events. */
    private BleDeviceManager bound() throws Exception {
        Air.bluetoothOn();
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
        manager.addConnectStateChangedCallback(new ConnectStateChangedCallback() {
            @Override
            public void onConnect(BleDevice device) {
                events.add("connect " + device.address);
            }

            @Override
            public void onDisconnect(BleDevice device, int error) {
                events.add("disconnect " + device.address + " " + error);
            }
        });
        manager.addEventCallback(new EventCallback() {
            @Override
            public void onDeviceAlert(BleDevice device, boolean result) {
                events.add("alert " + result);
            }

            @Override
            public void onDeviceRingStateChangedEvent(BleDevice device, int action, int error) {
                events.add("ring");
            }

            @Override
            public void onClickEvent(BleDevice device, int type) {
            }

            @Override
            public void onBatteryChangedEvent(BleDevice device, int battery) {
            }

            @Override
            public void onRssiChangedEvent(BleDevice device, int rssi) {
            }

            @Override
            public void onSwitchDFUMode(BleDevice device, boolean inDFUMode) {
            }
        });
        return manager;
    }

    private BleDevice scanned(BleDeviceManager manager) throws Exception {
        List<BleDevice> found = new ArrayList<>();
        manager.addScanResultCallback(found::add);
        manager.startScan();
        Air.await(() -> !found.isEmpty());
        manager.stopScan();
        return found.get(0);
    }

    @Test
    public void scanFindsTheTag() throws Exception {
        BleDeviceManager manager = bound();
        Air.place(new NutTag("D1:D2:D3:D4:D5:D6", "nut-1"));
        BleDevice found = scanned(manager);
        assertEquals("D1:D2:D3:D4:D5:D6", found.address);
        assertEquals("nut-1", found.name);
        assertEquals(1, found.productId);
    }

    @Test
    public void connectedTagRingsAndStops() throws Exception {
        BleDeviceManager manager = bound();
        NutTag tag = new NutTag("D1:D2:D3:D4:D5:07", "nut-7");
        Air.place(tag);
        BleDevice device = scanned(manager);
        manager.connect(app, device, true);
        Air.await(() -> events.contains("connect D1:D2:D3:D4:D5:07"));
        assertEquals("NUT-3", device.hardware);
        manager.changeRingState(device, 0);
        Air.await(() -> tag.ringing && events.contains("ring"));
        manager.changeRingState(device, 1);
        Air.await(() -> !tag.ringing);
    }

    @Test
    public void alertOnMakesTheTagBeepWhenTheLinkDrops() throws Exception {
        BleDeviceManager manager = bound();
        NutTag tag = new NutTag("D1:D2:D3:D4:D5:08", "nut-8");
        Air.place(tag);
        BleDevice device = scanned(manager);
        manager.connect(app, device, false);
        Air.await(() -> events.contains("connect D1:D2:D3:D4:D5:08"));
        manager.setDeviceAlert(device, true);
        Air.await(() -> events.contains("alert true"));
        assertTrue(tag.lossAlert);
        tag.dropLink();
        // the service waits 8 s for the tag to come back before it reports the loss
        Air.await(() -> events.contains("disconnect D1:D2:D3:D4:D5:08 8"));
        assertTrue(tag.beeping);
    }

    @Test
    public void connectToATagThatIsNotThereReportsADisconnect() throws Exception {
        BleDeviceManager manager = bound();
        Air.away("D1:D2:D3:D4:D5:09");
        BleDevice device = new BleDevice("nut-9", "D1:D2:D3:D4:D5:09", 0,
                com.wellelio.nut.api.ble.util.TypeConvertUtils.convertMacAddressToDeviceId("D1:D2:D3:D4:D5:09"), 1);
        manager.connect(app, device, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Air.await(() -> events.contains("disconnect D1:D2:D3:D4:D5:09 133"));
        assertFalse(events.contains("connect D1:D2:D3:D4:D5:09"));
    }
}
