/*
 * Connects an Android app to a seal device over Bluetooth LE and exchanges short text commands
 * with it. It works through a process-wide BLE manager singleton, and sealSdkInit must run first
 * to give that manager its application, adapter, pool and timeouts. searchSeals scans for devices
 * advertising the seal service. connectSeal connects, checks that the service and its
 * characteristic exist, then enables notifications on that characteristic. Incoming notifications
 * are buffered in receivedData until a frame ends in '$', then split into KEY=VAL parts and passed
 * to the stored callbacks. Outgoing commands go through sendCommand, which needs connectState 1
 * and connectedSeal set, and sends anything over 20 bytes as several packets.
 */
package com.bravovex.seal.sdk;

import ble.lib.core.BleManager;
import ble.lib.core.bluetooth.BleConnection;
import ble.lib.core.bluetooth.ConnectionComparator;
import ble.lib.core.bluetooth.ConnectionPool;
import ble.lib.core.bluetooth.GattHelper;
import ble.lib.core.bluetooth.LongWriter;
import ble.lib.core.callback.ConnectCallback;
import ble.lib.core.callback.NotifyCallback;
import ble.lib.core.callback.ScanCallback;
import ble.lib.core.callback.WriteCallback;
import ble.lib.core.data.BleDevice;
import ble.lib.core.data.ScanState;
import ble.exception.BaseBleException;
import ble.exception.CustomBleException;
import ble.lib.core.scan.BleScanner;
import ble.lib.core.scan.ScanSettings;
import ble.lib.core.scan.ScanStartedTask;
import ble.lib.core.scan.ScanWorker;
import ble.lib.core.scan.StopScanTask;
import ble.util.BleLogger;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.bravovex.seal.callback.SealConStateCallback;
import com.bravovex.seal.callback.SealInfoCallback;
import com.bravovex.seal.callback.SealLockStateCallback;
import com.bravovex.seal.callback.SealNetworkListCallback;
import com.bravovex.seal.callback.SealNotify;
import com.bravovex.seal.callback.SealSearchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * One instance holds all session state in public fields: callbacks, connectState, connectedSeal,
 * sealInfo, the receive buffer and the network timer. These fields are read and written by the
 * caller, the BLE callbacks and the network Timer thread.
 */
public class SealSdk
{
    // 智能印章的通信service
    public BluetoothGattService sealService;

    // WIFI列表获取超时计时
    public Timer networkTimer = null;

    // 网络列表回调
    public SealNetworkListCallback networkCallback;

    // 智能印章事件通知回调
    public SealNotify notifyCallback;

    // 智能印章信息回调
    public SealInfoCallback infoCallback;

    // 印章连接状态回调
    public SealConStateCallback conStateCallback = null;

    // 连接的印章设备
    public BleDevice connectedSeal;

    // 智能印章连接状态 1:已连接 2:连接失败 3:已断开
    public int connectState = 3;

    // 获取到的印章信息
    public SealInfo sealInfo = new SealInfo();

    // 收到的消息会累积在这
    public String receivedData = "";

    // 发送命令回调
    public WriteCallback writeCallback = new WriteCallback()
    {
        // Progress from each packet of a write is ignored, so callers of sendCommand are never
        // told when a write has finished.
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite)
        {
        }

        @Override
        public void onWriteFailure(BaseBleException exception)
        {
            // A failed write is only logged here, and no SDK callback hears about it.
            Log.e("SealSdk", "Write Failed!" + exception.toString());
        }
    };


    /**
     * 设备初始化
     *
     * @param application 传入Android Application对象
     * @param notifyCallback 印章事件通知回调
     * @return 0
     */
    public int sealSdkInit(Application application, SealNotify notifyCallback)
    {
        // The parser calls this callback directly for battery, usage, charge, network-config,
        // long-press and out-of-scope messages, so it is expected to be non-null before a seal
        // connects.
        this.notifyCallback = notifyCallback;

        // All SealSdk instances share this single manager held by ManagerHolder.
        BleManager bleManager = BleManager.ManagerHolder.manager;
        // The manager is wired up only on the first call that passes a non-null application. Later
        // calls keep that first application, adapter and pool, but the defaults below are still
        // applied again.
        if (bleManager.application == null && application != null)
        {
            bleManager.application = application;
            // LE needs API 18 and the bluetooth_le feature. When either is missing,
            // bluetoothManager is not assigned here, and connectSeal reads it later for
            // getConnectionState.
            if (Build.VERSION.SDK_INT >= 18 && application.getApplicationContext().getPackageManager()
                    .hasSystemFeature("android.hardware.bluetooth_le"))
            {
                bleManager.bluetoothManager = (BluetoothManager) bleManager.application.getSystemService("bluetooth");
            }
            // This can be null on hardware without Bluetooth. searchSeals checks for that and ends
            // the search at once.
            bleManager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bleManager.connectionPool = new ConnectionPool();
            bleManager.scanSettings = new ScanSettings();
        }

        // 默认配置
        boolean debug = false;                      // 是否显示log日志
        // The manager makes one automatic reconnect attempt, 5000 ms after a failure.
        int connectRetry = 1;                       // 失败自动重连次数
        long retryInterval = 5000;                  // 重连间隔
        // Connecting and each GATT operation each time out after 20000 ms. operateTimeout also
        // sets the delay of the notify-enable message posted in connectSeal.
        long connectOutTime = 20000;                // 连接超时
        int operateOutTime = 20000;                 // 操作超时时长

        // Library logging stays off, so BleLogger.log calls in this class print nothing.
        BleLogger.enabled = debug;
        // These defaults are written on every call, even when the manager was already initialised.
        bleManager.reconnectCount = connectRetry;
        bleManager.reconnectInterval = retryInterval;
        bleManager.connectTimeout = connectOutTime;
        bleManager.operateTimeout = operateOutTime;

        // Always returns 0, whatever the outcome of the setup above.
        return 0;
    }

    /**
     * 连接印章
     *
     * @param sealMac 印章的蓝牙MAC地址
     * @param callback 印章连接状态回调
     */
    public void connectSeal(String sealMac, SealConStateCallback callback)
    {

        // The callback is stored before anything else so that the already-connected path can
        // report to it. It replaces any earlier callback, so events from a previous connection now
        // go to this one.
        conStateCallback = callback;

        // 转换为蓝牙mac地址的格式
        if (sealMac.contains("-"))
        {
            // For example, "a1-b2-c3-d4-e5-f6" becomes "a1:b2:c3:d4:e5:f6" here and is upper-cased
            // below.
            sealMac = sealMac.replace("-", ":");
        }
        else if(!sealMac.contains(":"))
        {
            // Inserts a colon after every second character except the last. For example,
            // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", which is 17 characters and fits the
            // capacity of 18. Letter case is upper-cased below.
            StringBuilder stringBuilder = new StringBuilder(18);
            for (int i = 0; i < sealMac.length(); i++)
            {
                stringBuilder.append(sealMac.charAt(i));
                if (i % 2 == 1 && i != sealMac.length() - 1)
                {
                    stringBuilder.append(':');
                }
            }
            sealMac = stringBuilder.toString();
        }
        // The comparison against pooled devices below uses exact equals, so this normalised form
        // also decides whether a seal counts as already connected.
        sealMac = sealMac.toUpperCase();

        // 检查连接的印章是否已经连接了
        boolean hasConnected = false;
        final BleManager bleManager = BleManager.ManagerHolder.manager;
        List<BleDevice> devices;
        ConnectionPool pool = bleManager.connectionPool;
        if (pool == null)
        {
            devices = null;
        }
        else
        {
            // Pruning and listing happen under one pool lock, so no connection can be added or
            // removed between them. The nested synchronized blocks on the same object do not
            // deadlock, because Java monitors are re-entrant.
            synchronized (pool)
            {
                // Pruning needs BluetoothManager.getConnectionState, which exists only from API
                // 18.
                if (Build.VERSION.SDK_INT >= 18)
                {
                    // 先移除已经不处于连接状态的设备
                    List<BleConnection> allConnections;
                    synchronized (pool)
                    {
                        // The map values are copied into a list first because pool.remove changes
                        // the map during this loop. Iterating the map directly could throw
                        // ConcurrentModificationException.
                        allConnections = new ArrayList<>(pool.connections.values());
                        // The comparator only sets the iteration order. The check below only asks
                        // whether an address is present, so the order does not change its result.
                        Collections.sort(allConnections, new ConnectionComparator(pool));
                    }
                    for (BleConnection connection : allConnections)
                    {
                        BleDevice device = connection.bleDevice;
                        // 7: GATT, 2: 已连接
                        boolean isConnected = device != null
                                && bleManager.bluetoothManager.getConnectionState(device.bluetoothDevice, 7) == 2;
                        // A pooled connection whose device is null is treated as disconnected and
                        // removed as well.
                        if (!isConnected)
                        {
                            pool.remove(connection);
                        }
                    }
                }
                List<BleDevice> connectedDevices = new ArrayList<>();
                List<BleConnection> connectedList;
                synchronized (pool)
                {
                    // The snapshot is taken again after pruning, so only connections still
                    // reported as GATT-connected remain.
                    connectedList = new ArrayList<>(pool.connections.values());
                    Collections.sort(connectedList, new ConnectionComparator(pool));
                }
                for (BleConnection connection : connectedList)
                {
                    if (connection != null)
                    {
                        // A null bleDevice can still be added here, which is why the address loop
                        // below skips null entries.
                        connectedDevices.add(connection.bleDevice);
                    }
                }
                devices = connectedDevices;
            }
        }

        for(BleDevice dev : devices)
        {
            if(dev != null)
            {
                // Only the exact upper-case colon form matches, for example "A1:B2:C3:D4:E5:F6".
                if(dev.getAddress().equals(sealMac))
                {
                    hasConnected = true;
                    break;
                }
            }
        }
        if(hasConnected)
        {
            // 印章已经连接
            Log.e("SealSdk","This seal is already connected!");
            // This is reported as a connect failure, but the current state and connectedSeal are kept.
            if(conStateCallback != null)
            {
                // The state is reported as a connect failure with ERROR_ALREADY_CONNECT. Because
                // this bypasses setConnectState, connectState and connectedSeal stay as they were.
                conStateCallback.onConnectFailed(ErrorCode.ERROR_ALREADY_CONNECT);
            }
            return;
        }
        else
        {
            // All connection outcomes flow back through these methods, which move connectState
            // through setStateNoError or setConnectState.
            ConnectCallback connectCallback = new ConnectCallback()
            {
                @Override
                public void onStartConnect()
                {
                    // 开始连接动作。
                }

                // State 2 clears connectedSeal and calls onConnectFailed with ERROR_NO. The
                // library exception is not passed on.
                @Override
                public void onConnectFail(BleDevice bleDevice, BaseBleException exception)
                {
                    // 连接失败。
                    setStateNoError(SealSdk.this, 2);
                }

                // The GATT link is up at this point, but connectState stays unchanged. It becomes
                // 1 only in onNotifySuccess, so sendCommand refuses commands until notifications
                // are enabled.
                @Override
                public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status)
                {
                    // 连接成功后检测印章的通信service特征值是否存在
                    boolean hasGetService = false;

                    // The GATT services are read from the pooled connection found for this device,
                    // not from the gatt parameter.
                    ConnectionPool connectionPool = BleManager.ManagerHolder.manager.connectionPool;
                    BleConnection deviceConnection = null;
                    if (connectionPool != null)
                    {
                        deviceConnection = connectionPool.find(bleDevice);
                    }
                    BluetoothGatt serviceGatt = null;
                    if (deviceConnection != null)
                    {
                        serviceGatt = deviceConnection.gatt;
                    }
                    List<BluetoothGattService> gattServiceList =
                            serviceGatt != null ? serviceGatt.getServices() : null;

                    // The first service with the seal UUID is stored in the sealService field.
                    // That field keeps the value even if the characteristic check below fails.
                    for (BluetoothGattService gattService : gattServiceList)
                    {
                        if(gattService.getUuid().toString().equals("0000ffe0-0000-1000-8000-00805f9b34fb"))
                        {
                            hasGetService = true;
                            sealService = gattService;
                            break;
                        }
                    }
                    if(hasGetService)
                    {
                        // 找到了印章的service，代表是智能印章。

                        boolean hasGetCharic = false;
                        // 检查印章的notify特征值是否存在
                        List<BluetoothGattCharacteristic> charList = sealService.getCharacteristics();
                        // The seal's notify characteristic must be present on the service for the
                        // connection to count as a seal.
                        for(BluetoothGattCharacteristic gattCharac : charList)
                        {
                            if(gattCharac.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb"))
                            {
                                hasGetCharic = true;
                                break;
                            }
                        }
                        if(hasGetCharic)
                        {
                            // 注册印章的通知监听
                            NotifyCallback sealNotifyCallback = new NotifyCallback()
                            {
                                @Override
                                public void onNotifySuccess()
                                {
                                    // notify打开成功
                                    connectedSeal = bleDevice;
                                    // connectedSeal is set before the state becomes 1. A listener
                                    // that calls sendCommand inside onConnectSuccess therefore
                                    // passes both of sendCommand's checks.
                                    setStateNoError(SealSdk.this, 1);
                                }

                                @Override
                                public void onNotifyFailure(BaseBleException exception)
                                {
                                    // notify打开失败
                                    setStateNoError(SealSdk.this, 2);
                                }

                                @Override
                                public void onCharacteristicChanged(final byte[] data)
                                {
                                    // Each notification is decoded with the platform default
                                    // charset and appended. A command split across several
                                    // notifications is only parsed once the buffer ends with '$'.
                                    String msg = new String(data);
                                    receivedData += msg;

                                    // For example, chunks "#batper=8" and "5$" first leave the
                                    // buffer "#batper=8", and after the second chunk it is
                                    // "#batper=85$". A chunk that ends between two commands is
                                    // also parsed straight away, which is fine because each
                                    // command ends with '$'.
                                    if(receivedData.endsWith("$"))
                                    {
                                        // 命令结束，解析相关命令。
                                        String received = receivedData;
                                        // 修正相连命令之间的分隔符
                                        if(received.contains("##"))
                                        {
                                            // For example, "#A=1##B=2$" becomes "#A=1#$B=2$",
                                            // which splits into "#A=1#" and "B=2".
                                            received = received.replace("##", "#$");
                                        }
                                        if(received.contains("$$"))
                                        {
                                            // For example, "#A=1$$B=2$" becomes "#A=1$#B=2$",
                                            // which splits into "#A=1" and "#B=2".
                                            received = received.replace("$$", "$#");
                                        }
                                        // String.split drops trailing empty strings, so the final
                                        // '$' gives no empty last part. A buffer that starts with
                                        // '$' still gives an empty first part, which is logged
                                        // below.
                                        String[] keyVal = received.split("\\$");
                                        for(String msgPart : keyVal)
                                        {
                                            if(!msgPart.isEmpty())
                                            {
                                                // Every '#' is removed, including any '#' inside the
                                                // value.
                                                msgPart = msgPart.replace("#","");
                                                // 把这条命令内容拆分为键值对
                                                String key;
                                                String val = "";
                                                if(msgPart.contains("="))
                                                {
                                                    // Only the first two fields are used. "WLST=a=b"
                                                    // gives the value "a", and "KEY=" gives an empty
                                                    // value because split drops the trailing empty
                                                    // field.
                                                    String[] temp = msgPart.split("=");
                                                    key = temp.length > 0 ? temp[0] : "";
                                                    val = temp.length > 1 ? temp[1] : "";
                                                }
                                                else
                                                {
                                                    key = msgPart;
                                                }

                                                String log = "Key=" + key + "," + "Val=" + val;

                                                // Keys are compared case-sensitively, for example
                                                // "batper" and "sysstatu" in lower case but "FWVER"
                                                // and "SID" in upper case.
                                                if(key.equals("FLOWSIDOK"))
                                                {
                                                    // 无需处理
                                                }
                                                else if(key.equals("ACOD"))
                                                {
                                                    // 无需处理
                                                }
                                                else if(key.equals("batper"))
                                                {
                                                    // 电池电量百分比
                                                    Integer bat = parseValue(val);
                                                    // A non-numeric value makes parseValue return null,
                                                    // and the event is dropped after a log line.
                                                    if(bat != null)
                                                    {
                                                        notifyCallback.onSealBatInfo(bat);
                                                    }
                                                }
                                                else if(key.equals("UNUSED"))
                                                {
                                                    // 剩余使用次数
                                                    Integer times = parseValue(val);
                                                    if(times != null)
                                                    {
                                                        notifyCallback.onSealUnusedTimes(times);
                                                    }
                                                }
                                                else if(key.equals("FWVER"))
                                                {
                                                    // 保存印章固件版本
                                                    sealInfo.setFwVersion(val);
                                                }
                                                else if(key.equals("COMVER"))
                                                {
                                                    // 印章通信版本，不处理
                                                }
                                                else if(key.equals("SID"))
                                                {
                                                    // 保存印章SN码
                                                    sealInfo.setSerialNo(val);
                                                    // The info callback fires only on SID. The firmware
                                                    // version and ICCID appear in sealInfo only if they
                                                    // arrived before it, and getSealInfo requests the ID
                                                    // last.
                                                    if(infoCallback != null)
                                                    {
                                                        infoCallback.onSealInfoRecv(sealInfo);
                                                    }
                                                }
                                                else if(key.equals("ICCID"))
                                                {
                                                    // 保存印章卡ICCID
                                                    sealInfo.setIccid(val);
                                                }
                                                else if(key.equals("sysstatu"))
                                                {
                                                    // 充电状态通知，取状态值的第4位
                                                    Integer statu = parseValue(val);
                                                    if(statu != null)
                                                    {
                                                        // For example, statu 16 (binary 10000) gives (16 >>
                                                        // 4) & 1 = 1, so charging is reported true. statu 15
                                                        // gives 0, so it is reported false.
                                                        if(((statu >> 4) & 0x01) == 1)
                                                        {
                                                            notifyCallback.onSealChargeEvent(true);
                                                        }
                                                        else
                                                        {
                                                            notifyCallback.onSealChargeEvent(false);
                                                        }
                                                    }
                                                }
                                                else if(key.equals("WIFISCANOK"))
                                                {
                                                    // 网络扫描结束,读取网络列表
                                                    if(networkTimer == null)
                                                    {
                                                        // The timer from getSealNetworkList is reused if it
                                                        // still exists. It is created here when a
                                                        // scan-finished message arrives without one.
                                                        networkTimer = new Timer();
                                                    }
                                                    // 延时2秒后请求网络列表
                                                    final TimerTask task = new TimerTask()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // 获取网络列表。
                                                            sendCommand("#WIFILIST$");
                                                        }
                                                    };
                                                    // The list request is sent 2000 ms later on the
                                                    // Timer's own thread, not on the BLE notification
                                                    // thread.
                                                    networkTimer.schedule(task,2000);
                                                }
                                                else if(key.equals("WLST"))
                                                {
                                                    // 返回的网络列表数据结束。
                                                    if(networkTimer != null)
                                                    {
                                                        // Timer.cancel discards every pending task on it,
                                                        // including the 7000 ms failure task from
                                                        // getSealNetworkList. A cancelled Timer cannot
                                                        // schedule again, so the field is cleared and a new
                                                        // Timer is created on the next request.
                                                        networkTimer.cancel();
                                                        networkTimer = null;
                                                    }
                                                    if(networkCallback != null)
                                                    {
                                                        // The list arrives as one raw string, with '#'
                                                        // already removed and cut at any second '='.
                                                        networkCallback.onGetSealNetworkListSuccess(val);
                                                    }
                                                }

                                                else if(key.equals("SETWIFI"))
                                                {
                                                    // 配网结果通知
                                                    Integer stat = parseValue(val);
                                                    if(stat != null)
                                                    {
                                                        notifyCallback.onSealNetcfgStat(stat);
                                                    }
                                                }
                                                else if(key.equals("V5LONGPRESS"))
                                                {
                                                    // 长按事件
                                                    notifyCallback.onSealLongPress(val);
                                                }
                                                else if(key.equals("V5OUTSCOPE"))
                                                {
                                                    // 超出使用范围
                                                    notifyCallback.onSealUsedOutScope(val);
                                                }
                                                else
                                                {
                                                    // Keys that are not listed above are ignored without
                                                    // a log line.
                                                    String unknown = "Unknown msg:" + msgPart;
                                                }
                                            }
                                            else
                                            {
                                                // 拆分后的消息不合法
                                                Log.e("SealSdk","Msg is inviald!");

                                            }
                                        }
                                        // 累积的消息已处理，清空
                                        receivedData = "";
                                    }
                                }

                            };

                            // The connection is looked up again, because the link may have been
                            // removed from the pool after the service check.
                            BleConnection notifyConnection = bleManager.connectionPool.find(bleDevice);
                            if (notifyConnection == null)
                            {
                                // Going through the failure callback moves the state to 2, the
                                // same as a failed enable.
                                sealNotifyCallback.onNotifyFailure(new CustomBleException("This device not connect!"));
                                return;
                            }
                            // The helper binds the pooled connection to the seal service and
                            // characteristic UUIDs that the write path also uses.
                            GattHelper gattHelper = new GattHelper(notifyConnection)
                                    .withUuid("0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb");
                            BluetoothGattCharacteristic characteristic = gattHelper.characteristic;
                            // 0x10: PROPERTY_NOTIFY
                            if (characteristic != null && (characteristic.getProperties() | 0x10) > 0)
                            {
                                gattHelper.clearNotifyMessages();
                                // The callback is registered under the characteristic UUID as its
                                // key, the same key used for the connection's notifyCallbacks map
                                // below.
                                sealNotifyCallback.setKey("0000ffe1-0000-1000-8000-00805f9b34fb");
                                sealNotifyCallback.setHandler(gattHelper.handler);
                                BleConnection callbackOwner = gattHelper.bleConnection;
                                // The connection object is locked while its callback map is
                                // updated.
                                synchronized (callbackOwner)
                                {
                                    callbackOwner.notifyCallbacks.put("0000ffe1-0000-1000-8000-00805f9b34fb", sealNotifyCallback);
                                }
                                // 打开notify的超时消息
                                Handler handler = gattHelper.handler;
                                // A delayed message carrying this callback is queued with
                                // operateTimeout (20000 ms from sealSdkInit) before the enable
                                // request is issued.
                                handler.sendMessageDelayed(handler.obtainMessage(17, sealNotifyCallback), bleManager.operateTimeout);
                                gattHelper.setCharacteristicNotification(gattHelper.bluetoothGatt, gattHelper.characteristic, false, true, sealNotifyCallback);
                                return;
                            }
                            // This is reached when the helper found no characteristic, and it
                            // reports state 2 through onNotifyFailure.
                            sealNotifyCallback.onNotifyFailure(new CustomBleException("this characteristic not support notify!"));
                        }
                        else
                        {
                            // 该seal没有包含印章的notify特征值
                            Log.e("SealSdk","Can not find the Characteristic!");
                            // State 2 clears connectedSeal and reports ERROR_NO. The GATT link
                            // itself is not closed here.
                            setConnectState(
                                    2,
                                    ErrorCode.ERROR_NO);
                        }
                    }
                    else
                    {
                        // 找不到印章的service服务
                        Log.e("SealSdk","Can not find the Service!");
                        // A device without the seal service is treated the same as one missing the
                        // characteristic: failed with ERROR_NO, link left as is.
                        setConnectState(
                                2,
                                ErrorCode.ERROR_NO);
                    }

                }

                // Every disconnect, whether requested by the app or not, sets state 3, which
                // clears connectedSeal.
                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status)
                {
                    // 连接断开。
                    setStateNoError(SealSdk.this, 3);
                }
            };

            // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException unless the address
            // is upper-case and colon-separated, so the address was upper-cased above.
            BluetoothDevice remoteDevice = bleManager.bluetoothAdapter.getRemoteDevice(sealMac);
            // This BleDevice wraps only the remote device, and all results come back through
            // connectCallback.
            bleManager.connect(new BleDevice(remoteDevice, 0, null, 0L), connectCallback);
        }
    }

    /**
     * 设置印章的连接状态
     *
     * @param state 需要设置的状态 1:已连接 2:连接失败 3:已断开
     * @param error 连接错误原因
     */
    public final void setConnectState(int state, ErrorCode error)
    {
        // The state is stored before any callback runs, so listeners that read connectState
        // already see the new value.
        connectState = state;
        switch (state)
        {
            case 1:
            {
                // connectedSeal is not touched in this case. The caller must set it beforehand, as
                // onNotifySuccess does.
                if(conStateCallback != null)
                {
                    conStateCallback.onConnectSuccess();
                }
                break;
            }
            case 2:
            {
                if(conStateCallback != null)
                {
                    conStateCallback.onConnectFailed(error);
                }
                // connectedSeal is cleared after the callback, so inside onConnectFailed it still
                // holds the previous device. State values other than 1 to 3 are only stored.
                connectedSeal = null;
                break;
            }
            case 3:
            {
                if(conStateCallback != null)
                {
                    conStateCallback.onDisconnected();
                }
                connectedSeal = null;
                break;
            }
        }
    }


    /**
     * 断开印章连接
     */
    public void disconnectSeal()
    {
        // Every pooled connection is disconnected, not only the seal. connectState is not changed
        // here and is updated only if onDisConnected fires.
        ConnectionPool pool = BleManager.ManagerHolder.manager.connectionPool;
        if (pool != null)
        {
            synchronized (pool)
            {
                // The entries are iterated directly because the map is cleared only after the loop
                // ends, all under the same lock.
                for (Map.Entry<String, BleConnection> entry : pool.connections.entrySet())
                {
                    entry.getValue().disconnect();
                }
                pool.connections.clear();
            }
        }
    }

    /**
     * 搜索智能印章
     *
     * @param timeOut 扫描超时时间,以秒为单位
     * @param searchCallback 搜索的印章回调
     */
    public void searchSeals(int timeOut, final SealSearchCallback searchCallback)
    {
        // Only devices that advertise the same service UUID checked in connectSeal are reported.
        UUID[] serviceUuidArray  = { UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};


        // A fresh settings object replaces the manager's shared scanSettings, so any later scan
        // also reads these filters.
        ScanSettings scanSettings = new ScanSettings();
        scanSettings.serviceUuids = serviceUuidArray;     // 只扫描指定的服务的设备
        scanSettings.deviceNames = null;                  // 不按广播名过滤
        scanSettings.deviceMac = null;                    // 不按mac过滤
        ScanSettings.setFuzzy(scanSettings, false);
        ScanSettings.setAutoConnect(scanSettings, false);
        // Seconds are converted to milliseconds, for example 10 becomes 10000. A value of 0 posts
        // no stop task below.
        scanSettings.scanTimeout = timeOut * 1000;        // 扫描超时时间

        BleManager bleManager = BleManager.ManagerHolder.manager;
        bleManager.scanSettings = scanSettings;


        ScanCallback scanCallback = new ScanCallback()
        {
            // The search ends through onComplete, both at the normal finish and, in onScanStarted,
            // when starting fails.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList)
            {
                searchCallback.onComplete();
            }

            @Override
            public void onScanStarted(boolean success)
            {
                if(!success)
                {
                    searchCallback.onComplete();
                }
            }

            @Override
            public void onScanning(BleDevice result)
            {
                if(searchCallback != null)
                {
                    // Each result is passed on as a SealDevice built from its name, address and
                    // signal strength.
                    searchCallback.onSealSearched(
                            new SealDevice(
                                    result.getName(),
                                    result.getAddress(),
                                    result.rssi));
                }
            }
        };

        BluetoothAdapter adapter = bleManager.bluetoothAdapter;
        // A refused start ends the search through searchCallback.onComplete.
        if (adapter == null || !adapter.isEnabled())
        {
            BleLogger.log("Bluetooth not enable!");
            scanCallback.onScanStarted(false);
            return;
        }

        // The values just assigned are read back through the manager's current settings.
        ScanSettings rule = bleManager.scanSettings;
        UUID[] serviceUuids = rule.serviceUuids;
        String[] deviceNames = rule.deviceNames;
        String deviceMac = rule.deviceMac;
        boolean fuzzy = rule.fuzzy;
        long scanTimeout = rule.scanTimeout;
        BleScanner scanner = BleScanner.ScannerHolder.scanner;
        // Locking the shared scanner means two concurrent searches cannot both pass the idle
        // check.
        synchronized (scanner)
        {
            ScanState idleState = ScanState.STATE_IDLE;
            // When a scan is already running, the new search is completed at once while the
            // earlier scan carries on.
            if (scanner.state != idleState)
            {
                // 已经在扫描中
                scanCallback.onScanStarted(false);
            }
            else
            {
                ScanWorker worker = scanner.worker;
                worker.nameFilters = deviceNames;
                worker.macFilter = deviceMac;
                worker.fuzzyMatch = fuzzy;
                worker.needConnect = false;
                worker.timeoutMillis = scanTimeout;
                // The worker reports to this search's callback and never asks to connect to what
                // it finds.
                worker.listener = scanCallback;
                (worker.handlerThread = new HandlerThread(ScanWorker.class.getSimpleName())).start();
                // HandlerThread.getLooper waits until the new thread's looper is ready, so the
                // handler is not built on a null looper.
                worker.workerHandler = new ScanWorker.ScanHandler(worker.handlerThread.getLooper(), worker);
                worker.handling = true;
                // The worker itself is passed as the platform scan callback, with the service UUID
                // array as the filter.
                boolean started = bleManager.bluetoothAdapter.startLeScan(serviceUuids, scanner.worker);
                scanner.state = started ? ScanState.STATE_SCANNING : idleState;
                if (!started)
                {
                    // On a failed start the worker thread is stopped, and the scanner stays idle.
                    worker.handlerThread.quit();
                }
                ScanWorker startedWorker = scanner.worker;
                // Results and queued messages from an earlier scan are cleared before the new
                // timeout is posted.
                startedWorker.results.clear();
                startedWorker.mainHandler.removeCallbacksAndMessages(null);
                startedWorker.workerHandler.removeCallbacksAndMessages(null);
                if (started)
                {
                    long timeoutMillis = startedWorker.timeoutMillis;
                    if (timeoutMillis > 0L)
                    {
                        // 超时后停止扫描
                        startedWorker.mainHandler.postDelayed(new StopScanTask(startedWorker), timeoutMillis);
                    }
                }
                // onScanStarted is delivered through the worker's mainHandler, not on the calling
                // thread.
                startedWorker.mainHandler.post(new ScanStartedTask(startedWorker, started));
            }
        }
    }

    // 开发者协议命令
    /**
     * 智能印章解锁
     *
     * @param usedTimes 使用次数
     * @param flows 流程号
     * @param callback 印章状态回调
     */
    public void sealUnlock(int usedTimes, String flows, SealLockStateCallback callback)
    {
        // With usedTimes 3 and flows "F1", the commands sent are "#IRDISABLE$#TotalTimes=3$" (25
        // bytes, sent as 20 + 5), then "#SETFLOWS=F1$", then "#CT0ULK=3$".
        boolean hasError = false;

        ArrayList<String> msgList = new ArrayList<>();
        msgList.add("#IRDISABLE$#TotalTimes=" + usedTimes + "$");
        msgList.add("#SETFLOWS=" + flows + "$");

        for(String usedMsg : msgList)
        {
            // sendCommand returns a negative value only when connectState is not 1 or
            // connectedSeal is null. The first such failure skips the remaining setup commands.
            if(sendCommand(usedMsg) < 0)
            {
                hasError = true;
                break;
            }
        }

        if(!hasError)
        {
            int delayMs = 120;
            try
            {
                // This blocks the calling thread for 120 ms, and only runs after both setup
                // commands were accepted.
                Thread.sleep(delayMs);
            }
            catch (InterruptedException e)
            {
                // An interrupt is printed, and the unlock command is still sent.
                e.printStackTrace();
            }
        }

        if(hasError)
        {
            Log.e("SealSdk","Send Unlock msg failed!");
        }

        String unlockMsg = "#CT0ULK=" + usedTimes + "$";
        // The unlock command is attempted even when the setup commands failed.
        if(sendCommand(unlockMsg) < 0)
        {
            Log.e("SealSdk","Send Unlock msg failed!");
        }
    }

    /**
     * 获取印章的电池电量
     *
     */
    public void getBatval()
    {
        // Both requests go out in one 18-byte write, which fits in a single packet.
        String msg = "#batval$#getstatu$";
        sendCommand(msg);
    }

    /**
     * 智能印章锁定
     *
     */
    public void sealLock()
    {
        String msg = "#BACKWARD$";
        sendCommand(msg);
    }

    /**
     * 智能印章平放
     *
     */
    public void sealUnload()
    {
        String msg = "#CT1GOS$";
        sendCommand(msg);
    }

    /**
     * 智能印章拍照开启与关闭
     *
     * @param enable 是否打开拍照
     * @param vid 拍照vid
     */
    public void setSealCamera(boolean enable, String vid)
    {
        String sendCmd;
        if(enable)
        {
            // A missing vid is only logged, and both commands are still sent. For example, enable
            // with vid "V1" sends "#PICMODE=1$" then "#VID=V1$", while disable sends only
            // "#PICMODE=0$".
            if(vid == null || vid.isEmpty())
            {
                Log.e("SealSdk","vid is needed!");
            }
            sendCmd = "#PICMODE=1$";
            sendCommand(sendCmd);
            sendCmd = "#VID=" + vid + "$";
        }
        else
        {
            sendCmd = "#PICMODE=0$";
        }

        sendCommand(sendCmd);
    }

    /**
     * 配置完网络关闭WLAN
     */
    public void disableWlan()
    {
        String sendCmd = "#DISABLEWIFI$";
        sendCommand(sendCmd);
    }

    // 开发者配网相关的命令。
    /**
     * 获取印章扫描到的网络列表
     *
     * @param callback 获取印章网络列表回调
     */
    public void getSealNetworkList(SealNetworkListCallback callback)
    {
        // Both the WLST handler and the timeout task read this field, so a later call redirects
        // results that are still pending from an earlier one.
        networkCallback = callback;

        String sendCmd = "#WIFISCAN$";
        // The seal is expected to answer with WIFISCANOK, which makes the parser request the list
        // 2000 ms later.
        sendCommand(sendCmd);

        if(networkTimer == null)
        {
            networkTimer = new Timer();
        }
        // 最后进行超时监听，超时后直接报告失败
        final TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                networkCallback.onGetSealNetworkListFailed(0);
            }
        };
        // Unless a WLST reply cancels the timer first, onGetSealNetworkListFailed(0) runs 7000 ms
        // after this call, on the Timer thread.
        networkTimer.schedule(task,7000);
    }


    /**
     * 配置印章的WLAN网络，加入指定WiFi
     *
     * @param wifiSsid WiFi热点名
     * @param wifiPwd WiFi热点密码
     */
    public void configSealNetwork(String wifiSsid, String wifiPwd)
    {
        // A null weapUser means the WEAPUSER command is skipped.
        configSealNetwork(wifiSsid,null,wifiPwd);
    }

    public void configSealNetwork(String wifiSsid, String weapUser, String wifiPwd)
    {
        // The fields are sent as separate commands in a fixed order: SSID, then optional user,
        // then password. For example "#WIFIUSER=Home$".
        String sendCmd = "#WIFIUSER=" + wifiSsid + "$";
        sendCommand(sendCmd);

        if(weapUser != null)
        {
            sendCmd = "#WEAPUSER=" + weapUser + "$";
            sendCommand(sendCmd);
        }

        sendCmd = "#WIFIPASS=" + wifiPwd + "$";
        sendCommand(sendCmd);
    }

    /**
     * 获取印章的信息，包括固件版本，串号，和sim卡的ICCID
     *
     * @param callback 获取印章信息回调。
     */
    public void getSealInfo(SealInfoCallback callback)
    {
        infoCallback = callback;

        // The three requests form one 24-byte write, sent as packets of 20 and 4 bytes. The
        // replies are handled under the FWVER, ICCID and SID keys.
        String sendCmd = "#FWVER$" + "#GETICCID$" + "#GETID$";
        sendCommand(sendCmd);
    }

    /**
     * 向印章发送命令
     *
     * @param sendCmd 指定命令
     * @return 成功:0 失败：-1
     */
    public final int sendCommand(String sendCmd)
    {
        int result = -1;

        // connectState becomes 1 only after notifications are enabled, so commands sent between
        // link-up and that point are refused.
        if(connectState != 1)
        {
            Log.e("SealSdk","Seal is not connect!");
            return result;
        }
        if(connectedSeal == null)
        {
            Log.e("SealSdk","Seal dev is null!!!");
            return result;
        }

        // The command is encoded with the platform default charset.
        byte[] writeData = sendCmd.getBytes();

        BleManager bleManager = BleManager.ManagerHolder.manager;
        BleDevice device = connectedSeal;
        WriteCallback callback = writeCallback;
        // writeCallback is a public field, so it can be replaced, but not with null.
        if (callback == null)
        {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        if (writeData == null)
        {
            BleLogger.log("data is Null!");
            callback.onWriteFailure(new CustomBleException("data is Null!"));
        }
        else
        {
            // The connection is looked up on every write, so a connection removed from the pool
            // fails through the callback, not through the return value.
            BleConnection connection = bleManager.connectionPool.find(device);
            if (connection == null)
            {
                callback.onWriteFailure(new CustomBleException("This device not connect!"));
            }
            else if (writeData.length > 20)
            {
                // 超过20字节时分包发送
                LongWriter writer = new LongWriter();
                writer.targetConnection = connection;
                writer.serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
                writer.characteristicUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
                writer.data = writeData;
                writer.sendNextOnSuccess = true;
                writer.interval = 50L;
                writer.packetSize = 20;
                writer.resultCallback = callback;
                LinkedList<byte[]> packets = new LinkedList<>();
                int packetCount;
                // For 45 bytes, 45 / 20 = 2 in integer division, plus 1 gives 3 packets. For 40
                // bytes the count is exactly 2.
                if (writeData.length % 20 == 0)
                {
                    packetCount = writeData.length / 20;
                }
                else
                {
                    packetCount = Math.round(writeData.length / 20 + 1);
                }
                if (packetCount > 0)
                {
                    for (int i = 0; i < packetCount; i++)
                    {
                        byte[] packet;
                        // Every packet except the last is a full 20 bytes.
                        if (packetCount != 1 && i != packetCount - 1)
                        {
                            packet = new byte[20];
                            System.arraycopy(writeData, i * 20, packet, 0, 20);
                        }
                        else
                        {
                            int lastLength;
                            if (writeData.length % 20 == 0)
                            {
                                lastLength = 20;
                            }
                            else
                            {
                                // For 45 bytes, the last packet takes 45 % 20 = 5 bytes, starting
                                // at offset 2 * 20 = 40.
                                lastLength = writeData.length % 20;
                            }
                            int offset = i * 20;
                            packet = new byte[lastLength];
                            System.arraycopy(writeData, offset, packet, 0, lastLength);
                        }
                        packets.offer(packet);
                    }
                }
                writer.packets = packets;
                // The writer gets the ordered packet queue and its size before starting.
                writer.totalPackets = packets.size();
                writer.start();
            }
            else
            {
                // Commands of up to 20 bytes are sent as a single write.
                new GattHelper(connection)
                        .withUuid("0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb")
                        .writeCharacteristic(writeData, callback, "0000ffe1-0000-1000-8000-00805f9b34fb");
            }
        }
        // A return of 0 means the command passed the state checks. The write outcome itself goes
        // to writeCallback.
        result =0 ;
        return result;
    }

    /**
     * Used by the anonymous callbacks to change state without an error detail, always passing
     * ERROR_NO.
     */
    public static void setStateNoError(SealSdk sdk, int connectState)
    {
        sdk.setConnectState(connectState,ErrorCode.ERROR_NO);
    }

    /**
     * "85" gives 85 and "+5" gives 5. An empty string, "8a" or " 5" throws NumberFormatException,
     * which is logged and turned into null.
     */
    private static Integer parseValue(String val)
    {
        try
        {
            return Integer.valueOf(val);
        }
        catch (NumberFormatException e)
        {
            Log.e("SealSdk","Msg value is inviald!");
            return null;
        }
    }

}
