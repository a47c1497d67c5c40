package ble.lib.core.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import ble.exception.BaseBleException;
import ble.exception.GattConnectException;
import ble.exception.GattStatusException;
import ble.exception.TimeoutException2;
import ble.lib.core.BleManager;
import ble.lib.core.callback.ConnectCallback;
import ble.lib.core.callback.NotifyCallback;
import ble.lib.core.callback.WriteCallback;
import ble.lib.core.data.BleDevice;
import ble.util.BleLogger;

/**
 * One GATT link. It connects, retries reconnectCount times after reconnectInterval, discovers
 * the services and only then joins the pool and reports success. Notifications, descriptor
 * and characteristic writes go to the callbacks registered under the characteristic UUID.
 * Writes go out one at a time, in the order they were asked for (see submit). Every GATT event
 * is handled on the main thread.
 */
public class BleConnection {

    private static final int MSG_CONNECT_TIMEOUT = 1;
    private static final int MSG_RECONNECT = 2;

    public BleDevice bleDevice;
    public BluetoothGatt gatt;
    public final Map<String, NotifyCallback> notifyCallbacks = new HashMap<>();
    public final Map<String, WriteCallback> writeCallbacks = new HashMap<>();

    private ConnectCallback connectCallback;
    private int retriesLeft;
    private boolean connected;
    private boolean activeDisconnect;
    private final ArrayDeque<Runnable> pendingWrites = new ArrayDeque<>();
    private boolean writing;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                connectFailed(new TimeoutException2());
            } else if (msg.what == MSG_RECONNECT) {
                open();
            }
        }
    };

    public BleConnection(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BluetoothGatt connect(ConnectCallback callback, int retries) {
        connectCallback = callback;
        retriesLeft = retries;
        activeDisconnect = false;
        callback.onStartConnect();
        return open();
    }

    private BluetoothGatt open() {
        BleManager manager = BleManager.ManagerHolder.manager;
        BluetoothDevice device = bleDevice.bluetoothDevice;
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(manager.application, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(manager.application, false, gattCallback);
        }
        mainHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, manager.connectTimeout);
        return gatt;
    }

    /** Closes the link attempt; tries again while retries are left, else reports the failure. */
    private void connectFailed(BaseBleException exception) {
        mainHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        close();
        if (retriesLeft > 0 && !activeDisconnect) {
            retriesLeft--;
            BleLogger.log("Connect fail, try reconnect " + bleDevice.getAddress());
            mainHandler.sendEmptyMessageDelayed(MSG_RECONNECT, BleManager.ManagerHolder.manager.reconnectInterval);
        } else {
            connectCallback.onConnectFail(bleDevice, exception);
        }
    }

    /** Asks the device to drop the link; the callback hears it as an active disconnect. */
    public synchronized void disconnect() {
        activeDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Runs a write now, or after the writes asked for before it: the link carries one write
     * at a time. The write calls release() once it is over.
     */
    public void submit(Runnable write) {
        synchronized (this) {
            if (writing) {
                pendingWrites.add(write);
                return;
            }
            writing = true;
        }
        write.run();
    }

    /** The current write is over: the next waiting one goes out. */
    public void release() {
        final Runnable next;
        synchronized (this) {
            next = pendingWrites.poll();
            writing = next != null;
        }
        if (next != null) {
            mainHandler.post(next);
        }
    }

    private synchronized void close() {
        if (gatt != null) {
            gatt.close();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!g.discoverServices()) {
                            connectFailed(new GattConnectException(g, status));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (connected) {
                            connected = false;
                            BleManager.ManagerHolder.manager.connectionPool.remove(BleConnection.this);
                            close();
                            connectCallback.onDisConnected(activeDisconnect, bleDevice, g, status);
                        } else {
                            connectFailed(new GattConnectException(g, status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        return;
                    }
                    mainHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectFailed(new GattConnectException(g, status));
                        return;
                    }
                    connected = true;
                    activeDisconnect = false;
                    BleManager.ManagerHolder.manager.connectionPool.add(BleConnection.this);
                    connectCallback.onConnectSuccess(bleDevice, g, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            final NotifyCallback callback;
            synchronized (BleConnection.this) {
                callback = notifyCallbacks.get(characteristic.getUuid().toString());
            }
            if (callback != null) {
                handlerOf(callback.getHandler()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCharacteristicChanged(value);
                    }
                });
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            final NotifyCallback callback;
            synchronized (BleConnection.this) {
                callback = notifyCallbacks.get(descriptor.getCharacteristic().getUuid().toString());
            }
            if (callback != null) {
                final Handler handler = handlerOf(callback.getHandler());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(GattHelper.MSG_NOTIFY_TIMEOUT, callback);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onNotifySuccess();
                        } else {
                            callback.onNotifyFailure(new GattStatusException(status));
                        }
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            final WriteCallback callback;
            synchronized (BleConnection.this) {
                callback = writeCallbacks.remove(characteristic.getUuid().toString());
            }
            if (callback != null) {
                final Handler handler = handlerOf(callback.getHandler());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(GattHelper.MSG_WRITE_TIMEOUT, callback);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onWriteSuccess(1, 1, value);
                        } else {
                            callback.onWriteFailure(new GattStatusException(status));
                        }
                    }
                });
            }
        }
    };

    private Handler handlerOf(Handler handler) {
        return handler != null ? handler : mainHandler;
    }
}
