package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import romstandin.BarcodeReader;
import romstandin.Rom;

/**
 * The built-in scanner through StBarcodeScanner on an ST306B, whose module sits on /dev/ttyHS1
 * (the stand-in scanner behind the serial-port library stand-in, powered and triggered by its
 * scan_se955 nodes).
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {
    private static final String POWER = "/sys/devices/platform/scan_se955/power_status";
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private BarcodeReader reader;

    @Before
    public void setUp() throws Exception {
        System.setProperty("rom.root", Files.createTempDirectory("rom").toString());
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST306B_V2");
        Rom rom = Rom.install();
        reader = new BarcodeReader(rom, "/dev/ttyHS1", POWER, "/sys/devices/platform/scan_se955/start_scan");
    }

    @After
    public void tearDown() throws Exception {
        reader.close();
        ShellCommand.shell = realShell;
        System.clearProperty("rom.root");
    }

    private static String node(String path) throws Exception {
        return new String(Files.readAllBytes(Rom.node(path))).trim();
    }

    @Test
    public void scansTheBarcodesInTheWindow() throws Exception {
        StBarcodeScanner scanner = StBarcodeScanner.getInstance(StBarcodeScanner.BarcodeScannerModel.ScannerModelDefault);
        reader.window = "6901234567892";
        try {
            scanner.pureScan();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("this method must be called when the device is inited", e.getMessage());
        }
        // scan on its own powers the module up, reads one barcode and powers it down again
        assertEquals("6901234567892", scanner.scan());
        assertFalse(scanner.isInited());
        assertEquals("off", node(POWER));

        assertTrue(scanner.init());
        assertEquals("on", node(POWER));
        assertEquals("6901234567892", scanner.pureScan());
        reader.window = "ST-4711";
        assertEquals("ST-4711", scanner.pureScan());

        BlockingQueue<String> heard = listen(scanner);
        reader.window = "ABC-1";
        scanner.trigScan();
        assertEquals("ABC-1\r\n", heard.poll(20, TimeUnit.SECONDS));
        scanner.stopScan();

        scanner.uninit();
        assertFalse(scanner.isInited());
        assertEquals("off", node(POWER));
    }

    @Test
    public void aScanThatReadsNothingLeavesTheNextBarcodeToTheListener() throws Exception {
        StBarcodeScanner scanner = StBarcodeScanner.getInstance(StBarcodeScanner.BarcodeScannerModel.ScannerModelDefault);
        assertTrue(scanner.init());
        reader.window = null;
        assertNull(scanner.pureScan());
        BlockingQueue<String> heard = listen(scanner);
        reader.window = "ABC-1";
        scanner.trigScan();
        assertEquals("ABC-1\r\n", heard.poll(20, TimeUnit.SECONDS));
        scanner.stopScan();
        scanner.uninit();
    }

    /** The scanner's listener, whose barcodes land in the returned queue. */
    private static BlockingQueue<String> listen(StBarcodeScanner scanner) {
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        scanner.setOnBarcodeScannedLisener(new StBarcodeScanner.ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
            @Override
            public void onNewBarcodeScanned(StBarcodeScanner.ScannerModelDefault.BsmUnknownBarcode barcode) {
                heard.add(new String(barcode.getBarcodeBytes()));
            }
        });
        return heard;
    }
}
