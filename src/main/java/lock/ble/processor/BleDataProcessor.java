/*
 * Holds the per-lock state that response parsing needs and sends command bytes to the connected
 * lock. BleResponseTask reads the callbacks set here, and for user lists it gathers pages into
 * users and advances pageIndex, while writeBleData sends the next page request using sequence.
 * writeBleData looks up the current device's connection in the manager's pool. It then sends the
 * data as a single characteristic write or as a split write in 20-byte packets, and it reports
 * null data or a missing connection to a BleWriteCallback as a code-102 error.
 */
package lock.ble.processor;

import lock.ble.sdk.bluetooth.BleConfig;
import ble.exception.CustomBleException;
import ble.lib.core.BleManager;
import ble.lib.core.bluetooth.BleConnection;
import ble.lib.core.bluetooth.GattHelper;
import ble.lib.core.bluetooth.LongWriter;
import app.ble.util.LogUtils2;
import app.ble.protocol.AesCrypt;

import android.text.TextUtils;

import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.interf.CmdAddFingerprintResultCallback;
import com.callatro.el_lock_sdk.interf.CmdAddUsersResultCallback;
import com.callatro.el_lock_sdk.interf.CmdGetFingerprintListResultCallback;
import com.callatro.el_lock_sdk.interf.CmdGetUnlockRecordsResultCallback;
import com.callatro.el_lock_sdk.interf.CmdGetUsersResultCallback;
import com.callatro.el_lock_sdk.interf.CmdOperationResultCallback;
import com.callatro.el_lock_sdk.model.BleUserInfo;
import com.callatro.el_lock_sdk.model.BleUserListInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Title: BleDataProcessor
 * <p>
 * Description: 蓝牙收到后回调的数据进一步处理，如操作回调等
 * </p>
 */
public class BleDataProcessor {

    public ElBleLockManager lockManager;
    /**
     * Collects user entries across list pages until the whole list has arrived.
     */
    public List<BleUserInfo> users;
    /**
     * The most recently parsed user-list page; its counts decide whether more pages are needed.
     */
    public BleUserListInfo userListInfo;
    /**
     * Sequence value reused for every follow-up page request.
     */
    public int sequence;
    /**
     * Page to request next; it goes up by one for each incomplete page and is reset to 0 once all
     * users have arrived.
     */
    public byte pageIndex = 0;

    /*callback*/
    public CmdOperationResultCallback operationCallback = null;

    public CmdGetUsersResultCallback getUsersCallback = null;

    public CmdAddUsersResultCallback addUsersCallback = null;

    public CmdGetFingerprintListResultCallback fingerprintListCallback = null;

    public CmdAddFingerprintResultCallback addFingerprintCallback = null;

    public CmdGetUnlockRecordsResultCallback unlockRecordsCallback = null;


    public BleDataProcessor(ElBleLockManager manager) {
        lockManager = manager;
        users = new ArrayList<>();
    }


    /**
     * 通知通用操作结果，第5个字节为0表示成功
     */
    public static void notifyOperationResult(BleDataProcessor processor, byte[] data) {
        CmdOperationResultCallback callback = processor.operationCallback;
        if (callback != null) {
            // Success needs a fifth byte equal to 0; a packet of four bytes or fewer reports
            // false.
            callback.onResult(data.length > 4 && data[4] == 0);
        }
    }


    /**
     * 发送数据到设备
     *
     * @param value byte[] data
     */
    public final void writeBleData(byte[] value) {
        String message = "BleDataProcessor--- writeBleData: bleDevice =" + lockManager.getBleDevice() + ", data=" + AesCrypt.bytesToHexString(value,":");
        TextUtils.isEmpty("BleDataProcessor");
        BleManager bleManager = BleManager.ManagerHolder.manager;
        BleDevice bleDevice = lockManager.getBleDevice();
        String serviceUuid = BleConfig.UUID_SERVICE.toString();
        String characterUuid = BleConfig.UUID_WRITE.toString();
        BleWriteCallback bleWriteCallback = new BleWriteCallback(this);
        //handle the split packet
        if (value == null) {
            LogUtils2.logError("data is Null!");
            bleWriteCallback.onWriteFailure(new CustomBleException("data is Null!"));
            return;
        }

        // Writes go only through an existing connection from the pool; without one the callback
        // gets a failure and nothing is sent.
        BleConnection gatt = bleManager.connectionPool.find(bleDevice);
        if (gatt == null) {
            bleWriteCallback.onWriteFailure(new CustomBleException("This device not connect!"));
            return;
        }

        if (value.length > 20) {//数据包大于20字节，按每包20字节拆包发送
            LongWriter request = new LongWriter();
            request.targetConnection = gatt;
            request.serviceUuid = serviceUuid;
            request.characteristicUuid = characterUuid;
            request.data = value;
            // Each packet is sent after the previous one succeeds, with no delay in between.
            request.sendNextOnSuccess = true;
            request.interval = 0L;
            request.packetSize = 20;

            request.resultCallback = bleWriteCallback;
            LinkedList<byte[]> splitDatas = new LinkedList<>();
            // This is the ceiling of length/20: 45 bytes gives 45/20+1 = 3 packets, and 40 bytes
            // gives exactly 2.
            int count = value.length % 20 == 0 ? value.length / 20 : Math.round(value.length / 20 + 1);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (count == 1 || i == count - 1) {
                        // The last packet takes the remainder, or a full 20 when the length
                        // divides evenly; 45 bytes ends with a 5-byte packet at offset 40.
                        int length = value.length % 20 == 0 ? 20 : value.length % 20;
                        byte[] split = new byte[length];
                        System.arraycopy(value, i * 20, split, 0, length);
                        splitDatas.offer(split);
                    } else {//除最后一包数据外，每包20字节
                        byte[] split = new byte[20];
                        System.arraycopy(value, i * 20, split, 0, 20);
                        splitDatas.offer(split);
                    }
                }
            }
            request.packets = splitDatas;
            request.totalPackets = splitDatas.size();
            request.start();
        } else {
            // Data of 20 bytes or fewer goes out as one write on the same service and write
            // characteristic.
            GattHelper writer = new GattHelper(gatt);
            writer.withUuid(serviceUuid, characterUuid).writeCharacteristic(value, bleWriteCallback, characterUuid);
        }
    }

}
