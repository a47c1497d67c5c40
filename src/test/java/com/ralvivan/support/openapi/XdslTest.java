package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;
import app.device.XdslManager;

import com.galnelio.oa.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import dslstandin.Modem;
import romstandin.Rom;

/**
 * xDSL line info on an ST317 through the modem's telnet shell (the stand-in modem on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class XdslTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private Modem modem;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "ST-3");
        Rom.install().eth0Powered = true;
        modem = new Modem();
        System.setProperty("xdsl.modem", "127.0.0.1");
        System.setProperty("xdsl.modem.port", String.valueOf(modem.port()));
    }

    @After
    public void tearDown() throws Exception {
        // a failed test leaves the session running; the next one expects it stopped
        StXdsl.getInstance().stop();
        modem.close();
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
        System.clearProperty("xdsl.modem");
        System.clearProperty("xdsl.modem.port");
        DeviceControl.deviceControl = null;
    }

    @Test
    public void queriesBeforeStartGiveNothing() {
        StXdsl xdsl = StXdsl.getInstance();
        assertEquals(StXdsl.State.Stoped, xdsl.getState());
        assertFalse(xdsl.isActived());
        assertNull(xdsl.getConfig());
        assertNull(xdsl.getErrorStats());
        assertNull(xdsl.getPhyParams());
    }

    @Test
    public void startReadsTheLineThenStops() throws Exception {
        StXdsl xdsl = StXdsl.getInstance();
        assertTrue(xdsl.start());
        assertEquals(StXdsl.State.Running, xdsl.getState());
        // the polls' reports reach the session's result callback
        AtomicInteger reports = new AtomicInteger();
        XdslManager.getInstance().session.result = (code, result) -> reports.incrementAndGet();
        StandIn.await(() -> reports.get() > 0);
        // a poll whose reply came in late on a loaded machine reads no status: the next one does
        StandIn.await(xdsl::isActived);

        StXdsl.Config config = xdsl.getConfig();
        assertEquals("ADSL2+", config.getData(StXdsl.Config.ConfigType.ConnStandard));
        assertEquals("1", config.getData(StXdsl.Config.ConfigType.ActivedTimes));

        StXdsl.ErrorStats errors = xdsl.getErrorStats();
        assertTrue(Integer.parseInt(errors.getData(StXdsl.ErrorStats.ErrorStatsType.CrcDw)) >= 2);
        assertEquals("0", errors.getData(StXdsl.ErrorStats.ErrorStatsType.HecUp));

        StXdsl.PhyParams params = xdsl.getPhyParams();
        assertEquals("1020 Kbps", params.getData(StXdsl.PhyParams.PhyParamsType.FastChannelRateUp));
        assertEquals("12.3dB", params.getData(StXdsl.PhyParams.PhyParamsType.SNRMarginDw));
        assertEquals("10.2", params.getData(StXdsl.PhyParams.PhyParamsType.LineAttnUp));

        // the line drops: the next poll reports it and the rates read zero (the rates are read
        // just after the status in that poll)
        modem.showtime = false;
        StandIn.await(() -> {
            StXdsl.PhyParams rates = xdsl.getPhyParams();
            return !xdsl.isActived() && rates != null && "0".equals(rates.getData(StXdsl.PhyParams.PhyParamsType.FastChannelRateUp));
        });
        assertFalse(xdsl.isActived());
        assertEquals("0", xdsl.getPhyParams().getData(StXdsl.PhyParams.PhyParamsType.FastChannelRateUp));

        xdsl.stop();
        assertEquals(StXdsl.State.Stoped, xdsl.getState());
        assertNull(xdsl.getConfig());
    }
}
