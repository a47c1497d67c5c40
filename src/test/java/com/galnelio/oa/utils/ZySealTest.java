package com.galnelio.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnelio.oa.SealReset;
import com.zhiyin.sdkapiv1.ZYSmartSealDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import blestandin.Air;
import blestandin.ZySeal;

/** The ZY seal through SealDeviceUtil, as the web page's seal calls use it. */
@RunWith(RobolectricTestRunner.class)
public class ZySealTest {

    private static final String MAC = "C1:C2:C3:C4:C5:C6";
    private final List<String> events = new ArrayList<>();
    private Activity page;
    private SealDeviceUtil util;

    private final SealDeviceUtil.SealListener listener = new SealDeviceUtil.SealListener() {
        @Override
        public void onConnectionStateChange(boolean isConn) {
            events.add("connected " + isConn);
        }

        @Override
        public void onInitCountSuccess() {
            events.add("started");
        }

        @Override
        public void onReceiveMsg(String msg) {
            events.add(msg);
        }

        @Override
        public void onStamp(int count) {
            events.add("left " + count);
        }
    };

    @Before
    public void setUp() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        util = SealDeviceUtil.getInstence(page);
    }

    @Test
    public void searchFindsTheSealByItsMac() throws Exception {
        Air.place(new ZySeal("C9:C9:C9:C9:C9:C9", "YOUR_SEAL_CHECK_KEY"));
        Air.place(new ZySeal(MAC, "YOUR_SEAL_CHECK_KEY"));
        ZYSmartSealDevice[] found = new ZYSmartSealDevice[1];
        util.startSearchDevice(new SealDeviceUtil.OnSearchDeviceMacListener() {
            @Override
            public void onSuccess(ZYSmartSealDevice device) {
                found[0] = device;
            }

            @Override
            public void onError(String msg) {
                events.add(msg);
            }
        }, MAC);
        Air.await(() -> found[0] != null);
        assertEquals(MAC, found[0].getMac());
    }

    @Test
    public void initCountChecksSetsTheTimeStartsAndReportsWhatIsLeft() throws Exception {
        ZySeal seal = new ZySeal(MAC, "YOUR_SEAL_CHECK_KEY");
        Air.place(seal);
        util.initSealCount(page, MAC, 3, listener);
        Air.await(() -> events.contains("started"));
        assertEquals(List.of("connected true", "校验通过 剩余电量：76%", "started"), events);
        assertEquals(3, seal.allowed);
        assertTrue(seal.untilSeconds > seal.clockSeconds + 3500);

        assertTrue(seal.stamp());
        Air.await(() -> events.contains("left 2"));

        util.disconnectZJDevice();
        Air.await(() -> events.contains("connected false"));
        assertFalse(seal.isConnected());
    }

    @Test
    public void aRefusedKeyStopsTheStart() throws Exception {
        ZySeal seal = new ZySeal(MAC, "ANOTHER_KEY");
        Air.place(seal);
        util.initSealCount(page, MAC, 3, listener);
        Air.await(() -> events.size() == 2);
        assertEquals("校验失败 剩余电量：76%", events.get(1));
        assertEquals(0, seal.allowed);
        assertFalse(seal.stamp());
    }
}
