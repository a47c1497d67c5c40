/* Stand-in for the label printer SDK (see IDzPrinter): the printer behind IDzPrinter.Factory. */
package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.lpapi.IAtBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Printer implements IDzPrinter {
    /** The pages printed, in order. */
    public static final List<Bitmap> printed = new ArrayList<>();

    private IDzPrinterCallback callback;
    private PrinterAddress open;
    private PrinterAddress last;
    private PrinterState state = PrinterState.Disconnected;

    static List<PrinterAddress> paired(String filterName) {
        List<PrinterAddress> out = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null || !adapter.isEnabled() ? null : adapter.getBondedDevices();
        if (bonded == null) return out;
        for (BluetoothDevice d : bonded) {
            String name = d.getName();
            if (name != null && (filterName == null || filterName.isEmpty() || name.contains(filterName))) {
                out.add(new PrinterAddress(d.getAddress(), name));
            }
        }
        return out;
    }

    @Override
    public boolean init(Context context, IDzPrinterCallback callback) {
        this.callback = callback;
        return true;
    }

    private void state(PrinterState s) {
        state = s;
        if (callback != null) callback.onStateChange(open != null ? open : last, s);
    }

    @Override
    public boolean connect(PrinterAddress address) {
        if (address == null) return false;
        for (PrinterAddress a : paired(null)) {
            if (a.macAddress.equals(address.macAddress)) {
                last = open = a;
                state(PrinterState.Connected);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean connect(String name) {
        List<PrinterAddress> found = paired(name);
        return !found.isEmpty() && connect(found.get(0));
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        return device != null && connect(new PrinterAddress(device.getAddress(), device.getName()));
    }

    @Override
    public boolean connectSync(PrinterAddress address) {
        return connect(address);
    }

    @Override
    public boolean connectSync(String name) {
        return connect(name);
    }

    @Override
    public boolean reconnect() {
        return connect(last);
    }

    @Override
    public boolean reconnectSync() {
        return reconnect();
    }

    @Override
    public void disconnect() {
        open = null;
        state(PrinterState.Disconnected);
    }

    @Override
    public void cancel() {
        if (state == PrinterState.Printing) state(PrinterState.Connected);
    }

    @Override
    public void quit() {
        disconnect();
        callback = null;
    }

    @Override
    public PrinterInfo getPrinterInfo() {
        return open == null ? null : new PrinterInfo(open.shownName);
    }

    @Override
    public PrinterState getPrinterState() {
        return state;
    }

    @Override
    public boolean print(Bitmap bitmap, Bundle params) {
        if (open == null || bitmap == null) return false;
        state(PrinterState.Printing);
        printed.add(bitmap);
        state(PrinterState.Connected);
        return true;
    }

    @Override
    public boolean print(IAtBitmap bitmap, Bundle params) {
        List<Bitmap> pages = bitmap == null ? null : bitmap.a();
        if (open == null || pages == null || pages.isEmpty()) return false;
        for (Bitmap page : pages) print(page, params);
        return true;
    }

    @Override
    public boolean waitPrinterState(PrinterState s, int timeInterval) {
        return state == s;
    }
}
