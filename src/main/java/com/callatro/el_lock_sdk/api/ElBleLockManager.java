package com.callatro.el_lock_sdk.api;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.HandlerThread;

import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.constant.BleLockAppConfig;
import com.callatro.el_lock_sdk.interf.CmdOperationResultCallback;
import com.callatro.el_lock_sdk.interf.LockConnectCallback;
import com.callatro.el_lock_sdk.interf.LockScanCallback;
import com.callatro.el_lock_sdk.model.BleLoginInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ble.protocol.AesCrypt;
import app.ble.protocol.MainHandler;
import app.ble.protocol.PacketEncoder;
import ble.exception.BaseBleException;
import ble.exception.CustomBleException;
import ble.lib.core.BleManager;
import ble.lib.core.bluetooth.BleConnection;
import ble.lib.core.bluetooth.GattHelper;
import ble.lib.core.callback.ConnectCallback;
import ble.lib.core.callback.NotifyCallback;
import ble.lib.core.callback.ScanCallback;
import ble.lib.core.data.ScanState;
import ble.lib.core.scan.BleScanner;
import ble.lib.core.scan.ScanSettings;
import ble.lib.core.scan.ScanStartedTask;
import ble.lib.core.scan.ScanWorker;
import ble.lib.core.scan.StopScanTask;
import lock.ble.processor.BleDataProcessor;
import lock.ble.processor.BleResponseTask;
import lock.ble.sdk.bluetooth.BleConfig;

/**
 * The lock API on the BLE core (set up by ElLockSdk.init). Scans for locks, connects to one,
 * switches on its notifications and logs in; the lock's replies (length-prefixed AES frames,
 * possibly over several notifications) are put together, decrypted and handed to
 * BleResponseTask, which reports the outcome of each command to the processor's callbacks.
 * Commands carry the token of the login (BleResponseTask sets loginToken).
 */
public class ElBleLockManager {

    private static final ElBleLockManager INSTANCE = new ElBleLockManager();

    public Application application;
    public BleDevice lockDevice;
    public final List<LockConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    public BleLoginInfo bleLoginInfo;
    public boolean loggedIn;
    public int loginToken;
    public final BleDataProcessor processor = new BleDataProcessor(this);

    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int frameLength = -1;

    public static ElBleLockManager getInstance() {
        return INSTANCE;
    }

    public BleDevice getBleDevice() {
        return lockDevice;
    }

    public BleLoginInfo getBleLoginInfo() {
        return bleLoginInfo;
    }

    public void registerConnCallback(LockConnectCallback callback) {
        if (callback != null && !connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
    }

    public void unRegisterConnCallback(LockConnectCallback callback) {
        connectCallbacks.remove(callback);
    }

    /** Scans for devices that offer the lock service, for the scan time set in ElLockSdk.init. */
    public void startScanLockDevice(final LockScanCallback callback) {
        BleManager bleManager = BleManager.ManagerHolder.manager;
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    callback.onScanFinished();
                }
            }

            @Override
            public void onScanning(ble.lib.core.data.BleDevice result) {
                callback.onScanning(new BleDevice(result.bluetoothDevice, result.rssi, result.scanRecord, result.timestampNanos));
            }

            @Override
            public void onScanFinished(List<ble.lib.core.data.BleDevice> scanResultList) {
                callback.onScanFinished();
            }
        };
        BluetoothAdapter adapter = bleManager.bluetoothAdapter;
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanFinished();
            return;
        }
        ScanSettings rule = bleManager.scanSettings;
        BleScanner scanner = BleScanner.ScannerHolder.scanner;
        synchronized (scanner) {
            if (scanner.state != ScanState.STATE_IDLE) {
                scanCallback.onScanStarted(false);
                return;
            }
            ScanWorker worker = scanner.worker;
            worker.nameFilters = rule.deviceNames;
            worker.macFilter = rule.deviceMac;
            worker.fuzzyMatch = rule.fuzzy;
            worker.needConnect = false;
            worker.timeoutMillis = rule.scanTimeout;
            worker.listener = scanCallback;
            (worker.handlerThread = new HandlerThread(ScanWorker.class.getSimpleName())).start();
            worker.workerHandler = new ScanWorker.ScanHandler(worker.handlerThread.getLooper(), worker);
            worker.handling = true;
            worker.results.clear();
            worker.mainHandler.removeCallbacksAndMessages(null);
            boolean started = adapter.startLeScan(new UUID[]{BleConfig.UUID_SERVICE}, worker);
            scanner.state = started ? ScanState.STATE_SCANNING : ScanState.STATE_IDLE;
            if (!started) {
                worker.handlerThread.quit();
            }
            if (started && worker.timeoutMillis > 0L) {
                worker.mainHandler.postDelayed(new StopScanTask(worker), worker.timeoutMillis);
            }
            worker.mainHandler.post(new ScanStartedTask(worker, started));
        }
    }

    /** Connects, switches on the lock's notifications and logs in; the callbacks hear how it went. */
    public void connectLock(final BleDevice device) {
        lockDevice = device;
        loggedIn = false;
        bleLoginInfo = null;
        BleManager.ManagerHolder.manager.connect(device, new ConnectCallback() {
            @Override
            public void onStartConnect() {
                for (LockConnectCallback callback : connectCallbacks) {
                    callback.onStartConnect();
                }
            }

            @Override
            public void onConnectFail(ble.lib.core.data.BleDevice bleDevice, BaseBleException exception) {
                for (LockConnectCallback callback : connectCallbacks) {
                    callback.onConnectFail(device, exception);
                }
            }

            @Override
            public void onConnectSuccess(ble.lib.core.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                openNotify(device);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, ble.lib.core.data.BleDevice bleDevice, BluetoothGatt gatt, int status) {
                loggedIn = false;
                for (LockConnectCallback callback : connectCallbacks) {
                    callback.onDisConnected(device);
                }
            }
        });
    }

    private void openNotify(final BleDevice device) {
        BleManager bleManager = BleManager.ManagerHolder.manager;
        BleConnection connection = bleManager.connectionPool.find(device);
        final String notifyUuid = BleConfig.UUID_NOTIFY.toString();
        NotifyCallback notifyCallback = new NotifyCallback() {
            @Override
            public void onNotifySuccess() {
                synchronized (frame) {
                    frameLength = -1;
                    frame.reset();
                }
                processor.writeBleData(PacketEncoder.buildLogin((int) (System.currentTimeMillis() / 1000)));
                for (LockConnectCallback callback : connectCallbacks) {
                    callback.onConnectSuccess(device);
                }
            }

            @Override
            public void onNotifyFailure(BaseBleException exception) {
                disConnectLock(device);
                for (LockConnectCallback callback : connectCallbacks) {
                    callback.onConnectFail(device, exception);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                onLockData(data);
            }
        };
        if (connection == null) {
            notifyCallback.onNotifyFailure(new CustomBleException("This device not connect!"));
            return;
        }
        GattHelper gattHelper = new GattHelper(connection).withUuid(BleConfig.UUID_SERVICE.toString(), notifyUuid);
        if (gattHelper.characteristic == null) {
            notifyCallback.onNotifyFailure(new CustomBleException("this characteristic not support notify!"));
            return;
        }
        gattHelper.clearNotifyMessages();
        notifyCallback.setKey(notifyUuid);
        notifyCallback.setHandler(gattHelper.handler);
        synchronized (connection) {
            connection.notifyCallbacks.put(notifyUuid, notifyCallback);
        }
        gattHelper.handler.sendMessageDelayed(gattHelper.handler.obtainMessage(GattHelper.MSG_NOTIFY_TIMEOUT, notifyCallback),
                bleManager.operateTimeout);
        gattHelper.setCharacteristicNotification(gattHelper.bluetoothGatt, gattHelper.characteristic, false, true, notifyCallback);
    }

    /** One notification: a frame starts with its 2-byte length and may go on in the next ones. */
    private void onLockData(byte[] data) {
        byte[] cipher = null;
        synchronized (frame) {
            if (frameLength < 0) {
                if (data.length < 2) {
                    return;
                }
                frameLength = AesCrypt.bytesToShort(data, 0) & 0xFFFF;
                frame.reset();
                frame.write(data, 2, data.length - 2);
            } else {
                frame.write(data, 0, data.length);
            }
            if (frame.size() >= frameLength) {
                cipher = java.util.Arrays.copyOf(frame.toByteArray(), frameLength);
                frameLength = -1;
                frame.reset();
            }
        }
        if (cipher == null) {
            return;
        }
        try {
            byte[] plain = AesCrypt.decrypt(cipher);
            if (plain != null) {
                MainHandler.getInstance().post(new BleResponseTask(processor, plain));
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect(BleDevice device) {
        return BleManager.ManagerHolder.manager.connectionPool != null
                && BleManager.ManagerHolder.manager.connectionPool.find(device) != null;
    }

    public void disConnectLock(BleDevice device) {
        BleConnection connection = BleManager.ManagerHolder.manager.connectionPool == null ? null
                : BleManager.ManagerHolder.manager.connectionPool.find(device);
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * The one-time password for the lock whose one-key password is password: six digits from
     * the AES of the password and the current ten-minute period (the lock also takes the last
     * period's).
     */
    public String generateTemporaryPassword(String password) {
        byte[] pwd = password.getBytes(StandardCharsets.US_ASCII);
        byte[] seed = new byte[pwd.length + 4];
        System.arraycopy(pwd, 0, seed, 0, pwd.length);
        System.arraycopy(AesCrypt.intToBytes((int) (System.currentTimeMillis() / 600000L)), 0, seed, pwd.length, 4);
        try {
            int value = AesCrypt.bytesToIntAt(AesCrypt.encrypt(seed), 0) & 0x7FFFFFFF;
            return String.format(Locale.US, "%06d", value % 1000000);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Opens the lock with a password from generateTemporaryPassword (offline password unlock). */
    public void unlockWithTemporaryPassword(String password, CmdOperationResultCallback callback) {
        send(BleLockAppConfig.BL_API_ID_E_UNLOCK_OFFLINE, password.getBytes(StandardCharsets.US_ASCII), callback);
    }

    /** Gives the lock the one-key password its temporary passwords come from. */
    public void setOneKeyUnlockPassword(String password, CmdOperationResultCallback callback) {
        send(BleLockAppConfig.BL_API_ID_E_SET_BIND_CLOUD, password.getBytes(StandardCharsets.US_ASCII), callback);
    }

    /** Sets a user's name (20 bytes) and password on the lock. */
    public void editLockUser(short userId, String name, String password, CmdOperationResultCallback callback) {
        byte[] pwd = password.getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[22 + pwd.length];
        System.arraycopy(AesCrypt.shortToBytes(userId), 0, body, 0, 2);
        System.arraycopy(PacketEncoder.fixedText(name, 20), 0, body, 2, 20);
        System.arraycopy(pwd, 0, body, 22, pwd.length);
        send(BleLockAppConfig.BL_API_ID_E_USER_EDIT, body, callback);
    }

    /** The name the lock advertises (20 bytes). */
    public void setLockName(String name, CmdOperationResultCallback callback) {
        send(BleLockAppConfig.BL_API_ID_E_ADV_SET, PacketEncoder.fixedText(name, 20), callback);
    }

    public void factoryResetLock(CmdOperationResultCallback callback) {
        send(BleLockAppConfig.BL_API_ID_E_FACTORY_RESET, new byte[0], callback);
    }

    private void send(short apiId, byte[] body, CmdOperationResultCallback callback) {
        processor.operationCallback = callback;
        processor.writeBleData(PacketEncoder.buildCommand(apiId, loginToken, body));
    }
}
