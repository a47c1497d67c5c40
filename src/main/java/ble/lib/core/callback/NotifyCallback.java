package ble.lib.core.callback;

import android.os.Handler;

import ble.exception.BaseBleException;

/**
 * Notifications of one characteristic. key is the characteristic UUID it is registered under;
 * handler is the one that holds its set-up timeout and delivers the changed values.
 */
public abstract class NotifyCallback {

    private String key;
    private Handler handler;

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BaseBleException exception);

    public abstract void onCharacteristicChanged(byte[] data);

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
