/*
 * Binds the Bluetooth LE service, hands it to the shared BleManager and then sends commands to one
 * seal device whose MAC address and name come from the starting intent. onViewClicked maps each
 * button id to one BleManager call. Most calls carry a 12-digit thing id and a full date-time
 * string, both taken from the current clock. The start button is what binds the service, and the
 * service reaches BleManager only later, in onServiceConnected. onDestroy disconnects and unbinds
 * while a binding is still held.
 */
package com.galnelio.oa;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorlanex.zjblelibrary.blelibrary.BleManager;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.BleManagerCallback;
import com.dorlanex.zjblelibrary.blelibrary.blecallback.DataCallback;
import com.dorlanex.zjblelibrary.blelibrary.bleservice.ZjBleService;
import com.lib.RockActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 盖章设备初始化
 */
public class SealDeviceInitActivity extends RockActivity {

    private String TAG = "SealDeviceInitActivity";
    /**
     * Set only in onServiceConnected. While it is null, startBlueService binds again and onDestroy
     * skips its cleanup.
     */
    private ZjBleService zjBleService = null;
    private String mac, name;
    /**
     * 绑定状态
     */
    private boolean isBound = false;
    /**
     * AES的Key
     */
    private String aesKey = "AES_KEY_16_BYTES";
    /**
     * AES的iv
     */
    private String aesIv = "AES_IV_16_BYTES_";
    /**
     * Format for the date argument sent with every device command: date and time to the second.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Two digits each for year, month, day, hour, minute and second, so ids made within the same
     * second are equal.
     */
    private SimpleDateFormat idDataFormat = new SimpleDateFormat("yyMMddHHmmss");

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            zjBleService = ((ZjBleService.LocalBinder) service).getService();
            // If initialization fails, the method returns here and BleManager never receives the
            // service.
            if (!zjBleService.initialize()) {
                return;
            }
            if (zjBleService != null) {
                // Hands the service to the shared BleManager, which every button handler reaches
                // through getInstance.
                BleManager.getInstance(SealDeviceInitActivity.this).setZjBleService(zjBleService);
            }
        }

        // An unexpected disconnect leaves zjBleService set and isBound unchanged.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_device_init);
        Intent intent = getIntent();
        // The MAC address is the target of every device command sent from onViewClicked.
        mac = intent.getStringExtra("mac");
        name = intent.getStringExtra("name");
    }

    @Override
    protected void handleCallback(Message msg, String json) {

    }

    /**
     * A fresh id is made for each command, from the clock at the moment of the click.
     */
    private String genThingId() {
        return idDataFormat.format(new Date());
    }

    private String genDate() {
        return dataFormat.format(new Date());
    }

    /**
     * Each case issues one BleManager request for the device in mac. Every DataCallback here has
     * an empty body, so replies arrive but are not acted on.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.startBlueServiceBtn://开启蓝牙服务
                // Binding is asynchronous, so setKeyAndIv runs before onServiceConnected has
                // delivered the service to BleManager.
                startBlueService();
                BleManager.getInstance(this).setKeyAndIv(aesKey, aesIv);
                break;
            case R.id.linkDeviceByMacBtn://通过Mac地址链接设备
                BleManager.getInstance(SealDeviceInitActivity.this).linkDeviceByMac(mac);
                break;
            case R.id.disConnectDevice://断开设备链接
                BleManager.getInstance(this).disconnectService();
                break;
            case R.id.getDeviceMsgBtn://获取设备信息
                BleManager.getInstance(SealDeviceInitActivity.this).getDeviceMsg(mac, genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.changeOABtn://修改AES密钥
                // Sends the current key and IV together with three empty strings.
                BleManager.getInstance(this).changeOA(mac, genDate(), aesKey, aesIv, "", "", "", new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {

                    }
                });
                break;
            case R.id.uploadHistoryBtn://上传历史记录
                BleManager.getInstance(SealDeviceInitActivity.this).uploadHistory(mac, genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {

                    }
                });
                break;
            case R.id.modifyDeviceNameBtn://修改设备名称
                AlertDialog.Builder builder = new AlertDialog.Builder(SealDeviceInitActivity.this);
                // Inflated without a parent because the dialog supplies its own frame.
                View contentView = getLayoutInflater().inflate(R.layout.set_seal_name, null);
                View search = contentView.findViewById(R.id.search);
                TextView nameTv = contentView.findViewById(R.id.name);
                builder.setView(contentView);
                AlertDialog dialog = builder.create();
                dialog.show();
                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is read when the button is tapped and trimmed, so leading and
                        // trailing spaces never reach the device. The dialog closes right after
                        // the request is sent, whatever the reply.
                        BleManager.getInstance(SealDeviceInitActivity.this).modifyDeviceName(mac, nameTv.getText().toString().trim(), genThingId(), genDate(), new DataCallback() {
                            @Override
                            public void onReceiveData(String json) {
                            }
                        });
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.repairDeviceBtn://整改
                BleManager.getInstance(SealDeviceInitActivity.this).repairDevice(mac, "fi", genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.deleteDeviceDataBtn://删除盖章数据
                BleManager.getInstance(SealDeviceInitActivity.this).deleteDeviceData(mac, genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.pauseDeviceBtn://暂停设备
                BleManager.getInstance(SealDeviceInitActivity.this).pauseDevice(mac, genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.useDeviceBtn://使用设备
                BleManager.getInstance(SealDeviceInitActivity.this).useDevice(mac, genThingId(), 1, genDate(), 0, new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.stopDeviceBtn://停止设备
                BleManager.getInstance(SealDeviceInitActivity.this).stopDevice(mac, genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
            case R.id.restartDeviceBtn://重新启动
                BleManager.getInstance(SealDeviceInitActivity.this).restartDevice(mac, genThingId(), genDate(), new DataCallback() {
                    @Override
                    public void onReceiveData(String json) {
                    }
                });
                break;
        }
    }

    /**
     * 开启蓝牙服务
     */
    private void startBlueService() {
        // Binds only while no service has been delivered. BIND_AUTO_CREATE creates the service if
        // needed, and the returned boolean only says whether the bind request was accepted.
        if (zjBleService == null) {
            Intent serviceIntent = new Intent(this, ZjBleService.class);
            //绑定服务
            isBound = bindService(serviceIntent, connection,
                    BIND_AUTO_CREATE);
            // BleManager receives the same flag, and onDestroy resets both.
            BleManager.getInstance(SealDeviceInitActivity.this).setBound(isBound);
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Registers a manager callback with BleManager in which every handler is empty.
        BleManager.getInstance(SealDeviceInitActivity.this).setManagerCallback(new BleManagerCallback() {
            @Override
            public void onRequestCode(int errorCode) {
            }

            @Override
            public void onConnectionSuccess(BluetoothGatt bluetoothGatt) {
            }

            @Override
            public void onConnectionFailed(BluetoothGatt bluetoothGatt, int newState, int errorCode) {
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {
            }

            @Override
            public void onSendDataFinish() {
            }

            @Override
            public void onReceiveData(String json) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup needs both an accepted bind and a delivered service. The device is disconnected
        // first, and BleManager is told the binding is gone before unbindService releases it.
        if (isBound && zjBleService != null) {
            BleManager.getInstance(SealDeviceInitActivity.this).disconnectService();
            isBound = false;
            BleManager.getInstance(SealDeviceInitActivity.this).setBound(isBound);
            unbindService(connection);
        }
    }

}
