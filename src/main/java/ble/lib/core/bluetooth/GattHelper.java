package ble.lib.core.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.UUID;

import ble.exception.BaseBleException;
import ble.exception.CustomBleException;
import ble.exception.TimeoutException2;
import ble.lib.core.BleManager;
import ble.lib.core.callback.NotifyCallback;
import ble.lib.core.callback.WriteCallback;

/**
 * Operations on one characteristic of a connection: switching its notifications on or off
 * (through its client configuration descriptor) and writing to it. The outcome comes back
 * through the connection's GATT callback; handler holds the timeouts (what 17: notify set-up,
 * what 51: write), whose obj is the waiting callback.
 */
public class GattHelper {

    public static final int MSG_NOTIFY_TIMEOUT = 17;
    public static final int MSG_WRITE_TIMEOUT = 51;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BleConnection bleConnection;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY_TIMEOUT && msg.obj instanceof NotifyCallback) {
                ((NotifyCallback) msg.obj).onNotifyFailure(new TimeoutException2());
            } else if (msg.what == MSG_WRITE_TIMEOUT && msg.obj instanceof WriteCallback) {
                WriteCallback callback = (WriteCallback) msg.obj;
                synchronized (bleConnection) {
                    bleConnection.writeCallbacks.remove(callback.getKey());
                }
                callback.onWriteFailure(new TimeoutException2());
            }
        }
    };

    public GattHelper(BleConnection connection) {
        bleConnection = connection;
        bluetoothGatt = connection.gatt;
    }

    public GattHelper withUuid(String serviceUuid, String characteristicUuid) {
        if (serviceUuid != null && bluetoothGatt != null) {
            service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
        }
        if (service != null && characteristicUuid != null) {
            characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        }
        return this;
    }

    public void clearNotifyMessages() {
        handler.removeMessages(MSG_NOTIFY_TIMEOUT);
    }

    /**
     * Switches notifications (or indications when the descriptor is the characteristic's own)
     * on or off. The callback hears of a failure at once, of success once the descriptor is
     * written.
     */
    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic ch,
                                                 boolean useCharacteristicDescriptor, boolean enable,
                                                 NotifyCallback callback) {
        if (gatt == null || ch == null) {
            fail(callback, "gatt or characteristic equal null");
            return false;
        }
        if (!gatt.setCharacteristicNotification(ch, enable)) {
            fail(callback, "gatt setCharacteristicNotification fail");
            return false;
        }
        BluetoothGattDescriptor descriptor = useCharacteristicDescriptor
                ? ch.getDescriptor(ch.getUuid()) : ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            fail(callback, "descriptor equals null");
            return false;
        }
        descriptor.setValue(enable ? (useCharacteristicDescriptor ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            fail(callback, "gatt writeDescriptor fail");
            return false;
        }
        return true;
    }

    private void fail(NotifyCallback callback, String why) {
        clearNotifyMessages();
        if (callback != null) {
            callback.onNotifyFailure(new CustomBleException(why));
        }
    }

    /**
     * Writes data in one go, after the connection's earlier writes; the callback hears the
     * outcome (or a timeout after operateTimeout).
     */
    public void writeCharacteristic(final byte[] data, final WriteCallback callback, final String uuidWrite) {
        bleConnection.submit(new Runnable() {
            @Override
            public void run() {
                writeNow(data, new WriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        bleConnection.release();
                        callback.onWriteSuccess(current, total, justWrite);
                    }

                    @Override
                    public void onWriteFailure(BaseBleException exception) {
                        bleConnection.release();
                        callback.onWriteFailure(exception);
                    }
                }, uuidWrite);
            }
        });
    }

    /** The write itself, for a caller that already holds the connection's turn (see submit). */
    void writeNow(byte[] data, WriteCallback callback, String uuidWrite) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new CustomBleException("the data to be written is empty"));
            return;
        }
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new CustomBleException("this characteristic not support write!"));
            return;
        }
        if (!characteristic.setValue(data)) {
            callback.onWriteFailure(new CustomBleException("Updates the locally stored value of this characteristic fail"));
            return;
        }
        callback.setKey(uuidWrite);
        callback.setHandler(handler);
        synchronized (bleConnection) {
            bleConnection.writeCallbacks.put(uuidWrite, callback);
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_WRITE_TIMEOUT, callback),
                BleManager.ManagerHolder.manager.operateTimeout);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            handler.removeMessages(MSG_WRITE_TIMEOUT, callback);
            synchronized (bleConnection) {
                bleConnection.writeCallbacks.remove(uuidWrite);
            }
            callback.onWriteFailure(new CustomBleException("gatt writeCharacteristic fail"));
        }
    }
}
