/*
 * Stand-in for the ZY seal vendor SDK (com.zhiyin.sdkapiv1), which is not served anywhere: a
 * small working SDK with only the members the app calls. It finds seals by LE scan, connects
 * over GATT and switches on the seal's notifications, then speaks a plain byte protocol of its
 * own on service fff0 (write fff1, notify fff2) - the vendor's wire format is unknown:
 *   check(key)        -> 0x01 key(ASCII)             reply 0x81 status battery
 *   localTime(t, d)   -> 0x20 t seconds(4, BE)       reply 0xA0 seconds(4)       (data: Date)
 *   startSeal(n, d)   -> 0x21 n(2) seconds(4)        reply 0xA1 ok               (result)
 *   the seal reports each stamp 0xB0 stampNo(2), an alarm 0xB1 code.
 * Replies go to ZYSmartSealGattCallBack.onReceive(action, data) on the main thread.
 * blestandin.ZySeal is the seal that answers it.
 */
package com.zhiyin.sdkapiv1;

import android.bluetooth.BluetoothAdapter;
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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

public class ZYSmartSealBluetoothAdapter {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static ZYSmartSealBluetoothAdapter instance;

    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothGatt gatt;
    private ZYSmartSealGattCallBack callBack;

    private ZYSmartSealBluetoothAdapter(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** The SDK's one instance for this adapter. */
    public static synchronized ZYSmartSealBluetoothAdapter getBluetoothAdapter(BluetoothAdapter adapter) {
        if (instance == null || instance.adapter != adapter) {
            instance = new ZYSmartSealBluetoothAdapter(adapter);
        }
        return instance;
    }

    public void startDiscovery(Context context, final ZYSmartSealBroadcastReceiver receiver) {
        stopDiscovery();
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(new ZYSmartSealDevice(device.getAddress(), device.getName(), rssi));
                    }
                });
            }
        };
        adapter.startLeScan(new UUID[]{SERVICE}, scanCallback);
    }

    public void stopDiscovery() {
        if (scanCallback != null) {
            adapter.stopLeScan(scanCallback);
            scanCallback = null;
        }
    }

    public void connect(Context context, String mac, ZYSmartSealGattCallBack callBack) {
        this.callBack = callBack;
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void check(String key) {
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        write(ByteBuffer.allocate(1 + k.length).put((byte) 0x01).put(k).array());
    }

    public void localTime(int type, Date date) {
        write(ByteBuffer.allocate(6).put((byte) 0x20).put((byte) type).putInt((int) (date.getTime() / 1000)).array());
    }

    public void startSeal(int count, Date until) {
        write(ByteBuffer.allocate(7).put((byte) 0x21).putShort((short) count).putInt((int) (until.getTime() / 1000)).array());
    }

    public void disConnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    private void write(byte[] frame) {
        BluetoothGattCharacteristic ch = characteristic(WRITE);
        if (ch != null) {
            ch.setValue(frame);
            gatt.writeCharacteristic(ch);
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void state(final boolean connected) {
        final ZYSmartSealGattCallBack cb = callBack;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onConnectionStateChange(connected);
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                state(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notify = characteristic(NOTIFY);
            BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG);
            if (status != BluetoothGatt.GATT_SUCCESS || cccd == null || !g.setCharacteristicNotification(notify, true)) {
                g.disconnect();
                return;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            state(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            ByteBuffer in = ByteBuffer.wrap(characteristic.getValue().clone());
            final byte action = in.get();
            final ResponseData data;
            switch (action & 0xFF) {
                case 0x81:
                    data = new ResponseData(true, new ResponseCheckData(in.get(), in.get()));
                    break;
                case 0xA0:
                    data = new ResponseData(true, new Date(in.getInt() * 1000L));
                    break;
                case 0xA1:
                    data = new ResponseData(in.get() == 1, null);
                    break;
                case 0xB0:
                    data = new ResponseData(true, new ResponseUploadStampData(in.getShort()));
                    break;
                case 0xB1:
                    data = new ResponseData(true, new ResponseAlarmData(in.get()));
                    break;
                default:
                    data = new ResponseData(false, null);
                    break;
            }
            final ZYSmartSealGattCallBack cb = callBack;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onReceive(action, data);
                    }
                }
            });
        }
    };
}
