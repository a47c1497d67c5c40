package ble.lib.core.bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

import ble.exception.BaseBleException;
import ble.lib.core.callback.WriteCallback;

/**
 * Writes data longer than one packet as packets of packetSize, interval ms apart. With
 * sendNextOnSuccess each packet waits for the previous one's write to succeed; a failure ends
 * the run. resultCallback hears every packet (current of totalPackets). The packets go out as
 * one turn of the connection: no other write comes between them.
 */
public class LongWriter {

    public BleConnection targetConnection;
    public String serviceUuid;
    public String characteristicUuid;
    public byte[] data;
    public boolean sendNextOnSuccess;
    public long interval;
    public int packetSize;
    public WriteCallback resultCallback;
    public Queue<byte[]> packets;
    public int totalPackets;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start() {
        targetConnection.submit(new Runnable() {
            @Override
            public void run() {
                writeNext();
            }
        });
    }

    private void writeNext() {
        final byte[] packet = packets.poll();
        if (packet == null) {
            targetConnection.release();
            return;
        }
        final int current = totalPackets - packets.size();
        new GattHelper(targetConnection).withUuid(serviceUuid, characteristicUuid)
                .writeNow(packet, new WriteCallback() {
                    @Override
                    public void onWriteSuccess(int c, int t, byte[] justWrite) {
                        resultCallback.onWriteSuccess(current, totalPackets, justWrite);
                        if (sendNextOnSuccess) {
                            next();
                        }
                    }

                    @Override
                    public void onWriteFailure(BaseBleException exception) {
                        resultCallback.onWriteFailure(exception);
                        if (sendNextOnSuccess) {
                            packets.clear();
                            targetConnection.release();
                        }
                    }
                }, characteristicUuid);
        if (!sendNextOnSuccess) {
            next();
        }
    }

    private void next() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeNext();
            }
        }, interval);
    }
}
