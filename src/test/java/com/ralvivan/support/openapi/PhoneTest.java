package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemProperties;
import android.view.KeyEvent;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import com.galnelio.oa.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import romstandin.PhoneLine;
import romstandin.Rom;

/**
 * The phone of an ST317 (stand-in line interface on /dev/ttyMSM0 behind the serial-port library
 * stand-in): dial a number, then the exchange rings the line.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
        DeviceControl.deviceControl = null;
    }

    @Test
    public void dialsAndHearsTheRing() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "ST-3");
        Rom rom = Rom.install();
        try (PhoneLine line = new PhoneLine("/dev/ttyMSM0")) {
            StPhone phone = new StPhone(RuntimeEnvironment.getApplication());
            try {
                phone.dial(StPhone.KEY_1);
                fail();
            } catch (IllegalStateException e) {
                assertEquals("Commander is null", e.getMessage());
            }
            assertTrue(phone.initPhone());
            assertTrue(line.phoneMode);
            assertTrue(phone.dial(StPhone.KEY_OFF_HOOK));
            for (int key : new int[]{StPhone.KEY_1, StPhone.KEY_0, StPhone.KEY_0, StPhone.KEY_8, StPhone.KEY_6, StPhone.KEY_POUND}) {
                assertTrue(phone.dial(key));
            }
            assertFalse(phone.dial(KeyEvent.KEYCODE_A));
            assertTrue(phone.dial(StPhone.KEY_ON_HOOK));
            assertEquals("10086#", line.dialled.toString());

            BlockingQueue<Integer> states = new ArrayBlockingQueue<>(4);
            phone.setRingListener(states::add);
            line.ring();
            assertEquals(1, (int) states.poll(120, TimeUnit.SECONDS));
            line.stopRinging();
            assertEquals(0, (int) states.poll(120, TimeUnit.SECONDS));
            StandIn.await(() -> line.ringAcks > 0);    // the line reads the acknowledgement on its own thread
            assertEquals(1, line.ringAcks);
            phone.unInitPhone();
            assertFalse(line.phoneMode);
        }
    }
}
