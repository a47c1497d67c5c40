package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.SharedConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import romstandin.Rom;

/**
 * The function power switches on an ST327V6, whose rails are /sys/senter_ctrl nodes (files of the
 * stand-in ROM).
 */
@RunWith(RobolectricTestRunner.class)
public class PowerMngerTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
        SharedConfig.instance = null;
    }

    private static String node(String name) throws Exception {
        Path p = Rom.node("/sys/senter_ctrl/" + name);
        return Files.exists(p) ? new String(Files.readAllBytes(p)).trim() : null;
    }

    @Test
    public void shutdownsDriveTheirModulesRailsLow() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        SystemProperties.set("pt.label", "ST-P010");
        SharedConfig.instance = null;
        Rom rom = Rom.install();
        rom.run("echo 1 > /sys/senter_ctrl/adsl_en");

        StPowerMnger.xDSLFuncPowerShutdown();
        assertEquals("0", node("adsl_en"));
        assertEquals("0", node("uart_ic_pwr_en"));
        assertNull(node("onu_bat_en"));

        StPowerMnger.onuFuncPowerShutdown();
        assertEquals("0", node("onu_bat_en"));
        StPowerMnger.speedTestFuncPowerShutdown();
        assertEquals(8, rom.commands.size());
    }
}
