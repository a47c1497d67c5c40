/*
 * Stand-in for the label printer SDK (com.syrovia, a device SDK that is not in the repository):
 * a plain printer. Printers are the phone's paired Bluetooth devices; connecting to one by name or
 * address makes it the open printer, and print keeps the pages it is given (Printer.printed), as a
 * printer's paper would. Only the members MyLPAPI calls.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.lpapi.IAtBitmap;

import java.util.List;

public interface IDzPrinter {

    enum PrinterState { Disconnected, Connecting, Connected, Printing }

    /** A printer's address: its Bluetooth MAC and the name shown for it. */
    class PrinterAddress {
        public final String macAddress;
        public final String shownName;

        public PrinterAddress(String macAddress, String shownName) {
            this.macAddress = macAddress;
            this.shownName = shownName;
        }
    }

    class PrinterInfo {
        public final String deviceName;

        public PrinterInfo(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    interface IDzPrinterCallback {
        void onStateChange(PrinterAddress address, PrinterState state);
    }

    interface PrintParamName {
    }

    interface PrintParamValue {
    }

    class Factory {
        private static Printer instance;

        public static synchronized IDzPrinter getInstance() {
            if (instance == null) instance = new Printer();
            return instance;
        }

        public static List<PrinterAddress> getAllPrinters(String filterName) {
            return Printer.paired(filterName);
        }

        public static PrinterAddress getFirstPrinter() {
            List<PrinterAddress> all = Printer.paired(null);
            return all.isEmpty() ? null : all.get(0);
        }
    }

    boolean init(Context context, IDzPrinterCallback callback);

    boolean connect(PrinterAddress address);

    boolean connect(String name);

    boolean connect(BluetoothDevice device);

    boolean connectSync(PrinterAddress address);

    boolean connectSync(String name);

    boolean reconnect();

    boolean reconnectSync();

    void disconnect();

    void cancel();

    void quit();

    PrinterInfo getPrinterInfo();

    PrinterState getPrinterState();

    boolean print(Bitmap bitmap, Bundle params);

    boolean print(IAtBitmap bitmap, Bundle params);

    boolean waitPrinterState(PrinterState state, int timeInterval);
}
