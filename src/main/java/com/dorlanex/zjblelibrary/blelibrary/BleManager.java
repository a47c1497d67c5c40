/*
 * Drives a BLE seal device from one shared manager: linkDeviceByMac validates the AES key and iv,
 * scans for the device by its MAC, and on a match hands the address, key and iv to ZjBleService to
 * connect. Each public command method checks its arguments in a fixed order and reports a numeric
 * code to both callbacks on the first failing check. When the checks pass, it builds a small
 * HashMap, turns it into JSON and writes it through zjBleService.displayGattServices. Replies come
 * back through serviceListener, which forwards them to managerCallback and to the dataCallback
 * stored by the latest command. The use-seal methods and repairDevice first run a loop that
 * uploads and deletes stored usage records one by one, collect them in stringBuilder, and only
 * then send the actual command, whose reply is wrapped together with the collected records.
 * Command state lives in shared fields, so a new command overwrites the callback and parameters of
 * one still awaiting its reply.
 */
package com.dorlanex.zjblelibrary.blelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleManagerCallback;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleServiceListener;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.DataCallback;
import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用印盒的所有方法指令都整合在一个类里面
 */
public class BleManager {
    private String TAG = BleManager.class.getName();
    //蓝牙管理类
    private static BleManager bleManager;
    //上下文内容
    private Context mContext;
    //蓝牙适配器对象
    private BluetoothAdapter mBluetoothAdapter;
    //绑定的operation服务
    private ZjBleService zjBleService = null;
    //标识是否绑定operation服务
    private boolean isBound = false;
    //连接超时时间，默认2秒
    private long linkTimeout = 2000;
    //AES 秘钥
    private String key;
    //AES 偏移量
    private String iv;
    //连接的设备mac
    private String mDeviceAddress;
    /**
     * Collects usage records during the upload loop: each uploadHistory reply with code 0 adds its
     * data without its first and last character, plus a trailing comma, and the reply to the
     * loop's final command wraps the collected text in a JSON array before the buffer is cleared.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    //标识下一条回复是否为使用记录循环结束后发送的指令的回复
    private boolean isFinalReply = false;

    //用印登记需要使用的变量
    private boolean isUseSealReadRecod = false;//判断是否是使用记录返回
    /**
     * mac, thingId, time, useNumber, second, useType and waitTime hold the arguments of the latest
     * use-seal or repairDevice call, because the command that ends the upload loop is built later
     * inside onReceiveData from these fields, not from the original arguments.
     */
    private String mac;
    /**
     * Set only by repairDevice and read only for useType 0, where an empty argument has already
     * been replaced by thingId.
     */
    private String applyId;//登记编号
    private String thingId;//印章id
    private String time;//使用时间
    private int useNumber = 0;//使用次数
    /**
     * Read only for useType 3, where a value outside 0..10 is replaced by 10 just before sending,
     * so FengBiaoUseSeal with second 15 sends st 10.
     */
    private int second = 10;//分次使用次数
    /**
     * Selects the command sent after the record loop: 0 from repairDevice, 1 from useDevice, 2
     * from AutoUseSeal, 3 from FengBiaoUseSeal, 4 from YuanChengUseSeal; any other value sends
     * nothing.
     */
    private int useType = 0;//使用方式
    /**
     * Sent as the time entry for useType 1, 2 and 3; types 0 and 4 leave it out.
     */
    private int waitTime = 0;//执行命令到上传的间隔时间

    /**
     * Stored only; linkDeviceByMac checks that both are 16 ASCII letters or digits before
     * scanning, connectService passes them to the service, and changeOA re-checks these stored
     * values rather than its own key and iv arguments.
     */
    public void setKeyAndIv(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    /**
     * Must be set to true by the code that binds ZjBleService, together with setZjBleService;
     * connectService and disconnectService act only when both the flag and the service are
     * present, and otherwise connecting reports 10010.
     */
    public void setBound(boolean bound) {
        isBound = bound;
    }

    /**
     * Milliseconds that scanLeDevice(true) waits before the timeout runnable stops scanning and
     * reports 10009; the value is read when a scan starts, so a change affects only later scans.
     */
    public void setLinkTimeout(long linkTimeout) {
        this.linkTimeout = linkTimeout;
    }

    /**
     * Every command writes through this service and silently skips sending while it is null, so
     * argument checks can pass without anything reaching the device.
     */
    public void setZjBleService(ZjBleService zjBleService) {
        this.zjBleService = zjBleService;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper, and the timeout runnable runs there.
     */
    private Handler searchH = new Handler();
    /**
     * Posted by scanLeDevice(true) and removed by scanLeDevice(false), so it runs only when no
     * matching device was found within linkTimeout.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (managerCallback != null) {
                //TODO 搜索蓝牙设备超时
                managerCallback.onRequestCode(10009);
            }
            // Passes the same callback instance that startLeScan registered, since the adapter
            // identifies the scan to stop by that object.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };
    /**
     * One shared instance serves both startLeScan and stopLeScan for the same reason; a new
     * instance per scan could not stop the running scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.e(TAG, "--->搜索到的蓝牙 Mac：" + device.getAddress());
            //判断扫描到的蓝牙设备是否和当前设备的mac地址相等
            if (mDeviceAddress.equals(device.getAddress().replace(":", "-"))) {
                // The match is an exact, case-sensitive string compare after turning the device's
                // colons into dashes, so the MAC given to linkDeviceByMac must use dashes: device
                // AA:BB:CC:DD:EE:FF matches only "AA-BB-CC-DD-EE-FF". Stopping first also removes
                // the pending timeout, so 10009 is not reported after a match.
                scanLeDevice(false);
                connectService();
            }
        }
    };

    /**
     * Hands key and iv to the service before connecting, then registers serviceListener; the
     * address is converted back to colon form, so "AA-BB-CC-DD-EE-FF" is connected as
     * "AA:BB:CC:DD:EE:FF". Without a bound service it only reports 10010.
     */
    private void connectService() {
        if (isBound && zjBleService != null) {
            zjBleService.setKeyAndIv(key, iv);
            zjBleService.connect(mDeviceAddress.replace("-", ":"));
            zjBleService.setServiceListener(serviceListener);
        } else {
            if (managerCallback != null) {
                //TODO 蓝牙服务未绑定
                managerCallback.onRequestCode(10010);
            }
        }
    }

    /**
     * 手动关闭BLE蓝牙连接
     */
    public void disconnectService() {
        // Does nothing when the service is not bound, and no callback is reported in that case.
        if (isBound && zjBleService != null) {
            zjBleService.disconnect();
        }
    }

    /**
     * Receives every error code through onRequestCode, the connection events and every reply; it
     * is optional, and each use is null-checked.
     */
    private BleManagerCallback managerCallback;

    public void setManagerCallback(BleManagerCallback managerCallback) {
        this.managerCallback = managerCallback;
    }

    /**
     * 构造方法，初始化蓝牙适配器
     *
     * @param context 上下文内容
     */
    private BleManager(Context context) {
        // When the device lacks BLE, mBluetoothAdapter stays null; getInstance still stores and
        // returns the new instance, and isOpenBle then reports false, so linkDeviceByMac answers
        // 10008.
        mContext = context;
        if (isSupportBlue()) {
            BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        } else {
            bleManager = null;
            Log.e(TAG, "您的手机不支持蓝牙功能");
        }
    }

    /**
     * Empties the record buffer once a reply has been delivered, so records from one loop do not
     * end up in the next final reply.
     */
    private void clearBuilder() {
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(0, stringBuilder.length());
        }
    }

    /**
     * 获取蓝牙管理类的实例
     *
     * @param context 上下文内容
     * @return 单例返回
     */
    public static BleManager getInstance(Context context) {
        // Double-checked creation: the outer test avoids locking once the instance exists, and the
        // inner one stops two threads that both passed the outer test from each creating a
        // manager. Only the first context is kept; later calls ignore their argument.
        if (bleManager == null) {
            synchronized (BleManager.class) {
                if (bleManager == null) {
                    bleManager = new BleManager(context);
                }
            }
        }
        return bleManager;
    }

    /**
     * 判断手机是否支持蓝牙
     *
     * @return 是否支持蓝牙
     */
    private boolean isSupportBlue() {
        // Tests the BLE feature specifically, because the scanning and GATT calls here are BLE
        // only.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断当前蓝牙是否已经打开
     *
     * @return 是否打开蓝牙
     */
    public boolean isOpenBle() {
        return null != mBluetoothAdapter && mBluetoothAdapter.isEnabled();
    }

    /**
     * 打开当前手机蓝牙
     */
    public void openBle() {
        if (null != mBluetoothAdapter) {
            // enable() only requests the change, so isOpenBle can still return false right after
            // this call.
            mBluetoothAdapter.enable();
        }
    }

    /**
     * 扫描获取BLE设备，如果获取到设备，会直接自动连接该设备。
     *
     * @param mac 设备Mac
     */
    public void linkDeviceByMac(String mac) {
        // The address is stored before any check because the scan callback compares against it.
        // Checks run in order: Bluetooth on (else 10008), key and iv both set (else 10013), then
        // key and iv each exactly 16 bytes of ASCII letters or digits (else 10003). Example: a
        // 16-character key of letters and digits passes, while a 15-character key or one
        // containing '-' yields 10003.
        this.mDeviceAddress = mac;

        if (isOpenBle()) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {//判断是否设置了秘钥
                // checkKey limits the string to ASCII letters and digits, each one byte, so this
                // byte-length test equals a 16-character test.
                if (key.getBytes().length == 16 && checkKey(key)) {//先判断长度，再判断格式是否是数字或者字母组合。
                    if (iv.getBytes().length == 16 && checkKey(iv)) {
                        scanLeDevice(true);
                    } else {
                        if (managerCallback != null) {
                            //TODO 设置的向量iv不符合规定（16位字母数字组合）
                            managerCallback.onRequestCode(10003);
                        }
                    }
                } else {
                    if (managerCallback != null) {
                        //TODO 设置的密钥key不符合规定（16位字母数字组合）
                        managerCallback.onRequestCode(10003);
                    }
                }
            } else {
                if (managerCallback != null) {
                    //TODO 未设置key和iv
                    managerCallback.onRequestCode(10013);
                }
            }
        } else {
            if (managerCallback != null) {
                //TODO 蓝牙未打开
                managerCallback.onRequestCode(10008);
            }
        }
    }

    /**
     * 蓝牙搜索封装方法
     *
     * @param enabled true 搜索蓝牙，false 停止搜索
     */
    @SuppressWarnings("deprecation")
    public void scanLeDevice(final boolean enabled) {
        // Starting posts the timeout before scanning, so the runnable is pending for as long as a
        // scan runs; stopping removes it and stops the scan. The scan is filtered to one service
        // UUID, so devices that do not advertise it never reach mLeScanCallback.
        if (enabled) {
            searchH.postDelayed(runnable, linkTimeout);
            UUID[] serviceUuids = new UUID[]{UUID.fromString("0000abf3-0000-1000-8000-00805f9b34fb")};
            mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback);//按服务UUID过滤扫描
        } else {//不扫描直接停止
            searchH.removeCallbacks(runnable);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 连接设备完成，开启服务
     */
    private BleServiceListener serviceListener = new BleServiceListener() {
        // A bare connection is not reported; managerCallback.onConnectionSuccess is called from
        // onDiscoverDevice instead.
        @Override
        public void onConnectionSuccess(BluetoothGatt mBluetoothGatt, int status, int newState) {

        }

        @Override
        public void onConnectionFailed(BluetoothGatt gatt, int status, int newState) {
            if (managerCallback != null) {
                managerCallback.onConnectionFailed(gatt, status, newState);
            }
        }

        // The status argument is not inspected, so every call here is reported as a success.
        @Override
        public void onDiscoverDevice(BluetoothGatt gatt, int status) {
            if (managerCallback != null) {
                managerCallback.onConnectionSuccess(gatt);
            }
        }

        @Override
        public void onSendDataFinish() {
            if (managerCallback != null) {
                managerCallback.onSendDataFinish();
            }
        }

        // Two modes, chosen by isUseSealReadRecod. While it is true, replies drive the record
        // loop: a deleteDeviceData reply asks for the next record, an uploadHistory reply with
        // code 0 stores its data and deletes that record, and an uploadHistory reply with any
        // other code ends the loop and sends the command selected by useType. While it is false,
        // the reply goes to the callbacks, wrapped with the collected records if it answers the
        // loop's final command.
        @Override
        public void onReceiveData(String value) {
            if (isUseSealReadRecod) {
                try {
                    // A reply that is not JSON is passed on unchanged to both callbacks by the
                    // catch below, even in loop mode; JSON that lacks method or code, or names
                    // another method, is neither forwarded nor answered.
                    JSONObject jsonObject = new JSONObject(value);
                    if (value.contains("method") && value.contains("code")) {
                        String method = jsonObject.getString("method");
                        int code = jsonObject.getInt("code");
                        if ("deleteDeviceData".equals(method)) {
                            // Uses the stored fields, so every step of the loop keeps the mac,
                            // thingId and time of the call that started it.
                            uploadHistory(mac, thingId, time);//继续上传使用记录
                        } else if ("uploadHistory".equals(method)) {
                            if (code == 0) {
                                String data = jsonObject.getString("data");
                                // Drops the first and last character of data, so "[{"x":1}]"
                                // becomes {"x":1}; the appended comma separates it from the next
                                // record.
                                String substring = data.substring(1, data.length() - 1);
                                stringBuilder.append(substring).append(",");
                                // The reply to this delete comes back with method deleteDeviceData
                                // and triggers the next upload, so records are taken one at a
                                // time.
                                deleteDeviceData(mac, time);
                            } else {
                                // Clearing the loop flag before sending makes the reply to the
                                // final command take the else branch, and isFinalReply tells that
                                // branch to attach the records.
                                isUseSealReadRecod = false;
                                isFinalReply = true;
                                switch (useType) {
                                    // From repairDevice: the only final command that carries
                                    // applyId and no use count or waitTime.
                                    case 0:
                                        HashMap hashMap0 = new HashMap();
                                        hashMap0.put("cu", "1");
                                        hashMap0.put("a", "fi");
                                        hashMap0.put("m", mac);
                                        hashMap0.put("ai", applyId);
                                        hashMap0.put("ui", thingId);
                                        hashMap0.put("ti", time);
                                        if (zjBleService != null) {
                                            zjBleService.displayGattServices(true, hashMapToJson(hashMap0));
                                        }
                                        break;
                                    case 1:
                                        HashMap hashMap1 = new HashMap();
                                        hashMap1.put("cu", "1");
                                        hashMap1.put("a", "us");
                                        hashMap1.put("m", mac);
                                        hashMap1.put("ui", thingId);
                                        hashMap1.put("un", useNumber);
                                        hashMap1.put("ti", time);
                                        hashMap1.put("time", waitTime);
                                        if (zjBleService != null) {
                                            zjBleService.displayGattServices(true, hashMapToJson(hashMap1));
                                        }
                                        break;
                                    case 2:
                                        HashMap hashMap2 = new HashMap();
                                        hashMap2.put("cu", "1");
                                        hashMap2.put("a", "us");
                                        hashMap2.put("m", mac);
                                        hashMap2.put("ui", thingId);
                                        hashMap2.put("un", useNumber);
                                        hashMap2.put("ti", time);
                                        hashMap2.put("lp", "2");
                                        hashMap2.put("time", waitTime);
                                        if (zjBleService != null) {
                                            zjBleService.displayGattServices(true, hashMapToJson(hashMap2));
                                        }
                                        break;
                                    case 3:
                                        HashMap hashMap3 = new HashMap();
                                        hashMap3.put("cu", "1");
                                        hashMap3.put("a", "us");
                                        hashMap3.put("m", mac);
                                        hashMap3.put("ui", thingId);
                                        hashMap3.put("un", useNumber);
                                        hashMap3.put("ti", time);
                                        hashMap3.put("lp", "3");
                                        hashMap3.put("time", waitTime);
                                        // Out-of-range values are replaced, not rejected: 11 or -1
                                        // is sent as 10, while 0 and 10 pass unchanged.
                                        if (second < 0 || second > 10) {
                                            second = 10;
                                        }
                                        hashMap3.put("st", second);
                                        if (zjBleService != null) {
                                            zjBleService.displayGattServices(true, hashMapToJson(hashMap3));
                                        }
                                        break;
                                    // Unlike types 1 to 3, this command carries no waitTime entry.
                                    case 4:
                                        HashMap hashMap4 = new HashMap();
                                        hashMap4.put("cu", "1");
                                        hashMap4.put("a", "us");
                                        hashMap4.put("m", mac);
                                        hashMap4.put("ui", thingId);
                                        hashMap4.put("un", useNumber);
                                        hashMap4.put("ti", time);
                                        hashMap4.put("lp", "4");
                                        if (zjBleService != null) {
                                            zjBleService.displayGattServices(true, hashMapToJson(hashMap4));
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (managerCallback != null) {
                        managerCallback.onReceiveData(value);
                    }
                    if (dataCallback != null) {
                        dataCallback.onReceiveData(value);
                    }
                }
            } else {
                // Wrapping needs more than two buffered characters: one record "{a}," gives
                // {"info":<reply>,"data":[{a}]} once the trailing comma is cut, while a buffer
                // holding only the comma from an empty page, such as "," from data "[]", is left
                // out.
                if (isFinalReply && stringBuilder.length() > 2) {
                    value = "{\"info\":" + value + ",\"data\":[" + stringBuilder.substring(0, stringBuilder.length() - 1) + "]" + "}";
                }
                // Reset even when nothing was wrapped, so only the first reply after the loop is
                // treated as final.
                isFinalReply = false;
                if (managerCallback != null) {
                    managerCallback.onReceiveData(value);
                    // The buffer is cleared after delivery; when both callbacks are set the second
                    // clear finds it empty, and when neither is set the records stay for the next
                    // final reply.
                    clearBuilder();
                }
                if (dataCallback != null) {
                    dataCallback.onReceiveData(value);
                    clearBuilder();
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {
            if (managerCallback != null) {
                managerCallback.onReadRemoteRssi(gatt, rssi);
            }
        }
    };

    /**
     * Per-command callback: each public command overwrites it, so only the latest caller receives
     * replies, and error codes reach it as a JSON string such as {"code":"10001"} alongside
     * managerCallback's numeric code.
     */
    private DataCallback dataCallback;

    /**
     * 添加印章
     *
     * @param mac       印章Mac
     * @param mixedCode 混合码（GBK编码后发送）
     * @param time      时间(yyyy-MM-dd HH:mm:ss)
     */
    public void addDevice(String mac, String mixedCode, String time, DataCallback dataCallback) {
        // mac and time are validated but not sent; the command carries only a, cu and the encoded
        // mixed code. TextUtils.isEmpty treats null as empty, so null arguments also give 10001,
        // and `|` simply evaluates every test.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断参数是否完整
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(mixedCode) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //判断时间是否是yyyy-MM-dd HH:mm:ss格式
            if (!stringToDate(time)) {
                if (managerCallback != null) {
                    //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                    managerCallback.onRequestCode(10007);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                }
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("a", "nnas");
                hashMap.put("cu", "1");
                try {
                    if (!TextUtils.isEmpty(mixedCode)) {
                        // URL-encoding over GBK bytes keeps ASCII letters and digits, turns a
                        // space into '+' and each other byte into %XX, so "AB 1" is sent as "AB+1"
                        // and a Chinese character becomes two %XX groups.
                        mixedCode = URLEncoder.encode(mixedCode, "GBK");
                        hashMap.put("dn", mixedCode);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, the dn entry is left out and the command is still
                    // sent.
                    e.printStackTrace();
                }
                if (zjBleService != null) {
                    zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                }
            }
        }
    }

    /**
     * 删除或上报印章
     *
     * @param mac  印章Mac
     * @param time 时间：yyyy-MM-dd HH:mm:ss
     */
    public void deleteDevice(String mac, String time, DataCallback dataCallback) {
        // Only a and cu are sent; mac and time serve as preconditions and do not reach the device.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //判断时间是否是yyyy-MM-dd HH:mm:ss格式
            if (!stringToDate(time)) {
                if (managerCallback != null) {
                    //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                    managerCallback.onRequestCode(10007);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                }
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("a", "nnde");
                hashMap.put("cu", "1");
                if (zjBleService != null) {
                    zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                }
            }
        }
    }

    /**
     * 配网
     *
     * @param mac     印章Mac
     * @param netName 网络ssid
     * @param netPass 网络密码
     * @param time    时间：yyyy-MM-dd HH:mm:ss
     */
    public void configNetWork(String mac, String netName, String netPass, String time, DataCallback dataCallback) {
        // Checks run in this order: any empty argument gives 10001, an ssid over 32 bytes gives
        // 10002, a password over 32 bytes gives 10002, and a bad time gives 10007. getBytes uses
        // the platform default charset, UTF-8 on Android, so eleven Chinese characters (33 bytes)
        // already exceed the limit.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(netName) | TextUtils.isEmpty(netPass) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //网络ssid的长度不得超过32
            if (netName.getBytes().length > 32) {
                if (managerCallback != null) {
                    //TODO 名称超过规定的长度
                    managerCallback.onRequestCode(10002);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10002\"}");
                }
            } else {
                //网路密码不能超过32个字节
                if (netPass.getBytes().length > 32) {
                    if (managerCallback != null) {
                        //TODO 名称超过规定的长度
                        managerCallback.onRequestCode(10002);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10002\"}");
                    }
                } else {
                    //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                    if (!stringToDate(time)) {
                        if (managerCallback != null) {
                            //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                            managerCallback.onRequestCode(10007);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                        }
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put("cu", "1");
                        hashMap.put("a", "cn");
                        hashMap.put("m", mac);
                        hashMap.put("ss", netName);
                        hashMap.put("ak", netPass);
                        hashMap.put("ti", time);
                        if (zjBleService != null) {
                            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                        }
                    }
                }
            }
        }
    }

    /**
     * 用印指令 方式1
     *
     * @param mac          印章Mac
     * @param thingId      印章id
     * @param useNumber    使用次数（1～20000）
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param waitTime     执行命令到上传的间隔时间
     * @param dataCallback 结果回调
     */
    public void useDevice(String mac, String thingId, int useNumber, String time, int waitTime, DataCallback dataCallback) {
        // Fields and the loop flag are set before validation, so they keep these values even when
        // a check below fails. On success the use command is not sent directly: uploadHistory
        // starts the record loop, and onReceiveData sends the type-1 command once the device
        // answers uploadHistory with a non-zero code.
        useType = 1;
        isUseSealReadRecod = true;
        this.mac = mac;
        this.thingId = thingId;
        this.useNumber = useNumber;
        this.time = time;
        this.dataCallback = dataCallback;
        this.waitTime = waitTime;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(thingId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证印章id
            if (thingId.getBytes().length > 16 || !checkKey(thingId)) {
                if (managerCallback != null) {
                    //TODO 印章id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证使用次数
                    if (useNumber < 1 || useNumber > 20000) {
                        if (managerCallback != null) {
                            //TODO 使用次数超出范围（1～20000）
                            managerCallback.onRequestCode(10005);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10005\"}");
                        }
                    } else {
                        uploadHistory(mac, thingId, time);
                    }
                }
            }
        }
    }

    /**
     * 用印指令 方式2
     *
     * @param mac          印章Mac
     * @param thingId      印章id
     * @param useNumber    使用次数（1～20000）
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param waitTime     执行命令到上传的间隔时间
     * @param dataCallback 结果回调
     */
    public void AutoUseSeal(String mac, String thingId, int useNumber, String time, int waitTime, DataCallback dataCallback) {
        // Same checks and loop as useDevice; the final command differs only by adding lp 2.
        useType = 2;
        isUseSealReadRecod = true;
        this.mac = mac;
        this.thingId = thingId;
        this.useNumber = useNumber;
        this.time = time;
        this.dataCallback = dataCallback;
        this.waitTime = waitTime;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(thingId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证印章id
            if (thingId.getBytes().length > 16 || !checkKey(thingId)) {
                if (managerCallback != null) {
                    //TODO 印章id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证使用次数
                    if (useNumber < 1 || useNumber > 20000) {
                        if (managerCallback != null) {
                            //TODO 使用次数超出范围（1～20000）
                            managerCallback.onRequestCode(10005);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10005\"}");
                        }
                    } else {
                        uploadHistory(mac, thingId, time);
                    }
                }
            }
        }
    }

    /**
     * 用印指令 方式3
     *
     * @param mac          印章Mac
     * @param thingId      印章id
     * @param useNumber    使用次数（1～20000）
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param second       分次使用次数（0～10）
     * @param waitTime     执行命令到上传的间隔时间
     * @param dataCallback 结果回调
     */
    public void FengBiaoUseSeal(String mac, String thingId, int useNumber, String time, int second, int waitTime, DataCallback dataCallback) {
        // second is stored here without a check and is clamped only when onReceiveData builds the
        // type-3 command.
        useType = 3;
        isUseSealReadRecod = true;
        this.mac = mac;
        this.thingId = thingId;
        this.useNumber = useNumber;
        this.time = time;
        this.second = second;
        this.dataCallback = dataCallback;
        this.waitTime = waitTime;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(thingId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证印章id
            if (thingId.getBytes().length > 16 || !checkKey(thingId)) {
                if (managerCallback != null) {
                    //TODO 印章id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证使用次数
                    if (useNumber < 1 || useNumber > 20000) {
                        if (managerCallback != null) {
                            //TODO 使用次数超出范围（1～20000）
                            managerCallback.onRequestCode(10005);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10005\"}");
                        }
                    } else {
                        uploadHistory(mac, thingId, time);
                    }
                }
            }
        }
    }

    /**
     * 普通刷新二维码
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void reFreshZxing(String mac, String applyId, String time, DataCallback dataCallback) {
        // Sent directly without the record loop; applyId goes out as the ui entry.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "orn");
                    hashMap.put("m", mac);
                    hashMap.put("ui", applyId);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * 远程用印
     *
     * @param mac          印章Mac
     * @param thingId      印章id
     * @param useNumber    使用次数（1～20000）
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void YuanChengUseSeal(String mac, String thingId, int useNumber, String time, DataCallback dataCallback) {
        // Takes no waitTime; the type-4 command has lp 4 and no time entry, so whatever an earlier
        // call stored in waitTime is not read.
        useType = 4;
        isUseSealReadRecod = true;
        this.mac = mac;
        this.thingId = thingId;
        this.useNumber = useNumber;
        this.time = time;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(thingId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证印章id
            if (thingId.getBytes().length > 16 || !checkKey(thingId)) {
                if (managerCallback != null) {
                    //TODO 印章id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证使用次数
                    if (useNumber < 1 || useNumber > 20000) {
                        if (managerCallback != null) {
                            //TODO 使用次数超出范围（1～20000）
                            managerCallback.onRequestCode(10005);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10005\"}");
                        }
                    } else {
                        uploadHistory(mac, thingId, time);
                    }
                }
            }
        }
    }

    /**
     * 远程分次使用印章
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param second       分次使用次数（超出0～10时按10处理）
     * @param dataCallback 结果回调
     */
    public void YuanChengFengBiaoUseSeal(String mac, String applyId, String time, int second, DataCallback dataCallback) {
        // Sent directly without the record loop, so the clamp happens here rather than in
        // onReceiveData: second 11 or -1 goes out as 10.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {

                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("cu", "1");
                    hashMap3.put("a", "rs");
                    hashMap3.put("m", mac);
                    hashMap3.put("ui", applyId);
                    hashMap3.put("ti", time);
                    if (second < 0 || second > 10) {
                        second = 10;
                    }
                    hashMap3.put("st", second);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap3));
                    }
                }
            }
        }
    }

    /**
     * 印章升级
     *
     * @param mac     印章Mac
     * @param version 升级版本号
     * @param md5     升级文件的md5
     * @param netName 网络ssid
     * @param netPass 网络密码
     */
    public void updateSeal(String mac, String version, String md5, String netName, String netPass, DataCallback dataCallback) {
        // Only emptiness is checked; version, md5, ssid and password have no length or format
        // limits here.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(version) | TextUtils.isEmpty(md5) | TextUtils.isEmpty(netName) | TextUtils.isEmpty(netPass)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("cu", "1");
            hashMap.put("a", "fu");
            hashMap.put("m", mac);
            hashMap.put("v", version);
            hashMap.put("md5", md5);
            hashMap.put("ss", netName);
            hashMap.put("ak", netPass);
            if (zjBleService != null) {
                zjBleService.displayGattServices(true, hashMapToJson(hashMap));
            }
        }
    }

    /**
     * 按键指令
     *
     * @param mac          印章Mac
     * @param dataCallback 结果回调
     */
    public void pressTheKey(String mac, DataCallback dataCallback) {
        // Only mac is required, and the command carries no time entry.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("cu", "1");
            hashMap.put("a", "ptk");
            hashMap.put("m", mac);
            if (zjBleService != null) {
                zjBleService.displayGattServices(true, hashMapToJson(hashMap));
            }
        }
    }

    /**
     * 先上传使用记录，再发送登记指令
     *
     * @param mac          印章Mac
     * @param applyId      登记编号，为空时使用印章id
     * @param thingId      印章id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void repairDevice(String mac, String applyId, String thingId, String time, DataCallback dataCallback) {
        // useType 0 makes the loop end with the command that carries applyId, ui and ti.
        useType = 0;
        isUseSealReadRecod = true;
        this.mac = mac;
        this.applyId = applyId;
        this.thingId = thingId;
        this.time = time;
        this.dataCallback = dataCallback;
        // An empty applyId is replaced by thingId for the format check below and the final command.
        if (TextUtils.isEmpty(applyId)) {
            applyId = thingId;
            this.applyId = thingId;
        }
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(thingId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证登记编号
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 登记编号格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //验证印章id
                if (thingId.getBytes().length > 16 || !checkKey(thingId)) {
                    if (managerCallback != null) {
                        //TODO 印章id格式不正确
                        managerCallback.onRequestCode(10006);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                    }
                } else {
                    //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                    if (!stringToDate(time)) {
                        if (managerCallback != null) {
                            //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                            managerCallback.onRequestCode(10007);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                        }
                    } else {
                        // Starts the record loop; the useType 0 command is sent by onReceiveData
                        // after the device reports no more records.
                        uploadHistory(mac, thingId, time);
                    }
                }
            }
        }
    }

    /**
     * 停用印章
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void stopDevice(String mac, String applyId, String time, DataCallback dataCallback) {
        // Sent directly; applyId goes out as ui together with mac and time.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "sd");
                    hashMap.put("m", mac);
                    hashMap.put("ui", applyId);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * 暂停印章
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void pauseDevice(String mac, String applyId, String time, DataCallback dataCallback) {
        // Same checks and shape as stopDevice, differing only in the action value.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "pa");
                    hashMap.put("m", mac);
                    hashMap.put("ui", applyId);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * 重启印章
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void restartDevice(String mac, String applyId, String time, DataCallback dataCallback) {
        // Same checks and shape as stopDevice, differing only in the action value.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("a", "re");
                    hashMap.put("cu", "1");
                    hashMap.put("m", mac);
                    hashMap.put("ui", applyId);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * A loop step with no checks and no callback change; every caller passes thingId as the
     * parameter named applyId, which is sent as ui, and each call asks the device for the next
     * stored record.
     */
    private void uploadHistory(String mac, String applyId, String time) {
        HashMap hashMap = new HashMap();
        hashMap.put("cu", "1");
        hashMap.put("a", "rur");
        hashMap.put("m", mac);
        hashMap.put("ui", applyId);
        hashMap.put("ti", time);
        if (zjBleService != null) {
            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
        }
    }

    /**
     * 上传使用记录
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void uploadHistory(String mac, String applyId, String time, DataCallback dataCallback) {
        // Clears the loop flag, so the reply reaches the callbacks as it is and no records are
        // collected or deleted afterwards.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "rur");
                    hashMap.put("m", mac);
                    hashMap.put("ui", applyId);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * Deletes the record just uploaded; it carries no ui entry, so the command holds only mac and
     * time.
     */
    private void deleteDeviceData(String mac, String time) {
        HashMap hashMap = new HashMap();
        hashMap.put("cu", "1");
        hashMap.put("a", "rurc");
        hashMap.put("m", mac);
        hashMap.put("ti", time);
        if (zjBleService != null) {
            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
        }
    }

    /**
     * 删除使用记录
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void deleteDeviceData(String mac, String applyId, String time, DataCallback dataCallback) {
        // applyId is validated but not sent; the command equals the one the loop uses, but its
        // reply goes straight to the callbacks.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "rurc");
                    hashMap.put("m", mac);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * 获取印章状态
     *
     * @param mac          印章Mac
     * @param applyId      设备id
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void getDeviceMsg(String mac, String applyId, String time, DataCallback dataCallback) {
        // Sends exactly the same command as the three-argument overload; applyId is only
        // validated.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备id
            if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                if (managerCallback != null) {
                    //TODO 设备id格式不正确
                    managerCallback.onRequestCode(10006);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cu", "1");
                    hashMap.put("a", "dm");
                    hashMap.put("m", mac);
                    hashMap.put("ti", time);
                    if (zjBleService != null) {
                        zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                    }
                }
            }
        }
    }

    /**
     * 获取印章信息
     *
     * @param mac          印章Mac
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void getDeviceMsg(String mac, String time, DataCallback dataCallback) {
        // Needs only mac and a parseable time; the command carries both.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //判断时间是否是yyyy-MM-dd HH:mm:ss格式
            if (!stringToDate(time)) {
                if (managerCallback != null) {
                    //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                    managerCallback.onRequestCode(10007);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                }
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("cu", "1");
                hashMap.put("a", "dm");
                hashMap.put("m", mac);
                hashMap.put("ti", time);
                if (zjBleService != null) {
                    zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                }
            }
        }
    }

    /**
     * 修改名称
     *
     * @param mac           印章Mac
     * @param deviceMsgName 设备名称（字母、数字、汉字，不超过32个字节）
     * @param applyId       设备id
     * @param time          时间：yyyy-MM-dd HH:mm:ss
     */
    public void modifyDeviceName(String mac, String deviceMsgName, String applyId, String time, DataCallback dataCallback) {
        // Checks run in order: emptiness (10001), name (10004), applyId (10006), time (10007).
        // applyId is validated but not sent.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(deviceMsgName) | TextUtils.isEmpty(applyId) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //验证设备名称是否正确（不得超过32个字节，只能是汉字、字母、数字）
            if (deviceMsgName.getBytes().length > 32 || !checkName(deviceMsgName)) {
                if (managerCallback != null) {
                    //TODO 设备名称不符合规定
                    managerCallback.onRequestCode(10004);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10004\"}");
                }
            } else {
                //验证设备id
                if (applyId.getBytes().length > 16 || !checkKey(applyId)) {
                    if (managerCallback != null) {
                        //TODO 设备id格式不正确
                        managerCallback.onRequestCode(10006);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10006\"}");
                    }
                } else {
                    //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                    if (!stringToDate(time)) {
                        if (managerCallback != null) {
                            //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                            managerCallback.onRequestCode(10007);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                        }
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put("cu", "1");
                        hashMap.put("a", "cene");
                        hashMap.put("m", mac);
                        hashMap.put("ti", time);
                        try {
                            if (TextUtils.isEmpty(deviceMsgName)) {
                                deviceMsgName = "示例印章";
                            }
                            // Encoded the same way as the mixed code in addDevice, so non-ASCII
                            // names reach the device as %XX groups of GBK bytes.
                            hashMap.put("dn", URLEncoder.encode(deviceMsgName, "GBK"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (zjBleService != null) {
                            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换自动登记
     *
     * @param mac          印章Mac
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void changeOA(String mac, String time, String key, String iv, String webSocketIp, String heartbeat, String takeNotes, DataCallback dataCallback) {
        // Format checks apply to this.key and this.iv from setKeyAndIv, not to the key and iv
        // arguments, which are only checked for emptiness and are the values sent. webSocketIp,
        // heartbeat and takeNotes must not be null, because their byte lengths are read before any
        // emptiness test. The command has no cu entry and passes false as the first argument to
        // displayGattServices.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(key) | TextUtils.isEmpty(iv) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //校验的是已设置的key和iv
            if (this.key.getBytes().length != 16 || !checkKey(this.key)) {
                if (managerCallback != null) {
                    //TODO key字段格式有问题
                    managerCallback.onRequestCode(10003);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10003\"}");
                }
            } else if (this.iv.getBytes().length != 16 || !checkKey(this.iv)) {
                if (managerCallback != null) {
                    //TODO iv字段格式有问题
                    managerCallback.onRequestCode(10003);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10003\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证ip长度，控制在50个字节以内
                    if (webSocketIp.getBytes().length > 50) {
                        if (managerCallback != null) {
                            //TODO ip超出长度
                            managerCallback.onRequestCode(10011);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10011\"}");
                        }
                    } else if (heartbeat.getBytes().length > 100) {
                        if (managerCallback != null) {
                            //TODO 参数超出长度
                            managerCallback.onRequestCode(10012);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10012\"}");
                        }
                    } else if (takeNotes.getBytes().length > 100) {
                        if (managerCallback != null) {
                            //TODO 参数超出长度
                            managerCallback.onRequestCode(10012);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10012\"}");
                        }
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put("a", "oaen");
                        hashMap.put("m", mac);
                        hashMap.put("ti", time);
                        hashMap.put("key", key);
                        hashMap.put("iv", iv);
                        if (!TextUtils.isEmpty(webSocketIp)) {
                            hashMap.put("ip", webSocketIp);
                            // The port is fixed at 80 in this overload whenever an ip is given.
                            hashMap.put("port", "80");
                        }
                        // heartbeat and takeNotes are sent only as a pair; if either is empty,
                        // both are left out.
                        if (!TextUtils.isEmpty(heartbeat) && !TextUtils.isEmpty(takeNotes)) {
                            hashMap.put("heartbeat", heartbeat);
                            hashMap.put("takeNotes", takeNotes);
                        }
                        if (zjBleService != null) {
                            zjBleService.displayGattServices(false, hashMapToJson(hashMap));
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换自动登记
     *
     * @param mac          印章Mac
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void changeOA(String mac, String time, String key, String iv, String webSocketIp, String port, String heartbeat, String takeNotes, DataCallback dataCallback) {
        // Same as the other overload, except the caller supplies the port, limited to 16 bytes
        // (else 10012), and ip and port are sent only when both are non-empty.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(key) | TextUtils.isEmpty(iv) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //校验的是已设置的key和iv
            if (this.key.getBytes().length != 16 || !checkKey(this.key)) {
                if (managerCallback != null) {
                    //TODO key字段格式有问题
                    managerCallback.onRequestCode(10003);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10003\"}");
                }
            } else if (this.iv.getBytes().length != 16 || !checkKey(this.iv)) {
                if (managerCallback != null) {
                    //TODO iv字段格式有问题
                    managerCallback.onRequestCode(10003);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10003\"}");
                }
            } else {
                //判断时间是否是yyyy-MM-dd HH:mm:ss格式
                if (!stringToDate(time)) {
                    if (managerCallback != null) {
                        //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                        managerCallback.onRequestCode(10007);
                    }
                    if (this.dataCallback != null) {
                        this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                    }
                } else {
                    //验证ip长度，控制在50个字节以内
                    if (webSocketIp.getBytes().length > 50) {
                        if (managerCallback != null) {
                            //TODO ip超出长度
                            managerCallback.onRequestCode(10011);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10011\"}");
                        }
                    } else if (port.getBytes().length > 16) {
                        if (managerCallback != null) {
                            //TODO 参数超出长度
                            managerCallback.onRequestCode(10012);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10012\"}");
                        }
                    } else if (heartbeat.getBytes().length > 100) {
                        if (managerCallback != null) {
                            //TODO 参数超出长度
                            managerCallback.onRequestCode(10012);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10012\"}");
                        }
                    } else if (takeNotes.getBytes().length > 100) {
                        if (managerCallback != null) {
                            //TODO 参数超出长度
                            managerCallback.onRequestCode(10012);
                        }
                        if (this.dataCallback != null) {
                            this.dataCallback.onReceiveData("{\"code\":\"10012\"}");
                        }
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put("a", "oaen");
                        hashMap.put("m", mac);
                        hashMap.put("ti", time);
                        hashMap.put("key", key);
                        hashMap.put("iv", iv);
                        if (!TextUtils.isEmpty(webSocketIp) && !TextUtils.isEmpty(port)) {
                            hashMap.put("ip", webSocketIp);
                            hashMap.put("port", port);
                        }
                        if (!TextUtils.isEmpty(heartbeat) && !TextUtils.isEmpty(takeNotes)) {
                            hashMap.put("heartbeat", heartbeat);
                            hashMap.put("takeNotes", takeNotes);
                        }
                        if (zjBleService != null) {
                            zjBleService.displayGattServices(false, hashMapToJson(hashMap));
                        }
                    }
                }
            }
        }
    }

    /**
     * 更改ip和端口
     *
     * @param mac          印章Mac
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void modifyOAIp(String mac, String time, String key, String iv, String webSocketIp, String webSocketPort, String heartbeat, String takeNotes, DataCallback dataCallback) {
        // No checks and no error codes: each optional pair is sent only when both halves are
        // non-empty, so passing key without iv leaves out both. dataCallback is replaced just
        // before sending.
        isUseSealReadRecod = false;
        HashMap hashMap = new HashMap();
        hashMap.put("cu", "1");
        hashMap.put("a", "rg");
        hashMap.put("m", mac);
        hashMap.put("ti", time);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(iv)) {
            hashMap.put("key", key);
            hashMap.put("iv", iv);
        }
        if (!TextUtils.isEmpty(webSocketIp) && !TextUtils.isEmpty(webSocketPort)) {
            hashMap.put("ip", webSocketIp);
            hashMap.put("port", webSocketPort);
        }
        if (!TextUtils.isEmpty(heartbeat) && !TextUtils.isEmpty(takeNotes)) {
            hashMap.put("heartbeat", heartbeat);
            hashMap.put("takeNotes", takeNotes);
        }
        this.dataCallback = dataCallback;
        if (zjBleService != null) {
            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
        }
    }

    /**
     * 修改普通登记
     *
     * @param mac          印章Mac
     * @param time         时间：yyyy-MM-dd HH:mm:ss
     * @param dataCallback 结果回调
     */
    public void changeNormal(String mac, String time, DataCallback dataCallback) {
        // Needs only mac and a parseable time; the command carries both.
        isUseSealReadRecod = false;
        this.dataCallback = dataCallback;
        //判断关键参数是否为空
        if (TextUtils.isEmpty(mac) | TextUtils.isEmpty(time)) {
            if (managerCallback != null) {
                //TODO 参数错误
                managerCallback.onRequestCode(10001);
            }
            if (this.dataCallback != null) {
                this.dataCallback.onReceiveData("{\"code\":\"10001\"}");
            }
        } else {
            //判断时间是否是yyyy-MM-dd HH:mm:ss格式
            if (!stringToDate(time)) {
                if (managerCallback != null) {
                    //TODO 时间不是yyyy-MM-dd HH:mm:ss格式
                    managerCallback.onRequestCode(10007);
                }
                if (this.dataCallback != null) {
                    this.dataCallback.onReceiveData("{\"code\":\"10007\"}");
                }
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("a", "sden");
                hashMap.put("cu", "1");
                hashMap.put("m", mac);
                hashMap.put("ti", time);
                if (zjBleService != null) {
                    zjBleService.displayGattServices(true, hashMapToJson(hashMap));
                }
            }
        }
    }

    /**
     * 验证印章
     */
    public void checkSeal(DataCallback dataCallback) {
        // The command has only the action; the callback is replaced only when the service exists,
        // so without a service the previous dataCallback stays in place and nothing is reported.
        isUseSealReadRecod = false;
        HashMap hashMap = new HashMap();
        hashMap.put("a", "ck");
        if (zjBleService != null) {
            this.dataCallback = dataCallback;
            zjBleService.displayGattServices(true, hashMapToJson(hashMap));
        }
    }

    /**
     * Values keep their Java types in the JSON, so strings are quoted and ints are not, as in
     * {"cu":"1","un":5}; key order follows the map's iteration and is not fixed. On any exception
     * it returns null, and callers pass that on to displayGattServices.
     */
    private String hashMapToJson(HashMap hashMap) {
        try {
            JSONObject jsonObject = new JSONObject(hashMap);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断时间是否是正确的时间格式
     *
     * @param strDate 时间字符串
     * @return 是否是设定格式（yyyy-MM-dd HH:mm:ss）
     */
    private boolean stringToDate(String strDate) {
        // Only tests that a date can be parsed from the start of the string: the format is lenient
        // by default, so a month 13 rolls over, and text after the seconds is ignored because the
        // end position is never compared with the string length. A new formatter on each call
        // avoids sharing a SimpleDateFormat, which is not thread-safe.
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat strtodate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date strtodatea = strtodate.parse(strDate, pos);
        return null != strtodatea;
    }

    /**
     * 设备名称校验（字母、数字、汉字）
     *
     * @param str 校验内容
     * @return 是否通过校验
     */
    private boolean checkName(String str) {
        // matches() already requires the whole string to match, so the trailing $ adds nothing,
        // and '+' rejects the empty string: "印章A1" passes, while "A 1" fails on the space.
        Matcher m = Pattern.compile("[A-Za-z0-9\\u4e00-\\u9fa5]+$").matcher(str);
        return m.matches();
    }

    /**
     * 字母数字组合校验
     *
     * @param str 校验内容
     * @return 是否通过校验
     */
    private boolean checkKey(String str) {
        // ASCII letters and digits only: "Ab12" passes, while "Ab-12" and accented or Chinese
        // letters fail, so every accepted character is one byte in the default charset.
        Matcher m = Pattern.compile("[A-Za-z0-9]+$").matcher(str);
        return m.matches();
    }
}
