/*
 * Runs a bound Android service that scans for Bluetooth LE tags, connects and authorizes them
 * through NutDeviceController, and relays their events to one client over a Messenger. Client
 * requests, scan results and timer ticks all arrive as Message objects on one handler, which
 * dispatches them in handleMessage. The executor's runnables only post messages back to that
 * handler, so the controller maps, the scan flags and the connection lock are changed on one
 * thread. Scanning switches between a repeating scheduled cycle (scan for a period, pause for an
 * interval) and a one-off manual scan. A controller enters the cache only after OAuth succeeds.
 * Disconnect reports for cached devices may be deferred, and are dropped if the device's state no
 * longer matches when they fire.
 */
package com.wellelio.nut.api.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.wellelio.nut.api.ble.callback.DeviceNotifyDataListener;
import com.wellelio.nut.api.ble.oauth.OauthHandler;
import com.wellelio.nut.api.ble.util.ScanRecord;
import com.wellelio.nut.api.ble.util.TypeConvertUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * not thread safe, call method in handler thread.
 */

public class BleService extends Service implements
        NutDeviceController.DeviceStateChangeListener
        , OauthHandler.OAuthDeviceResultListener
        , DeviceNotifyDataListener, NutDeviceController.ReadDeviceConfigsListener {

    private static final String TAG = "BleService";

    /**
     * Lock for connection attempts: doConnect sets LOCKED, a disconnect resets IDLE and an OAuth
     * result sets UNLOCKED. Only LOCKED is ever tested, in doConnect, so IDLE and UNLOCKED behave
     * the same.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BLUETOOTH_LOCKED = 1;
    public static final int STATE_BLUETOOTH_UNLOCKED = 2;

    /**
     * Length of a manual scan in milliseconds (60000, one minute). startSingleScan passes it to
     * startScan, which uses it as the stop-timer delay.
     */
    public static final int DEFAULT_SINGLE_SCAN_PERIOD = 60 * 1000;


    /**
     * Error codes sent to the client under pair_state_error. In this class only
     * ERROR_DEVICE_ALREADY_DISCONNECT is placed directly; disconnect reports otherwise carry the
     * error value passed in by the controller.
     */
    public static final int ERROR_SERVICE_NOT_FOUND = 1001;
    public static final int ERROR_BLUETOOTH_OFF = 1000;
    public static final int ERROR_CHARACTERISTIC_NOT_FOUND = 1002;
    public static final int ERROR_CONNECT_TIMEOUT = 1003;
    public static final int ERROR_GATT_DISCONNECT = 1004;
    public static final int ERROR_READ_RSSI_ERROR = 1005;
    public static final int ERROR_WRITE_COMMAND_FAILED = 1006;
    public static final int ERROR_DEVICE_ALREADY_DISCONNECT = 1007;
    public static final int ERROR_SHUTDOWN_FAILURE = 1008;

    /**
     * Message codes dispatched by handleMessage. The same handler receives client requests through
     * the Messenger from onBind and internal messages from scan callbacks and timers, so a client
     * must send requests with these numbers.
     */
    private static final int MSG_INTERNAL_SET_SCAN_ENABLE = 10;
    private static final int MSG_INTERNAL_SET_SCAN_DISABLE = 12;
    private static final int MSG_INTERNAL_DELAY_START_SCAN = 13;
    /**
     * With an empty bundle this code restarts the scheduled cycle using the stored period and
     * interval; with a non-empty bundle it can also replace those values or stop scheduled
     * scanning.
     */
    private static final int MSG_INTERNAL_DELAY_SET_SCAN_ENABLE = 11;//接受到此消息 后 先关闭scan然后延迟start

    /**
     * CLIENT_CONNECTED keeps msg.replyTo as the only reply target; CLIENT_DISCONNECTED forgets it.
     */
    private static final int MSG_INTERNAL_CLIENT_CONNECTED = 1;
    private static final int MSG_INTERNAL_CLIENT_DISCONNECTED = 2;

    /**
     * SEACH_DEVICE is posted by sendDeviceScannedMsg for each accepted advertisement.
     * SEND_PAIR_FAILURE is posted by DelaySendDisconnectMsgRunnable when a deferred disconnect
     * report is due.
     */
    private static final int MSG_INTERNAL_SEACH_DEVICE = 20;
    private static final int MSG_INTERNAL_SET_DEVICE_FIND = 32;
    private static final int MSG_INTERNAL_PAIR_REQUEST = 21;
    private static final int MSG_INTERNAL_SEND_PAIR_FAILURE = 24;//发送连接失败消息
    private static final int MSG_INTERNAL_SHUTDOWN_NUT = 38;

    /**
     * Device commands. Each reads the target device id from the bundle and is ignored when no
     * cached controller has that id.
     */
    private static final int MSG_INTERNAL_DELETE_NUT = 39;
    private static final int MSG_INTERNAL_DISCONNECT_DEVICE = 23;
    private static final int MSG_INTERNAL_OPEN_DISCONNECT_DEVICE_ALERT = 54;
    private static final int MSG_INTERNAL_READ_DEVICE_BATTERY = 30;
    private static final int MSG_INTERNAL_READ_DEVICE_RSSI = 31;
    private static final int MSG_INTERNAL_SET_BEACON_UUID = 34;
    private static final int MSG_INTERNAL_SET_BEACON_MAJOR_MINOR = 35;
    private static final int MSG_INTERNAL_SET_BEACON_ADV_INTERVAL = 36;
    private static final int MSG_INTERNAL_DEVICE_DFU_MODE = 37;

    /**
     * device id
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_DEVICE_ID = "device_id";
    /**
     * device name
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_DEVICE_NAME = "name";
    /**
     * scan rssi
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_RSSI_VALUE = "rssi";
    /**
     * Product id parsed from two advertisement bytes in sendDeviceScannedMsg. It is 0 when the
     * record is too short or byte 13 is not 0xff.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_PRODUCT_ID = "product_id";
    /**
     * error
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR = "pair_state_error";

    private static final String BLUETOOTH_SERVICE_EXTRA_DEVICE_BATTERY = "battery";
    /**
     * other
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_AUTO_CONNECT = "is_auto";

    /**
     * Connection state sent with MSG_REPLY_PAIR_SUCCESS. This class sends 0 on a disconnect or a
     * pairing failure, and -2 after a successful OAuth for an alerted controller.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE = "connect_state";

    /**
     * Boolean success flag attached to the replies for alert, beacon and DFU writes.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT = "bluetooth_service_extra_result";

    private static final String BLUETOOTH_SERVICE_EXTRA_CALL = "call";

    private static final String BLUETOOTH_SERVICE_EXTRA_BEACON_UUID = "beacon_uuid";//hex string
    private static final String BLUETOOTH_SERVICE_EXTRA_BEACON_MAJOR = "beacon_major";
    private static final String BLUETOOTH_SERVICE_EXTRA_BEACON_MINOR = "beacon_minor";
    private static final String BLUETOOTH_SERVICE_EXTRA_BEACON_ADV_INTERVAL = "beacon_adv_interval";
    /**
     * Carries the hardware or firmware string reported by the controller.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_DEVICE_EXTRA = "device_extra_value";

    private static final String BLUETOOTH_SERVICE_EXTRA_OPEN_DISCONNECT_ALERT = "open_disconnect_alert";
    /**
     * Read only by MSG_INTERNAL_DELAY_SET_SCAN_ENABLE. Period and interval are in milliseconds,
     * and a missing or non-positive value falls back to the 12000 or 8000 default.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_ENABLE = "schedule_scan_enable";
    private static final String BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_PERIOD = "schedule_scan_period";
    private static final String BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_INTERVAL = "schedule_scan_interval";

    /**
     * When true in MSG_INTERNAL_SET_SCAN_ENABLE, a manual scan replaces the scheduled cycle. When
     * absent or false, the cycle is restored.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_SINGLE_SCAN_ENABLE = "single_scan_enable";
    /**
     * Keys for the raw device response bytes and the click action byte forwarded to the client.
     */
    private static final String BLUETOOTH_SERVICE_EXTRA_RESPONSE = "response";
    private static final String BLUETOOTH_SERVICE_EXTRA_ACTION = "action";


    private BluetoothAdapter mBluetoothAdapter;//放在此处以防每次调用getSystemService
    //server 持有的 messenger
    private Messenger mMessenger;
    /**
     * Created in onCreate, so it runs on the main looper, the same thread as the service callbacks
     * and the broadcast receiver. Background threads reach service state only by posting messages
     * to it.
     */
    private IncomingHandler mHandler;
    /**
     * Reply target of the client that bound first. While it is null, sendMessage drops every
     * outgoing message.
     */
    private Messenger mClientMessenger;

    /**
     * key: device id
     */
    private Map<String, NutDeviceController> mCachedNutDeviceControllers = new HashMap<>(7);
    /**
     * Holds at most one pending deferred disconnect report per device id. onDeviceStateChanged
     * checks the key before scheduling one, and tryToSendDisconnectMsg removes the key when the
     * report runs. The cache above holds bound devices, keyed by the id derived from the MAC, and
     * is filled only after OAuth succeeds.
     */
    private Map<String, ScheduledFuture> mSendDisconnectMsgRunnableMap = new HashMap<>(7);
    /**
     * Connection lock; see the STATE_ constants.
     */
    private int mState = STATE_IDLE;

    /**
     * True from a successful start call until stopScan. startScan does nothing while it is set, so
     * a second start neither restarts the scan nor replaces its stop timer.
     */
    private boolean mDeviceScanning = false;
    /**
     * True while a manual scan runs. It makes every scan result go to the client, and it makes the
     * stop timer end scanning instead of arming the next cycle.
     */
    private boolean mIsManuallyScan = false;

    /**
     * Controller for a device being paired that is not yet cached. doConnect lets it through while
     * the lock is held. It is cleared on OAuth success or on pairing failure, and onDestroy
     * terminates it separately because closeController only walks the cache.
     */
    private NutDeviceController mNewNutDeviceController;

    /**
     * Both runnables are built in onCreate with the handler and only post a message, so executor
     * threads never touch service state directly.
     */
    private StopScanRunnable mStopScanRunnable;
    private ScheduleScanRunnable mScheduleScanRunnable;
    /**
     * Fires the stop-scan, next-scan and deferred-disconnect timers. onDestroy shuts it down and
     * sets it to null, and every scheduling path checks for null first.
     */
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(8);
    /**
     * Futures of the active stop and next-scan timers, kept so they can be cancelled. The cancel
     * helpers set them back to null.
     */
    private ScheduledFuture mScheduledFutureStopScan;
    private ScheduledFuture mScheduledFutureNextScan;
    /**
     * Scheduled cycle: scan for 12000 ms, then pause for 8000 ms. Adding the 200 ms start delay, a
     * scan starting at 200 ms stops at 12200 ms; the next-scan timer fires at 20200 ms, and the
     * next scan starts at 20400 ms.
     */
    private static final int DEFAULT_SCHEDULED_SCAN_PERIOD = 12 * 1000;
    private static final int DEFAULT_SCHEDULED_SCAN_INTERVAL = 8000;

    /**
     * Current cycle values. They are replaced only through MSG_INTERNAL_DELAY_SET_SCAN_ENABLE.
     */
    private int scheduledScanPeriod = DEFAULT_SCHEDULED_SCAN_PERIOD;
    private int scheduledScanInterval = DEFAULT_SCHEDULED_SCAN_INTERVAL;


    /**
     * Scan path below API 21. startLeScan applies no filters, so every advertisement reaches
     * sendDeviceScannedMsg and is filtered there.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            sendDeviceScannedMsg(device, rssi, scanRecord);
        }
    };
    /**
     * {@link ScanCallback#SCAN_FAILED_ALREADY_STARTED}
     * {@link ScanCallback#SCAN_FAILED_APPLICATION_REGISTRATION_FAILED}
     * {@link ScanCallback#SCAN_FAILED_FEATURE_UNSUPPORTED}
     * {@link ScanCallback#SCAN_FAILED_INTERNAL_ERROR}
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        // Single and batched results take the same path, one sendDeviceScannedMsg call per device
        // report, passing its raw advertisement bytes.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            sendDeviceScannedMsg(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                sendDeviceScannedMsg(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Failures are only logged. mDeviceScanning stays true, so later startScan calls are
            // skipped until the stop timer's message runs stopScan.
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    Log.e(TAG, "Scan failed, A BLE scan with the same settings is already started by the app");
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    Log.e(TAG, "Scan failed, App cannot be registered");
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    Log.e(TAG, "Scan failed, Power optimized scan feature is not supported");
                    break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    Log.e(TAG, "Scan failed with internal error");
                    break;
                default:
                    Log.e(TAG, String.format("Scan failed with unknown error (errorCode=%d)", errorCode));
                    break;
            }
        }
    };

    /**
     * Called from the scan callbacks. It parses the advertisement and derives the device id from
     * the MAC address. It then posts a SEACH_DEVICE message with the name, id, rssi and product
     * id, so the routing decision is made on the handler thread.
     */
    private void sendDeviceScannedMsg(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanRecord sr = ScanRecord.parseFromBytes(scanRecord);
        String macAddress = device.getAddress();
        String id = TypeConvertUtils.convertMacAddressToDeviceId(macAddress);
        String name = sr.getDeviceName();

        //过滤出nut名称和已经添加到本地的 nut 设备
        boolean condition = (
                        !TextUtils.isEmpty(name) &&
                                (name.startsWith("nut") || name.startsWith("DfuTarg") || name.startsWith("JioTag")))
                || mCachedNutDeviceControllers.containsKey(id);
        // Accepts a device whose advertised name starts with one of three prefixes, or any cached
        // device whatever its name. All other results are dropped here.
        if (condition) {
            int productId = 0;
            byte[] recordBytes = sr.getBytes();
            // The product id is read only when the record has at least 18 bytes and byte 13 equals
            // 0xff; bytes 16 and 17 are then combined by byteArrayToInt. Otherwise productId stays
            // 0; a 17-byte record, for example, yields 0.
            if (recordBytes != null && recordBytes.length > 17 && recordBytes[13] == (byte) 0xff) {
                productId = TypeConvertUtils.byteArrayToInt(new byte[]{
                        sr.getBytes()[16]
                        , sr.getBytes()[17]});
            }

            Bundle bundle = new Bundle();
            bundle.putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_NAME, name);
            bundle.putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID, id);
            bundle.putInt(BLUETOOTH_SERVICE_EXTRA_RSSI_VALUE, rssi);
            bundle.putInt(BLUETOOTH_SERVICE_EXTRA_PRODUCT_ID, productId);

            // Sending queues the message, so handleMessage processes the result later on the
            // handler thread rather than on the callback's thread.
            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = MSG_INTERNAL_SEACH_DEVICE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Writes the connection lock field mState.
     */
    private void setSate(int sate) {
        mState = sate;
    }


    //message callback
    public void handleMessage(Message msg) {
        // Dispatches every message on the handler thread. The device id is read up front, and many
        // cases return early when the bundle is missing or no cached controller matches the id.
        Bundle data = msg.getData();
        String deviceId = null;
        if (data != null) {
            deviceId = data.getString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID);
        }

        boolean call;
        switch (msg.what) {
            // Either mode replaces the other. The manual branch stops the scheduled cycle and its
            // timers; the other branch clears the manual flag before restarting the cycle.
            case MSG_INTERNAL_SET_SCAN_ENABLE:
                if (data == null || !data.getBoolean(BLUETOOTH_SERVICE_EXTRA_SINGLE_SCAN_ENABLE, false)) {
                    stopSingleScan();
                    startScheduleScan();
                } else {
                    stopScheduledScan();
                    startSingleScan();
                }
                break;
            case MSG_INTERNAL_DELAY_SET_SCAN_ENABLE:
                // An internal sendEmptyMessage arrives with an empty bundle, so that path restarts
                // the cycle with the stored period and interval.
                if (data == null || data.isEmpty()) {
                    stopSingleScan();
                    startScheduleScan();
                } else {
                    if (data.getBoolean(BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_ENABLE, false)) {
                        int period = data.getInt(BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_PERIOD);
                        int interval = data.getInt(BLUETOOTH_SERVICE_EXTRA_SCHEDULE_SCAN_INTERVAL);
                        // Zero or negative values fall back to the defaults, and so do missing
                        // keys, which read as 0. For example, period 0 and interval 5000 give a
                        // 12000 ms scan and a 5000 ms pause.
                        if (period <= 0) {
                            period = DEFAULT_SCHEDULED_SCAN_PERIOD;
                        }
                        if (interval <= 0) {
                            interval = DEFAULT_SCHEDULED_SCAN_INTERVAL;
                        }
                        scheduledScanPeriod = period;
                        scheduledScanInterval = interval;
                        stopSingleScan();
                        startScheduleScan();
                    } else {
                        // Disabling stops the current scan and both timers; the manual flag is
                        // left unchanged.
                        stopScheduledScan();
                    }
                }
                break;
            // Posted by StopScanRunnable when a scan period ends. A manual scan simply ends here.
            // A scheduled scan stops and arms the next-scan timer, which posts
            // MSG_INTERNAL_DELAY_START_SCAN after scheduledScanInterval ms.
            case MSG_INTERNAL_SET_SCAN_DISABLE:
                if (mIsManuallyScan) {
                    stopSingleScan();
                } else {
                    stopScan();
                    scheduleNextScan();
                }
                break;
            // Posted by ScheduleScanRunnable. It starts the next scheduled scan 200 ms later with
            // the current period.
            case MSG_INTERNAL_DELAY_START_SCAN: {
                delayStartScan(200, scheduledScanPeriod);
                break;
            }
            // Only the first client is kept. A second CONNECTED message while one is registered is
            // ignored and does not restart scanning.
            case MSG_INTERNAL_CLIENT_CONNECTED:
                if (mClientMessenger == null) {
                    mClientMessenger = msg.replyTo;
                    startScheduleScan();
                }
                break;
            // Outgoing messages are dropped from then on, but scanning and connections carry on.
            case MSG_INTERNAL_CLIENT_DISCONNECTED:
                mClientMessenger = null;
                break;
            // The bundle carries the device id and the auto-connect flag; a missing flag reads as
            // false.
            case MSG_INTERNAL_PAIR_REQUEST:
                if (data == null) return;
                NutDeviceController nutDeviceController = mCachedNutDeviceControllers.get(deviceId);
                call = data.getBoolean(BLUETOOTH_SERVICE_EXTRA_AUTO_CONNECT);

                //连接之前 先关闭扫描
                stopScan();
                // An unknown id builds a fresh controller from the id, which is parsed as a
                // decimal long, so a non-numeric id makes Long.valueOf throw. The new controller
                // is stored in mNewNutDeviceController, so doConnect admits it even while another
                // connection holds the lock.
                if (nutDeviceController == null) {
                    BluetoothDevice bluetoothDevice =
                            getBluetoothDevice(data.getString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID));
                    mNewNutDeviceController = new NutDeviceController(this, bluetoothDevice, call, this);
                    doConnect(mNewNutDeviceController);
                } else {
                    // A cached device reuses its controller and only updates the auto-connect flag
                    // before connecting.
                    nutDeviceController.setAutoConnect(call);
                    doConnect(nutDeviceController);
                }

                break;
            // Routes scan results. During a manual scan every accepted result goes to the client.
            // Otherwise uncached devices are reported, a cached device with auto-connect on is
            // connected, and a cached device with it off is ignored.
            case MSG_INTERNAL_SEACH_DEVICE:
                if (data == null) return;
                NutDeviceController cm = mCachedNutDeviceControllers.get(deviceId);
                if (mIsManuallyScan) {
                    // The reply code equals the internal code, 20, and the bundle is forwarded
                    // exactly as sendDeviceScannedMsg built it.
                    Message pairScanInfo = obtainDefaultMsg(null, MSG_REPLY_SEACH_DEVICE);
                    pairScanInfo.setData(data);
                    sendMessage(pairScanInfo);
                } else {
                    if (cm == null) {
                        Message pairScanInfo = obtainDefaultMsg(null, MSG_REPLY_SEACH_DEVICE);
                        pairScanInfo.setData(data);
                        sendMessage(pairScanInfo);
                    } else {
                        if (cm.isAutoConnect()) {
                            // doConnect ignores this while another connection holds the lock, so
                            // later advertisements from the same device call it again.
                            doConnect(cm);
                        }
                    }
                }
                break;
            case MSG_INTERNAL_SEND_PAIR_FAILURE:
                // Runs a deferred disconnect report once its timer has fired.
                tryToSendDisconnectMsg(msg);
                break;
            // Shuts down a cached device. An unknown id gets no reply, and a controller already in
            // state 0 gets the ERROR_DEVICE_ALREADY_DISCONNECT reply instead.
            case MSG_INTERNAL_SHUTDOWN_NUT:
                if (data == null) return;
                cm = mCachedNutDeviceControllers.get(deviceId);
                if (cm == null) {
                    //server 中没有缓存该id的nut
                    return;
                }

                if (cm.getSate() == 0) {
                    //如果当前已经断开连接返回断开连接状态
                    Message shutdownFailure =
                            obtainDefaultMsg(cm, MSG_REPLY_PAIR_SUCCESS);
                    shutdownFailure.getData().putInt(BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR,
                            ERROR_DEVICE_ALREADY_DISCONNECT);
                    //connect_state 0 断开
                    shutdownFailure.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, 0);
                    sendMessage(shutdownFailure);
                    return;
                }
                // Auto-connect is turned off so later scan results do not reconnect the device.
                // The alerted flag is set so onDeviceStateChanged reports the coming disconnect at
                // once instead of deferring it.
                cm.setAutoConnect(false);
                cm.setDisconnectAlerted(true);
                cm.setDelayingSendDisconnectMsg(false);

                // The controller leaves the cache only if the shutdown callback reports success.
                doShutdown(cm);
                break;
            // Forgets a cached device. One in state 0 is removed at once, with no reply. A
            // connected one is shut down first and removed only on success, so a failed shutdown
            // leaves it cached.
            case MSG_INTERNAL_DELETE_NUT:
                if (data == null) return;
                cm = mCachedNutDeviceControllers.get(deviceId);
                if (cm == null) {
                    //server 中没有缓存该id的nut
                    return;
                }
                if (cm.getSate() == 0) {
                    deleteDevice(cm);
                } else {
                    cm.setDelayingSendDisconnectMsg(false);

                    cm.setAutoConnect(false);
                    cm.setDisconnectAlerted(true);
                    doShutdown(cm);
                }
                break;
            // Drops the connection but keeps the controller cached. With auto-connect off, scan
            // results will not reconnect it until a new pair request sets the flag.
            case MSG_INTERNAL_DISCONNECT_DEVICE:
                if (data == null) return;
                cm = mCachedNutDeviceControllers.get(deviceId);
                if (cm == null) {
                    //server 中没有缓存该id的nut
                    return;
                }
                if (cm.getSate() == 0) {
                    //如果当前已经断开连接返回断开连接状态
                    Message shutdownFailure =
                            obtainDefaultMsg(cm, MSG_REPLY_PAIR_SUCCESS);
                    shutdownFailure.getData().putInt(BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR,
                            ERROR_DEVICE_ALREADY_DISCONNECT);
                    //connect_state 0 断开
                    shutdownFailure.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, 0);
                    sendMessage(shutdownFailure);
                    return;
                }
                cm.setAutoConnect(false);
                cm.setDisconnectAlerted(true);
                cm.setDelayingSendDisconnectMsg(false);
                cm.terminateConnection(true, 0);
                break;
            // A missing flag reads as false. The result comes back asynchronously as
            // MSG_REPLY_OPEN_DISCONNECT_DEVICE_ALERT.
            case MSG_INTERNAL_OPEN_DISCONNECT_DEVICE_ALERT:
                call = data == null ? false :
                        data.getBoolean(BLUETOOTH_SERVICE_EXTRA_OPEN_DISCONNECT_ALERT, false);
                if (!TextUtils.isEmpty(deviceId)) {
                    setDeviceAlert(deviceId, call);
                }
                break;
            // Unlike the alert flag, a missing call flag defaults to true, so a request without it
            // passes true to setDeviceFind.
            case MSG_INTERNAL_SET_DEVICE_FIND:
                call = data == null ? false :
                        data.getBoolean(BLUETOOTH_SERVICE_EXTRA_CALL, true);
                if (!TextUtils.isEmpty(deviceId)) {
                    setDeviceFind(deviceId, call);
                }
                break;
            // Empty uuid strings are ignored here and again in setBeaconUUID.
            case MSG_INTERNAL_SET_BEACON_UUID:
                if (!TextUtils.isEmpty(deviceId)) {
                    String uuid = data.getString(BLUETOOTH_SERVICE_EXTRA_BEACON_UUID, "");
                    if (!TextUtils.isEmpty(uuid)) {
                        setBeaconUUID(deviceId, uuid);
                    }
                }
                break;
            // Missing major or minor keys read as 0 and are still written.
            case MSG_INTERNAL_SET_BEACON_MAJOR_MINOR:
                if (!TextUtils.isEmpty(deviceId)) {
                    int major = data.getInt(BLUETOOTH_SERVICE_EXTRA_BEACON_MAJOR);
                    int minor = data.getInt(BLUETOOTH_SERVICE_EXTRA_BEACON_MINOR);
                    setBeaconMajorMinor(deviceId, major, minor);
                }
                break;
            // A missing interval key reads as 0 and is passed on unchanged.
            case MSG_INTERNAL_SET_BEACON_ADV_INTERVAL:
                if (!TextUtils.isEmpty(deviceId)) {
                    int advInterval = data.getInt(BLUETOOTH_SERVICE_EXTRA_BEACON_ADV_INTERVAL);
                    setBeaconAdvInterval(deviceId, advInterval);
                }
                break;
            // No reply is built here. Battery values reach the client only through
            // onBatteryChanged, and only for cached devices.
            case MSG_INTERNAL_READ_DEVICE_BATTERY:
                readDeviceBattery(deviceId);
                break;
            case MSG_INTERNAL_READ_DEVICE_RSSI:
                readDeviceRssi(deviceId);
                break;
            case MSG_INTERNAL_DEVICE_DFU_MODE:
                if (!TextUtils.isEmpty(deviceId)) {
                    switchDeviceDFUMode(deviceId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the adapter once and caches it. It returns null when the system has no Bluetooth
     * manager, and each caller guards against that.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    private BluetoothDevice getBluetoothDevice(String deviceId) {
        // The id is parsed as a decimal long and converted back to a MAC address. The method
        // returns null when there is no adapter.
        String macAddress = TypeConvertUtils.convertDeviceIdToMacAddress(Long.valueOf(deviceId));
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            return adapter.getRemoteDevice(macAddress);
        }
        return null;
    }

    /**
     * False when there is no adapter or it is switched off; the scan start and stop paths and the
     * disconnect timing depend on it.
     */
    private boolean isBluetoothEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Builds the hardware filters for API 21 and later. Each filter matches one exact device name
     * plus a service UUID, and the mask u2 makes every bit of that UUID significant. Names here
     * must match exactly, whereas sendDeviceScannedMsg also accepts longer names with these
     * prefixes.
     */
    private List<ScanFilter> getScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();

        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setDeviceName("nut");
        ParcelUuid u1 = ParcelUuid.fromString(ZzzGattAttributes.SERVICE_LINK_LOSS.toString());
        ParcelUuid u2 = ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
        builder.setServiceUuid(u1, u2);
        scanFilters.add(builder.build());

        // The second filter pairs the second name with the DFU service UUID. The third reuses the
        // link-loss UUID with the third name.
        ScanFilter.Builder builder1 = new ScanFilter.Builder();
        builder1.setDeviceName("DfuTarg");
        ParcelUuid dfuService = ParcelUuid.fromString(ZzzGattAttributes.SERVICE_DFU.toString());
        builder1.setServiceUuid(dfuService, u2);
        scanFilters.add(builder1.build());

        ScanFilter.Builder builder2 = new ScanFilter.Builder();
        builder2.setDeviceName("JioTag");
        builder2.setServiceUuid(u1, u2);
        scanFilters.add(builder2.build());

        return scanFilters;
    }

    /**
     * Low-latency mode scans at the highest duty cycle, trading battery for quick discovery within
     * the short scheduled windows.
     */
    private ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        //高速扫描
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        return builder.build();
    }

    /**
     * Starts a scan unless one is already marked running, then arms a stop timer. timeout is in
     * milliseconds, and 0 means scheduledScanPeriod. For example, with defaults startScan(0) stops
     * after 12000 ms and startScan(60000) stops after one minute.
     */
    private void startScan(int timeout) {
        if (!isBluetoothEnable()) {
            Log.e(TAG, "Start Scan fail, BluetoothAdapter is disabled.");
            return;
        }
        try {
            if (!mDeviceScanning) {
                Log.i(TAG, String.format("Start Scan, scan period %s", timeout));
                BluetoothAdapter adapter = getBluetoothAdapter();
                // Below API 21 the adapter's legacy call is used without filters. Later versions
                // use BluetoothLeScanner with getScanFilters and low-latency settings.
                if (Build.VERSION.SDK_INT < 21) {
                    adapter.startLeScan(mLeScanCallback);
                } else {
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    bluetoothLeScanner.startScan(getScanFilters(), getScanSettings(), mScanCallback);
                }
                //start scan 发生异常的话 没必要 设置 future
                mDeviceScanning = true;
                long delay = timeout == 0 ? scheduledScanPeriod : timeout;
                setStopScanFuture(delay);
            }
        } catch (IllegalStateException e) {
            cancelStopScanFuture();
            Log.e(TAG, "Start Scan throw exception. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            cancelStopScanFuture();
            Log.e(TAG, "Start Scan throw exception. Unexpected NPE.");
        }
    }

    /**
     * Stops the running scan and clears the flag. It does not cancel the stop timer, so an armed
     * timer still posts MSG_INTERNAL_SET_SCAN_DISABLE later. When the adapter is off, the flag is
     * left unchanged.
     */
    private void stopScan() {

        if (!isBluetoothEnable()) {
            Log.e(TAG, "Stop Scan fail, BluetoothAdapter is disabled.");
            return;
        }
        try {
            if (mDeviceScanning) {
                Log.i(TAG, "Stop Scan");
                BluetoothAdapter adapter = getBluetoothAdapter();
                if (Build.VERSION.SDK_INT < 21) {
                    adapter.stopLeScan(mLeScanCallback);
                } else {
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    bluetoothLeScanner.stopScan(mScanCallback);
                }
                mDeviceScanning = false;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Stop Scan throw exception. Bluetooth may be turned off.");
        } catch (NullPointerException e) {
            Log.e(TAG, "Stop Scan throw exception. Unexpected NPE.");
        }
    }


    /**
     * Posts startScan to the handler after time ms, so a start follows any stop just before it by
     * at least that long. It does nothing before onCreate has created the handler.
     */
    private void delayStartScan(int time, final int timeout) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan(timeout);
                }
            }, time);
        }
    }

    /**
     * Sets the manual flag before the delayed start, so scan results from then on are all
     * forwarded to the client.
     */
    private void startSingleScan() {
        Log.i(TAG, "Start Single Scan handle");
        mIsManuallyScan = true;
        delayStartScan(200, DEFAULT_SINGLE_SCAN_PERIOD);
    }

    /**
     * Clearing the flag first means a stop timer that fires later takes the scheduled branch.
     */
    private void stopSingleScan() {
        Log.i(TAG, "Stop Single Scan handle");
        mIsManuallyScan = false;
        stopScan();
    }

    private void startScheduleScan() {
        /**
         * 开启前先停止之前的scan
         */
        stopScheduledScan();
        // Starts a fresh cycle 200 ms later. The scan stops after scheduledScanPeriod ms and then
        // hands over to scheduleNextScan.
        Log.i(TAG, "Start Schedule Scan handle");
        delayStartScan(200, scheduledScanPeriod);

    }

    /**
     * Stops the current scan and cancels both timers, which ends the cycle.
     */
    private void stopScheduledScan() {
        Log.i(TAG, "Stop Schedule Scan handle");
        stopScan();
        cancelStopScanFuture();
        cancelNextScanFuture();
    }

    /**
     * Cancels any pending next-scan timer first, so at most one is armed.
     */
    private void scheduleNextScan() {
        cancelNextScanFuture();
        int interval = scheduledScanInterval;
        Log.i(TAG, String.format("Schedule next scan after %s", interval));
        setNextScanFuture(interval);
    }

    /**
     * Returns true if any cached controller has auto-connect on and a state other than -2. An
     * empty cache gives false.
     */
    private boolean isDisconnectDeviceExist() {
        for (Map.Entry<String, NutDeviceController> entry : mCachedNutDeviceControllers.entrySet()) {
            NutDeviceController value = entry.getValue();
            if (value.getSate() != -2 &&
                    value.isAutoConnect()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, with only a Handler field, so a pending timer holds no direct reference to the
     * service.
     */
    private static class ScheduleScanRunnable implements Runnable {

        private Handler mHandler;

        public ScheduleScanRunnable(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_INTERNAL_DELAY_START_SCAN);
        }
    }

    /**
     * The previous future is overwritten, not cancelled; startScan calls this only when it
     * actually starts a scan.
     */
    private void setStopScanFuture(long delay) {
        if (mScheduledExecutorService != null) {
            mScheduledFutureStopScan =
                    mScheduledExecutorService.schedule(mStopScanRunnable, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(true) stops a timer that has not fired. A message the timer has already posted stays
     * in the handler queue.
     */
    private void cancelStopScanFuture() {
        if (mScheduledFutureStopScan != null) {
            mScheduledFutureStopScan.cancel(true);
            mScheduledFutureStopScan = null;
        }
    }

    /**
     * Runs ScheduleScanRunnable after delay ms; scheduleNextScan cancels the previous future
     * before calling this.
     */
    private void setNextScanFuture(long delay) {
        if (mScheduledExecutorService != null) {
            mScheduledFutureNextScan =
                    mScheduledExecutorService.schedule(mScheduleScanRunnable, delay, TimeUnit.MILLISECONDS);
        }
    }

    private void cancelNextScanFuture() {
        if (mScheduledFutureNextScan != null) {
            mScheduledFutureNextScan.cancel(true);
            mScheduledFutureNextScan = null;
        }
    }

    /**
     * Static for the same reason as ScheduleScanRunnable. It ends a scan period by posting
     * MSG_INTERNAL_SET_SCAN_DISABLE.
     */
    private static class StopScanRunnable implements Runnable {
        private Handler mHandler;

        public StopScanRunnable(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_INTERNAL_SET_SCAN_DISABLE);
        }
    }

    /**
     * Connects a controller that has a Bluetooth device. While the lock is held only
     * mNewNutDeviceController may start, so a pair request for a new device still goes through but
     * two cached devices cannot start together. The lock is released by onDeviceStateChanged or
     * onOAuthResult.
     */
    private void doConnect(NutDeviceController nutDeviceController) {
        if (nutDeviceController == null ||
                nutDeviceController.getBluetoothDevice() == null) return;
        Log.i(TAG, String.format("connect device %s current state is %s",
                nutDeviceController.getBluetoothDevice().getAddress(), mState));
        //正在进行连接中,只允许新设备的连接请求
        if (mState == STATE_BLUETOOTH_LOCKED) {
            if (!nutDeviceController.equals(mNewNutDeviceController)) return;
        }
        setSate(STATE_BLUETOOTH_LOCKED);
        nutDeviceController.connect(this, this);
    }

    /**
     * Asks the device to power off. The callback removes the controller from the cache on success
     * only; a failure changes nothing and sends no reply.
     */
    private void doShutdown(NutDeviceController controller) {
        if (controller == null ||
                controller.getBluetoothDevice() == null) return;
        controller.shutdownDevice(new NutDeviceController.ShutdownDeviceListener() {
            @Override
            public void shutdownResult(NutDeviceController controller, boolean result) {
                if (result) {
                    deleteDevice(controller);
                }
            }
        });
    }

    /**
     * Removes one entry whose value equals the controller, which also drops its device-id key. The
     * controller itself is not closed here.
     */
    private void deleteDevice(NutDeviceController nutDeviceController) {
        if (mCachedNutDeviceControllers != null) {
            // the map is keyed by device id, so remove the entry by its value
            mCachedNutDeviceControllers.values().remove(nutDeviceController);
        }
    }

    /**
     * Unknown ids are ignored silently; the call flag is passed to the controller, and no reply is
     * built here.
     */
    private void setDeviceFind(String deviceId, boolean call) {
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.setDeviceFind(call);
        }
    }

    /**
     * The write result comes back as MSG_REPLY_OPEN_DISCONNECT_DEVICE_ALERT, with the result flag
     * and the device id.
     */
    private void setDeviceAlert(String deviceId, boolean alert) {
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.setDeviceAlert(alert, new NutDeviceController.DeviceAlertListener() {
                @Override
                public void onDeviceAlert(NutDeviceController controller, boolean result) {
                    Message msg = obtainDefaultMsg(controller, MSG_REPLY_OPEN_DISCONNECT_DEVICE_ALERT);
                    msg.getData().putBoolean(BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT, result);
                    sendMessage(msg);
                }
            });
        }
    }

    /**
     * Unknown or empty ids are ignored; the controller is only asked to read.
     */
    private void readDeviceBattery(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.readBattery();
        }
    }

    /**
     * The callback sends the value to the client as MSG_REPLY_DEVICE_RSSI. controller is final so
     * the anonymous callback can use it.
     */
    private void readDeviceRssi(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        final NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.readRssiValue(new NutDeviceController.ReadRemoteRssiCallback() {
                @Override
                public void onReadRemoteRssi(int rssi) {
                    Message msg = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_RSSI);
                    msg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_RSSI_VALUE, rssi);
                    sendMessage(msg);
                }
            });
        }
    }

    /**
     * The reply always carries the result flag. On success it also carries the UUID bytes reported
     * by the callback, converted back to a hex string.
     */
    private void setBeaconUUID(String deviceId, String uuid) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uuid)) {
            return;
        }
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.setBeaconUUID(uuid, new NutDeviceController.WriteBeaconUUIDListener() {
                @Override
                public void onWriteBeaconUUID(NutDeviceController controller, boolean result, byte[] uuid) {
                    Message msg = obtainDefaultMsg(controller, MSG_REPLY_BEACON_UUID);
                    msg.getData().putBoolean(BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT, result);
                    if (result) {
                        msg.getData().putString(BLUETOOTH_SERVICE_EXTRA_BEACON_UUID,
                                TypeConvertUtils.byteArrayToHexString(uuid));
                    }
                    sendMessage(msg);
                }
            });
        }
    }

    /**
     * On success the reply echoes the major and minor values reported by the callback; on failure
     * only the result flag is sent.
     */
    private void setBeaconMajorMinor(String deviceId, int major, int minor) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {

            controller.setBeaconMajorMinor(major, minor, new NutDeviceController.WriteBeaconMajorMinorListener() {
                @Override
                public void onWriteBeaconMajorMinor(NutDeviceController controller, boolean result, int major, int minor) {
                    Message obtainDefaultMsg = obtainDefaultMsg(controller, MSG_REPLY_BEACON_MAJOR_MINOR);
                    obtainDefaultMsg.getData().putBoolean(BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT, result);
                    if (result) {
                        obtainDefaultMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_BEACON_MAJOR, major);
                        obtainDefaultMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_BEACON_MINOR, minor);
                    }
                    sendMessage(obtainDefaultMsg);

                }
            });
        }
    }

    /**
     * On success the reply echoes the interval reported by the callback; on failure only the
     * result flag is sent.
     */
    private void setBeaconAdvInterval(String deviceId, int advInterval) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.setBeaconAdvInterval(advInterval, new NutDeviceController.WriteBeaconAdvIntervalListener() {
                @Override
                public void onWriteBeaconAdvInterval(NutDeviceController controller, boolean result, int advInterval) {
                    Message obtainDefaultMsg = obtainDefaultMsg(controller, MSG_REPLY_BEACON_ADV_INTERVAL);
                    obtainDefaultMsg.getData().putBoolean(BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT, result);
                    if (result) {
                        obtainDefaultMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_BEACON_ADV_INTERVAL, advInterval);
                    }
                    sendMessage(obtainDefaultMsg);
                }
            });
        }
    }

    /**
     * The reply carries only the result flag, under the DFU-mode reply code, which equals the
     * request code 37.
     */
    private void switchDeviceDFUMode(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);
        if (controller != null) {
            controller.setDeviceDFUMode(new NutDeviceController.WriteDFUModeListener() {
                @Override
                public void onWriteDFUMode(NutDeviceController controller, boolean result) {
                    Message obtainDefaultMsg = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_DFU_MODE);
                    obtainDefaultMsg.getData().putBoolean(BLUETOOTH_SERVICE_EXTRA_OPERATION_RESULT, result);
                    sendMessage(obtainDefaultMsg);
                }
            });
        }
    }

    /**
     * Terminates every cached controller and shuts down its timers, then empties the cache.
     * mNewNutDeviceController is not in the cache, so it is not reached here.
     */
    private void closeController() {
        for (Map.Entry<String, NutDeviceController> entry : mCachedNutDeviceControllers.entrySet()) {
            NutDeviceController nutDeviceController = entry.getValue();
            nutDeviceController.terminateConnection(true,0);
            nutDeviceController.shutDownScheduleService();
        }
        mCachedNutDeviceControllers.clear();
    }


    /**
     * Handles a fired deferred report. The map entry is removed first so a later disconnect can
     * schedule a new one. The report goes out only if the controller is still cached, its state is
     * 0 or -3, and it has not been alerted yet; otherwise it is dropped silently.
     */
    private void tryToSendDisconnectMsg(Message sourceMsg) {
        Bundle data = sourceMsg.getData();
        String deviceId = data.getString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID);
        //remove ScheduledFuture from map
        mSendDisconnectMsgRunnableMap.remove(deviceId);

        NutDeviceController controller = mCachedNutDeviceControllers.get(deviceId);

        if (controller != null &&
                (controller.getSate() == 0
                        || controller.getSate() == -3)

                      && !controller.isDisconnectAlerted()) {

            controller.setDelayingSendDisconnectMsg(false);
            // 保证不会发送两遍消息
            controller.setDisconnectAlerted(true);
            Message disconnectMsg = obtainDefaultMsg(controller, MSG_REPLY_PAIR_SUCCESS);
            // The source bundle replaces the default one. It already holds the device id and the
            // error from the disconnect, so only connect_state is added.
            disconnectMsg.setData(sourceMsg.getData());
            disconnectMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, 0);//断开
            sendMessage(disconnectMsg);
        }
    }

    /**
     * 清除延迟发送的 DelaySendDisconnectMsgRunnable
     */
    private void clearSendDisconnectMsgHashMap() {
        // cancel(true) keeps pending reports from firing after teardown; reports already posted to
        // the handler are not removed.
        for (Map.Entry<String, ScheduledFuture> entry : mSendDisconnectMsgRunnableMap.entrySet()) {
            ScheduledFuture value = entry.getValue();
            value.cancel(true);
        }
        mSendDisconnectMsgRunnableMap.clear();
    }

    /**
     * Registers the Bluetooth state receiver, then builds the handler, the Messenger returned from
     * onBind, and the two timer runnables that post to that handler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcast();
        mHandler = new IncomingHandler(this);
        mMessenger = new Messenger(mHandler);
        mStopScanRunnable = new StopScanRunnable(mHandler);
        mScheduleScanRunnable = new ScheduleScanRunnable(mHandler);
    }

    /**
     * Every bind returns the same Messenger binder. The client then registers with
     * MSG_INTERNAL_CLIENT_CONNECTED and its replyTo.
     */
    @Override
    public IBinder onBind(Intent i) {
        return mMessenger.getBinder();
    }

    /**
     * The receiver is unregistered first, so Bluetooth state changes cannot restart scanning
     * during teardown. The deferred reports are cancelled before the executor is shut down and set
     * to null, after which scheduling calls do nothing.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        stopSingleScan();
        stopScheduledScan();
        closeController();
        clearSendDisconnectMsgHashMap();
        setSate(STATE_IDLE);
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
        if (mNewNutDeviceController != null) {
            mNewNutDeviceController.terminateConnection(true,0);
        }
        super.onDestroy();
    }

    /**
     * Holds the service weakly. Messages that arrive after the service has been collected are
     * dropped.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<BleService> mReference;

        public IncomingHandler(BleService mWorkingService) {
            this.mReference = new WeakReference<>(mWorkingService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleService handlerService = mReference.get();
            if (handlerService != null) {
                handlerService.handleMessage(msg);
            }
        }
    }

    /**
     * Follows adapter power. Switching Bluetooth off stops the scheduled cycle and its timers, and
     * switching it on starts a new cycle. Intermediate states are ignored, and the manual flag is
     * not reset. Registered without a handler, it runs on the main thread, the same thread as
     * IncomingHandler.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        stopScheduledScan();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        startScheduleScan();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        /** bluetooth adapter state changed
         * {@link BluetoothAdapter#ACTION_STATE_CHANGED}
         */
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /* <-----------------------------------------------------------------------------------------------> */
    @Override
    public void onDeviceStateChanged(NutDeviceController controller, int state, int error) {
        // Only state 0 is handled. The controller is closed and the lock released, then the
        // disconnect is reported in one of three ways: at once for a cached controller already
        // alerted, deferred for a cached controller not yet alerted, or as a pairing failure for
        // the controller being paired.
        if (state == 0) {

            String macAddress = controller.getBluetoothDevice().getAddress();
            String disconnectDeviceId = TypeConvertUtils.convertMacAddressToDeviceId(macAddress);

            if (error == 133) {
                //清除缓存
                controller.clearCache();
            }
            controller.close();
            setSate(STATE_IDLE);
            // The adapter state read here decides below whether scanning restarts.
            boolean enable = isBluetoothEnable();
            //发送断开连接信息
            if (isDeviceBound(controller)) {
                // An alerted controller gets the report immediately, with the error. Shutdowns and
                // deliberate disconnects set that flag beforehand.
                if (controller.isDisconnectAlerted()) {
                    Message disconnectMsg = obtainDefaultMsg(controller, MSG_REPLY_PAIR_SUCCESS);
                    disconnectMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR, error);//出错信息
                    disconnectMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, 0);
                    sendMessage(disconnectMsg);
                } else if (!mSendDisconnectMsgRunnableMap.containsKey(disconnectDeviceId)) {
                    // Not alerted and no report pending: the report is deferred and dropped if the
                    // device's state changes before it fires. The delaying flag marks that a
                    // report is pending.
                    controller.setDelayingSendDisconnectMsg(true);
                    DelaySendDisconnectMsgRunnable runnable =
                            new DelaySendDisconnectMsgRunnable(mHandler, disconnectDeviceId, error);
                    //延时发送断开连接消息
                    if (mScheduledExecutorService != null) {
                        // The delay is 8000 ms while the adapter is on and 400 ms when it is off.
                        // For example, with Bluetooth off, a report for error e is posted after
                        // 400 ms; if the state is still 0 it is sent with connect_state 0 and
                        // error e.
                        int time = isBluetoothEnable() ? 8000 : 400;
                        ScheduledFuture future =
                                mScheduledExecutorService.schedule(runnable, time, TimeUnit.MILLISECONDS);
                        mSendDisconnectMsgRunnableMap.put(disconnectDeviceId, future);
                    }
                }

                // The pair request stopped scanning. An empty DELAY_SET_SCAN_ENABLE restarts the
                // scheduled cycle, unless a manual scan is running or Bluetooth is off.
                if (enable && !mIsManuallyScan) {
                    mHandler.sendEmptyMessage(MSG_INTERNAL_DELAY_SET_SCAN_ENABLE);
                }

            } else {//未完成配对
                // An uncached controller that is the one being paired counts as a pairing failure:
                // it is forgotten, and the client gets connect_state 0 with the error. Other
                // uncached controllers produce no message.
                if (controller.equals(mNewNutDeviceController)) {

                    mNewNutDeviceController = null;
                    Message pairFailureMsg = obtainDefaultMsg(controller, MSG_REPLY_PAIR_SUCCESS);
                    pairFailureMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, 0);//0断开
                    pairFailureMsg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR, error);
                    sendMessage(pairFailureMsg);
                }
            }
        }
    }

    @Override
    public void onDeviceHardware(NutDeviceController controller, String hardware) {
        Message message = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_HARDWARE);
        message.getData().putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_EXTRA, hardware);
        sendMessage(message);
    }

    @Override
    public void onDeviceFirmware(NutDeviceController controller, String firmware) {
        Message message = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_FIRMWARE);
        message.getData().putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_EXTRA, firmware);
        sendMessage(message);
    }

    /**
     * Handles the authorization result of a connection, and the lock becomes UNLOCKED either way.
     * On success a new device is cached under its id, any manual scan ends, and the scheduled
     * cycle restarts. On failure the connection is terminated.
     */
    @Override
    public void onOAuthResult(final NutDeviceController controller, boolean result) {
        setSate(STATE_BLUETOOTH_UNLOCKED);
        boolean sentPairSuccess = false;
        if (result) {
            //判断之前是否有这个设备
            if (!isDeviceBound(controller)) {
                stopSingleScan();

                String deviceId = TypeConvertUtils.convertMacAddressToDeviceId(controller.getBluetoothDevice().getAddress());
                mCachedNutDeviceControllers.put(deviceId, controller);
                mNewNutDeviceController = null;
            }
            startScheduleScan();
            sentPairSuccess = true;
        }

        // The client gets connect_state -2 only when the result succeeded, the controller was
        // alerted, and no deferred disconnect report is pending.
        if (!controller.isDelayingSendDisconnectMsg() &&
                controller.isDisconnectAlerted() &&
                result) {
            Message msg = obtainDefaultMsg(controller, MSG_REPLY_PAIR_SUCCESS);
            msg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_CONNECT_STATE, -2);
            sendMessage(msg);
            sentPairSuccess = true;
        }
        // Any successful result clears the alerted flag, so the next disconnect of this controller
        // goes through the deferred path again.
        if (sentPairSuccess) {
            controller.setDisconnectAlerted(false);
        }

        //oauth fail 则断开连接
        if (!result) {
            controller.terminateConnection(true,0);
        }
    }

    /**
     * Forwards the raw action byte from the device without interpreting it.
     */
    @Override
    public void onClickDeviceEvent(NutDeviceController controller, byte action) {
        Message msg = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_CLICK);
        msg.getData().putByte(BLUETOOTH_SERVICE_EXTRA_ACTION, action);
        sendMessage(msg);
    }


    /**
     * Battery updates from controllers not in the cache, such as one still being authorized, are
     * dropped.
     */
    @Override
    public void onBatteryChanged(NutDeviceController controller, int battery) {
        if (isDeviceBound(controller)) {
            Message msg = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_BATTERY);
            msg.getData().putInt(BLUETOOTH_SERVICE_EXTRA_DEVICE_BATTERY, battery);
            sendMessage(msg);
        }
    }

    /**
     * Bound means present as a value in the cache. containsValue checks each entry, so the cost
     * grows with the number of devices.
     */
    private boolean isDeviceBound(NutDeviceController controller) {
        return mCachedNutDeviceControllers.containsValue(controller);
    }

    /**
     * Forwards the raw response bytes unchanged.
     */
    @Override
    public void onReceiveResponse(NutDeviceController controller, byte[] response) {
        Message msg = obtainDefaultMsg(controller, MSG_REPLY_DEVICE_RESPONSE);
        msg.getData().putByteArray(BLUETOOTH_SERVICE_EXTRA_RESPONSE, response);
        sendMessage(msg);
    }

    @Override
    public void onReadDeviceConfigs(NutDeviceController nutDeviceController) {
        byte[] deviceConfigs = nutDeviceController.getDeviceConfigs();
        // Arrays that are empty or shorter than 12 bytes are skipped, because index 11 is the last
        // one read.
        if (TypeConvertUtils.isEmpty(deviceConfigs) || deviceConfigs.length < 12) return;
        // Fields are read at fixed offsets: bytes 4-5, 6-7, 8, 9 and 10-11. The decoded values
        // stay local to this method.
        int point = 4;
        long batteryLimit = TypeConvertUtils.convertByteArrayToLong(new byte[]{deviceConfigs[point], deviceConfigs[point + 1]});
        point += 2;
        long rssiDiffLimit = TypeConvertUtils.convertByteArrayToLong(new byte[]{deviceConfigs[point], deviceConfigs[point + 1]});
        point += 2;
        long rssiInnerLimit = TypeConvertUtils.convertByteArrayToLong(new byte[]{deviceConfigs[point]});
        point += 1;
        long connectionAlarmDuration = TypeConvertUtils.convertByteArrayToLong(new byte[]{deviceConfigs[point]});
        point += 1;
        long alarmDurationLimit = TypeConvertUtils.convertByteArrayToLong(new byte[]{deviceConfigs[point], deviceConfigs[point + 1]});
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * message send to client
     */
    private static final int MSG_REPLY_PAIR_SUCCESS = 22;//连接状态变化时发送该消息
    /**
     * Reply codes sent to the client. Several reuse the number of the matching request (20 and 34
     * to 37), but replies go to the client's messenger, not to this handler.
     */
    private static final int MSG_REPLY_SEACH_DEVICE = 20;
    private static final int MSG_REPLY_DEVICE_BATTERY = 50;
    private static final int MSG_REPLY_DEVICE_HARDWARE = 51;
    private static final int MSG_REPLY_DEVICE_FIRMWARE = 52;
    private static final int MSG_REPLY_DEVICE_RSSI = 53;
    private static final int MSG_REPLY_OPEN_DISCONNECT_DEVICE_ALERT = 33;
    private static final int MSG_REPLY_BEACON_UUID = 34;
    private static final int MSG_REPLY_BEACON_MAJOR_MINOR = 35;
    private static final int MSG_REPLY_BEACON_ADV_INTERVAL = 36;
    private static final int MSG_REPLY_DEVICE_DFU_MODE = 37;
    private static final int MSG_REPLY_DEVICE_CLICK = 70;
    private static final int MSG_REPLY_DEVICE_RESPONSE = 55;


    /**
     * Builds a reply carrying the device id derived from the controller's MAC; with a null
     * controller the bundle is empty. Callers add fields through getData(), which returns this
     * same bundle.
     */
    private Message obtainDefaultMsg(NutDeviceController nutDeviceController, int msgCmd) {
        Message msg = Message.obtain(null, msgCmd);
        Bundle bundle = new Bundle();
        if (nutDeviceController != null) {
            bundle.putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID,
                    TypeConvertUtils.convertMacAddressToDeviceId(nutDeviceController.getBluetoothDevice().getAddress()));
        }
        msg.setData(bundle);
        return msg;
    }

    /**
     * With no registered client every reply is dropped. A RemoteException, for example from a dead
     * client process, is only logged, and the messenger is kept.
     */
    private void sendMessage(Message msg) {
        if (mClientMessenger == null) return;
        try {
            mClientMessenger.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, String.format("send message to client exception %s", e.getMessage()));
        }
    }

    /**
     * 用来延迟发送断开连接的消息
     */
    private static class DelaySendDisconnectMsgRunnable implements Runnable {

        /**
         * Captures the device id and error at disconnect time, so the report carries those values
         * even if the controller changes before the timer fires.
         */
        private Handler mHandler;
        private String mDeviceId;
        private int mError;

        public DelaySendDisconnectMsgRunnable(Handler handler,
                                              String deviceId, int error) {
            mHandler = handler;
            mDeviceId = deviceId;
            mError = error;
        }

        /**
         * Runs on an executor thread, so it only posts MSG_INTERNAL_SEND_PAIR_FAILURE. All checks
         * happen later in tryToSendDisconnectMsg, on the handler thread.
         */
        @Override
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString(BLUETOOTH_SERVICE_EXTRA_DEVICE_ID, mDeviceId);
            bundle.putInt(BLUETOOTH_SERVICE_EXTRA_PAIR_STATE_ERROR, mError);
            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            msg.what = MSG_INTERNAL_SEND_PAIR_FAILURE;
            mHandler.sendMessage(msg);
        }
    }
}
