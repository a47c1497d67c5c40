package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import romstandin.Multimeter;
import romstandin.Rom;

/**
 * The multimeter of an ST317 (stand-in meter on /dev/ttyMSM0 behind the serial-port library
 * stand-in) measuring the line it is clipped to.
 */
@RunWith(RobolectricTestRunner.class)
public class DmmTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
        DeviceControl.deviceControl = null;
    }

    @Test
    public void measuresTheLine() throws Exception {
        installRom();
        try (Multimeter meter = new Multimeter("/dev/ttyMSM0")) {
            StDmmTest dmm = StDmmTest.getInstance();
            assertNull(dmm.dmmDirectCurrentTest());    // before init
            assertTrue(dmm.dmmInit());

            meter.dcVolts = -48.5;
            StDmmTest.DmmResult r = dmm.dmmDirectCurrentTest();
            assertEquals(StDmmTest.DmmReslutState.normal, r.state);
            assertEquals(-48.5, r.value, 1e-9);
            assertEquals("V", r.unit);

            meter.dcVolts = 0;
            meter.acVolts = 220.125;
            r = dmm.dmmAlternatingCurrentTest();
            assertEquals(220.125, r.value, 1e-9);
            assertEquals("line have Ac", dmm.dmmCapacityTest().abnoralInfo);

            meter.acVolts = 0;
            meter.capacitanceNf = 125.5;
            meter.insulationMOhm = 20;
            meter.loopOhm = 512.25;
            assertEquals(125.5, dmm.dmmCapacityTest().value, 1e-3);
            r = dmm.dmmInsulationTest();
            assertEquals(20, r.value, 1e-3);
            assertEquals("MΩ", r.unit);
            assertEquals(512.25, dmm.dmmLoopResistanceTest().value, 1e-3);
            assertTrue(dmm.ifSaftExit());
            assertTrue(dmm.dmmStop());
        }
    }

    @Test
    public void measuresTheLoopAtAChosenFrequency() throws Exception {
        installRom();
        try (Multimeter meter = new Multimeter("/dev/ttyMSM0")) {
            StDmmTest dmm = StDmmTest.getInstance();
            assertTrue(dmm.dmmInit());
            try {
                meter.loopOhm = 512.25;
                StDmmTest.DmmResult r = dmm.dmmJLr(600);
                assertEquals(StDmmTest.DmmReslutState.normal, r.state);
                assertEquals(512.25, r.value, 1e-3);
                assertEquals("Ω", r.unit);
            } finally {
                assertTrue(dmm.dmmStop());
            }
        }
    }

    /** An ST-3 tester's ROM in a fresh folder. */
    private static void installRom() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "ST-3");
        Rom.install();
    }
}
