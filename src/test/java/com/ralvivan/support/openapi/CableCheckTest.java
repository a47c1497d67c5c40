package com.ralvivan.support.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import app.device.DeviceControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import romstandin.CablePairTester;

/**
 * The cable check on an ST327 whose tester sits on the port the setting cabletester.port names
 * (stand-in tester behind the serial-port library stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class CableCheckTest {

    @After
    public void tearDown() {
        StCableCheck.getInstance().CableCheckPowerOff();
        System.clearProperty("cabletester.port");
        System.clearProperty("rom.root");
        DeviceControl.deviceControl = null;
    }

    @Test
    public void findsTheLampOfEachWire() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST327");
        BlockingQueue<int[]> calls = new ArrayBlockingQueue<>(20);
        StCableCheck.ICableComm comm = (what, arg1, arg2, data) -> calls.add(new int[]{what, arg1, arg2});
        System.setProperty("cabletester.port", "/dev/ttyS1");
        try (CablePairTester tester = new CablePairTester("/dev/ttyS1")) {
            tester.lampOfPin = new int[]{1, 2, 6, 4, 5, 3, 7, 0};    // 3 and 6 crossed, 8 open
            assertTrue(StCableCheck.getInstance().CableCheckPowerOn(comm));
            StCableCheck.getInstance().CableCheckStart();
            assertArrayEquals(new int[]{0xAB, 0xDC, -1}, calls.poll(120, TimeUnit.SECONDS));
            int[] nearOfLamp = new int[8];
            for (int i = 0; i < 8; i++) {
                int[] call = calls.poll(120, TimeUnit.SECONDS);
                nearOfLamp[call[1] - 1] = call[2];
            }
            assertArrayEquals(new int[]{1, 2, 6, 4, 5, 3, 7, 0}, nearOfLamp);
        }
    }
}
