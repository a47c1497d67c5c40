package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import romstandin.PowerMeter;
import romstandin.Rom;

/**
 * Optical power through StPonTest on an ST306B, whose meter sits on /dev/ttyMSM2 (the stand-in
 * meter behind the serial-port library stand-in, powered by /proc/gpio16_ctl).
 */
@RunWith(RobolectricTestRunner.class)
public class PonTestTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private PowerMeter meter;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST306B_V2");
        Rom.install();
        meter = new PowerMeter("/dev/ttyMSM2", 8, "/proc/gpio16_ctl");
    }

    @After
    public void tearDown() throws Exception {
        StPonTest.getInstance().stop();
        meter.close();
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
    }

    @Test
    public void readsThePowerAtTheChosenWavelength() throws Exception {
        StPonTest pon = StPonTest.getInstance();
        try {
            pon.getPower();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("please invoke start(WaveLength)first", e.getMessage());
        }

        meter.inputDbm = -21.25f;
        assertTrue(pon.start(StPonTest.WaveLength.WL1490nm));
        assertEquals(3, meter.waveLengthCode);
        assertEquals("on", new String(Files.readAllBytes(Rom.node("/proc/gpio16_ctl"))).trim());
        StPonTest.OpticalPower power = pon.getPower();
        assertEquals(StPonTest.WaveLength.WL1490nm, power.getWaveLenth());
        assertEquals(-21.25, power.getPowerByDbm(), 0.001);
        assertTrue(pon.start(StPonTest.WaveLength.WL1625nm));
        assertEquals(6, meter.waveLengthCode);
    }

    @Test
    public void startFailsWithNoMeterOnTheLine() throws Exception {
        meter.close();
        assertFalse(StPonTest.getInstance().start(StPonTest.WaveLength.WL1310nm));
    }
}
