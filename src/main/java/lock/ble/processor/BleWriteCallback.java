package lock.ble.processor;

import lock.ble.sdk.bluetooth.callback.BleCallback;

import android.text.TextUtils;

import com.callatro.el_lock_sdk.ble.exception.BleException;

public class BleWriteCallback extends BleCallback{

    /**
     * The processor is not kept. Write outcomes never reach the lock callbacks; both overrides
     * only build log text.
     */
    public BleWriteCallback(BleDataProcessor processor) {
    }

    @Override
    public void onWriteFailure(BleException exception) {
        String message = "BleDataProcessor onWriteFailure-->" + exception.toString();
        TextUtils.isEmpty("BleDataProcessor");
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        TextUtils.isEmpty("BleDataProcessor");
    }
}
