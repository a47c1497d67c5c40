package com.galnelio.oa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;
import com.galnelio.oa.SealReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import blestandin.Air;
import blestandin.ZjSeal;

/** The ZJ seal box through SealDeviceUtil (the library's BleManager and bound ZjBleService). */
@RunWith(RobolectricTestRunner.class)
public class ZjSealTest {

    private static final String KEY = "K1e2y3K4e5y6K7e8";
    private static final String MAC = "B1-B2-B3-B4-B5-B6";
    private final List<String> events = new ArrayList<>();
    private ZjSeal seal;
    private SealDeviceUtil util;

    @Before
    public void setUp() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        ZjBleService service = Robolectric.setupService(ZjBleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ZjBleService.class), service.onBind(null));
        seal = new ZjSeal(MAC.replace('-', ':'), KEY, KEY);
        Air.place(seal);
        util = SealDeviceUtil.getInstence(Robolectric.buildActivity(Activity.class).setup().get());
        util.initBlueService(KEY, KEY, () -> events.add("service"));
        Air.await(() -> events.contains("service"));
    }

    private void link(String mac) throws Exception {
        util.linkDevice(mac, () -> events.add("linked"));
        Air.await(() -> events.contains("linked"));
    }

    @Test
    public void linkByMac() throws Exception {
        link(MAC);
        assertTrue(seal.isConnected());
    }

    @Test
    public void stampDrainsTheHistoryThenAuthorisesAndReportsEachUse() throws Exception {
        seal.addRecord("2024-05-01 09:00:00", "240501090000");
        link(MAC);
        util.useDevice(MAC, 2, new SealDeviceUtil.UseDeviceListener() {
            @Override
            public void onSuccess() {
                events.add("authorised");
            }

            @Override
            public void onError(String msg) {
                events.add(msg);
            }
        }, useCount -> events.add("left " + useCount));
        Air.await(() -> events.contains("authorised"));
        assertEquals(List.of("rur", "rurc", "rur", "us"), seal.actions.subList(0, 4));
        assertEquals(2, seal.remaining);

        assertTrue(seal.stamp());
        Air.await(() -> events.contains("left 1"));
        assertEquals(1, seal.history.size());
    }

    @Test
    public void repairStopPauseAndRestart() throws Exception {
        link(MAC);
        util.repairDevice(MAC, "fi", () -> events.add("repair"));
        Air.await(() -> events.contains("repair"));
        assertEquals("repair", seal.state);
        util.stopDevice(MAC);
        Air.await(() -> seal.state.equals("stopped"));
        util.pauseDevice(MAC);
        Air.await(() -> seal.state.equals("paused"));
        util.restartDevice(MAC);
        Air.await(() -> seal.state.equals("normal"));
    }

    @Test
    public void uploadHistoryThenDeleteTheData() throws Exception {
        seal.addRecord("2024-05-01 09:00:00", "240501090000");
        seal.addRecord("2024-05-01 10:00:00", "240501100000");
        link(MAC);
        util.uploadHistory(MAC);
        Air.await(() -> seal.actions.contains("rur"));
        assertEquals(2, seal.history.size());
        util.deleteDeviceData(MAC);
        Air.await(() -> seal.history.isEmpty());
    }

    @Test
    public void deviceMessageAndRename() throws Exception {
        link(MAC);
        util.getDeviceMsg(MAC);
        Air.await(() -> seal.actions.contains("dm"));
        util.initseal(MAC, "东区印章", () -> events.add("named"));
        Air.await(() -> events.contains("named"));
        assertEquals("东区印章", seal.deviceName);
    }

    @Test
    public void changeOaGivesTheBoxTheNewKey() throws Exception {
        util.changeOA(MAC, new SealDeviceUtil.ChangeOAListener() {
            @Override
            public void onSuccess() {
                events.add("changed");
            }

            @Override
            public void onError(String code) {
                events.add("error " + code);
            }
        }, "N1e2w3K4e5y6N7e8", "Company1");
        Air.await(() -> events.contains("changed"));
        assertEquals("N1e2w3K4e5y6N7e8", seal.key);
        assertEquals("Company1", seal.iv);
        Air.await(() -> !seal.isConnected());
    }

    @Test
    public void aBoxThatIsNotThereTimesOut() throws Exception {
        util.linkDevice("B9-B9-B9-B9-B9-B9", () -> events.add("linked"));
        Air.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("配置错误：搜索链接蓝牙超时", ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains("linked"));
    }
}
