/* Stand-in for the label printer SDK (see com.syrovia.printer.IDzPrinter): a Bluetooth device's printer address. */
package com.syrovia.b;

import android.bluetooth.BluetoothDevice;

import com.syrovia.printer.IDzPrinter;

public class m {
    public static IDzPrinter.PrinterAddress c(BluetoothDevice device) {
        return device == null ? null : new IDzPrinter.PrinterAddress(device.getAddress(), device.getName());
    }
}
