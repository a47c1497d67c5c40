/*
 * Client side of a Bluetooth LE Android service. Public calls such as scanning, connecting,
 * reading battery and setting beacon fields become Messenger messages with integer codes and
 * Bundle extras, and the service's replies become calls on the registered callback sets. Consumers
 * register through bind(), and each consumer's connection, once connected, stores the service
 * Messenger in mServiceMessenger and sends code 1; until that happens every send is dropped with
 * only a logged exception. Replies come back through mClientMessenger, which is set as replyTo on
 * each outgoing message, and handleMessage routes them. That method shares mCachedDevice, keyed by
 * device id, with connect(), so later events reuse the same BleDevice object.
 */
package com.wellelio.nut.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.wellelio.nut.api.ble.BleService;
import com.wellelio.nut.api.ble.exception.BleNotAvailableException;
import com.wellelio.nut.api.ble.util.TypeConvertUtils;
import com.wellelio.nut.api.callback.BeaconResultCallback;
import com.wellelio.nut.api.callback.ConnectStateChangedCallback;
import com.wellelio.nut.api.callback.EventCallback;
import com.wellelio.nut.api.callback.ScanResultCallback;
import com.wellelio.nut.api.model.BleDevice;
import com.wellelio.nut.api.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @description: nut client manager to control all nut devices
 */
@SuppressWarnings("unused, SynchronizeOnNonFinalField")
public class BleDeviceManager {

    /**
     * Each registered consumer gets its own ConsumerInfo and so its own ServiceConnection. bind,
     * unbind, isBound and the connection callback also lock on this map, which keeps the add or
     * remove and the following empty check in one step.
     */
    private final ConcurrentMap<BleDeviceConsumer, ConsumerInfo> mConsumers = new ConcurrentHashMap<>();
    /**
     * Devices known by id, filled by scan results and by connect(), and cleared when the last
     * consumer unbinds. This is a plain HashMap written both from handleMessage on the handler
     * thread and from connect() on the caller's thread. 7 is only the initial capacity hint.
     */
    private final Map<String, BleDevice> mCachedDevice = new HashMap<>(7);
    /**
     * Lock used by getInstance around creating the singleton.
     */
    private static final Object OBJECT = new Object();
    /**
     * These callback sets are CopyOnWriteArraySets, so handleMessage can iterate them while other
     * threads add or remove callbacks. An iteration sees the set as it was when the loop started.
     */
    private final Set<ScanResultCallback> mScanResultCallbacks = new CopyOnWriteArraySet<>();
    private final Set<ConnectStateChangedCallback> mConnectStateChangedCallbacks = new CopyOnWriteArraySet<>();
    private final Set<EventCallback> mEventCallbacks = new CopyOnWriteArraySet<>();
    private final Set<BeaconResultCallback> mBeaconResultCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Set when a service connection completes and cleared on disconnect or on the last unbind.
     * While it is null, sendMsgToService logs and drops every message.
     */
    private Messenger mServiceMessenger;
    /**
     * Reply channel handed to the service through replyTo on every outgoing message.
     */
    private Messenger mClientMessenger;
    /**
     * Stays null while open id verification fails, so getInstance can return null and retries on
     * each later call.
     */
    private static BleDeviceManager client = null;
    private static boolean sManifestCheckingDisabled;

    private BleDeviceManager() {
        // The no-argument Handler constructor binds to the Looper of the constructing thread.
        // Replies are therefore handled on the thread that first calls getInstance successfully,
        // and that thread must have a Looper.
        mClientMessenger = new Messenger(new IncomingHandler(this));
    }

    /**
     * Holds the manager only through a WeakReference, so queued messages do not keep it reachable.
     * Once the manager is collected, incoming messages are ignored.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<BleDeviceManager> mReference;

        private IncomingHandler(BleDeviceManager r) {
            mReference = new WeakReference<>(r);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleDeviceManager r = mReference.get();
            if (r != null) {
                r.handleMessage(msg);
            }
        }
    }

    /**
     * Dispatches one service reply by msg.what. A reply without a Bundle or without a non-empty
     * device_id is dropped before the switch. device is looked up once here and can be null for
     * every code except 20, which creates it; in that case callbacks receive null.
     */
    private void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        String deviceId = bundle.getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        BleDevice device = mCachedDevice.get(deviceId);
        switch (msg.what) {
            //region scan callback
            case 20:
                // For a device already cached, a scan result only refreshes rssi. The name,
                // product id, firmware and hardware values stored earlier are kept.
                if (device != null) {
                    device.rssi = bundle.getInt("rssi");
                } else {
                    // A new device's MAC address is derived from the id, so device_id must parse
                    // as a decimal long; otherwise Long.valueOf throws NumberFormatException.
                    device = new BleDevice(bundle.getString("name"),
                            TypeConvertUtils.convertDeviceIdToMacAddress(Long.valueOf(deviceId)),
                            bundle.getInt("rssi"),
                            bundle.getString("device_id"),
                            bundle.getInt("product_id")
                    );
                    mCachedDevice.put(deviceId, device);
                }
                // Every scan callback fires for every scan result, including repeated results for
                // a device that is already cached.
                for (ScanResultCallback callback : mScanResultCallbacks) {
                    callback.onBleDeviceScanned(device);
                }
                break;
            //endregion
            //region connect callback
            case 22:
                // When these extras are absent, getInt returns 0. That state differs from -2, so
                // the onDisconnect branch runs with error 0.
                int state = bundle.getInt("connect_state");
                int pairErrorCode = bundle.getInt("pair_state_error");
                // Same lookup as before the switch. The device is null if its id was never scanned
                // or passed to connect().
                device = mCachedDevice.get(deviceId);
                for (ConnectStateChangedCallback callback : mConnectStateChangedCallbacks) {
                    // -2 marks a successfully paired connection
                    if (state == -2) {
                        callback.onConnect(device);
                    } else {
                        callback.onDisconnect(device, pairErrorCode);
                    }
                }
                break;
            //endregion
            //region event callback
            case 50: {
                int battery = bundle.getInt("battery");
                for (EventCallback callback : mEventCallbacks) {
                    callback.onBatteryChangedEvent(device, battery);
                }
                break;
            }
            case 53: {
                int rssi = bundle.getInt("rssi");
                for (EventCallback callback : mEventCallbacks) {
                    callback.onRssiChangedEvent(device, rssi);
                }
                break;
            }
            case 70: {
                // Maps the action byte to a click event: 0x11 gives 0, 0x12 gives 1 and 0x13 gives
                // 2. Any other byte, including the getByte default of 0 when the extra is missing,
                // leaves event at -1, and the callbacks are still invoked with -1.
                byte action = bundle.getByte("action");
                int event = -1;
                switch (action) {
                    case 0x11:
                        event = 0;
                        break;
                    case 0x12:
                        event = 1;
                        break;
                    case 0x13:
                        event = 2;
                        break;
                }
                for (EventCallback callback : mEventCallbacks) {
                    callback.onClickEvent(device, event);
                }
                break;
            }
            //endregion
            //region firmware callback
            case 52: {
                String version = bundle.getString("device_extra_value");
                device = mCachedDevice.get(deviceId);
                // Firmware and hardware replies only update a device that is already cached. For
                // an unknown id the version is dropped, and neither reply reaches any callback.
                if (device == null) {
                    break;
                }
                device.firmware = version;
                // Puts the same object back under device.id; when device.id equals deviceId the
                // map is unchanged.
                mCachedDevice.put(device.id, device);
                break;
            }
            //endregion
            //region hardware callback
            case 51: {
                String version = bundle.getString("device_extra_value");
                device = mCachedDevice.get(deviceId);
                if (device == null) {
                    break;
                }
                device.hardware = version;
                mCachedDevice.put(device.id, device);
                break;
            }
            //endregion
            //region response callback
            case 55: {
                byte[] response = bundle.getByteArray("response");
                if (response == null) {
                    // Returning here has the same effect as break, because nothing runs after the
                    // switch.
                    return;
                }
                final byte STATE_FINDING = 0x03;
                final byte STATE_FOUND = 0x04;
                // Only the first byte selects the state: 0x03 reports ringing (1) and 0x04 reports
                // stopped (0). Any other first byte produces no callback. Both accepted states
                // read response[1], so such a response needs at least two bytes. For example,
                // {0x03, 0x00} gives state 1 with error 0, and {0x04, 0x05} gives state 0 with
                // error 1006.
                if (response[0] == STATE_FINDING || response[0] == STATE_FOUND) {
                    boolean ringing = response[0] == STATE_FINDING;
                    int errorCode = response[1] == 0x00 ? 0x00 : 1006;
                    for (EventCallback callback : mEventCallbacks) {
                        callback.onDeviceRingStateChangedEvent(device, ringing ? 1 : 0, errorCode);
                    }
                }
                break;
            }
            //endregion
            //region alert callback
            case 33: {
                // A missing extra reads as false, so the callbacks get result false.
                boolean result = bundle.getBoolean("bluetooth_service_extra_result");
                for (EventCallback callback : mEventCallbacks) {
                    callback.onDeviceAlert(device, result);
                }
                break;
            }
            //endregion
            //region beacon callback
            case 34: {
                // Codes 34, 35 and 36 are the same codes that setBeaconUUID, setBeaconMajorMinor
                // and setBeaconAdvInterval send, so each reply reuses its request's code. The
                // values passed to the callbacks come from the reply Bundle.
                boolean result = bundle.getBoolean("bluetooth_service_extra_result");
                String uuid = bundle.getString("beacon_uuid");
                for (BeaconResultCallback callback : mBeaconResultCallbacks) {
                    callback.onBeaconUUID(device, uuid, result);
                }
                break;
            }
            case 35: {
                boolean result = bundle.getBoolean("bluetooth_service_extra_result");
                int major = bundle.getInt("beacon_major");
                int minor = bundle.getInt("beacon_minor");
                for (BeaconResultCallback callback : mBeaconResultCallbacks) {
                    callback.onBeaconMajorMinor(device, major, minor, result);
                }
                break;
            }
            case 36: {
                boolean result = bundle.getBoolean("bluetooth_service_extra_result");
                int interval = bundle.getInt("beacon_adv_interval");
                for (BeaconResultCallback callback : mBeaconResultCallbacks) {
                    callback.onBeaconAdvInterval(device, interval, result);
                }
                break;
            }
            //endregion
            //region DFU callback
            case 37: {
                // Code 37 is also the code that switchToDFUMode sends, so the result reaches
                // onSwitchDFUMode for that device.
                boolean result = bundle.getBoolean("bluetooth_service_extra_result");
                for (EventCallback callback : mEventCallbacks) {
                    callback.onSwitchDFUMode(device, result);
                }
                break;
            }
            //endregion
            default:
                break;
        }
    }

    /**
     * Resolves an explicit Intent for BleService against the installed manifest. If the package
     * manager finds no matching service, it throws the unchecked ServiceNotDeclaredException.
     */
    private void verifyServiceDeclaration(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(
                new Intent(context, BleService.class),
                PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() == 0) {
            // BleService must be declared in the AndroidManifest.xml
            throw new ServiceNotDeclaredException();
        }
    }

    /**
     * get singleton of BleDeviceManager
     * @param context context
     * @return BleDeviceManager else null
     * */
    public synchronized static BleDeviceManager getInstance(Context context) {
        // The method is synchronized on the class, so only one caller at a time reaches this null
        // check. After creation, every caller gets the same instance.
        if (client == null) {
            synchronized (OBJECT) {
                try {
                    // A mismatch throws UnVerifiedOpenIdException, which is only logged here, so
                    // the caller just receives null.
                    if (verifyOpenId(context)) {
                        synchronized (OBJECT) {
                            client = new BleDeviceManager();
                        }
                    }
                } catch (UnVerifiedOpenIdException e) {
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * Reads the app's meta-data value and compares it, ignoring case, with the hex MD5 of the
     * UTF-8 package name. A missing meta-data value fails the comparison and throws. The method
     * returns false only when MD5 or UTF-8 is unavailable on the platform.
     */
    private static boolean verifyOpenId(Context context) throws UnVerifiedOpenIdException {
        String metaData = "com.wellelio.nut.api.openId";
        try {
            String openId = AppUtils.getStringMetaData(context, metaData);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(AppUtils.getPackageName(context).getBytes("UTF-8"));
            String appOpenId = TypeConvertUtils.byteArrayToHexString(digest);
            if (!appOpenId.equalsIgnoreCase(openId)) {
                throw new UnVerifiedOpenIdException();
            }
            return true;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * isConnected records whether this consumer has already received onServiceBound, so a later
     * connection does not notify it again.
     */
    private class ConsumerInfo {
        public boolean isConnected;
        public BleServiceConnection bleServiceConnection;

        public ConsumerInfo() {
            isConnected = false;
            bleServiceConnection = new BleServiceConnection();
        }
    }

    private class BleServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Each consumer's connection runs this, replacing mServiceMessenger with a Messenger
            // on the new binder and then sending code 1. The messenger must be set before the
            // send, or the message would be dropped. The loop notifies every consumer not yet
            // notified, not only the one whose connection fired.
            mServiceMessenger = new Messenger(service);
            sendMsgToService(1);
            synchronized (mConsumers) {
                for (Map.Entry<BleDeviceConsumer, ConsumerInfo> entry : mConsumers.entrySet()) {
                    if (!entry.getValue().isConnected) {
                        entry.getKey().onServiceBound();
                        entry.getValue().isConnected = true;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only clears the messenger. Consumers stay registered with isConnected still true, so
            // if the service reconnects, onServiceBound is not called again.
            mServiceMessenger = null;
        }
    }

    /**
     * bind to nut ble service
     * @param consumer the consumer object
     * */
    public void bind(BleDeviceConsumer consumer) {
        // Below API 18 the call returns without binding, the same minimum that
        // checkBluetoothAvailability enforces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        synchronized (mConsumers) {
            ConsumerInfo info = new ConsumerInfo();
            // putIfAbsent makes a second bind of the same consumer a no-op and discards the fresh
            // ConsumerInfo. bindService is called only for a newly added consumer.
            ConsumerInfo alreadyThere = mConsumers.putIfAbsent(consumer, info);
            if (alreadyThere == null) {
                consumer.bindService(
                        new Intent(consumer.getApplicationContext(), BleService.class),
                        info.bleServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Unchecked, so verifyServiceDeclaration's callers are not forced to catch it.
     */
    public static class ServiceNotDeclaredException extends RuntimeException {
        public ServiceNotDeclaredException() {
            super("The BleService is not properly declared in AndroidManifest.xml.  If using Eclipse, please verify that your project.properties has manifestmerger.enabled=true");
        }
    }

    /**
     * unbind from nut ble service
     * @param consumer the consumer object
     * */
    public void unbind(BleDeviceConsumer consumer) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        synchronized (mConsumers) {
            // Unbinds with the connection stored at bind time. When the last consumer leaves, code
            // 2 is sent before mServiceMessenger is nulled, since the reverse order would drop the
            // message. The device cache is then cleared, so replies for old ids find no device.
            if (mConsumers.containsKey(consumer)) {
                consumer.unbindService(mConsumers.get(consumer).bleServiceConnection);
                mConsumers.remove(consumer);
                if (mConsumers.size() == 0) {
                    sendMsgToService(2);
                    mServiceMessenger = null;
                    mCachedDevice.clear();
                }
            } else {
                for (Map.Entry<BleDeviceConsumer, ConsumerInfo> entry : mConsumers.entrySet()) {
                }
            }
        }
    }

    /**
     * Returns true if the {@link BleDeviceConsumer} is currently bound to, and is
     * therefore able to access, {@link BleService}.
     */
    public boolean isBound(BleDeviceConsumer consumer) {
        synchronized (mConsumers) {
            // Requires both the consumer's registration and a live service messenger. A registered
            // consumer therefore reads false until its connection completes and again after the
            // service disconnects.
            return consumer == null ? false : mConsumers.get(consumer) != null && mServiceMessenger != null;
        }
    }

    /**
     * Returns true if ANY {@link BleDeviceConsumer} is bound to, and is
     * therefore able to access, {@link BleService}.
     */
    public boolean isAnyConsumerBound() {
        synchronized (mConsumers) {
            // Like isBound but for any consumer: true only when at least one consumer is
            // registered and the messenger is set.
            return mConsumers.size() > 0 && mServiceMessenger != null;
        }
    }

    /**
     * Check whether the current system has support for Bluetooth LE. If it has
     * the necessary hardware on the device, and if Bluetooth is turned on.
     *
     * @param context
     *            The {@link Context}
     * @return True if Bluetooth LE is present and on; False otherwise
     * @throws BleNotAvailableException
     *             If Bluetooth LE is not present on the device
     */
    public boolean checkBluetoothAvailability(Context context) throws BleNotAvailableException {

        // Use this check to determine whether BLE is supported on the device.
        // Then you can selectively disable BLE-related features.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 and without the BLE system feature, the method throws. With BLE
            // present, the result only reflects whether the adapter is enabled.
            throw new BleNotAvailableException("Bluetooth LE not supported by this device");
        }

        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new BleNotAvailableException("Bluetooth LE not supported by this device");
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        return bluetoothAdapter.isEnabled();
    }

    /**
     * add single scan result callback
     * @param callback ScanResultCallback
     * */
    public void addScanResultCallback(ScanResultCallback callback) {
        // Null is ignored, and adding a callback already present keeps one entry, so it is
        // notified once per event.
        if (callback != null && !mScanResultCallbacks.contains(callback)) {
            mScanResultCallbacks.add(callback);
        }
    }

    /**
     * remove single scan result callback
     * @param callback ScanResultCallback
     * */
    public void removeScanResultCallback(ScanResultCallback callback) {
        // Null is ignored, and removing a callback that was never added changes nothing.
        if (callback != null) {
            mScanResultCallbacks.remove(callback);
        }
    }

    /**
     * add connect state changed callback
     * @param callback ConnectStateChangedCallback
    * */
    public void addConnectStateChangedCallback(ConnectStateChangedCallback callback) {
        if (callback != null && !mConnectStateChangedCallbacks.contains(callback)) {
            mConnectStateChangedCallbacks.add(callback);
        }
    }

    /**
     * remove connect state changed callback
     * @param callback ConnectStateChangedCallback
    * */
    public void removeConnectStateChangedCallback(ConnectStateChangedCallback callback) {
        if (callback != null) {
            mConnectStateChangedCallbacks.remove(callback);
        }
    }

    /**
     * add event callback
     * @param callback EventCallback
     * */
    public void addEventCallback(EventCallback callback) {
        if (callback != null && !mEventCallbacks.contains(callback)) {
            mEventCallbacks.add(callback);
        }
    }

    /**
     * remove event callback
     * @param callback EventCallback
     * */
    public void removeEventCallback(EventCallback callback) {
        if (callback != null) {
            mEventCallbacks.remove(callback);
        }
    }

    /**
     * add beacon result callback
     * @param callback BeaconResultCallback
     * */
    public void addBeaconResultCallback(BeaconResultCallback callback) {
        if (callback != null && !mBeaconResultCallbacks.contains(callback)) {
            mBeaconResultCallbacks.add(callback);
        }
    }

    /**
     * remove beacon result callback
     * @param callback BeaconResultCallback
     * */
    public void removeBeaconResultCallback(BeaconResultCallback callback) {
        if (callback != null) {
            mBeaconResultCallbacks.remove(callback);
        }
    }

    /**
     * start scanning nut devices once,
     * scanning result return BleDevice at ScanResultCallback
     * */
    public void startScan() {
        // Code 10 carries single_scan_enable; startScan and stopScan differ only in that flag.
        // Like every command, it is dropped if no service messenger is set.
        Bundle bundle = new Bundle();
        bundle.putBoolean("single_scan_enable", true);
        sendMsgToService(10, bundle);
    }

    /**
     * stop scanning nut device
     * */
    public void stopScan() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("single_scan_enable", false);
        sendMsgToService(10, bundle);
    }

    /**
     * start scheduled scanning of devices
     * @param  period scan period
     * @param  interval scan interval
     * */
    public void startScheduledScan(int period, int interval) {
        // period and interval are passed unchanged under code 11, with no range check here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedule_scan_enable", true);
        bundle.putInt("schedule_scan_period", period);
        bundle.putInt("schedule_scan_interval", interval);
        sendMsgToService(11, bundle);
    }

    /**
     * stop scheduling scanning devices
     * */
    public void stopScheduledScan() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedule_scan_enable", false);
        sendMsgToService(11, bundle);
    }

    /**
     * connect nut device
     * @param  context context
     * @param  device BleDevice
     * @param  isAuto enabled for auto connecting device
     * */
    public void connect(Context context, BleDevice device, boolean isAuto) {
        // If Bluetooth is off, the method returns without sending; if BLE is missing, the
        // exception propagates. The device is cached before sending, so the code 22 connect-state
        // reply can resolve it by id even if it was never scanned. A cached device with the same
        // id is kept, not replaced.
        if (!checkBluetoothAvailability(context)) {
            return;
        }
        if (!mCachedDevice.containsKey(device.id)) {
            mCachedDevice.put(device.id, device);
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        bundle.putBoolean("is_auto", isAuto);
        sendMsgToService(21, bundle);
    }

    /**
     * disconnect nut device
     * @param  context context
     * @param  device BleDevice
     * */
    public void disconnect(Context context, BleDevice device) {
        // Sends code 23 only when Bluetooth is on. The device stays in the cache, so later replies
        // for it still resolve.
        if (!checkBluetoothAvailability(context)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(23, bundle);
    }

    /**
     * read nut device's battery level
     * @param  device BleDevice
     * */
    public void readBattery(BleDevice device) {
        // This and the following per-device commands send only device_id plus their own extras.
        // They check neither Bluetooth state nor the cache, and a null device throws
        // NullPointerException on device.id.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(30, bundle);
    }

    /**
     * read nut device's rssi
     * @param  device BleDevice
     * */
    public void readRssi(BleDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(31, bundle);
    }

    /**
     * shutdown nut device
     * @param  device BleDevice
     * */
    public void shutdown(BleDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(38, bundle);
    }

    /**
     * force shutdown nut device
     * @param  device BleDevice
     * */
    public void forceShutdown(BleDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(39, bundle);
    }

    /**
     * change ring state of nut device
     * @param  device BleDevice
     * @param  newState ring state
     * */
    public void changeRingState(BleDevice device, int newState) {
        Bundle bundle = new Bundle();
        // newState 0 sends call=true and any other value sends call=false. For example,
        // changeRingState(d, 0) gives call=true and changeRingState(d, 1) gives call=false.
        boolean call = newState == 0;
        bundle.putBoolean("call", call);
        bundle.putString("device_id", device.id);
        sendMsgToService(32, bundle);
    }

    /**
     * set alert of nut device
     * @param  device BleDevice
     * @param  enabled enable for disconnection alert
     * */
    public void setDeviceAlert(BleDevice device, boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        // Sent under code 54, which handleMessage does not handle.
        bundle.putBoolean("open_disconnect_alert", enabled);
        sendMsgToService(54, bundle);
    }

    /**
     * set UUID of nut device's beacon
     * @param  device BleDevice
     * @param  beaconUUID nut device's uuid
     * */
    public void setBeaconUUID(BleDevice device, String beaconUUID) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        bundle.putString("beacon_uuid", beaconUUID);
        sendMsgToService(34, bundle);
    }

    /**
     * set major and minor of nut device's beacon
     * @param  device BleDevice
     * @param  major beacon's major
     * @param  minor beacon's minor
     * */
    public void setBeaconMajorMinor(BleDevice device, int major, int minor) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        bundle.putInt("beacon_major", major);
        bundle.putInt("beacon_minor", minor);
        sendMsgToService(35, bundle);
    }

    /**
     * set advertisement interval of nut device's beacon
     * @param  device BleDevice
     * @param  interval advertisement interval
     * */
    public void setBeaconAdvInterval(BleDevice device, int interval) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        bundle.putInt("beacon_adv_interval", interval);
        sendMsgToService(36, bundle);
    }

    /**
     * switch nut device to DFU mode
     * @param  device BleDevice
     * */
    public void switchToDFUMode(BleDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.id);
        sendMsgToService(37, bundle);
    }

    /**
     * For commands with no extras, such as codes 1 and 2 sent on connect and last unbind.
     */
    private void sendMsgToService(int messageType) {
        sendMsgToService(messageType, null);
    }

    /**
     * Takes a Message from the global pool and sets replyTo so the service can answer into
     * handleMessage. The messenger field is read once into a local, so an unbind clearing it
     * cannot cause a NullPointerException between the check and the send. A missing messenger and
     * a RemoteException are both only logged, so callers never learn that a command was dropped.
     */
    private void sendMsgToService(int messageType, Bundle bundle) {
        Message message;
        try {
            message = Message.obtain(null, messageType);
            if (message != null) {
                if (bundle != null) {
                    message.setData(bundle);
                }
                message.replyTo = this.mClientMessenger;
                Messenger serviceMessenger = this.mServiceMessenger;
                if (serviceMessenger == null) {
                    throw new ServiceNotBoundException();
                }
                serviceMessenger.send(message);
            }
        } catch (RemoteException | ServiceNotBoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked exception thrown by verifyOpenId on a mismatch and caught in getInstance.
     */
    public static class UnVerifiedOpenIdException extends Exception {
        public UnVerifiedOpenIdException() {
            super("The app open id is not verified");
        }
    }

    /**
     * Thrown and caught within sendMsgToService to log a send attempted before any service
     * connection.
     */
    public static class ServiceNotBoundException extends Exception {
        public ServiceNotBoundException() {
            super("The BleService is not bound, you need to call bind() method to bind the BleService");
        }
    }

    public static void setsManifestCheckingDisabled(boolean disabled) {
        sManifestCheckingDisabled = disabled;
    }

}
