package com.galnelio.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravovex.seal.callback.SealConStateCallback;
import com.bravovex.seal.callback.SealNotify;
import com.bravovex.seal.sdk.ErrorCode;
import com.bravovex.seal.sdk.SealInfo;
import com.bravovex.seal.sdk.SealSdk;
import com.galnelio.oa.MyApplication;
import com.galnelio.oa.SealReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import blestandin.Air;
import blestandin.QjSeal;

/** The QJ seal through SealSdk as SealDeviceUtil hands it out, against a stand-in seal. */
@RunWith(RobolectricTestRunner.class)
public class QjSealTest {

    private final List<String> events = new ArrayList<>();
    private QjSeal seal;
    private SealSdk sdk;

    private final SealConStateCallback state = new SealConStateCallback() {
        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void onConnectFailed(ErrorCode errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }
    };

    @Before
    public void setUp() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        seal = new QjSeal("A1:B2:C3:D4:E5:F6", "SN0001");
        Air.place(seal);
        sdk = SealDeviceUtil.getQJSealSdk(MyApplication.getInstance(), new SealNotify() {
            @Override
            public void onSealLongPress(String s) {
            }

            @Override
            public void onSealBatInfo(int i) {
                events.add("battery " + i);
            }

            @Override
            public void onSealUnusedTimes(int i) {
                events.add("unused " + i);
            }

            @Override
            public void onSealUsedOutScope(String s) {
            }

            @Override
            public void onSealChargeEvent(boolean b) {
                events.add("charging " + b);
            }

            @Override
            public void onSealNetcfgStat(int i) {
            }
        });
    }

    private void connect() throws Exception {
        sdk.connectSeal("A1B2C3D4E5F6", state);
        Air.await(() -> events.contains("connected"));
        assertTrue(seal.isConnected());
    }

    @Test
    public void connectThenReadBatteryAndInfo() throws Exception {
        connect();
        sdk.getBatval();
        Air.await(() -> events.contains("charging false"));
        assertTrue(events.contains("battery 80"));

        SealInfo[] info = new SealInfo[1];
        sdk.getSealInfo(i -> info[0] = i);
        Air.await(() -> info[0] != null);
        assertEquals("SN0001", info[0].getSerialNo());
        assertEquals("V2.1.0", info[0].getFwVersion());
        assertEquals("89860012345678901234", info[0].getIccid());
    }

    @Test
    public void unlockGivesTheUsesAndEachStampReportsWhatIsLeft() throws Exception {
        connect();
        sdk.sealUnlock(2, "W7", null);
        Air.await(() -> seal.unlocked);
        assertEquals(2, seal.totalTimes);
        assertEquals("W7", seal.flows);

        assertTrue(seal.stamp());
        Air.await(() -> events.contains("unused 1"));
        assertTrue(seal.stamp());
        Air.await(() -> events.contains("unused 0"));
        assertFalse(seal.stamp());
    }

    @Test
    public void unloadLaysTheSealFlatAndDisconnectEndsTheLink() throws Exception {
        connect();
        sdk.sealUnload();
        Air.await(() -> seal.laidFlat);
        sdk.disconnectSeal();
        Air.await(() -> events.contains("disconnected"));
        assertFalse(seal.isConnected());
        assertEquals(-1, sdk.sendCommand("#batval$"));
    }

    @Test
    public void aSecondConnectToTheSameSealIsRefused() throws Exception {
        connect();
        sdk.connectSeal("A1-B2-C3-D4-E5-F6", state);
        assertEquals("failed ERROR_ALREADY_CONNECT", events.get(events.size() - 1));
    }

    @Test
    public void aRefusedSecondConnectLeavesTheLinkInUse() throws Exception {
        connect();
        sdk.connectSeal("A1B2C3D4E5F6", state);
        assertEquals(0, sdk.sendCommand("#batval$"));
        Air.await(() -> events.contains("battery 80"));
    }

    @Test
    public void aLowerCaseMacConnects() throws Exception {
        sdk.connectSeal("a1b2c3d4e5f6", state);
        Air.await(() -> events.contains("connected"));
        assertTrue(seal.isConnected());
    }

    @Test
    public void aSealThatIsNotThereFailsThroughTheCallback() throws Exception {
        sdk.connectSeal("11:22:33:44:55:66", state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of("failed ERROR_NO"), events);
    }
}
