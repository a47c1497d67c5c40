package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import romstandin.Rom;

/**
 * Red light and ONU power on an ST317, whose modules are switched by GPIO nodes under /proc
 * (files of the stand-in ROM).
 */
@RunWith(RobolectricTestRunner.class)
public class ModulePowerTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "ST-3");
        Rom.install();
    }

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
        DeviceControl.deviceControl = null;
    }

    private static String node(String path) throws Exception {
        return new String(Files.readAllBytes(Rom.node(path))).trim();
    }

    @Test
    public void redLightSwitchesItsGpio() throws Exception {
        StRedLight.getInstance().powerOn();
        assertEquals("on", node("/proc/vbat_en"));
        assertEquals("on", node("/proc/gpio77_ctl"));
        StRedLight.getInstance().powerOff();
        assertEquals("off", node("/proc/gpio77_ctl"));
    }

    @Test
    public void onuPowersOffOnlyWhatItPoweredOn() throws Exception {
        StOnuUtil.powerOn();
        assertEquals("on", node("/proc/usb_dc_en"));
        StOnuUtil.powerOff();
        assertEquals("off", node("/proc/usb_dc_en"));
    }
}
