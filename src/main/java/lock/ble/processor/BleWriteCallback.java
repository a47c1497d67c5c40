/*
 * Receives write outcomes for BleDataProcessor, including its own null-data and no-connection
 * failures; neither handler changes any state or calls anything further.
 */
package lock.ble.processor;

import ble.lib.core.callback.WriteCallback;

import android.text.TextUtils;

import ble.exception.BaseBleException;

public class BleWriteCallback extends WriteCallback {

    public BleWriteCallback(BleDataProcessor processor) {
    }

    @Override
    public void onWriteFailure(BaseBleException exception) {
        // Only formats the exception's code and description into local text.
        String message = "BleDataProcessor onWriteFailure-->" + exception.toString();
        TextUtils.isEmpty("BleDataProcessor");
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        TextUtils.isEmpty("BleDataProcessor");
    }
}
