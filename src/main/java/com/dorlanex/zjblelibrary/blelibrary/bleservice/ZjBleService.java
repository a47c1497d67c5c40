/*
 * Runs a bound Android service that connects to one BLE device over GATT, sends it a string split
 * into 20-byte packets, and rebuilds the packets the device notifies back into a string for a
 * listener. A client binds through LocalBinder, calls initialize, then connect. GATT callbacks
 * report connection and discovery to the BleServiceListener, after which displayGattServices finds
 * the notify and write characteristics and starts a send. Sending is a chain: a header packet is
 * written, and each write-complete callback posts to the handler, which writes the next body
 * packet until bodyByteList is used up. The fields mBluetoothGatt, write, bodyByteList and sendNum
 * are shared by the binder caller, a worker thread, the GATT callbacks and the handler.
 */
package com.dorlanex.zjblelibrary.blelibrary.bleservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleServiceListener;
import com.dorlanex.zjblelibrary.blelibrary.blemanager.AesManager;
import com.dorlanex.zjblelibrary.blelibrary.blemodel.JsonToModel;

import java.util.ArrayList;
import java.util.List;

public class ZjBleService extends Service {
    private final static String TAG = ZjBleService.class.getSimpleName();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic write = null;
    private BluetoothGattCharacteristic read = null;
    /**
     * Index of the next body packet the handler will write; regroupData resets it to 0 and it
     * advances after each body write is issued.
     */
    private int sendNum = 0;//发以数据计数

    /**
     * Receives connection, discovery, RSSI, send-finished and decoded-data events; every call site
     * checks it for null, so events are dropped while it is unset.
     */
    private BleServiceListener serviceListener;

    public void setServiceListener(BleServiceListener mListener) {
        serviceListener = mListener;
    }

    /*-------------------------------------------------service*/
    @Override
    public IBinder onBind(Intent intent) {
        /*--------------返回本地服务的代理*/
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        /*----------------关闭连接*/
        closeGatt();
        // Any open GATT is closed when clients unbind, so the device link does not outlive the
        // binding.
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public ZjBleService getService() {
            // Hands bound clients the service instance itself, so they call its public methods
            // directly in the same process.
            return ZjBleService.this;
        }
    }

    /*-------------------------------------------------蓝牙初始化*/

    public boolean initialize() {
        /*-----------------初始化蓝牙管理*/
        if (mBluetoothManager == null) {
            // The manager is looked up once and cached, while the adapter is re-read on every
            // call; a false result leaves connect and the other adapter-guarded methods returning
            // early.
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BletoothManager.");
                return false;
            }
        }/*-----------------初始化蓝牙适配器*/
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /*-------------------------------------------------连接/断开*/

    /*----------------------close gatt */
    private void closeGatt() {
        if (mBluetoothGatt != null) {
            // Nulling the field after close makes repeat calls no-ops and makes the null checks in
            // disconnect, displayGattServices and the notification helpers stop further use.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /*----------------------断开连接*/
    public void disconnect() {
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "disconnect BluetoothAdapter not initialized");
            return;
        }
        if (mBluetoothGatt == null) {
            Log.e(TAG, "disconnect mBluetoothGatt not initialized");
            return;
        }
        // The link is dropped and the GATT closed in one step, so this object is not reused; the
        // next connect builds a fresh one.
        mBluetoothGatt.disconnect();
        closeGatt();
    }

    /*----------------------连接设备*/
    public void connect(final String address) {
        // Requires a successful initialize and a non-empty address; failures here are only logged,
        // and the listener is never called.
        if (mBluetoothAdapter == null || TextUtils.isEmpty(address)) {
            Log.e(TAG, "BluetoothAdapter  or address. 为空");
            return;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        /*-------------------------------------判断是否有设备*/
        if (device == null) {
            Log.e(TAG, "  没有找到device  , 连接失败    ");
            return;
        }/*------------------------------------*/
        // The previous GATT is closed before connecting, so only one client is open and
        // mBluetoothGatt always refers to the newest one.
        closeGatt();/*----------------------------------连接设备*/
        // autoConnect false asks for a direct connection; the real outcome arrives through
        // mGattCallback rather than through the return values logged below.
        mBluetoothGatt = device.connectGatt(getApplicationContext(), false, mGattCallback);

        if (mBluetoothGatt.connect()) {
            Log.e(TAG, "蓝牙连接成功");
            if (mBluetoothGatt.discoverServices()) Log.e(TAG, "discoverServices已经开始了");
            else Log.e(TAG, "discoverServices没有开始");
        } else Log.e(TAG, "蓝牙连接失败");
    }

    private String key, iv;
    private boolean isAes;

    /**
     * Must be set before displayGattServices is called with isAes true, because the same key and
     * iv encrypt the outgoing string and decrypt the reassembled reply.
     */
    public void setKeyAndIv(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    /*-------------------------------------------------异步数据收发*/
    public void displayGattServices(boolean isAes, String rcs) {
        // isAes is stored before the early returns, so the next reply is decrypted by this call's
        // flag even when nothing is sent. Services must already be discovered, or getServices
        // yields nothing and the method returns.
        this.isAes = isAes;
        if (mBluetoothGatt == null || TextUtils.isEmpty(rcs)) return;
        List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
        if (gattServices == null || gattServices.size() <= 0) return;

        for (BluetoothGattService gattService : gattServices) {
            String uuid;
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            if (gattCharacteristics == null || gattCharacteristics.size() <= 0) continue;

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                if (TextUtils.isEmpty(uuid)) continue;

                // Characteristics are chosen by UUID prefix: 0000abf2 becomes the notify source
                // and 0000abf3 the write target. The send starts as soon as the write target is
                // seen.
                if (uuid.startsWith("0000abf2")) {
                    read = gattCharacteristic;
                    setCharacteristicNotification(gattCharacteristic);
                } else if (uuid.startsWith("0000abf3")) {
                    write = gattCharacteristic;
                    try {
                        Log.e(TAG, "发送明文数据 " + rcs);
                        if (isAes) {// 加密发送
                            rcs = AesManager.encrypt(rcs, key, iv);
                            Log.e(TAG, "发送加密数据 " + rcs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An encryption failure clears rcs, so the empty check below skips the
                        // send entirely.
                        rcs = null;
                    }
                    if (!TextUtils.isEmpty(rcs)) {
                        // regroupData fills headerByt and bodyByteList and resets sendNum before
                        // the worker thread reads them.
                        regroupData(rcs);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Delays the header write by 300 ms on a new thread so it is
                                    // not issued while the descriptor and read requests for the
                                    // notify characteristic may still be pending. Only the header
                                    // is written here; its completion callback starts the body
                                    // packets.
                                    Thread.sleep(300);
                                    //第一次发送协议头，收到回执后，再按包的数量发送数据包
                                    if (write != null && mBluetoothGatt != null) {
                                        write.setValue(headerByt);//所以说白了就是发送
                                        mBluetoothGatt.writeCharacteristic(write);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }


    /**
     * Enables notifications locally, then writes ENABLE_NOTIFICATION_VALUE to every descriptor of
     * the characteristic so the device starts sending. It finishes by requesting one read, whose
     * result is only logged in onCharacteristicRead.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.d(TAG, "setCharacteristicNotification BluetoothAdapter not initialized");
            return;
        }

        boolean enabled = mBluetoothGatt.setCharacteristicNotification(characteristic, true);

        if (enabled) {
            final List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

            if (descriptors != null && descriptors.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }

        readCharacteristic(characteristic);

    }

    /**
     * Starts an asynchronous read; the value comes back through onCharacteristicRead.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.d(TAG, "readCharacteristic BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /*-------------------------------------------------回调*/

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(TAG, "--  onConnectionStateChange  --:   status = " + status);
            Log.e(TAG, "--  onConnectionStateChange  --:   newState =" + newState);

            // The new state is inspected only when the status is successful. Any other status is
            // reported as a failure, and the GATT is not closed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTED:
                        // If discovery cannot start, it is retried once after 300 ms inside the
                        // log call. The listener hears of success either way, and discovery
                        // results come through onServicesDiscovered.
                        if (!mBluetoothGatt.discoverServices()) {
                            try {
                                Thread.sleep(300);
                                Log.e(TAG, "有时候发现服务不回调,需延时 " + mBluetoothGatt.discoverServices());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (serviceListener != null)
                            serviceListener.onConnectionSuccess(gatt, status, newState);
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        if (serviceListener != null)
                            serviceListener.onConnectionFailed(gatt, status, newState);
                        closeGatt();//断开后关闭gatt,不自动重连
                        break;
                }
            } else {
                if (serviceListener != null)
                    serviceListener.onConnectionFailed(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.e(TAG, "--  onServicesDiscovered  --:   status = " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed discovery is not reported to the listener.
                if (serviceListener != null) serviceListener.onDiscoverDevice(gatt, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {

                // Each notification carries one packet; getMessage accumulates them into the
                // reply.
                getMessage(data);

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, "--  onCharacteristicRead    ==  ");
        }

        //写入完成后,交给handler发送下一包
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(TAG, "--  onCharacteristicWrite    ==  ");
            // The write status becomes msg.what, so only a GATT_SUCCESS (0) completion lets the
            // handler send the next packet. Any error status stops the chain without a listener
            // call.
            Message msg = handler.obtainMessage(status);
            handler.sendMessage(msg);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (serviceListener != null) serviceListener.onReadRemoteRssi(gatt, rssi);
        }
    };

    /*-------------------------------------------------数据处理*/

    private Handler handler = new Handler() {
        // new Handler() binds to the looper of the thread that constructs the service, so packet
        // writes run on that thread rather than on the callback thread.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    //把要发送的字节写入characteristic中，循环发送
                    if (sendNum < bodyByteList.size()) {
                        // send当前第sendNum个包
                        write.setValue(bodyByteList.get(sendNum));
                        // Writes packet sendNum; its completion re-enters this handler. Once
                        // sendNum equals the list size, the completion of the last body packet
                        // triggers onSendDataFinish.
                        mBluetoothGatt.writeCharacteristic(write);
                        sendNum++;
                    } else if (serviceListener != null) {
                        serviceListener.onSendDataFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Each body packet from regroupData is 20 bytes: marker 4, type 1, the 1-based packet number,
     * then up to 17 payload bytes padded with zeros.
     */
    private List<byte[]> bodyByteList = new ArrayList<>();// 拆包发送--将一包数据拆成多包数据的集合
    /**
     * Header packet: 4, 0 and the packet count. It is sent before any body packet.
     */
    private byte[] headerByt = new byte[3];// 拆包--开始发送协议头

    private void regroupData(String mess) {
        sendNum = 0;
        bodyByteList.clear();//清空
        // i is the payload size per packet, shrunk for the final partial chunk. Example: a 40-byte
        // string gives chunks of 17, 17 and 6. num reaches 17, 34 and 40, so the packet numbers
        // are 17/17=1, 34/17=2 and 40/17+1=3, and the header becomes 4, 0, 3. Counts and numbers
        // are stored in one byte, so only their low 8 bits are kept.
        int i = 17;
        //每包20字节，前3字节为标识，每包数据最多17字节
        byte[] temp = mess.getBytes();
        int num = 0;
        for (byte b : temp) {
            // The per-byte loop only serves as a bound; it exits once all bytes are packed. An
            // empty string adds no packets and leaves headerByt unchanged.
            if (num >= temp.length) {
                return;
            }
            if (temp.length - num < i) {
                //表示不够拆的
                i = temp.length - num;
            }
            byte[] messageS = new byte[20];
            System.arraycopy(temp, num, messageS, 3, i);
            num += i;
            //包标识
            messageS[0] = 4;
            //0为协议头， 1为数据体
            messageS[1] = 1;
            //添加包数,  按应该除的.因为num 就是逐步增长
            if (num % 17 == 0) {
                messageS[2] = (byte) (num / 17);
            } else {
                //应该除的时候，多1
                messageS[2] = (byte) (num / 17 + 1);
            }
            bodyByteList.add(messageS);

            // The header is rewritten on every pass, so after the loop it holds the final packet
            // count.
            headerByt[0] = 4;
            headerByt[1] = 0;
            headerByt[2] = (byte) bodyByteList.size();
            //协议头 == 4、0、包数量
        }
    }

    /*-------------------------------------------------数据处理*/

    private int bodyNum = 0;
    /**
     * The reassembly buffer holds 17 bytes per announced packet. It is replaced whenever a header
     * arrives, which discards any partial reply.
     */
    private byte[] allByte = new byte[0];

    /**
     * Packets shorter than 3 bytes are ignored. A header 4, 0, n sets bodyNum and a fresh 17*n
     * buffer. A body packet 4, 1, k copies bytes 3 to 19 to offset (k-1)*17, so packets can land
     * in any order. Example: header 4, 0, 3 makes a 51-byte buffer, and body number 2 fills bytes
     * 17 to 33.
     */
    private void getMessage(byte[] bytes) {
        Log.e(TAG, "  收到的byte  = " + bytes.toString());
        if (bytes.length < 3) return;

        if (bytes[0] == 4 && bytes[1] == 0) {
            bodyNum = bytes[2] & 0xFF;//总数
            //清空
            allByte = new byte[17 * bodyNum];
        } else if (bytes[0] == 4 && bytes[1] == 1) {
            int index = bytes[2] & 0xFF;//几
            // A body packet under 20 bytes, a number outside 1..n, or a body arriving before any
            // header makes arraycopy throw. The exception is caught and the packet is skipped.
            try {
                //写在指定数组的指定位置
                System.arraycopy(bytes, 3, allByte, (index - 1) * 17, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply counts as complete only when the arriving packet's number equals bodyNum;
            // received packets are not counted.
            if (bodyNum == index) {
                String resultStr = new String(allByte);//返回的数组变成字符串
                resultStr = new String(allByte);
                try {
                    // If decryption fails, the exception is caught and the undecrypted text goes
                    // on to be parsed.
                    if (!TextUtils.isEmpty(resultStr) && isAes)//aes解密
                        resultStr = AesManager.decrypt(resultStr, key, iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(resultStr)) {
                    // The last packet's zero padding becomes trailing NUL characters, and cutting
                    // after the last closing brace drops them. lastIndex above 1 needs a brace at
                    // index 1 or later; text without one is dropped silently.
                    int lastIndex = resultStr.lastIndexOf("}") + 1;
                    if (lastIndex > 1) {
                        resultStr = resultStr.substring(0, lastIndex);
                        Log.e(TAG, "       最终数据        " + resultStr);
                        // The listener gets the converted result only when JsonToModel returns
                        // non-null.
                        String model = JsonToModel.msgToModelByStr(resultStr);//最终数据
                        if (serviceListener != null && model != null) {
                            serviceListener.onReceiveData(model);
                        }
                    }
                }
            }
        }
    }

}
