/*
 * Drives one BLE tag over GATT, acting as the callback object for connectGatt. connect moves the
 * controller to CONNECTING. The connected callback starts service discovery on the main looper.
 * Discovery then reads device-information strings one after another, and the last of those reads
 * starts authorization through an OauthHandler chosen by which OAuth characteristics the device
 * has. Discovery (30 s) and authorization (10 s) timeouts run on a scheduled executor, post a
 * message to a main-looper handler and end in terminateConnection with 1003. Reads, writes and
 * notification setups are posted to that handler with a 100 ms delay, and write results return
 * through onCharacteristicWrite to the listeners stored by the public command methods.
 */
package com.wellelio.nut.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellelio.nut.api.ble.callback.DeviceNotifyDataListener;
import com.wellelio.nut.api.ble.oauth.NewOauthHandler;
import com.wellelio.nut.api.ble.oauth.OauthHandler;
import com.wellelio.nut.api.ble.oauth.PasswordOauthHandler;
import com.wellelio.nut.api.ble.util.TypeConvertUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each instance serves one BluetoothDevice and is itself the callback passed to connectGatt, so
 * every GATT event for that device arrives in the overrides below, on a Bluetooth stack thread
 * rather than necessarily the main looper.
 */
public class NutDeviceController extends BluetoothGattCallback {
    private static final String TAG = "NutDeviceController";
    /**
     * Connection states are negative except DISCONNECTED, which is 0, so a new controller with
     * mState unset starts out disconnected.
     */
    public static final int STATE_DISCONNECTING = -3;
    public static final int STATE_CONNECTED = -2;
    public static final int STATE_CONNECTING = -1;
    public static final int STATE_DISCONNECTED = 0;
    /**
     * 查找设备命令
     */
    public static final byte CMD_FIND_DEVICE = 0x04;
    /**
     * 停止查找设备命令
     */
    public static final byte CMD_QUIT_FIND = 0x03;
    /**
     * Each command byte is the first byte of its frame, and onCharacteristicWrite switches on the
     * first byte of the written value to tell which request completed.
     */
    public static final byte CMD_DEVICE_ALERT_ENABLE = 0x01;
    public static final byte CMD_DEVICE_ALERT_DISABLE = 0x00;
    public static final byte CMD_WRITE_BEACON_UUID = 0x08;
    public static final byte CMD_WRITE_BEACON_MAJOR_MINOR = 0x0A;
    public static final byte CMD_WRITE_BEACON_ADV_INTERVAL = 0x0B;
    private static final byte CMD_SHUTDOWN_DEVICE = 0x06;
    private static final byte CMD_READ_DEVICE_CONFIGS = 0x1C;
    private static final byte CMD_WRITE_ALERT_TIME = 0x25;
    public final static byte CMD_WRITE_DFU_MODE = 0x14;

    /**
     * Message codes handled by MyHandler; both timeout messages end in terminateConnection(false,
     * 1003).
     */
    private static final int MSG_DISCOVER_SERVICE_TIMEOUT = 1000;
    private static final int MSG_RESEND_COMMAND = 1002;
    private static final int MSG_OAUTH_TIMEOUT = 1001;
    /**
     * Timeouts in milliseconds: 30 s from link-up to onServicesDiscovered, and 10 s from discovery
     * to the next read, notification or descriptor callback.
     */
    private static final int DISCOVER_SERVICE_PERIOD = 30 * 1000;
    private static final int OAUTH_PERIOD = 10 * 1000;

    /**
     * mOAuthType starts at OAUTH_TYPE_DEFAULT, so isDefaultOAuth returns true until startOauth has
     * checked the device's services.
     */
    public static final int OAUTH_TYPE_DEFAULT = 0;
    public static final int OAUTH_TYPE_PASSWORD = 1;
    private Context mContext;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    private int mState;
    private String mHardwareVersion = null;
    private String mFirmwareVersion = null;
    private String mManufactureName = null;
    private DeviceStateChangeListener mStateChangeListener;
    private boolean mIsAutoConnect = false;
    private boolean mIsDisconnectAlerted = true;
    private boolean mIsDelayingSendDisconnectMsg = false;
    /**
     * Raw first byte of the battery characteristic, stored as a signed Java byte, so it ranges
     * from -128 to 127.
     */
    private int mBatteryLevel = 0;
    /**
     * Configuration bytes from the last notification whose first byte is 0x1D, with that byte
     * removed; null until such a notification arrives.
     */
    private byte[] mDeviceConfigs;
    /**
     * Lets the first battery read enable battery notifications exactly once; nothing in this class
     * sets it back to false.
     */
    private boolean isBatteryNotification = false;
    private DeviceNotifyDataListener mDeviceNotifyDataListener;
    private OauthHandler.OAuthDeviceResultListener mOAuthResultListener;
    private DeviceAlertListener mDeviceAlertListener;
    private ReadDeviceConfigsListener mReadDeviceConfigsListener;
    private ShutdownDeviceListener mShutdownDeviceListener;
    private WriteBeaconUUIDListener mWriteBeaconUUIDListener;
    private WriteBeaconMajorMinorListener mWriteBeaconMajorMinorListener;
    private WriteBeaconAdvIntervalListener mWriteBeaconAdvIntervalListener;
    private WriteDFUModeListener mWriteDFUModeListener;
    private ReadRemoteRssiCallback mReadRemoteRssiCallback;
    /**
     * Last find or quit-find frame, kept so MSG_RESEND_COMMAND can write it again; null when no
     * command is waiting for acknowledgement.
     */
    private byte[] mCachedCommand = null;
    private OauthHandler mOAuthHandler;
    private DiscoverServiceTimeoutRunnable mDiscoverServiceTimeoutRunnable;
    private OauthTimeoutRunnable mOauthTimeoutRunnable;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Pending timeout tasks, cancelled and cleared by removeDiscoverServiceTimeoutRunnable and
     * removeOauthTimeoutRunnable.
     */
    private ScheduledFuture mScheduledFutureDiscoverTimeout;
    private ScheduledFuture mScheduledFutureOauthTimeout;
    private MyHandler mHandler;
    private int mOAuthType;

    /**
     * Creates the three-thread executor that runs the timeout tasks and the main-looper handler
     * they post to. The two timeout runnables are made once and rescheduled for each attempt.
     */
    public NutDeviceController(Context context, BluetoothDevice bluetoothDevice, boolean isAutoConnect,
                               DeviceStateChangeListener stateChangeListener) {
        this.mContext = context;
        this.mBluetoothDevice = bluetoothDevice;
        this.mIsAutoConnect = isAutoConnect;
        this.mStateChangeListener = stateChangeListener;
        mScheduledExecutorService = Executors.newScheduledThreadPool(3);
        mHandler = new MyHandler(this);
        mDiscoverServiceTimeoutRunnable = new DiscoverServiceTimeoutRunnable(mHandler);
        mOauthTimeoutRunnable = new OauthTimeoutRunnable(mHandler);
    }

    /**
     * The listeners given here stay set until unRegisterListener clears them on disconnect.
     * connectGatt is called with autoConnect false, so mIsAutoConnect is only stored for callers
     * to read. The returned BluetoothGatt is replaced by the one passed to onConnectionStateChange
     * when the link comes up.
     */
    public void connect(DeviceNotifyDataListener deviceNotifyDataListener,
                        OauthHandler.OAuthDeviceResultListener oauthResultListener) {
        this.mDeviceNotifyDataListener = deviceNotifyDataListener;
        mOAuthResultListener = oauthResultListener;
        setState(STATE_CONNECTING, 0);
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getManufactureName() {
        return mManufactureName;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public byte[] getDeviceConfigs() {
        return mDeviceConfigs;
    }

    /**
     * Synchronized on this, the same monitor the wait calls use. A call with the current state
     * only logs, so the listener hears each transition once. statusCode passes through unchanged:
     * a GATT status from the callbacks, or 1001 to 1005 from the failure paths.
     */
    private synchronized void setState(int state, int statusCode) {
        Log.i(TAG, String.format("controller current state is %s new state %s", mState, state));
        if (mState != state) {
            mState = state;
            if (mStateChangeListener != null) {
                mStateChangeListener.onDeviceStateChanged(this, state, statusCode);
            }
        }
    }

    public int getSate() {
        return mState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setAutoConnect(boolean autoConnect) {
        mIsAutoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return mIsAutoConnect;
    }

    public void setDisconnectAlerted(boolean isDisconnectAlerted) {
        mIsDisconnectAlerted = isDisconnectAlerted;
    }

    public boolean isDisconnectAlerted() {
        return mIsDisconnectAlerted;
    }

    public void setDelayingSendDisconnectMsg(boolean mIsDelayingSendDisconnectMsg) {
        this.mIsDelayingSendDisconnectMsg = mIsDelayingSendDisconnectMsg;
    }

    public boolean isDelayingSendDisconnectMsg() {
        return mIsDelayingSendDisconnectMsg;
    }

    public OauthHandler getOAuthHandler() {
        return mOAuthHandler;
    }

    public boolean isDefaultOAuth() {
        return mOAuthType == OAUTH_TYPE_DEFAULT;
    }

    public void terminateConnection(boolean isWaitCallback, int statusCode) {
        // Teardown runs in this order. The timeout tasks are cancelled first so a pending timeout
        // cannot call this method again. The OAuth handler is then aborted and dropped, and the
        // listeners are cleared so no late result reaches them. Only after that does disconnect
        // set DISCONNECTING and ask the GATT to drop the link.
        removeDiscoverServiceTimeoutRunnable();
        removeOauthTimeoutRunnable();
        if (mOAuthHandler != null) {
            this.mOAuthHandler.abort();
            mOAuthHandler = null;
        }
        unRegisterListener();
        disconnect();
        if (!isWaitCallback) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main looper, STATE_DISCONNECTED is reported 3200 ms later without blocking,
                // unless the link was reported down or came up again meanwhile.
                final int code = statusCode;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_DISCONNECTING) {
                            setState(STATE_DISCONNECTED, code);
                        }
                    }
                }, 3200);
                return;
            }
            try {
                synchronized (this) {
                    Log.i(TAG, "Waiting 3200 ms for manually disconnect.");
                    // Off the main looper, blocks the calling thread for up to 3200 ms or until
                    // interrupted, then reports STATE_DISCONNECTED itself. With isWaitCallback
                    // true, the state stays DISCONNECTING until onConnectionStateChange reports
                    // the link down.
                    wait(3200);
                }
            } catch (InterruptedException e) {
            }
            // Reached after the wait either times out or is interrupted, with the interrupt
            // swallowed. If onConnectionStateChange has already set DISCONNECTED, setState only
            // logs.
            setState(STATE_DISCONNECTED, statusCode);
        }
    }

    /**
     * Releases the GATT client. After this, queued reads and writes only log that the GATT is
     * null, and getCharact ends the connection with 1004 unless the state is already DISCONNECTED.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Refreshes the stack's cached service table for the current GATT; does nothing once close has
     * run.
     */
    public void clearCache() {
        if (mBluetoothGatt != null) {
            refreshDeviceCache(mBluetoothGatt);
        }
    }

    private void disconnect() {
        setState(STATE_DISCONNECTING, 0);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    private void unRegisterListener() {
        this.mShutdownDeviceListener = null;
        this.mDeviceNotifyDataListener = null;
        mReadRemoteRssiCallback = null;
        mReadDeviceConfigsListener = null;
        mWriteBeaconUUIDListener = null;
        mWriteBeaconMajorMinorListener = null;
        mWriteBeaconAdvIntervalListener = null;
        mWriteDFUModeListener = null;
    }

    /**
     * Stops the executor and drops the reference, so call it only when no later connection attempt
     * will schedule a timeout.
     */
    public void shutDownScheduleService() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * 刷新设备缓存
     */
    private void refreshDeviceCache(final BluetoothGatt gatt) {
        // BluetoothGatt.refresh is not public API, so it is looked up by reflection. Any failure,
        // including an absent method, is printed and ignored, and the boolean it returns is not
        // used.
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                ((Boolean) refresh.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the device, matching equals: 31 * 2 + device hash, so a null device gives 62
        // and two controllers for one device share a hash.
        final int prime = 31;
        int result = 2;
        result = prime * result + ((mBluetoothDevice == null) ? 0 : mBluetoothDevice.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends on the wrapped BluetoothDevice alone, so a set of controllers keeps one
        // per device, and two controllers with null devices are equal.
        if (!(obj instanceof NutDeviceController)) return false;
        if (obj == this) return true;
        NutDeviceController other = (NutDeviceController) obj;
        BluetoothDevice device2 = other.getBluetoothDevice();
        if (mBluetoothDevice == null && device2 == null) return true;
        if (mBluetoothDevice == null || device2 == null) return false;
        return mBluetoothDevice.equals(device2);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
        Log.i(TAG,
                String.format("device %s Connection State Changed: %s new state is %s",
                        gatt.getDevice().getAddress(),
                        newState == BluetoothProfile.STATE_CONNECTED ? "Connected" : "Disconnected", newState));
        // Link up: the callback records the gatt, reports CONNECTED with the GATT status, then
        // pauses this callback thread for 800 ms before queuing discovery.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mBluetoothGatt = gatt;
            setState(STATE_CONNECTED, status);
            try {
                synchronized (this) {
                    wait(800);
                }
            } catch (InterruptedException e) {
            }
            // Cancels any earlier discovery timer before scheduling a fresh 30 s one, so repeated
            // link-ups leave a single timer running.
            removeDiscoverServiceTimeoutRunnable();
            // discoverServices runs on the main looper. If the gatt was closed meanwhile or the
            // call is refused, the connection ends with the link's status.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isDiscoverService = (mBluetoothGatt != null && mBluetoothGatt.discoverServices());
                    if (!isDiscoverService) {
                        terminateConnection(false, status);
                    }
                }
            });
            mScheduledFutureDiscoverTimeout =
                    mScheduledExecutorService.schedule(mDiscoverServiceTimeoutRunnable, DISCOVER_SERVICE_PERIOD, TimeUnit
                            .MILLISECONDS);

        } else {
            //set state to disconnected.
            setState(STATE_DISCONNECTED, status);
            // Any newState other than connected lands here. The state is set first, so the delayed
            // runnable posted by terminateConnection finds it no longer DISCONNECTING and does
            // nothing. The cleanup then matches terminateConnection, without the disconnect
            // request.
            removeDiscoverServiceTimeoutRunnable();
            removeOauthTimeoutRunnable();
            if (mOAuthHandler != null) {
                mOAuthHandler.abort();
                mOAuthHandler = null;
            }
            unRegisterListener();
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        Log.i(TAG, String.format("service discovered status is %d", status));
        // Discovery answered in time, so its timer is cancelled whatever the status.
        removeDiscoverServiceTimeoutRunnable();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Starts the read chain. Its reads are posted 100 ms ahead, so the 10 s OAuth timer
            // below is in place before the first callback can cancel it.
            readAndWriteCharacterSerially();
            mScheduledFutureOauthTimeout =
                    mScheduledExecutorService.schedule(mOauthTimeoutRunnable, OAUTH_PERIOD, TimeUnit.MILLISECONDS);
        } else {
            terminateConnection(false, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, String.format("device %s onCharacteristicChanged: %s, value=%s",
                gatt.getDevice().getAddress(), characteristic.getUuid(), TypeConvertUtils.byteArrayToHexString(characteristic.getValue())));
        // Any notification counts as the device answering, so the OAuth timer is cancelled before
        // the value is even checked.
        removeOauthTimeoutRunnable();
        UUID uuid = characteristic.getUuid();
        final byte[] value = characteristic.getValue();
        if (TypeConvertUtils.isEmpty(value)) {
            return;
        }

        // Notifications on OAUTH_READ_RANDOM are split by first byte: 0x1B is only logged, 0x1D
        // carries configuration data, and every other value goes to the OAuth handler.
        if (ZzzGattAttributes.OAUTH_READ_RANDOM.equals(uuid)) {
            if (value[0] == 0x1B) {
                Log.i(TAG, String.format("set device configs result is %s",
                        TypeConvertUtils.byteArrayToHexString(value)));
            } else if (value[0] == 0x1D) {
                Log.i(TAG, String.format("device configs hex is %s",
                        TypeConvertUtils.byteArrayToHexString(value)));
                // Strips the leading byte. A 5-byte value 1D 01 02 03 04 stores {01, 02, 03, 04},
                // and a 1-byte value stores an empty array.
                mDeviceConfigs = new byte[value.length - 1];
                System.arraycopy(value, 1, mDeviceConfigs, 0, mDeviceConfigs.length);
                if (mReadDeviceConfigsListener != null) {
                    mReadDeviceConfigsListener.onReadDeviceConfigs(this);
                }
            } else {
                if (mOAuthHandler != null) {
                    mOAuthHandler.handleDeviceResponse(gatt.getDevice().getAddress(), value);
                }
            }

        } else if (ZzzGattAttributes.BATTERY.equals(uuid)) {
            // The battery level is the signed first byte, so 0x64 gives 100. A value of -128
            // (0x80) is stored but not passed to the listener.
            mBatteryLevel = characteristic.getValue()[0];
            if (mDeviceNotifyDataListener != null && mBatteryLevel != -128) {
                mDeviceNotifyDataListener.onBatteryChanged(this, mBatteryLevel);
            }
            Log.i(TAG, String.format("battery is %s", mBatteryLevel));
        } else if (ZzzGattAttributes.WRITE_COMMAND.equals(uuid)) {
            // WRITE_COMMAND notifications reach the handler only when it is a NewOauthHandler,
            // which is the default type; otherwise they are dropped.
            if (mOAuthHandler != null && mOAuthHandler instanceof NewOauthHandler) {
                mOAuthHandler.handleDeviceResponse(gatt.getDevice().getAddress(), value);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Reads form a chain in which each callback issues the next: hardware version, then
        // firmware version, then manufacturer name if the device-information service has one, then
        // startOauth. The read status is not checked, so the chain advances with whatever value
        // the characteristic holds.
        final UUID uuid = characteristic.getUuid();
        Log.i(TAG, String.format("read characteristic %s , status is %s", uuid, status));
        removeOauthTimeoutRunnable();
        if (ZzzGattAttributes.HARDWARE_VERSION.equals(uuid)) {
            setDeviceInfo(uuid, characteristic.getValue());
            readDeviceInfo(ZzzGattAttributes.FIRMWARE_VERSION);
        } else if (ZzzGattAttributes.FIRMWARE_VERSION.equals(uuid)) {
            setDeviceInfo(uuid, characteristic.getValue());
            if (isContainCharact(ZzzGattAttributes.SERVER_DEVICE_INFO, ZzzGattAttributes.MANUFACTURER_NAME)) {
                readDeviceInfo(ZzzGattAttributes.MANUFACTURER_NAME);
            } else {
                startOauth();
            }
        } else if (ZzzGattAttributes.MANUFACTURER_NAME.equals(uuid)) {
            setDeviceInfo(uuid, characteristic.getValue());
            startOauth();
        } else if (ZzzGattAttributes.BATTERY.equals(uuid)) {
            mBatteryLevel = characteristic.getValue()[0];
            if (mDeviceNotifyDataListener != null && mBatteryLevel != -128) {
                mDeviceNotifyDataListener.onBatteryChanged(this, mBatteryLevel);
            }
            if (!isBatteryNotification) {
                setBatteryNotification();
                isBatteryNotification = true;
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i(TAG, String.format("characteristic %s value %s is write status is %s",
                characteristic.getUuid(), TypeConvertUtils.byteArrayToHexString(characteristic.getValue()), status));

        // Result listeners get statusSucceeded, while find, quit-find and OAuth frames pass the
        // raw status byte on.
        boolean statusSucceeded = status == BluetoothGatt.GATT_SUCCESS;
        int length = 0;
        // WRITE_COMMAND carries control commands and, through the default branch, OAuth frames;
        // the first byte of the written value decides which.
        if (characteristic.getUuid().equals(ZzzGattAttributes.WRITE_COMMAND)) {
            byte[] values = characteristic.getValue();
            switch (values[0]) {
                case CMD_DEVICE_ALERT_DISABLE:
                case CMD_DEVICE_ALERT_ENABLE:
                    if (mDeviceAlertListener != null) {
                        mDeviceAlertListener.onDeviceAlert(this, true);
                    }
                    break;
                case CMD_WRITE_BEACON_UUID:
                    // Echoes the UUID from the frame {0x08, uuid[16]}. A frame shorter than 17
                    // bytes reports 16 zero bytes.
                    length = 16;
                    byte[] uuid = new byte[length];
                    int srcPos = 1;
                    if ((srcPos + length) <= values.length) {
                        System.arraycopy(values, srcPos, uuid, 0, length);
                    }
                    notifyBeaconUUIDResponse(statusSucceeded, uuid);
                    break;
                case CMD_WRITE_BEACON_MAJOR_MINOR:
                    // Frame {0x0A, major[2], minor[2]}: bytes 1 to 2 and 3 to 4 are converted to
                    // ints. With fewer than 5 bytes, both values come from zero-filled arrays.
                    length = 2;
                    byte[] major = new byte[length];
                    byte[] minor = new byte[length];
                    if (values.length >= 5) {
                        System.arraycopy(values, 1, major, 0, length);
                        System.arraycopy(values, 3, minor, 0, length);
                    }
                    notifyBeaconMajorMinorResponse(statusSucceeded,
                            TypeConvertUtils.byteArrayToInt(major), TypeConvertUtils.byteArrayToInt(minor));
                    break;
                case CMD_WRITE_BEACON_ADV_INTERVAL:
                    // A valid frame is {0x0B, interval[2]}. With a shorter frame, a zero-filled
                    // array is reported.
                    length = 2;
                    byte[] interval = new byte[length];
                    if (values.length >= 3) {
                        System.arraycopy(values, 1, interval, 0, length);
                    }
                    // In default mode the device's reply reaches the listener through
                    // NewOauthHandler, so only a failed write is reported here.
                    if (!isDefaultOAuth() || !statusSucceeded) {
                        notifyBeaconAdvInterval(statusSucceeded, TypeConvertUtils.byteArrayToInt(interval));
                    }
                    break;
                case CMD_SHUTDOWN_DEVICE:
                    if (mShutdownDeviceListener != null) {
                        mShutdownDeviceListener.shutdownResult(this, true);
                    }
                    break;
                default:
                    // Unlisted first bytes go to the OAuth handler as {command, status}; in
                    // default mode these include find (0x04) and quit-find (0x03). For example, a
                    // write of 0x04 with GATT_SUCCESS becomes {0x04, 0x00}.
                    if (mOAuthHandler != null) {
                        byte[] pwdValue = {values[0], (byte) status};
                        mOAuthHandler.handleDeviceResponse(gatt.getDevice().getAddress(), pwdValue);
                    }
                    break;
            }
        } else if (characteristic.getUuid().equals(ZzzGattAttributes.IMMEDIA_ALERT)) {
            // In password mode, find and quit-find are written to IMMEDIA_ALERT. Their completion
            // stops the pending resend and reports {command, status} as a device response.
            byte[] values = characteristic.getValue();
            byte[] faultResponse = {values[0], (byte) status};
            if (values[0] == CMD_QUIT_FIND || values[0] == CMD_FIND_DEVICE) {
                removeCachedCommand(values[0]);
                notifyDeviceResponse(faultResponse);
            }
        } else if (characteristic.getUuid().equals(ZzzGattAttributes.OAUTH_WRITE_PWD)
                && characteristic.getValue()[0] == CMD_WRITE_DFU_MODE) {
            // Matches only a first byte of 0x14 on OAUTH_WRITE_PWD, the frame writeDFUMode sends.
            notifyDFUModeResponse(statusSucceeded);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                 int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                  int status) {
        // Every descriptor write cancels the OAuth timer. One on PHONE_ALERT's descriptor runs
        // startOauth again, which builds a fresh OauthHandler.
        Log.i(TAG, String.format("device %s onDescriptorWrite: %s", gatt.getDevice().getAddress(), descriptor.getUuid()));

        final UUID uuidNotify = descriptor.getCharacteristic().getUuid();
        removeOauthTimeoutRunnable();
        if (uuidNotify.equals(ZzzGattAttributes.PHONE_ALERT)) {
            startOauth();
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Log.i(TAG, String.format("device %s onReadRemoteRssi: %s status: %s", gatt.getDevice().getAddress(), rssi, status));
        // A successful read goes to the callback given to readRssiValue; any failure status ends
        // the connection with that status.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (mReadRemoteRssiCallback != null) {
                mReadRemoteRssiCallback.onReadRemoteRssi(rssi);
            }
        } else {
            terminateConnection(false, status);
        }
    }

    private boolean isContainService(UUID uuid) {
        // Returns false when there is no GATT, and otherwise depends on the service table filled
        // by discovery.
        if (mBluetoothGatt == null) {
            return false;
        }
        return mBluetoothGatt.getService(uuid) != null;
    }

    private boolean isContainCharact(UUID uuidService, UUID uuidCharact) {
        // The && short-circuits, so mBluetoothGatt is dereferenced again only after
        // isContainService found it non-null.
        return isContainService(uuidService) && mBluetoothGatt.getService(uuidService).getCharacteristic(uuidCharact) != null;
    }

    public BluetoothGattCharacteristic getCharact(UUID serviceUUID, UUID charactUUID) {
        // Returns null in three cases. With no GATT the connection ends with 1004, and with a
        // missing service it ends with 1001. A missing characteristic returns null without ending
        // anything, leaving that to the caller. Neither ending runs once the state is
        // DISCONNECTED.
        if (mBluetoothGatt == null) {
            Log.e(TAG, "Bluetooth device not connected");
            if (mState != STATE_DISCONNECTED) {
                terminateConnection(false, 1004);
            }
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
        if (service == null) {
            Log.e(TAG, String.format("service %s not found", serviceUUID));
            if (mState != STATE_DISCONNECTED) {
                terminateConnection(false, 1001);
            }
            return null;
        }
        return service.getCharacteristic(charactUUID);
    }

    public boolean setDeviceNotification(UUID serviceUUID,
                                         UUID charactUUID, boolean enable) {
        // Returns whether the request was queued, not whether the device accepted it; the outcome
        // arrives later in onDescriptorWrite.
        final BluetoothGattCharacteristic charact = getCharact(serviceUUID, charactUUID);
        if (charact == null) {
            return false;
        }
        setCharactNotification(charact, enable);
        return true;
    }

    private synchronized void setCharactNotification(final BluetoothGattCharacteristic charact, final boolean enable) {
        // Requests are posted to the main looper 100 ms ahead, and messages with equal delays run
        // in posting order, so reads, writes and notification setups reach the GATT in the order
        // requested. The GATT is checked again when the runnable runs, because close may have
        // cleared it meanwhile.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.setCharacteristicNotification(charact, enable);
                    // Enabling takes two steps: the local flag, then a write of the enable or
                    // disable value to the DESCRIPTOR descriptor. If the characteristic lacks that
                    // descriptor, only the local flag changes and no onDescriptorWrite follows.
                    BluetoothGattDescriptor descriptor = charact.getDescriptor(ZzzGattAttributes.DESCRIPTOR);
                    if (descriptor != null) {
                        descriptor.setValue(enable
                                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(descriptor);
                    }
                } else {
                    Log.e(TAG, "setCharacteristicNotification Gatt is null");
                }
            }
        }, 100);
    }

    private boolean readDeviceValues(UUID serviceUUID, UUID charactUUID) {
        // Returns false only when getCharact finds nothing; the posted read's result arrives in
        // onCharacteristicRead.
        final BluetoothGattCharacteristic charact = getCharact(serviceUUID, charactUUID);
        if (charact == null) {
            return false;
        }
        readCharact(charact);
        return true;
    }

    private synchronized void readCharact(final BluetoothGattCharacteristic charact) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.readCharacteristic(charact);
                } else {
                    Log.e(TAG, "readCharact Gatt is null");
                }
            }
        }, 100);
    }

    public boolean writeDeviceOAuthServiceValues(UUID charactUUID, byte[] values) {
        // Writes to any characteristic of the OAuth service through the same delayed queue as the
        // other commands.
        return writeDeviceValues(ZzzGattAttributes.SERVICE_OAUTH, charactUUID, values);
    }

    private boolean writeDeviceValues(UUID serviceUUID, UUID charactUUID, byte[] values) {
        final BluetoothGattCharacteristic charact = getCharact(serviceUUID, charactUUID);
        if (charact == null) {
            return false;
        }
        writeCharact(charact, values);
        return true;
    }

    /** The value is set when the write runs: a command queued after this one must not replace it. */
    private synchronized void writeCharact(final BluetoothGattCharacteristic charact, final byte[] values) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothGatt != null) {
                    charact.setValue(values);
                    String hex = TypeConvertUtils.byteArrayToHexString(charact.getValue());
                    Log.i(TAG, String.format("Write charact %s value %s", charact.getUuid(), hex));
                    mBluetoothGatt.writeCharacteristic(charact);
                } else {
                    Log.e(TAG, "writeCharact Gatt is null");
                }
            }
        }, 100);
    }

    private void readAndWriteCharacterSerially() {
        // Picks the first step of the read chain: hardware version if present, else firmware
        // version, else straight to startOauth. A device without the device-information service
        // also goes straight to startOauth.
        if (isContainService(ZzzGattAttributes.SERVER_DEVICE_INFO)) {
            if (isContainCharact(ZzzGattAttributes.SERVER_DEVICE_INFO, ZzzGattAttributes.HARDWARE_VERSION)) {
                readDeviceInfo(ZzzGattAttributes.HARDWARE_VERSION);
            } else if (isContainCharact(ZzzGattAttributes.SERVER_DEVICE_INFO, ZzzGattAttributes.FIRMWARE_VERSION)) {
                readDeviceInfo(ZzzGattAttributes.FIRMWARE_VERSION);
            } else {
                startOauth();
            }
        } else {
            startOauth();
        }
    }

    private void setDeviceInfo(UUID uuid, byte[] value) {
        // Decodes the value as US-ASCII; a null or empty value leaves the stored strings
        // unchanged. Hardware and firmware strings are also reported to the state listener, while
        // the manufacturer name is only stored.
        if (value == null) {
            return;
        }
        String str = null;
        try {
            str = new String(value, "US-ASCII");
            Log.i(TAG, String.format("read device info is %s", str));
        } catch (UnsupportedEncodingException e) {
            Log.i(TAG, String.format("parse device info exception: %s", e.getMessage()));
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (ZzzGattAttributes.HARDWARE_VERSION.equals(uuid)) {
            mHardwareVersion = str;
            if (mStateChangeListener != null) {
                mStateChangeListener.onDeviceHardware(this, str);
            }
        } else if (ZzzGattAttributes.FIRMWARE_VERSION.equals(uuid)) {
            mFirmwareVersion = str;
            if (mStateChangeListener != null) {
                mStateChangeListener.onDeviceFirmware(this, str);
            }
        } else if (ZzzGattAttributes.MANUFACTURER_NAME.equals(uuid)) {
            mManufactureName = str;
        }
    }

    private void setDeviceOAuthType() {
        // If OAUTH_READ_RANDOM exists in SERVICE_OAUTH, the password type with a
        // PasswordOauthHandler is chosen; otherwise the default type with a NewOauthHandler. Each
        // call makes a new handler and drops the previous one without aborting it.
        if (isContainCharact(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.OAUTH_READ_RANDOM)) {
            mOAuthType = OAUTH_TYPE_PASSWORD;
            mOAuthHandler = new PasswordOauthHandler(this, this.mOAuthResultListener);
            Log.d(TAG, "device oauth type = " + mOAuthType);
        } else {
            mOAuthType = OAUTH_TYPE_DEFAULT;
            mOAuthHandler = new NewOauthHandler(this, this.mOAuthResultListener);
            Log.d(TAG, "device oauth type " + mOAuthType);
        }
    }

    private void startOauth() {
        // Default type: WRITE_COMMAND notifications are enabled, and the NewOauthHandler is told
        // true right away, before the posted descriptor write has run. The cast holds because
        // setDeviceOAuthType pairs the default type with a NewOauthHandler. Password type:
        // OAUTH_READ_RANDOM notifications are enabled, and their values are then routed to the
        // handler; if that characteristic cannot be found, the connection ends with 1002.
        setDeviceOAuthType();
        if (isDefaultOAuth()) {
            setNewOauthNotify();
            if (mOAuthHandler != null) {
                ((NewOauthHandler) mOAuthHandler).notifyOauthResult(true);
            }
        } else {
            boolean isSucceed = setDeviceNotification(ZzzGattAttributes.SERVICE_OAUTH,
                    ZzzGattAttributes.OAUTH_READ_RANDOM, true);
            if (!isSucceed) {
                terminateConnection(false, 1002);
            }
        }
    }

    private void readRssi() {
        // Does nothing while disconnected or without a GATT. A missing GATT while the state still
        // says CONNECTED ends the connection with 1004. readRemoteRssi returning false ends it
        // with 1005; otherwise the value arrives in onReadRemoteRssi.
        if (mState == STATE_DISCONNECTED || mBluetoothGatt == null) {
            if (mBluetoothGatt == null && mState == STATE_CONNECTED) {
                terminateConnection(false, 1004);
            }
            return;
        }
        boolean isReadRssiSuccess = mBluetoothGatt.readRemoteRssi();
        if (!isReadRssiSuccess) {
            Log.i(TAG, "read rssi failed");
            terminateConnection(false, 1005);
        }
    }

    private void setDeviceAlert(byte[] value) {
        // Alert and find frames go to WRITE_COMMAND in the OAuth service for the default type, and
        // to IMMEDIA_ALERT in the immediate-alert service for the password type.
        writeDeviceValues(isDefaultOAuth() ? ZzzGattAttributes.SERVICE_OAUTH : ZzzGattAttributes.SERVICE_IMMEDIATE_ALERT,
                isDefaultOAuth() ? ZzzGattAttributes.WRITE_COMMAND : ZzzGattAttributes.IMMEDIA_ALERT,
                value);
    }

    private void setDeviceFind(byte[] value) {
        writeDeviceValues(isDefaultOAuth() ? ZzzGattAttributes.SERVICE_OAUTH : ZzzGattAttributes.SERVICE_IMMEDIATE_ALERT,
                isDefaultOAuth() ? ZzzGattAttributes.WRITE_COMMAND : ZzzGattAttributes.IMMEDIA_ALERT,
                value);
    }

    private void shutdownDevice() {
        // The frame is 0x06 followed by four zero bytes; completion is reported from
        // onCharacteristicWrite.
        writeDeviceValues(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.WRITE_COMMAND, new byte[]{CMD_SHUTDOWN_DEVICE, 0x00, 0x00, 0x00, 0x00});
    }

    private void readDeviceInfo(UUID charactUUID) {
        // If getCharact returns null, the connection is ended with 1002, after any ending
        // getCharact itself started.
        boolean isSuccess = readDeviceValues(ZzzGattAttributes.SERVER_DEVICE_INFO, charactUUID);
        if (!isSuccess) {
            terminateConnection(false, 1002);
        }
    }

    protected void readBattery() {
        // Same failure handling as readDeviceInfo. The result arrives in onCharacteristicRead,
        // whose first battery read also enables battery notifications.
        boolean isSuccess = readDeviceValues(ZzzGattAttributes.SERVICE_BATTERY,
                ZzzGattAttributes.BATTERY);
        if (!isSuccess) {
            terminateConnection(false, 1002);
        }
    }

    private void setBatteryNotification() {
        boolean isSuccess = setDeviceNotification(ZzzGattAttributes.SERVICE_BATTERY,
                ZzzGattAttributes.BATTERY, true);
        if (!isSuccess) {
            terminateConnection(false, 1002);
        }
    }

    private void setNewOauthNotify() {
        // Default-type authorization listens for notifications on WRITE_COMMAND.
        boolean isSuccess = setDeviceNotification(ZzzGattAttributes.SERVICE_OAUTH,
                ZzzGattAttributes.WRITE_COMMAND, true);
        if (!isSuccess) {
            terminateConnection(false, 1002);
        }
    }

    private void writeBeaconUUID(String beaconUUID) {
        // Unlike the queued commands, this sets the value and writes at once on the calling
        // thread. UUID.fromString throws on a malformed string.
        BluetoothGattCharacteristic charact = getCharact(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.WRITE_COMMAND);
        if (mBluetoothGatt == null || charact == null) {
            return;
        }
        UUID uuid = UUID.fromString(beaconUUID);
        // ByteBuffer is big-endian, so 00112233-4455-6677-8899-aabbccddeeff becomes the 17-byte
        // frame 08 00 11 22 33 44 55 66 77 88 99 aa bb cc dd ee ff.
        ByteBuffer uuidBuffer = ByteBuffer.wrap(new byte[16]);
        uuidBuffer.putLong(uuid.getMostSignificantBits());
        uuidBuffer.putLong(uuid.getLeastSignificantBits());

        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.put(CMD_WRITE_BEACON_UUID);
        buffer.put(uuidBuffer.array());
        charact.setValue(buffer.array());

        String hex = TypeConvertUtils.byteArrayToHexString(uuidBuffer.array());
        Log.i(TAG, "Beacon UUID data hex is " + hex);
        mBluetoothGatt.writeCharacteristic(charact);
    }

    private void writeBeaconMajorMinor(int major, int minor) {
        BluetoothGattCharacteristic charact =
                getCharact(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.WRITE_COMMAND);
        if (mBluetoothGatt == null || charact == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(new byte[4]);
        int minimum = 2;
        int maximum = 4;
        // Keeps bytes 2 and 3 of the four that intToBytes returns for each value, giving the
        // 5-byte frame {0x0A, major[2], minor[2]} that onCharacteristicWrite parses back.
        buffer.put(Arrays.copyOfRange(TypeConvertUtils.intToBytes(major), minimum, maximum));
        buffer.put(Arrays.copyOfRange(TypeConvertUtils.intToBytes(minor), minimum, maximum));

        ByteBuffer valueBuffer = ByteBuffer.wrap(new byte[5]);
        valueBuffer.put(CMD_WRITE_BEACON_MAJOR_MINOR);
        valueBuffer.put(buffer.array());
        charact.setValue(valueBuffer.array());

        String hex = TypeConvertUtils.byteArrayToHexString(buffer.array());
        Log.i(TAG, "Beacon Major and Minor data hex is " + hex);
        mBluetoothGatt.writeCharacteristic(charact);
    }

    private void writeBeaconAdvInterval(int interval) {
        BluetoothGattCharacteristic charact =
                getCharact(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.WRITE_COMMAND);
        if (mBluetoothGatt == null || charact == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(new byte[2]);
        int minimum = 2;
        int maximum = 4;
        // Same two-byte slice as for major and minor, framed as {0x0B, interval[2]}.
        buffer.put(Arrays.copyOfRange(TypeConvertUtils.intToBytes(interval), minimum, maximum));

        ByteBuffer valueBuffer = ByteBuffer.wrap(new byte[3]);
        valueBuffer.put(CMD_WRITE_BEACON_ADV_INTERVAL);
        valueBuffer.put(buffer.array());
        charact.setValue(valueBuffer.array());

        String hex = TypeConvertUtils.byteArrayToHexString(buffer.array());
        Log.i(TAG, "Beacon Adv Interval data hex is " + hex);
        mBluetoothGatt.writeCharacteristic(charact);
    }

    private void writeDFUMode() {
        // Writes to OAUTH_WRITE_PWD rather than WRITE_COMMAND; onCharacteristicWrite matches that
        // characteristic to answer the DFU listener.
        BluetoothGattCharacteristic charact =
                getCharact(ZzzGattAttributes.SERVICE_OAUTH, ZzzGattAttributes.OAUTH_WRITE_PWD);
        if (mBluetoothGatt == null || charact == null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(new byte[1]);
        buffer.put(CMD_WRITE_DFU_MODE);
        charact.setValue(buffer.array());
        mBluetoothGatt.writeCharacteristic(charact);
    }

    public void removeCachedCommand(byte cmd) {
        // Clears only when the acknowledged command matches the cached one, so a late callback for
        // an earlier find does not cancel the resend of a newer quit-find.
        if (mCachedCommand == null || cmd != mCachedCommand[0]) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESEND_COMMAND);
        }
        mCachedCommand = null;
    }

    public void resendCachedCommand() {
        // Calls the byte[] overload, which writes without rescheduling, so each
        // setDeviceFind(boolean) gives at most one resend, 3 s after the first write. The cache is
        // kept after resending.
        if (mCachedCommand != null) {
            setDeviceFind(mCachedCommand);
        }
    }

    public void readRssiValue(ReadRemoteRssiCallback callback) {
        // The callback is replaced on each call and dropped by unRegisterListener on disconnect.
        mReadRemoteRssiCallback = callback;
        readRssi();
    }

    public void setDeviceFind(boolean find) {
        byte[] faultFind = new byte[]{CMD_QUIT_FIND};
        if (find) {
            faultFind = new byte[]{CMD_FIND_DEVICE};
        }
        setDeviceFind(faultFind);
        // resend the command unless the device acknowledges it within 3 s
        mCachedCommand = faultFind;
        // Removing earlier resend messages first leaves at most one pending, and it is for the
        // newest command.
        mHandler.removeMessages(MSG_RESEND_COMMAND);
        mHandler.sendEmptyMessageDelayed(MSG_RESEND_COMMAND, 3000);
    }

    public void setDeviceAlert(boolean alert, DeviceAlertListener deviceAlertListener) {
        // The listener is answered from onCharacteristicWrite's 0x00/0x01 cases, which only see
        // these frames when they go to WRITE_COMMAND, that is, for the default type.
        mDeviceAlertListener = deviceAlertListener;
        byte[] values = new byte[]{CMD_DEVICE_ALERT_ENABLE};
        if (!alert)
            values[0] = CMD_DEVICE_ALERT_DISABLE;
        setDeviceAlert(values);
    }

    public void setBeaconUUID(String beaconUUID, WriteBeaconUUIDListener l) {
        // Each beacon setter stores its listener before writing, so the write callback finds it; a
        // second call before the first completes replaces the listener.
        mWriteBeaconUUIDListener = l;
        writeBeaconUUID(beaconUUID);
    }

    public void setBeaconMajorMinor(int major, int minor, WriteBeaconMajorMinorListener l) {
        mWriteBeaconMajorMinorListener = l;
        writeBeaconMajorMinor(major, minor);
    }

    public void setBeaconAdvInterval(int interval, WriteBeaconAdvIntervalListener l) {
        mWriteBeaconAdvIntervalListener = l;
        writeBeaconAdvInterval(interval);
    }

    public void setDeviceDFUMode(WriteDFUModeListener l) {
        mWriteDFUModeListener = l;
        writeDFUMode();
    }

    public void shutdownDevice(ShutdownDeviceListener shutdownDeviceListener) {
        mShutdownDeviceListener = shutdownDeviceListener;
        shutdownDevice();
    }

    public void notifyClickDeviceEvent(byte event) {
        // Click events are passed on only while a GATT exists and a listener is set.
        if (mBluetoothGatt != null && mDeviceNotifyDataListener != null) {
            mDeviceNotifyDataListener.onClickDeviceEvent(this, event);
        }
    }

    public void notifyDeviceResponse(byte[] response) {
        // Does nothing once unRegisterListener has cleared the listener; the beacon and DFU notify
        // methods behave the same way.
        if (mDeviceNotifyDataListener != null) {
            mDeviceNotifyDataListener.onReceiveResponse(this, response);
        }
    }

    public void notifyBeaconUUIDResponse(boolean result, byte[] beaconUUIDBytes) {
        if (mWriteBeaconUUIDListener != null) {
            mWriteBeaconUUIDListener.onWriteBeaconUUID(this, result, beaconUUIDBytes);
        }
    }

    public void notifyBeaconMajorMinorResponse(boolean result, int major, int minor) {
        if (mWriteBeaconMajorMinorListener != null) {
            mWriteBeaconMajorMinorListener.onWriteBeaconMajorMinor(this, result, major, minor);
        }
    }

    public void notifyBeaconAdvInterval(boolean result, int advInterval) {
        if (mWriteBeaconAdvIntervalListener != null) {
            mWriteBeaconAdvIntervalListener.onWriteBeaconAdvInterval(this, result, advInterval);
        }
    }


    public void notifyDFUModeResponse(boolean result) {
        if (mWriteDFUModeListener != null) {
            mWriteDFUModeListener.onWriteDFUMode(this, result);
        }
    }

    private void removeDiscoverServiceTimeoutRunnable() {
        // cancel(true) interrupts the task if it is already running, and clearing the field makes
        // a repeated call do nothing.
        if (mScheduledFutureDiscoverTimeout != null) {
            mScheduledFutureDiscoverTimeout.cancel(true);
            mScheduledFutureDiscoverTimeout = null;
        }
    }

    private void removeOauthTimeoutRunnable() {
        if (mScheduledFutureOauthTimeout != null) {
            mScheduledFutureOauthTimeout.cancel(true);
            mScheduledFutureOauthTimeout = null;
        }
    }

    /**
     * Runs on the main looper and holds the controller weakly, so queued timeout or resend
     * messages do not keep a dropped controller alive; they are ignored once it is collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<NutDeviceController> mReference;

        public MyHandler(NutDeviceController controller) {
            super(Looper.getMainLooper());
            mReference = new WeakReference<NutDeviceController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            NutDeviceController controller = mReference.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISCOVER_SERVICE_TIMEOUT:
                case MSG_OAUTH_TIMEOUT:
                    controller.terminateConnection(false, 1003);
                    break;
                case MSG_RESEND_COMMAND:
                    controller.resendCachedCommand();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on an executor thread and only forwards a message, so the timeout's terminateConnection
     * runs on the main looper and takes the non-blocking branch.
     */
    private static class DiscoverServiceTimeoutRunnable implements Runnable {
        private MyHandler mHandler;

        public DiscoverServiceTimeoutRunnable(MyHandler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_DISCOVER_SERVICE_TIMEOUT);
        }
    }

    /**
     * Same hand-off for the 10 s OAuth timeout.
     */
    private static class OauthTimeoutRunnable implements Runnable {
        private MyHandler mHandler;

        public OauthTimeoutRunnable(MyHandler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_OAUTH_TIMEOUT);
        }
    }

    public interface WriteDFUModeListener {
        void onWriteDFUMode(NutDeviceController controller, boolean isSuccess);
    }

    public interface WriteBeaconUUIDListener {
        /**
         * @param beaconUUIDBytes beacon UUID byte array
         */
        void onWriteBeaconUUID(NutDeviceController controller, boolean isSuccess, byte[] beaconUUIDBytes);
    }

    /**
     * major and minor are read back from the written frame, and come from zero-filled arrays when
     * that frame was too short.
     */
    public interface WriteBeaconMajorMinorListener {
        void onWriteBeaconMajorMinor(NutDeviceController controller, boolean isSuccess, int major, int minor);
    }

    /**
     * advInterval is read back from bytes 1 to 2 of the written frame. For the default type, only
     * failed writes are reported from onCharacteristicWrite.
     */
    public interface WriteBeaconAdvIntervalListener {
        void onWriteBeaconAdvInterval(NutDeviceController controller, boolean isSuccess, int advInterval);
    }

    /**
     * Receives only successful reads; a failure ends the connection instead.
     */
    public interface ReadRemoteRssiCallback {
        void onReadRemoteRssi(int rssi);
    }

    /**
     * Called with true when an alert-enable or alert-disable frame on WRITE_COMMAND completes.
     */
    public interface DeviceAlertListener {
        void onDeviceAlert(NutDeviceController controller, boolean isSuccess);
    }

    public interface ShutdownDeviceListener {
        void shutdownResult(NutDeviceController controller, boolean isSuccess);
    }

    /**
     * Called after configuration bytes from a 0x1D notification are stored; getDeviceConfigs
     * returns them.
     */
    public interface ReadDeviceConfigsListener {
        void onReadDeviceConfigs(NutDeviceController controller);
    }

    /**
     * Receives every state change from setState with its status code, plus the hardware and
     * firmware strings once decoded.
     */
    public interface DeviceStateChangeListener {

        /**
         * 设备连接状态变化
         *
         * @param statusCode 状态码
         */
        void onDeviceStateChanged(NutDeviceController controller, int newState, int statusCode);

        void onDeviceHardware(NutDeviceController controller, String hardware);

        void onDeviceFirmware(NutDeviceController controller, String firmware);
    }
}
