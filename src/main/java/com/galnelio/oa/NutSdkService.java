/*
 * Keeps a Bluetooth tag connection running in a background service. The service fetches from the
 * server the MAC addresses bound to the current admin, then scans every ten minutes and connects
 * to the first known device it sees while none is connected. While connected it uploads the
 * phone's location every five minutes; on disconnect it plays a looping sound, shows a reconnect
 * dialog and vibrates. Timers and callbacks route work through message codes 0–3 on the static
 * myHandler, which shares deviceMap, context and the flags with instance code, so onCreate must
 * run before any static entry point.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galnelio.oa.utils.HttpGetOrPost;
import com.wellelio.nut.api.BleDeviceConsumer;
import com.wellelio.nut.api.BleDeviceManager;
import com.wellelio.nut.api.callback.ConnectStateChangedCallback;
import com.wellelio.nut.api.callback.EventCallback;
import com.wellelio.nut.api.callback.ScanResultCallback;
import com.wellelio.nut.api.model.BleDevice;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NutSdkService extends Service implements BleDeviceConsumer, ConnectStateChangedCallback, EventCallback {
    /**
     * Base URL for both server calls, the device list request and the location upload.
     */
    public static String NUTHOST ="http://203.0.113.51:8099";
    /**
     * Static so the static scan and handler code can reach it; it stays null until onCreate
     * assigns it.
     */
    public static BleDeviceManager mManager;
    /**
     * Currently connected device; null means no connection, which is what lets scanResultCallback
     * start a new connect.
     */
    private BleDevice device = null;
    private MyBinder binder = new MyBinder();
    private AlertDialog disconnAlertDialog = null;
    /**
     * soundID comes from the load in showSoundAlert and streamID from its play; streamID is what
     * cancelSoundAlert and the dialog button stop.
     */
    private int soundID;
    private int streamID;
    private SoundPool soundPool = null;

    /**
     * Keyed by MAC string from the server response; filled only by requestDeviceList and emptied
     * only by onCreate.
     */
    private static Map<String, NutBleDevice> deviceMap = new HashMap<>();
    public static String deviceAddr = "";
    /**
     * Controls the UplocationThread loop; onDisconnect clears it so the loop ends after its
     * current five-minute sleep.
     */
    public static boolean connFlag = false;
    /**
     * Application context captured in onCreate so the static handler can pass it to preCheck and
     * QQLocation.
     */
    private static Context context = null;
    /**
     * Posts message 1 (precheck, then scan) every ten minutes forever; an interrupt is only logged
     * and the loop keeps going.
     */
    private static Runnable bluetoothCheck = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(10 * 60 * 1000);
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Started at most once, by requestDeviceList, after the device list first comes back
     * non-empty.
     */
    private static Thread bluetoothCheckThread = null;

    /**
     * Keeps startScanBleDevice from starting a second scan while one is running; it is cleared in
     * the worker's finally block or right away when the list is empty.
     */
    private static boolean scaningFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Cleared before requestDeviceList so the map only holds addresses from this service
        // instance's server responses.
        deviceMap.clear();
        mManager = BleDeviceManager.getInstance(this);
        mManager.addConnectStateChangedCallback(this);
        mManager.addEventCallback(this);
        mManager.bind(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        BluetoothListenerReceiver receiver = new BluetoothListenerReceiver();
        // Only Bluetooth on/off changes are registered, so the receiver can start a scan as soon
        // as the adapter is switched on.
        registerReceiver(receiver, intentFilter);

        soundPool = getSoundPool();
        // Asynchronous; success fills deviceMap and starts the ten-minute check thread, and
        // failure retries a minute later through message 3.
        requestDeviceList();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Scan results reach scanResultCallback only after this has run once; the DFU listener
        // registered here is removed in onDestroy.
        mManager.bind(this);
        mManager.addScanResultCallback(scanResultCallback);
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        return 0;
    }

    /**
     * Gives in-process clients that bind to the service a direct reference to the service
     * instance.
     */
    public class MyBinder extends Binder {

        public NutSdkService getService() {
            return NutSdkService.this;
        }
    }

    /**
     * Unknown addresses are ignored; a known one is marked as seen for the next location upload
     * and, if nothing is connected, connected to.
     */
    ScanResultCallback scanResultCallback = new ScanResultCallback() {
        @Override
        public void onBleDeviceScanned(BleDevice bleDevice) {
            Log.e("=onBleDeviceScanned=", "mac:" + bleDevice.address + " rssi:" + bleDevice.rssi);
            NutBleDevice bleDevice1 = deviceMap.get(bleDevice.address);
            if (bleDevice1 != null)
                bleDevice1.scanFlag = true;
            // Connects with the SDK's scanned object, not the NutBleDevice entry, and only while
            // device is null, so later hits during the same scan add no second connection.
            if (bleDevice1 != null && device == null) mManager.connect(NutSdkService.this, bleDevice, true);
        }
    };

    /**
     * A new thread starts on every connect; it posts message 0 right away and then every five
     * minutes, and message 0 leads to a location upload.
     */
    public class UplocationThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (connFlag) {
                try {
                    myHandler.sendEmptyMessage(0);
                    sleep(5*60*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnect(BleDevice bleDevice) {
        Log.e("====onConnect====", bleDevice.address);
        // Dismisses the dialog and stops the looping sound left over from a previous disconnect
        // before the new connection is recorded.
        cancelDialog();
        cancelSoundAlert();
        device = bleDevice;
        mManager.setDeviceAlert(device, true);
        connFlag = true;
        new UplocationThread().start();
        // ring reads the device field, so it has to run after the assignment above.
        ring(5 * 1000);// ring the device for 5 sec
    }

    @Override
    public void onDisconnect(BleDevice bleDevice, int i) {
        Log.e("=onDisconnect=", bleDevice.address);
        // Clearing both fields stops the upload loop and lets the next scan reconnect.
        connFlag = false;
        device = null;
        // Sound loops for up to five minutes and the reconnect dialog appears; both end early on
        // reconnect through cancelDialog and cancelSoundAlert.
        phoneSoundAlert(5*60*1000);// phone sound alert for 5 min
        vibrate(3*1000);
        // Message 0 becomes message 2, so one extra location upload is tried right after the
        // disconnect, still subject to isInTime.
        myHandler.sendEmptyMessage(0);
    }


    @Override
    public void onRssiChangedEvent(BleDevice bleDevice, int rssi) {
        Log.e("=BleDevice=", bleDevice.address + " rssi:" + rssi);
    }

    @Override
    public void onBatteryChangedEvent(BleDevice bleDevice, int battery) {
        Log.e("=BatteryChangedEvent=", bleDevice.address + " battery:" + battery);
    }

    @Override
    public void onDeviceRingStateChangedEvent(BleDevice bleDevice, int action, int error) {
        Log.e("=StateChangedEvent=", bleDevice.address + " state:" + action + " error:" + error);
    }

    @Override
    public void onDeviceAlert(BleDevice bleDevice, boolean b) {
        Log.e("=onDeviceAlert=", bleDevice.address + " boolean:" + b);
    }

    @Override
    public void onClickEvent(BleDevice bleDevice, int type) {
        // Types 0, 1 and 2 map to single, double and long click; any other value does nothing but
        // still logs and notifies with the text "unkown".
        String str = "unkown";
        switch (type) {
            case 0:
                doSingleClick();
                str = "single";
                break;
            case 1:
                doDoubleClick();
                str = "double click";
                break;
            case 2:
                doLongClick();
                str = "long click";
                break;
            default:
                break;
        }
        Log.e("onClickEvent", "action:" + str);
        showNotification(bleDevice, "receive " + str + " action");
    }

    @Override
    public void onServiceBound() {

    }

    @Override
    public void onSwitchDFUMode(BleDevice bleDevice, boolean result) {
        Log.e("=onSwitchDFUMode=", bleDevice.address + " boolean:" + result);
    }

    @Override
    public void onDestroy() {
        mManager.removeConnectStateChangedCallback(this);
        mManager.removeEventCallback(this);
        mManager.unbind(this);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        super.onDestroy();
    }

    /**
     * Called from the handler, the dialog buttons and the Bluetooth receiver. With an empty device
     * list it posts message 3 to refetch the list instead of scanning. Otherwise a worker waits 3
     * seconds, scans for 60 seconds, and posts message 2 before stopping the scan.
     */
    public static void startScanBleDevice() {
        if (scaningFlag) return;
        scaningFlag = true;
        if (deviceMap.size() == 0) {
            myHandler.sendEmptyMessage(3);
            scaningFlag = false;
            return;
        }
        Log.e("=SdkService=", "startScanBleDevice");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3 * 1000);
                    Log.e("=NutSdkService=", "startScan");
                    mManager.startScan();
                    Thread.sleep(60 * 1000);
                    // The upload is requested before the scan stops, so devices marked during this
                    // scan are included in the location report.
                    myHandler.sendEmptyMessage(2);
                    mManager.stopScan();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit path of the worker, so an interrupted scan still lets
                    // later calls scan again.
                    scaningFlag = false;
                }
            }
        }).start();
    }

    private void cancelDialog() {
        if (disconnAlertDialog != null && disconnAlertDialog.isShowing()) disconnAlertDialog.dismiss();
    }

    private void cancelSoundAlert() {
        if (soundPool != null) soundPool.stop(streamID);
    }

    private void doSingleClick() {
    }

    private void doDoubleClick() {
        // Sound plays for 5 seconds and the phone vibrates for 3 seconds at the same time.
        showSoundAlert(5 * 1000);// receive double click event, phone sound alert for 5 sec
        vibrate(3 * 1000); // receive double click event, vibrate 3 sec
    }

    private void doLongClick() {

    }

    private void showNotification(BleDevice device, String content) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Title is the device MAC and text names the click type; default sound and vibration are
        // added to the built notification below.
        Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(device.address).setContentText(content).build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Uses device.id as the tag with a fixed id of 0, so a new click event from the same
        // device replaces its earlier notification.
        manager.notify(device.id, 0, notification);
    }

    private void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    };

    /**
     * Sets ring state 0 right away, then a separate thread sets state 1 after the given duration;
     * the field device is read again when the thread wakes.
     */
    private void ring(final int durationTimeMillis) {
        mManager.changeRingState(device, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(durationTimeMillis);
                    mManager.changeRingState(device, 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Invoked by preCheck's dialog button once the switches it asked for are on, so the caller can
     * continue after the user acts.
     */
    interface OnPreCheckSuccess {
        void onSuccess();
    }

    /**
     * Codes: 0 reposts 2; 1 runs preCheck and then scans; 2 uploads the location if within the
     * time window; 3 refetches the device list.
     */
    private static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendEmptyMessage(2);
                    break;
                case 1:
                    // preCheck returns true when everything is already on, and the scan starts at
                    // once. If it shows a dialog instead, the scan starts from onSuccess once the
                    // user fixes the switch. With an empty list it returns false with no dialog,
                    // so nothing happens.
                    boolean f3 = preCheck(context, new OnPreCheckSuccess() {
                        @Override
                        public void onSuccess() {
                            startScanBleDevice();
                        }
                    });
                    if (f3) startScanBleDevice();
                    break;
                case 2:
                    // Outside 08:00–22:00 the upload is skipped entirely, with no retry later.
                    if (!isInTime()) return;
                    getLocation(new LocationBackListener() {
                        @Override
                        public void onLocationBack(Map<String, String> result) {
                            Log.e("=backlocation=", "address:" + result.get("address") + " latitude:" +
                                    result.get("latitude") + " longitude:" + result.get("longitude"));
                            // The map keys read here are the same ones addLocation uses to build
                            // the upload.
                            addLocation(result);
                        }
                    });
                    break;
                case 3:
                    requestDeviceList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks QQLocation for a single result and forwards its map to the listener.
     */
    private static void getLocation(final LocationBackListener listener) {
        Log.e("==getLocation==", "getLocation");
        QQLocation location = new QQLocation(context, new CallBack() {
            @Override
            public void backlocation(Map<String, String> result) {
                listener.onLocationBack(result);
            }
        });
        location.startSingleDistrict();
    }

    /**
     * Expects JSON with an int status, and on 200 a data array of MAC strings; any other status
     * sends message to onError.
     */
    private static void requestDeviceList() {
        HttpGetOrPost.httpGet(NUTHOST + "/api/welding/machine/getBindBluetooth?adminId=" + Cloudsd.adminid,
                new HttpGetOrPost.OnGetBackListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    NutBleDevice bleDevice = new NutBleDevice();
                                    bleDevice.mac = jsonArray.getString(i);
                                    // put replaces any entry for the same MAC with a fresh one, so
                                    // a refetch clears that device's scanFlag.
                                    deviceMap.put(bleDevice.mac, bleDevice);
                                }
                                // The null check starts the periodic check thread only once, even
                                // if the list is fetched again later.
                                if (deviceMap.size() > 0 && bluetoothCheckThread == null) {
                                    bluetoothCheckThread = new Thread(bluetoothCheck);
                                    bluetoothCheckThread.start();
                                }
                            } else {
                                String message = "respCode:" + status + " message:" + jsonObject.getString("message");
                                // Non-200 responses go through the same onError path as network
                                // errors, so they are retried too.
                                onError(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are retried the same way.
                            onError("返回报文格式错误");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("SdkService", errorMsg);
                        // Retries the fetch every 60 seconds until a status-200 response arrives.
                        // A 200 with an empty data array is not retried here; startScanBleDevice
                        // posts message 3 for that case.
                        myHandler.sendEmptyMessageDelayed(3, 1000 * 60);
                    }
                });
    }

    /**
     * Builds one JSON object per device seen since the last upload, all with the same coordinates.
     * Each included device's flag is reset, so it is reported again only after another scan sees
     * it. Example: with A seen and B not, the array holds only A and A's flag becomes false; the
     * post is still sent when the array is empty.
     */
    public static void addLocation(Map<String, String> result) {
        String address = result.get("address");
        String latitude = result.get("latitude");
        String longitude = result.get("longitude");
        Iterator<String> iterator = deviceMap.keySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()) {
            NutBleDevice bleDevice = deviceMap.get(iterator.next());
            if (!bleDevice.scanFlag)
                continue;
            bleDevice.reset();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adminId", Cloudsd.adminid);
                jsonObject.put("mac", bleDevice.mac);
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("desc", address);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posted as a JSON array body; the result is only logged, so failed uploads are not
        // resent.
        HttpGetOrPost.httpPostJson(NUTHOST + "/api/welding/machine/addLocation", jsonArray.toString(),
                new HttpGetOrPost.ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("success", result);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("error", errorMsg);
                    }
                });
    }

    /**
     * The message and button are fixed here. The button stops the looping sound and runs the same
     * precheck-then-scan sequence the ten-minute timer uses.
     */
    private void showAlertDialog(final SoundPool soundPool, final int finalSoundID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("蓝牙防丢器连接断开");
        builder.setPositiveButton("重连", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                soundPool.stop(streamID);
                boolean f1 = preCheck(NutSdkService.this, new OnPreCheckSuccess() {
                    @Override
                    public void onSuccess() {
                        startScanBleDevice();
                    }
                });
                if (f1) startScanBleDevice();
            }
        });
        disconnAlertDialog = builder.create();
        // A Service has no activity window, so the dialog is given a system alert window type
        // before show.
        disconnAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Touching outside does not dismiss it; only the button or cancelDialog on reconnect does.
        disconnAlertDialog.setCanceledOnTouchOutside(false);
        disconnAlertDialog.show();
    }

    /**
     * The sample is loaded again on every call and plays only after the load completes. A positive
     * finalTime stops it after that many milliseconds on a separate thread; zero or less leaves it
     * looping until stopped elsewhere.
     */
    private void showSoundAlert(final int finalTime) {
        soundID = soundPool.load(this, R.raw.warning, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Full volume on both channels, priority 1, loop -1 (repeat without end), normal
                // rate.
                streamID = soundPool.play(soundID, 1, 1, 1, -1, 1);
                if (finalTime > 0)
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(finalTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                soundPool.stop(streamID);
                            }
                        }
                    }.start();
            }
        });
    }

    /**
     * Sound starts asynchronously while the reconnect dialog is shown right away.
     */
    private void phoneSoundAlert(int finalTime) {
        showSoundAlert(finalTime);
        showAlertDialog(soundPool, soundID);
    }

    /**
     * One stream at a time either way: API 21 and up uses the builder with the music stream type;
     * older versions use the constructor with the system stream.
     */
    private SoundPool getSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // 传入音频数量
            builder.setMaxStreams(1);
            // AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            return builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             **/
            return new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
    }

    /**
     * Registered in onCreate for state changes only; turning Bluetooth on starts a scan directly,
     * without preCheck.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive---------", "ACTION:" + intent.getAction());
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.e("==DISCOVERY_FINISHED==", "connFlag:" + connFlag);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 when the extra is missing, which matches none of the cases.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e("onReceive---------", "蓝牙正在打开中");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e("onReceive---------", "蓝牙已经打开");
                            startScanBleDevice();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e("onReceive---------", "蓝牙正在关闭中");

                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Log.e("onReceive---------", "蓝牙已经关闭");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Server-listed device entry; scanFlag is set by the scan callback and cleared by addLocation
     * once reported.
     */
    static class NutBleDevice {
        public String mac;
        public boolean scanFlag;

        public void reset() {
            scanFlag = false;
        }
    }

    /**
     * Returns true only when the device list is non-empty and a location provider and Bluetooth
     * are both on, checking location first. For a switch that is off it shows a dialog and returns
     * false. The dialog's OK re-runs preCheck, which shows a new dialog until both are on, then
     * calls onSuccess.
     */
    public static boolean preCheck(final Context context, final OnPreCheckSuccess onPreCheckSuccess) {
        if (deviceMap.size() == 0) return false;
        if (!isLocServiceEnable(context)) {
            showDialog(context, "提醒",
                    "请开启位置开关后点击确定按钮", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            boolean f1 = preCheck(context, onPreCheckSuccess);
                            if (f1) onPreCheckSuccess.onSuccess();
                        }
                    }, null, null, false);
            return false;
        }
        if (!isLocBluttoothEnable()) {
            showDialog(context, "提醒",
                    "请开启蓝牙开关后点击确定按钮", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            boolean f1 = preCheck(context, onPreCheckSuccess);
                            if (f1) onPreCheckSuccess.onSuccess();
                        }
                    }, null, null, false);
            return false;
        }
        return true;
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public static boolean isLocServiceEnable(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    public static boolean isLocBluttoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * The default message is replaced whenever msg is non-null. A button is added only when both
     * its label and listener are non-null, so preCheck's dialogs get only the OK button.
     */
    public static void showDialog(Context mContext, String title, String msg, String positiveMsg,
                                  DialogInterface.OnClickListener listener,
                                  String negativeMsg, DialogInterface.OnClickListener negativeListener,
                                  boolean canceledOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("蓝牙防丢器连接断开");
        if (msg != null) builder.setMessage(msg);
        if (title != null) builder.setTitle(title);
        if (positiveMsg != null && listener != null)
            builder.setPositiveButton(positiveMsg, listener);
        if (negativeMsg != null && negativeListener != null)
            builder.setNegativeButton(negativeMsg, negativeListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.show();
    }

    /**
     * Compares minutes since midnight with the inclusive range 480–1320. Example: 22:00 gives 1320
     * and passes, 22:01 gives 1321 and fails, 07:59 gives 479 and fails.
     */
    public static boolean isInTime() {
        Calendar calendar = Calendar.getInstance();//获取当前时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int min = hour * 60 + minute;
        if (min >= 8 * 60 && min <= 22 * 60)
            return true;
        return false;
    }

    public interface LocationBackListener {
        void onLocationBack(Map<String, String> result);
    }

    /**
     * Registered in onStartCommand and removed in onDestroy; only device connecting and process
     * starting are logged, and the other events are ignored.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e("==SdkService==", "DFU Device Connecting!");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("==SdkService==", "DFU Device onDfuProcessStarting!");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {

        }

        @Override
        public void onDfuAborted(String deviceAddress) {

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {

        }
    };

}
