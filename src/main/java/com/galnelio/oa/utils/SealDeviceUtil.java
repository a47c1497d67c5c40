/*
 * Wraps two Bluetooth seal SDKs behind one process-wide singleton. The BleManager path binds
 * ZjBleService, sends commands, and gets JSON replies that one shared callback routes by their
 * "method" field to whichever listener field was last stored. The ZYSmartSealBluetoothAdapter path
 * scans for a device by MAC and runs a check, time, startSeal handshake through a GATT callback.
 * checkBluetooth, initBlueService and startSearchDevice first make sure the adapter is on,
 * enabling it and waiting 16 s in an AsyncTask when it is off. initBlueService must finish before
 * linkDevice, useDevice, initseal or changeOA can get replies. The static mContext and the single
 * progressDialog field are shared by every path.
 */
package com.galnelio.oa.utils;

import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorlanex.zjblelibrary.blelibrary.BleManager;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleManagerCallback;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.DataCallback;
import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;
import com.bravovex.seal.callback.SealNotify;
import com.bravovex.seal.sdk.SealSdk;
import com.zhiyin.sdkapiv1.ResponseAlarmData;
import com.zhiyin.sdkapiv1.ResponseCheckData;
import com.zhiyin.sdkapiv1.ResponseData;
import com.zhiyin.sdkapiv1.ResponseUploadStampData;
import com.zhiyin.sdkapiv1.ZYSmartSealBluetoothAdapter;
import com.zhiyin.sdkapiv1.ZYSmartSealBroadcastReceiver;
import com.zhiyin.sdkapiv1.ZYSmartSealDevice;
import com.zhiyin.sdkapiv1.ZYSmartSealGattCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SealDeviceUtil {

    public static String ZJ_AES_KEY;
    public static String ZJ_DEFAULT_KEY = "YOUR_DEFAULT_KEY";

    /**
     * Replaced on every getInstence call, so the most recent caller's context is used for toasts,
     * dialogs, service binding and BleManager lookups; ProgressDialog.show needs it to be an
     * Activity context.
     */
    private static Context mContext;

    /**
     * Builds a new SealSdk on each call and initialises it with the application and notify
     * callback; it touches none of the singleton's fields.
     */
    public static SealSdk getQJSealSdk(Application application, SealNotify sealNotify){
        SealSdk sealSdk = new SealSdk();
        sealSdk.sealSdkInit(application,sealNotify);
        return sealSdk;
    }

    private static SealDeviceUtil sealDeviceUtil;

    /**
     * Lazily creates the single instance without locking, and overwrites mContext even when the
     * instance already exists.
     */
    public static SealDeviceUtil getInstence(Context context) {
        mContext = context;
        if (sealDeviceUtil == null) {
            sealDeviceUtil = new SealDeviceUtil();
        }
        return sealDeviceUtil;
    }

    private String TAG = "SealDeviceUtil";
    private SealDeviceUtil() {

    }

    /**
     * Filled in by onServiceConnected; startBlueService binds only while this is still null.
     */
    private ZjBleService zjBleService = null;// 定义蓝牙操作类
    /**
     * Holds the result of bindService; init uses it to skip rebinding and report completion at
     * once.
     */
    private boolean isBound = false;
    /**
     * Each listener field holds the callback from the latest call that set it, and setListener's
     * callback reads them when replies arrive, so a second call made before the first reply
     * replaces the first listener.
     */
    private OnInitListener onInitListener;
    /**
     * One dialog shared by all flows; each show replaces the reference, and later replies dismiss
     * whatever it currently points to.
     */
    private ProgressDialog progressDialog;
    private OnDeviceConnListener onDeviceConnListener;
    private UseDeviceListener useDeviceListener;
    private StampCompleteListener stampCompleteListener;
    private OnSealInitComplatedListener onSealInitComplatedListener;
    private ChangeOAListener changeOAListener;
    private DeviceRepairListener deviceRepairListener;
    private BluetoothAdapter btAdapt;
    /**
     * Set only by useDevice; onReceiveData uses it to delete device data whenever a reply arrives
     * wrapped in an "info" object.
     */
    String mac;//当前操作的设备
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Produces a 12-digit id, which stays within the 16-character event-id limit described by code
     * 10006 below.
     */
    private SimpleDateFormat idDataFormat = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Reports the adapter state only through the listener: false with no dialog if there is no
     * adapter, true at once if it is already on. Otherwise it calls enable(), waits a fixed 16 s
     * whether or not the adapter comes up sooner, then checks again. On success it leaves a
     * "searching" dialog showing in progressDialog, which this method never dismisses.
     */
    public void checkBluetooth(final CheckBluetoothListener bluetoothCheckListener){
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        currAction = ACTION.INIT;//初始化
        if (btAdapt == null) {
            bluetoothCheckListener.onComplete(false,"您的机器上没有发现蓝牙适配器，本程序将不能运行!");
            return;
        }
        if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {//手机的蓝牙没有开启
            btAdapt.enable();
            progressDialog = ProgressDialog.show(mContext, null, "启动蓝牙中", true, true);
            //如果无法启动蓝牙则提示
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        //等待蓝牙启动完成
                        Thread.sleep(16 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressDialog.dismiss();
                    if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {
                        Toast.makeText(mContext, "开启蓝牙失败，请手动开启！", Toast.LENGTH_SHORT).show();
                        bluetoothCheckListener.onComplete(false,"开启蓝牙失败，请手动开启！");
                    } else {
                        bluetoothCheckListener.onComplete(true,"开启蓝牙成功");
                        progressDialog = ProgressDialog.show(mContext, null, "搜索设备中...如长时间未响应请重试", true, true);
                    }
                }
            }.execute();
        }else{
            bluetoothCheckListener.onComplete(true,"蓝牙已开启");
        }
    }

    /**
     * Same adapter handling as checkBluetooth, but failure only shows a toast: with no adapter, or
     * when enabling fails, onInitListener is never called. Once the adapter is on, it shows an
     * "initialising" dialog and hands off to init.
     */
    public void initBlueService(final String key, final String iv, final OnInitListener onInitListener) {
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        currAction = ACTION.INIT;//初始化
        if (btAdapt == null) {
            Toast.makeText(mContext, "您的机器上没有发现蓝牙适配器，本程序将不能运行!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {//手机的蓝牙没有开启
            btAdapt.enable();
            Toast.makeText(mContext, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
            progressDialog = ProgressDialog.show(mContext, null, "启动蓝牙中", true, true);
            //如果无法启动蓝牙则提示
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        //等待蓝牙启动完成
                        Thread.sleep(16 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressDialog.dismiss();
                    if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {
                        Toast.makeText(mContext, "开启蓝牙失败，请手动开启！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "开启蓝牙成功", Toast.LENGTH_SHORT).show();
                        // Calling show through the instance reference invokes the static
                        // ProgressDialog.show, which creates a new dialog and stores it in the
                        // field.
                        progressDialog = progressDialog.show(mContext, null, "初始化中...如长时间未响应请重试", true, true);
                        init(key,iv,onInitListener);
                    }
                }
            }.execute();
        }else{
            progressDialog = progressDialog.show(mContext, null, "初始化中...如长时间未响应请重试", true, true);
            init(key,iv,onInitListener);
        }
    }
    /**
     * Sent with check() as soon as the connection in initSealCount succeeds.
     */
    private String KEY ="YOUR_SEAL_CHECK_KEY";
    /**
     * 开始搜索设备
     */
    public void startSearchDevice(final OnSearchDeviceMacListener onSearchDeviceMacListener, final String mac) {
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        currAction = ACTION.INIT;//初始化
        if (btAdapt == null) {
            Toast.makeText(mContext, "您的机器上没有发现蓝牙适配器，本程序将不能运行!", Toast.LENGTH_SHORT).show();
            onSearchDeviceMacListener.onError("您的机器上没有发现蓝牙适配器，本程序将不能运行!");
            return;
        }
        if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {//手机的蓝牙没有开启
            btAdapt.enable();
            Toast.makeText(mContext, "正在开启蓝牙", Toast.LENGTH_SHORT).show();
            progressDialog = ProgressDialog.show(mContext, null, "启动蓝牙中", true, true);
            //如果无法启动蓝牙则提示
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        //等待蓝牙启动完成
                        Thread.sleep(16 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressDialog.dismiss();
                    if (btAdapt.getState() != BluetoothAdapter.STATE_ON) {
                        Toast.makeText(mContext, "开启蓝牙失败，请手动开启！", Toast.LENGTH_SHORT).show();
                        onSearchDeviceMacListener.onError("开启蓝牙失败，请手动开启！");
                    } else {
                        Toast.makeText(mContext, "开启蓝牙成功", Toast.LENGTH_SHORT).show();
                        progressDialog = progressDialog.show(mContext, null, "搜索设备中...如长时间未响应请重试", true, true);
                        searchDevice(new OnSearchDeviceMacListener() {
                            @Override
                            public void onSuccess(ZYSmartSealDevice device) {
                                progressDialog.dismiss();
                                onSearchDeviceMacListener.onSuccess(device);
                            }

                            @Override
                            public void onError(String msg) {
                                progressDialog.dismiss();
                                onSearchDeviceMacListener.onError(msg);
                            }
                        },mac,progressDialog);
                    }
                }
            }.execute();
        }else{
            progressDialog = progressDialog.show(mContext, null, "搜索设备中...如长时间未响应请重试", true, true);
            searchDevice(new OnSearchDeviceMacListener() {
                @Override
                public void onSuccess(ZYSmartSealDevice device) {
                    progressDialog.dismiss();
                    onSearchDeviceMacListener.onSuccess(device);
                }

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                    onSearchDeviceMacListener.onError(msg);
                }
            },mac,progressDialog);
        }
    }
    /**
     * 搜索设备
     */
    private void searchDevice(final OnSearchDeviceMacListener onSearchDeviceMacListener, final String mac, final ProgressDialog progressDialog) {
        final ZYSmartSealBluetoothAdapter zySmartSealBluetoothAdapter = ZYSmartSealBluetoothAdapter.getBluetoothAdapter(btAdapt);
        zySmartSealBluetoothAdapter.startDiscovery(mContext.getApplicationContext(), new ZYSmartSealBroadcastReceiver() {
            @Override
            public void onReceive(ZYSmartSealDevice device) {
                super.onReceive(device);
                if (mac.equals(device.getMac())){
                    zySmartSealBluetoothAdapter.stopDiscovery();
                    onSearchDeviceMacListener.onSuccess(device);
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Fills btAdapt from the default adapter if no earlier call set it, then asks the adapter
     * wrapper to disconnect.
     */
    public void disconnectZJDevice() {
        if(btAdapt==null){
            btAdapt = BluetoothAdapter.getDefaultAdapter();
        }
        ZYSmartSealBluetoothAdapter zySmartSealBluetoothAdapter = ZYSmartSealBluetoothAdapter.getBluetoothAdapter(btAdapt);
        zySmartSealBluetoothAdapter.disConnect();
    }
    /**
     * Receives the events of initSealCount: connection changes, setup success, status text and the
     * remaining stamp count.
     */
    public interface SealListener {
        void onConnectionStateChange(boolean isConn);

        void onInitCountSuccess();

        void onReceiveMsg(String msg);

        void onStamp(int count);
    }
    /**
     * Uses its own context argument and the default adapter rather than mContext or btAdapt. Once
     * connected it sends check(KEY). Reply -127 with status 0 sends localTime(1, now). Reply -96
     * calls startSeal with count and an expiry; reply -95 reports whether setup worked. A nonzero
     * check status stops the chain after the status message.
     */
    public void initSealCount(Context context, String mac, final int count, final SealListener listener){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final ZYSmartSealBluetoothAdapter zySmartSealBluetoothAdapter = ZYSmartSealBluetoothAdapter.getBluetoothAdapter(bluetoothAdapter);
        zySmartSealBluetoothAdapter.connect(context, mac, new ZYSmartSealGattCallBack() {
            @Override
            public void onConnectionStateChange(Boolean status) {
                super.onConnectionStateChange(status);
                if (status) {//连接成功
                    zySmartSealBluetoothAdapter.check(KEY);
                }
                // Both connects and disconnects are forwarded, after the check request when the
                // connection succeeded.
                listener.onConnectionStateChange(status);
            }

            @Override
            public void onReceive(byte action, ResponseData data) {
                super.onReceive(action, data);
                if (action == -127) {//返回校准信息
                    ResponseCheckData checkData = (ResponseCheckData) data.getData();
                    int batteryVoltage = checkData.getBattery();
                    if (checkData.getStatus() == 0) {
                        zySmartSealBluetoothAdapter.localTime(1, new Date());
                    }
                    listener.onReceiveMsg(checkData.getMessage() + " 剩余电量：" + batteryVoltage + "%");
                } else if (action == -96) {//校准时间返回
                    Date date = (Date) data.getData();

                    // The expiry comes from the phone clock plus 60 minutes, so a reply handled at
                    // 14:05 gives an expiry of 15:05.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.MINUTE, 60 * 1);
                    zySmartSealBluetoothAdapter.startSeal(count, calendar.getTime());
                } else if (action == -95) {//初始化了印章信息
                    if (data.getResult()) {
                        listener.onInitCountSuccess();
                    } else {
                        listener.onReceiveMsg("启动失败");
                    }
                } else if (action == -94) {
                    Integer integer = (Integer) data.getData();
                } else if (action == -93) {
                    Integer integer = (Integer) data.getData();
                } else if (action == -80) {
                    // The remaining count is the starting count minus the device's stamp number:
                    // count 5 and stampNo 2 give onStamp(3).
                    ResponseUploadStampData stampData = (ResponseUploadStampData) data.getData();
                    int stampNo = stampData.getStampNo();
                    int residue = count - stampNo;
                    listener.onStamp(residue);
                } else if (action == -79) {
                    ResponseAlarmData alarmData = (ResponseAlarmData) data.getData();
                }
            }
        });
    }
    /**
     * Sets key and iv on every call. When a bind was already requested, it reports completion
     * immediately; otherwise it installs the manager callback and binds, and completion comes from
     * onServiceConnected. If bindService returns false, onInitListener is never called.
     */
    private void init(String key, String iv, OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
        BleManager.getInstance(mContext).setKeyAndIv(key, iv);
        if (isBound) {
            this.onInitListener.onInitComplated();
        } else {
            initEventAndData();
            startBlueService();
        }
    }
    public interface OnDeviceConnListener {
        void onDeviceConn();
    }
    /**
     * The connection result arrives in onConnectionSuccess, which calls the stored listener only
     * while currAction is INIT.
     */
    public void linkDevice(String mac, OnDeviceConnListener onDeviceConnListener) {
        this.onDeviceConnListener = onDeviceConnListener;
        BleManager.getInstance(mContext).linkDeviceByMac(mac);
    }

    public void disConnectDevice() {
        BleManager.getInstance(mContext).disconnectService();
    }

    public interface UseDeviceListener {
        void onSuccess();

        void onError(String msg);
    }

    public interface StampCompleteListener {
        void onComplete(String useCount);
    }

    /**
     * Sends a use request for count stamps, with a fresh id, the current time and a 300000 ms
     * (5-minute) value. The per-call DataCallback is empty, so both listeners are reached only
     * through setListener's callback. A "useDevice" reply with code "0" fires onSuccess, and each
     * "usr" reply passes its "number" string to onComplete.
     */
    public void useDevice(String mac, int count, UseDeviceListener useDeviceListener, StampCompleteListener stampCompleteListener) {
        this.useDeviceListener = useDeviceListener;
        this.stampCompleteListener = stampCompleteListener;
        this.mac = mac;
        BleManager.getInstance(mContext).useDevice(mac, genThingId(), count, genDate(), 5 * 60 * 1000, new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    /**
     * This and the command wrappers that follow, up to changeNormal, each send one request with a
     * fresh id and/or date string, ignore their per-call reply and store no listener. None of
     * their method names is handled in onReceiveData.
     */
    public void stopDevice(String mac) {
        BleManager.getInstance(mContext).stopDevice(mac, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }
    public void uploadHistory(String mac){
        BleManager.getInstance(mContext).uploadHistory(mac,genThingId(),genDate(),new DataCallback() {
            @Override
            public void onReceiveData(String data) {
            }
        });
    }

    /**
     * Also triggered automatically from onReceiveData for any "info"-wrapped reply once mac is
     * set.
     */
    public void deleteDeviceData(String mac) {
        BleManager.getInstance(mContext).deleteDeviceData(mac, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    public void getDeviceMsg(String mac) {
        BleManager.getInstance(mContext).getDeviceMsg(mac, genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    public void pauseDevice(String mac) {
        BleManager.getInstance(mContext).pauseDevice(mac, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    public void restartDevice(String mac) {
        BleManager.getInstance(mContext).restartDevice(mac, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    /**
     * The per-call reply is only logged; initseal learns of success through a "modifyDeviceName"
     * reply with code "0" in onReceiveData.
     */
    public void modifyDeviceName(final String mac, String deviceName) {
        String thingId = genThingId();
        String date = genDate();
        BleManager.getInstance(mContext).modifyDeviceName(mac, deviceName, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {
                Log.e("onReceiveData", data);
            }
        });
    }

    /**
     * The stored listener fires only when a "repairDevice" reply carries code "17"; other codes
     * are dropped without notice.
     */
    public void repairDevice(String mac, String time, DeviceRepairListener deviceRepairListener) {
        this.deviceRepairListener = deviceRepairListener;
        BleManager.getInstance(mContext).repairDevice(mac, time, genThingId(), genDate(), new DataCallback() {
            @Override
            public void onReceiveData(String data) {
            }
        });
    }

    public void changeNormal(String mac) {
        BleManager.getInstance(mContext).changeNormal(genDate(), mac, new DataCallback() {
            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    /**
     * Connects first, then sends changeOA with the key and company name and empty strings for the
     * last three text arguments. The reply dismisses the dialog, reports onSuccess for code "0" or
     * onError with the code otherwise, and then disconnects.
     */
    public void changeOA(final String mac, ChangeOAListener changeOAListener, final String key, final String companyName) {
        this.changeOAListener = changeOAListener;
        currAction = ACTION.INIT;//修改OA
        linkDevice(mac, new OnDeviceConnListener() {
            @Override
            public void onDeviceConn() {
                BleManager.getInstance(mContext).changeOA(mac, genDate(), key, companyName, "", "", "", new DataCallback() {
                    @Override
                    public void onReceiveData(String data) {

                    }
                });
            }
        });
    }

    /**
     * Resolves to the second, so two commands sent within the same second get the same id.
     */
    private String genThingId() {
        return idDataFormat.format(new Date());
    }

    private String genDate() {
        return dataFormat.format(new Date());
    }

    private void initEventAndData() {
        setListener();
    }

    /**
     * The binder cast to ZjBleService.LocalBinder only succeeds for a service in the same process.
     * If initialize() fails, the service is never handed to BleManager and onInitListener is not
     * called. onServiceDisconnected leaves zjBleService set, so startBlueService will not bind
     * again.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            zjBleService = ((ZjBleService.LocalBinder) service).getService();
            if (!zjBleService.initialize()) {
                return;
            }
            if (zjBleService != null) {
                BleManager.getInstance(mContext).setZjBleService(zjBleService);
                if (onInitListener != null) {
                    onInitListener.onInitComplated();
                }
            }
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed; the bind result is copied into BleManager as
     * well as isBound.
     */
    private void startBlueService() {
        if (zjBleService == null) {
            final Intent intent = new Intent(mContext, ZjBleService.class);
            isBound = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            BleManager.getInstance(mContext).setBound(isBound);
        }
    }
    /**
     * Every assignment in this class sets INIT, so the check in onConnectionSuccess passes once
     * any of those methods has run; currAction is static and shared across calls.
     */
    private enum ACTION {
        INIT, SEAL, UPDATE;
    }
    private static ACTION currAction;

    /**
     * Connects, then renames the device once connected. Completion is reported when the rename
     * reply with code "0" reaches onReceiveData, which also dismisses the dialog.
     */
    public void initseal(String mac, String deviceName, OnSealInitComplatedListener onSealInitComplatedListener) {
        this.onSealInitComplatedListener = onSealInitComplatedListener;
        currAction = ACTION.INIT;//初始化
        linkDevice(mac, new OnDeviceConnListener() {
            @Override
            public void onDeviceConn() {
                modifyDeviceName(mac, deviceName);
            }
        });
    }

    /**
     * Installs one BleManager callback for all connection events and replies; it reads the
     * listener fields at the moment each event arrives, not when it was installed.
     */
    private void setListener() {
        BleManager.getInstance(mContext).setManagerCallback(new BleManagerCallback() {
            @Override
            public void onConnectionSuccess(BluetoothGatt gatt) {
                // Dismisses the dialog only when a connection listener is stored, so connecting
                // without linkDevice leaves it showing.
                if (currAction == ACTION.INIT) {
                    if (onDeviceConnListener != null) {
                        onDeviceConnListener.onDeviceConn();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            // Maps the library's request codes 10001–10013 to readable messages; any other code
            // gets the generic text.
            private String getCodeDes(int code) {
                switch (code) {
                    case 10001:
                        return "请求缺少参数";
                    case 10002:
                        return "WIFI账号过长";
                    case 10003:
                        return "秘钥过长或不合法";
                    case 10004:
                        return "印章名称过长或不合法";
                    case 10005:
                        return "使用次数小于1或者大于20000次";
                    case 10006:
                        return "事件ID不能为空,最大长度16 仅支持中文英文数字";
                    case 10007:
                        return "日期参数格式错误";
                    case 10008:
                        return "未开启蓝牙";
                    case 10009:
                        return "搜索链接蓝牙超时";
                    case 10010:
                        return "蓝牙服务未初始化";
                    case 10011:
                        return "ip过长";
                    case 10012:
                        return "端口号过长";
                    case 10013:
                        return "秘钥没有初始化";
                    default:
                        return "未知描述";
                }
            }

            @Override
            public void onRequestCode(int code) {
                ToastUtils.show(mContext, "配置错误：" + getCodeDes(code), Toast.LENGTH_SHORT);
                disConnectDevice();//断开设备
                progressDialog.dismiss();
            }

            @Override
            public void onSendDataFinish() {

            }

            // Parses the reply and unwraps an "info" object if present, then dispatches on
            // "method". A reply without "method", or missing a field a branch reads, throws
            // JSONException and ends in the format-error toast. For example,
            // {"info":{"method":"changeOA","code":"0"}} first deletes device data if mac is set,
            // then calls onSuccess and disconnects.
            @Override
            public void onReceiveData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("info")) {
                        jsonObject = jsonObject.getJSONObject("info");
                        if(mac!=null){
                            deleteDeviceData(mac);
                        }
                    }
                    // For {"method":"usr","number":"3"} the listener gets the string "3", not a
                    // parsed number.
                    if (jsonObject.getString("method").equals("usr")) {//使用次数
                        String code = jsonObject.getString("number");
                        if (stampCompleteListener != null) {
                            stampCompleteListener.onComplete(code);
                        }
                    } else if (jsonObject.getString("method").equals("modifyDeviceName")) {//修改设备名称
                        if (jsonObject.getString("code").equals("0")) {
                            if (onSealInitComplatedListener != null) {
                                onSealInitComplatedListener.onSealInitComplated();
                                // The dialog is dismissed only when a listener is stored.
                                progressDialog.dismiss();
                            }
                        }
                    } else if (jsonObject.getString("method").equals("useDevice")) {//启动设备
                        if (jsonObject.getString("code").equals("0")) {
                            useDeviceListener.onSuccess();
                        }
                    } else if (jsonObject.getString("method").equals("repairDevice")) {//维修设备
                        if (jsonObject.getString("code").equals("17")) {
                            deviceRepairListener.onDeviceRepair();
                        }
                    } else if(jsonObject.getString("method").equals("changeOA")){//修改印章的oa显示
                        progressDialog.dismiss();
                        if (jsonObject.getString("code").equals("0")) {
                            changeOAListener.onSuccess();
                        }else{
                            changeOAListener.onError(jsonObject.getString("code"));
                        }
                        disConnectDevice();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mContext,"返回数据格式错误");
                }
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {

            }

            @Override
            public void onConnectionFailed(BluetoothGatt gatt, int status, int newState) {
                ToastUtils.show(mContext, "设备连接失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fired once the service is bound and initialised, or at once when init finds a bind already
     * requested.
     */
    public interface OnInitListener {
        void onInitComplated();
    }

    /**
     * Fired when the rename sent by initseal is confirmed with code "0".
     */
    public interface OnSealInitComplatedListener {
        void onSealInitComplated();
    }

    /**
     * onError receives the device's reply code as text.
     */
    public interface ChangeOAListener {
        void onSuccess();

        void onError(String code);
    }

    public interface DeviceRepairListener {
        void onDeviceRepair();
    }

    /**
     * Results of startSearchDevice; onSuccess receives the device whose MAC matched exactly.
     */
    public interface OnSearchDeviceMacListener{
        void onSuccess(ZYSmartSealDevice device);

        void onError(String msg);
    }
    /**
     * isOpen is true when the adapter was already on or came on within the 16-second wait; info is
     * the matching message.
     */
    public interface CheckBluetoothListener{
        void onComplete(boolean isOpen,String info);
    }
}
