package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.galnelio.oa.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.BluetoothChannel;
import app.device.BluetoothLink;
import app.device.HeartbeatClient;
import btfrontstandin.FrontEnd;

/**
 * The modules of the Bluetooth front-end (stand-in btfrontstandin.FrontEnd at the far end of the
 * RFCOMM socket that BlueToothOperApi.connectBlueTooth opens).
 */
@RunWith(RobolectricTestRunner.class)
public class FrontEndModulesTest {
    private final FrontEnd front = new FrontEnd();
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

    @Before
    public void connect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BlueToothOperApi.connectBlueTooth("00:11:22:33:44:55", new BlueToothOperApi.BTStateCallback() {
            public void onBlueToothConnecting() {
            }

            public void onBlueToothConnected() {
                events.add("connected");
            }

            public void onBlueToothDisconnected() {
            }
        });
        assertEquals("connected", events.poll(120, TimeUnit.SECONDS));
        BluetoothSocket socket = ((BluetoothLink) BluetoothChannel.connection).socket;
        front.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    @After
    public void disconnect() throws InterruptedException {
        Thread receiver = BluetoothChannel.receiveThread;
        while (BluetoothChannel.receiveThread != null) {
            BluetoothChannel.recycleResource();
        }
        if (receiver != null) receiver.join(2000);    // a handler still running may write to the link
        BlueToothOperApi.disconnectBlueTooth(null);
        front.close();
    }

    @Test
    public void switchesTheLightsAndThePairing() throws Exception {
        assertTrue(RedLightApi.startRedLight());
        assertTrue(LookForApi.startLookfor());
        assertTrue(CableMatchApi.startPair());
        assertTrue(FlashLightApi.startFlashLight());
        assertEquals(true, front.power.get(0x3A));
        assertEquals(true, front.power.get(0xEF));
        assertEquals(true, front.power.get(0x3B));
        assertEquals(true, front.power.get(0x3C));
        assertTrue(RedLightApi.closRedLight());
        assertTrue(LookForApi.closeLookfor());
        assertEquals(false, front.power.get(0x3A));
        assertEquals(false, front.power.get(0xEF));
    }

    @Test
    public void scansABarcode() throws Exception {
        assertFalse(BarCodeScanApi.startBarCode());    // before init
        BarCodeScanApi.init(new BarCodeScanApi.BarCodeVarlueCallback() {
            public void onRevBarCodeValue(String value) {
                events.add(value);
            }

            public void onRevBarCodePowerState(int state, boolean power) {
            }
        });
        assertTrue(BarCodeScanApi.startBarCode());
        front.barcodeInView = "6901234567892";
        BarCodeScanApi.triggerBarCode();
        assertEquals("6901234567892", events.poll(120, TimeUnit.SECONDS));
        BarCodeScanApi.closeBarCode();    // the reply may go to the receive thread the value restarted
        assertEquals(false, front.power.get(0xEB));
    }

    @Test
    public void qingCheckReportsTheLine() throws Exception {
        front.lineState = QingCheckApi.STATE_113V3_LONGLIGHT;
        assertTrue(QingCheckApi.qingCheckPowerOn(new QingCheckApi.QingCheckResultCallback() {
            public void onRevQingChececkState(int result) {
                events.add(result);
            }

            public void onRevState(int state, String message) {
                events.add(state);
            }
        }));
        assertEquals(161, events.poll(120, TimeUnit.SECONDS));
        assertTrue(QingCheckApi.startQingCheck());
        assertEquals(165, events.poll(120, TimeUnit.SECONDS));
        assertEquals(QingCheckApi.STATE_113V3_LONGLIGHT, events.poll(120, TimeUnit.SECONDS));
    }

    @Test
    public void heCheckReadsTheOnus() throws Exception {
        front.onus.add(new FrontEnd.Onu("ZTEG1A2B3C4D", "pwd1", "loid0001", "pwd2", -18.25));
        assertTrue(HeCheckApi.heCheckPowerOn(new HeCheckApi.HeCheckResultCallback() {
            public void onRevState(int state, String message) {
                events.add(state);
            }

            public void onRevHeChececkState(List<HeCheckApi.HeCheckInfoBean> list) {
                events.add(list);
            }
        }));
        assertEquals(HeCheckApi.STATE_HECHECK_POWERON_SUCCESS, events.poll(120, TimeUnit.SECONDS));
        assertTrue(HeCheckApi.startHeCheck());
        HeCheckApi.HeCheckInfoBean onu = ((List<HeCheckApi.HeCheckInfoBean>) events.poll(120, TimeUnit.SECONDS)).get(0);
        assertEquals("GPON", onu.pon);
        assertEquals("ZTEG1A2B3C4D", onu.sn);
        assertEquals("loid0001", onu.loid.trim());
        assertEquals("-18.25", onu.opm1);
    }

    @Test
    public void opticalPowerAtAWavelength() throws Exception {
        PonTestOpenApi.OpticalPowerResultCallback callback = new PonTestOpenApi.OpticalPowerResultCallback() {
            public void onRevState(int state, String message) {
                events.add(state);
            }

            public void onRevOpticalPowerValue(PonTestOpenApi.PonValueBean value) {
                events.add(value);
            }
        };
        assertFalse(PonTestOpenApi.startOpticalPowerTest(PonTestOpenApi.OpticalParamWaveLength.waveLength_1490, callback));
        PonTestOpenApi.init();
        front.inputDbm = -21.25;
        assertTrue(PonTestOpenApi.startOpticalPowerTest(PonTestOpenApi.OpticalParamWaveLength.waveLength_1490, callback));
        assertEquals(PonTestOpenApi.STATE_PON_TESTING, events.poll(120, TimeUnit.SECONDS));
        PonTestOpenApi.PonValueBean value = (PonTestOpenApi.PonValueBean) events.poll(120, TimeUnit.SECONDS);
        assertEquals("1490", value.wavelength);
        assertEquals("-21.25", value.dbmValue);
        assertEquals("7.5", value.fwValue);    // 7.50 uW
        assertEquals("uW", value.fwUnit);
        assertTrue(PonTestOpenApi.stopOpticalPowerTest());
        Object state;
        do {
            state = events.poll(120, TimeUnit.SECONDS);
        } while (state != null && !state.equals(PonTestOpenApi.STATE_PON_CLOSED));
        assertEquals(PonTestOpenApi.STATE_PON_CLOSED, state);
    }

    @Test
    public void registrationAndHeartbeat() throws Exception {
        front.registerNo = 1L | 8388608L;    // A and N
        assertEquals(front.registerNo, FunctionRegisterApi.getRegisterNo());
        assertEquals(0, FunctionRegisterApi.checkCurrentFunctionIsUsable(FunctionRegisterApi.IStModuleManager.STModuleType.A));
        assertEquals(1, FunctionRegisterApi.checkCurrentFunctionIsUsable(FunctionRegisterApi.IStModuleManager.STModuleType.B));
        front.function = 32;
        assertEquals(-1, FunctionRegisterApi.checkCurrentFunctionIsUsable(FunctionRegisterApi.IStModuleManager.STModuleType.A));
        assertEquals(0, FunctionRegisterApi.checkCurrentFunctionIsUsable(FunctionRegisterApi.IStModuleManager.STModuleType.N));
        assertTrue(FunctionRegisterApi.switchQingHeFunction(1));
        assertEquals(1, front.qingHe);

        FunctionRegisterApi.heartBeat(true);
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        main.idleFor(java.time.Duration.ofSeconds(2));
        // the acknowledgement schedules the next beat
        StandIn.await(() -> front.heartbeats.get() >= 1 && HeartbeatClient.handler.hasMessages(0));
        main.idleFor(java.time.Duration.ofSeconds(60));
        StandIn.await(() -> front.heartbeats.get() >= 2);
        assertEquals(2, front.heartbeats.get());
        FunctionRegisterApi.heartBeat(false);
    }
}
