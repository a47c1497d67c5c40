package ble.lib.core.callback;

import android.os.Handler;

import ble.exception.BaseBleException;

/**
 * Outcome of a characteristic write: current and total count packets (1 of 1 for a single
 * write). key and handler are set by the writer while the write is pending.
 */
public abstract class WriteCallback {

    private String key;
    private Handler handler;

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BaseBleException exception);

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
