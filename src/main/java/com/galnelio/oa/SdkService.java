/*
 * Runs a background Android service that keeps a list of bound Bluetooth tag addresses, scans for
 * them at intervals, and posts the current location for the tags it heard. On creation it
 * downloads the address list into the shared static deviceMap. Once that list is non-empty, a
 * single check thread posts a scan request to myHandler every ten minutes. A scan runs for three
 * minutes and marks heard tags through their scanFlag, then asks the handler to fetch and upload a
 * location, which clears the flags. A connected tag also triggers an upload every five minutes,
 * and a lost connection raises a sound, vibration and dialog alarm.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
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

import com.galnelio.oa.bluetooth.BluetoothUtil;
import com.galnelio.oa.utils.HttpGetOrPost;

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

/**
 * Most state is static so that the static handler, the scan thread and the check thread can reach
 * it without a service instance; context and bluetoothUtil are only set once onCreate has run.
 */
public class SdkService extends Service {
    /**
     * Set by the connection listener and read by UplocationThread as its loop condition, so
     * clearing it ends that loop at its next check.
     */
    public static boolean connFlag = false;
    public static String deviceAddr = "";
    public static String NUTHOST = "http://203.0.113.10:8099";
    /**
     * Keyed by MAC address. A true scanFlag in an entry means the tag was heard since the last
     * upload. Filled by requestDeviceList, flagged by MyScanDeviceListener and read and reset by
     * addLocation.
     */
    private static Map<String,NutBleDevice> deviceMap = new HashMap<>();
    private BluetoothDevice device = null;
    private MyBinder binder = new MyBinder();
    private AlertDialog alertDialog = null;
    /**
     * Every timed or cross-thread action goes through these message codes: 0 asks for a location
     * upload and only forwards to 2, 1 runs the checks and starts a scan, 2 uploads the location
     * if the time window allows, and 3 reloads the device list.
     */
    private static Handler myHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0://location
                    this.sendEmptyMessage(2);//上报位置
                    break;
                case 1://reconnect
                    // preCheck returns true only when everything is ready, and then the scan
                    // starts directly. If it returns false because a switch is off, the dialog's
                    // button runs the callback later instead. With an empty map neither path
                    // starts a scan.
                    if(preCheck(context, new OnPreCheckSuccess() {
                        @Override
                        public void onSuccess() {
                            startScanBleDevice();
                        }
                    }))
                        startScanBleDevice();
                    break;
                case 2://upload location
                    // Outside the allowed daytime window the message is dropped, and the scan
                    // flags stay set until a later upload.
                    if(isInTime()){
                        getLocation(new LocationBackListener() {
                            @Override
                            public void onLocationBack(Map<String, String> location) {
                                Log.e("=backlocation=","address:"+location.get("address")+" latitude:"+location.get("latitude")+" longitude:"+location.get("longitude"));
                                addLocation(location);
                            }
                        });
                    }
                    break;
                case 3://request device list
                    requestDeviceList();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the application context, so it outlives the service instance and can be used by the
     * static helpers.
     */
    private static Context context = null;
    private static BluetoothUtil bluetoothUtil = null;
    //----------------------------------sound-------------------
    private  int soundID;
    /**
     * Volatile because the SoundPool load callback writes it and other threads read it to stop the
     * stream: the timer thread, the dialog button and the connection listener.
     */
    private volatile int streamID;
    private SoundPool soundPool = null;
    /**
     * Registered in onStartCommand and unregistered in onDestroy. Only the connecting and starting
     * callbacks do anything, and that is logging.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e("==SdkService==", "DFU Device Connecting!");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("==SdkService==", "DFU Device onDfuProcessStarting!");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {

        }

        @Override
        public void onDfuAborted(String deviceAddress) {

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {

        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {

        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {

        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {

        }
    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same binder instance is returned to every client; through MyBinder.getService it
        // gives direct access to this service object.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The map is static, so it is cleared here to drop any entries left from an earlier
        // instance in the same process before the list is fetched again.
        deviceMap.clear();

        bluetoothUtil = new BluetoothUtil(this);
        bluetoothUtil.registDeviceStateListener(new MyDeviceStateListener());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Only the adapter state change is registered, so only Bluetooth on/off transitions reach
        // BluetoothListenerReceiver.
        registerReceiver(new BluetoothListenerReceiver(), intentFilter);

        soundPool = getSoundPool();

        // Starts the chain: a successful response fills deviceMap and starts the periodic check
        // thread, and a failure retries every minute.
        requestDeviceList();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each start command registers the listener with
        // DfuServiceListenerHelper again.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        // 0 is Service.START_STICKY_COMPATIBILITY.
        return 0;
    }

    public class MyBinder extends Binder{
        public SdkService getService(){
            return  SdkService.this;
        }
    }

    /**
     * Closes the disconnect alarm dialog if one is up, so a reconnect clears it without user
     * action.
     */
    private void cancelDialog() {
        if(alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * Expects JSON with an integer status and, on 200, a data array of MAC strings. Any other
     * status and any parse failure both go through onError. onError schedules message 3 one minute
     * later, so the request repeats every 60 s until it succeeds.
     */
    private static void requestDeviceList(){
        String url = Cloudsd.APIURL+"api/welding/machine/getBindBluetooth?adminId="+Cloudsd.adminid;
        HttpGetOrPost.httpGet(url, new HttpGetOrPost.OnGetBackListener() {
            @Override
            public void onSuccess(String data) {
                Log.e("requestDeviceList",data);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if(status == 200){
                        JSONArray jsonArray = object.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            NutBleDevice nutBleDevice = new NutBleDevice();
                            // Each entry is a new NutBleDevice, so a MAC already in the map is
                            // replaced and its scanFlag goes back to false; duplicates in the
                            // array collapse into one entry.
                            nutBleDevice.mac = jsonArray.getString(i);
                            deviceMap.put(nutBleDevice.mac,nutBleDevice);
                        }

                        if(deviceMap.size() > 0){//start the bluetooth check thread,per 10min
                            // The null check means only one check thread is ever created per
                            // process, even though a later device-list refresh also passes through
                            // here.
                            if(bluetoothCheckThread == null){
                                bluetoothCheckThread = new Thread(bluetoothCheck);
                                bluetoothCheckThread.start();
                            }
                        }
                    } else {
                        onError("respCode:"+status+" message:"+object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError("返回报文格式错误");
                }
            }

            @Override
            public void onError(String info) {
                Log.e("SdkService",info);
                myHandler.sendEmptyMessageDelayed(3,60000);
            }
        });
    }

    /**
     * Builds one JSON object per tag whose scanFlag is set, all carrying the same coordinates and
     * address text. It then posts the array as a single request; if no tag was heard, the array
     * sent is empty. The results are only logged.
     */
    public static void addLocation(Map<String,String> location){
        String url = NUTHOST+"/api/welding/machine/addLocation";
        String address = location.get("address");
        String latitude = location.get("latitude");
        String longitude = location.get("longitude");
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = deviceMap.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            NutBleDevice nutBleDevice = deviceMap.get(key);
            if(nutBleDevice.scanFlag){
                // The flag is cleared before the post and whatever its result, so a failed upload
                // is not retried for that tag until it is heard again.
                nutBleDevice.reset();
                try {
                    JSONObject object = new JSONObject();
                    object.put("adminId",Cloudsd.adminid);
                    object.put("mac",nutBleDevice.mac);
                    object.put("latitude",latitude);
                    object.put("longitude",longitude);
                    object.put("desc",address);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        HttpGetOrPost.httpPostJson(url, jsonArray.toString(), new HttpGetOrPost.ResultListener() {
            @Override
            public void onSuccess(String info) {
                Log.e("success",info);

            }

            @Override
            public void onError(String info) {
                Log.e("error",info);

            }
        });
    }

    private void cancelSoundAlert(){
        if(soundPool != null)
            soundPool.stop(streamID);
    }

    /**
     * Starts the looping sound, then shows the reconnect dialog. showSoundAlert assigns soundID
     * synchronously, so the dialog receives the ID of the sound just loaded.
     */
    private void phoneSoundAlert(int time){
        showSoundAlert(time);
        showAlertDialog(soundPool, soundID);
    }

    /**
     * The sound is loaded again on every call and played only in the load callback. A loop value
     * of -1 repeats it until it is stopped. With time > 0, a helper thread stops the stream after
     * that many milliseconds; a time of 0 or less leaves it looping.
     */
    private void showSoundAlert(final int time) {
        soundID = soundPool.load(this, R.raw.warning, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                SdkService.this.streamID = soundPool.play(SdkService.this.soundID, 1, 1, 1, -1, 1);
                if(time > 0){
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(time);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }finally {
                                // Runs even if the sleep is interrupted, so an interrupt stops the
                                // sound early instead of leaving it looping.
                                soundPool.stop(SdkService.this.streamID);
                            }
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Plays the alarm for 5 s and vibrates for 3 s at the same time.
     */
    private void doDoubleClick() {
        showSoundAlert(5000);
        vibrate(3000);
    }

    private void doLongClick() {
    }

    private void doSingleClick() {
    }

    private void showNotification(BluetoothDevice device,String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(device.getAddress());
        builder.setContentText(text);
        Notification notification = builder.build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The device address is the tag and 0 is the ID, so a later notification for the same
        // device replaces the earlier one.
        manager.notify(device.getAddress(),0, notification);
    }

    @Override
    public void onDestroy() {
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        super.onDestroy();
    }

    /**
     * Receives link events from BluetoothUtil. Only connect and disconnect act: connect clears the
     * alarm and starts periodic uploads, and disconnect raises the alarm and forces an immediate
     * upload.
     */
    private class MyDeviceStateListener implements BluetoothUtil.BluetoothStateChangedListener{
        public MyDeviceStateListener(){
        }

        @Override
        public void onConnecting(BluetoothDevice device) {

        }

        @Override
        public void onConnected(BluetoothDevice device) {
            Log.e("====onConnect====", device.getAddress());
            cancelDialog();
            cancelSoundAlert();
            SdkService.this.device = device;
            connFlag = true;
            // A new upload thread starts on every connect; each one runs until connFlag is false
            // at its loop check.
            new UplocationThread().start();
        }

        @Override
        public void onDisconnecting(BluetoothDevice device) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            Log.e("=onDisconnect=", device.getAddress());
            connFlag = false;
            //报警
            SdkService.this.phoneSoundAlert(300000);//持续5分钟
            SdkService.this.vibrate(3000);
            // Message 0 forwards to 2, so the location is uploaded at once, still subject to the
            // isInTime window.
            myHandler.sendEmptyMessage(0);//立即上报位置
        }
    }

    static class NutBleDevice{
        public String mac;
        public boolean scanFlag = false;
        public void reset(){
            scanFlag = false;
        }
    }
    /**
     * Only addresses already in deviceMap are flagged; results from unknown devices are only
     * logged.
     */
    private static class MyScanDeviceListener implements BluetoothUtil.ScanDeviceListener{
        @Override
        public void onScanDeviceBack(ScanResult device) {
            Log.e("=onBleDeviceScanned=", "name:" + device.getDevice().getName() + " mac:" + device.getDevice().getAddress() + " rssi:" + device.getRssi());
            NutBleDevice nutBleDevice = deviceMap.get(device.getDevice().getAddress());
            if(nutBleDevice != null)
                nutBleDevice.scanFlag = true;
        }
    }
    /**
     * Keeps a second scan from starting while one is running. Every path out of startScanBleDevice
     * clears it: the empty-map return and the scan thread's finally block.
     */
    private static boolean scaningFlag = false;
    public static void startScanBleDevice(){
        if(scaningFlag)
            return ;
        scaningFlag = true;
        // With no devices known there is nothing to match, so the list is requested again through
        // message 3 and no scan runs.
        if(deviceMap.size() == 0){
            myHandler.sendEmptyMessage(3);
            scaningFlag = false;
            return ;
        }
        Log.e("=SdkService=","startScanBleDevice");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3 s before scanning, then scans for 180000 ms (3 minutes) so the tags
                    // have time to advertise.
                    Thread.sleep(3000);
                    bluetoothUtil.startScan("nut", "C96397A12767", new MyScanDeviceListener());
                    Thread.sleep(180000);
                    // Message 2 is sent before stopScan, so the upload reads the flags gathered
                    // during the full three-minute window.
                    myHandler.sendEmptyMessage(2);//统计完外围可现设备后上报位置信息
                    bluetoothUtil.stopScan();
                    Log.e("==stopScan==","stop");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    scaningFlag = false;
                }
            }
        });
        thread.start();

    }

    private static Thread bluetoothCheckThread = null;
    /**
     * Never ends, and it is started only once. Every 600000 ms it posts message 1, which runs
     * preCheck and then a scan. The first scan is requested as soon as the thread starts.
     */
    private static Runnable bluetoothCheck = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try{
                    myHandler.sendEmptyMessage(1);
                    Thread.sleep(600000);//10min
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends an upload request, then sleeps 5 minutes, as long as a tag stays connected. After a
     * disconnect it can still be asleep, so it exits up to 5 minutes later.
     */
    public class UplocationThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(connFlag){
                try {
                    myHandler.sendEmptyMessage(0);//上报位置
                    sleep(300000);//5min
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void vibrate(int time){
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    interface OnPreCheckSuccess{
        void onSuccess();
    }
    /**
     * Starts a single location request through QQLocation and passes the map it returns to the
     * listener. addLocation reads the "address", "latitude" and "longitude" keys from that map.
     */
    private static void getLocation(LocationBackListener listener){
        Log.e("==getLocation==","getLocation");
        QQLocation qqLocation = new QQLocation(context, new CallBack() {
            @Override
            public void backlocation(Map<String, String> map) {
                listener.onLocationBack(map);
            }
        });
        qqLocation.startSingleDistrict();
    }

    private void showAlertDialog(final SoundPool pool,final int soundID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("蓝牙防丢器连接断开");

        builder.setPositiveButton("重连", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops the alarm first, then runs the same check-then-scan sequence as message 1.
                pool.stop(SdkService.this.streamID);
                if(preCheck(SdkService.this, new OnPreCheckSuccess() {
                    @Override
                    public void onSuccess() {
                        startScanBleDevice();
                    }
                }))
                startScanBleDevice();
            }
        });

        alertDialog = builder.create();
        // TYPE_SYSTEM_ALERT lets the dialog show from a service, which has no activity window of
        // its own.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Allows at most one stream, so a new alarm takes the place of one still playing. API 21 and
     * later use the builder with the music stream; older versions use the system stream.
     */
    private SoundPool getSoundPool(){
        SoundPool pool ;
        if(Build.VERSION.SDK_INT >= 21){
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            pool = builder.build();
        } else {
            pool = new SoundPool(1,AudioManager.STREAM_SYSTEM,0);
        }
        return pool;
    }

    /**
     * Returns true only if deviceMap is non-empty, a location provider is on and Bluetooth is on.
     * For either switch that is off, it shows a non-cancelable dialog and returns false. The
     * dialog's button runs the whole check again and calls onPreCheckSuccess only if it now
     * passes, so the user gets another prompt until both switches are on.
     */
    public static boolean preCheck(final Context context, final OnPreCheckSuccess onPreCheckSuccess){
        if(deviceMap.size() == 0)
            return false;

        if(!isLocServiceEnable(context)) {
            showDialog(context, "提醒", "请开启位置开关后点击确定按钮", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (preCheck(context, onPreCheckSuccess))
                        onPreCheckSuccess.onSuccess();
                }
            },null,null,false);
            return false;
        }
        if(!isLocBluttoothEnable()){
            showDialog(context, "提醒", "请开启蓝牙开关后点击确定按钮", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (preCheck(context, onPreCheckSuccess))
                        onPreCheckSuccess.onSuccess();
                }
            },null,null,false);
            return false;
        }
        return true;
    }

    /**
     * Returns true if either the GPS or the network provider is enabled; only both being off fails
     * the check.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return ((gps || network));

    }

    public static boolean isLocBluttoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        return bluetoothAdapter.isEnabled();

    }

    /**
     * The fixed message is a fallback that a non-null message replaces. A button is added only
     * when both its text and its listener are non-null, so passing null for both leaves a dialog
     * with only the positive button.
     */
    public static void showDialog(Context context,String title,String message,String positiveButtonText, DialogInterface.OnClickListener positiveButton,String negativeButtonText, DialogInterface.OnClickListener negativeButton,boolean cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("蓝牙防丢器连接断开");
        if (message != null)
            builder.setMessage(message);
        if (title != null)
            builder.setTitle(title);
        if (positiveButtonText != null && positiveButton != null)
            builder.setPositiveButton(positiveButtonText, positiveButton);
        if (negativeButtonText != null && negativeButton != null)
            builder.setNegativeButton(negativeButtonText, negativeButton);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(cancel);
        alertDialog.show();
    }

    /**
     * Counts minutes since midnight and accepts 480 through 1320 inclusive, which is 08:00 to
     * 22:00. For example, 21:30 gives 21*60+30 = 1290 and passes, while 22:01 gives 1321 and
     * fails.
     */
    public static boolean isInTime(){
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuter = calendar.get(Calendar.MINUTE);
        int minudTime = hourOfDay*60+minuter;

        int max = 1320;
        int min = 480;
        if(minudTime >= min && minudTime <= max)
            return true;
        else
            return false;
    }

    public interface LocationBackListener{
        void onLocationBack(Map<String,String> location);
    }

    public class BluetoothListenerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive---------","ACTION:"+intent.getAction());
            String strAction = intent.getAction();
            if(strAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED))//蓝牙设备状态改变
            {
                // The default of 0 matches none of the cases below, so an intent without the extra
                // is only logged.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch(blueState)//蓝牙设备状态
                {
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.e("onReceive---------","蓝牙正在关闭中");
                    break;
                // Restarts scanning when Bluetooth comes back on; scaningFlag makes this a no-op
                // if a scan is already running.
                case BluetoothAdapter.STATE_ON:
                    Log.e("onReceive---------","蓝牙已经打开");
                    //打开蓝牙后重新启动扫描
                    startScanBleDevice();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.e("onReceive---------","蓝牙正在打开中");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    Log.e("onReceive---------","蓝牙已经关闭");
                    break;
                }
            }
            else if(strAction.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))//搜索结束
            {
                Log.e("==DISCOVERY_FINISHED==","connFlag:"+connFlag);
            }
        }
    }
}
