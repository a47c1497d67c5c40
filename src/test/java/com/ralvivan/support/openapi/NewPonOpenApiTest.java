package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;
import app.device.OnuTask;
import app.device.PonConfig;
import app.device.PonLogicalControl;
import app.device.ReaderThread;
import app.device.SerialReadThread;

import com.ralvivan.support.openapi.NewPonOpenApi.PonUiValueBean;
import com.ralvivan.support.openapi.NewPonOpenApi.PonWavelength;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import romstandin.PonMeter;
import romstandin.Rom;

/**
 * The PON meter through NewPonOpenApi on an ST306B, whose meter sits on /dev/ttyMSM2 (the PON
 * meter stand-in behind the serial-port library stand-in, powered by /proc/gpio16_ctl).
 */
@RunWith(RobolectricTestRunner.class)
public class NewPonOpenApiTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private final BlockingQueue<PonUiValueBean> readings = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private final NewPonOpenApi.NewPonUiCallBack callback = new NewPonOpenApi.NewPonUiCallBack() {
        @Override
        public void reportPonValue(PonUiValueBean v) {
            readings.add(v);
        }

        @Override
        public void reportMessage(String type, String message, boolean requestCloseUi) {
            messages.add(type + " " + requestCloseUi);
        }
    };
    private PonMeter meter;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST306B_V2");
        Rom.install();
        meter = new PonMeter("/dev/ttyMSM2", "/proc/gpio16_ctl");
    }

    @After
    public void tearDown() throws Exception {
        NewPonOpenApi.closePon();
        meter.close();
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
    }

    @Test
    public void reportsTheMeterReadingsCalibratedAndZeroed() throws Exception {
        meter.inputDbm[0] = -20f;
        meter.inputDbm[1] = -25f;
        assertTrue(NewPonOpenApi.startPon(callback));
        assertEquals("on", new String(Files.readAllBytes(Rom.node("/proc/gpio16_ctl"))).trim());
        assertTrue(NewPonOpenApi.deleteCalibraParam());
        awaitReading(PonWavelength.Wave1310, -20f);
        awaitReading(PonWavelength.Wave1490, -25f);
        meter.inputDbm[0] = -30f;
        awaitReading(PonWavelength.Wave1310, -30f);

        // a -28 dBm reference at 1310 nm: its readings rise by 2 dB
        NewPonOpenApi.calibrationPon(PonWavelength.Wave1310, -28f);
        assertEquals("Wave1310Wave1310校准成功 true", messages.poll(20, TimeUnit.SECONDS));
        awaitReading(PonWavelength.Wave1310, -28f);

        // the meter's dark current (300 AD counts) lifts a weak reading: (log10(490 * 10^0.2) - 6) * 10 - 7.78
        meter.darkAd = 300;
        meter.inputDbm[0] = -45f;
        awaitReading(PonWavelength.Wave1310, -38.88f);
        // zeroed with no light, it is removed: -45 dBm plus the calibration's 2 dB
        Arrays.fill(meter.inputDbm, Float.NEGATIVE_INFINITY);
        awaitReading(PonWavelength.Wave1490, -43.0f);
        NewPonOpenApi.darkPon();
        assertEquals("消暗电流成功 true", messages.poll(20, TimeUnit.SECONDS));
        meter.inputDbm[0] = -45f;
        awaitReading(PonWavelength.Wave1310, -43.0f);

        assertTrue(NewPonOpenApi.closePon());
        assertTrue(meter.lineClosed.await(20, TimeUnit.SECONDS));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SerialReadThread || t instanceof ReaderThread) {
                t.join(20000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void zeroingWithLightOn1550IsReportedAsFailed() throws Exception {
        // lit, the 1550 nm input leaves the range it has in the dark, so its offset can't be taken
        meter.inputDbm[2] = -20f;
        assertTrue(NewPonOpenApi.startPon(callback));
        NewPonOpenApi.darkPon();
        assertEquals("消暗电流失败 false", messages.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void startFailsOnAModelWithNoPonSerialLine() {
        // the ST327 measures through its Bluetooth front-end
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "ST-4");
        assertFalse(NewPonOpenApi.startPon(callback));
    }

    @Test
    public void framesCutAcrossReadsAreJoinedAndNoiseSkipped() {
        List<PonConfig> frames = new ArrayList<>();
        OnuTask listener = new OnuTask() {
            @Override
            public void execute(PonConfig c) {
                frames.add(c);
            }
        };
        PonLogicalControl logic = new PonLogicalControl();
        logic.analysePonFrame(listener, new byte[]{(byte) 0xff, 0x55, (byte) 0xcc, 4});
        logic.analysePonFrame(listener, new byte[]{0, 0x17, 0x6e, 0x0d, 0x55});
        logic.analysePonFrame(listener, new byte[]{(byte) 0xcc, 3, 2, 0, 5, 0x0d});
        assertEquals(2, frames.size());
        assertEquals(PonLogicalControl.CalibRange.Range3, frames.get(0).rangeLevel);
        assertEquals(PonWavelength.Wave1310, frames.get(0).wavelength);
        assertEquals(0x176e, frames.get(0).adValue);
        assertEquals(PonLogicalControl.CalibRange.Range2, frames.get(1).rangeLevel);
        assertEquals(PonWavelength.Wave1550, frames.get(1).wavelength);
        assertEquals(5, frames.get(1).adValue);
    }

    private void awaitReading(PonWavelength wave, float dbm) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        PonUiValueBean v = null;
        while (System.currentTimeMillis() < end) {
            v = readings.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (v != null && v.wavelength == wave && Math.abs(v.dbmValue - dbm) < 0.05f) {
                return;
            }
        }
        fail("no " + wave + " reading of " + dbm + " dBm; last: " + v);
    }
}
