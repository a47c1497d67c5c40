package app.device;

import android.os.Parcel;
import android.os.RemoteException;

import app.common.log.ByteBuilder;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Drives a power service over an LpcClient connection. powerOn opens the transport, execute sends
 * one framed request and waits for its reply, and cancel shuts the request executor down and
 * disconnects. Methods synchronize on this object and, around transport state, on the client as
 * well. The connection field must hold an LpcClient, since every method casts it.
 */
public final class PowerModule extends BaseTask {
    @Override
    public synchronized void cancel() {
        LpcClient task = (LpcClient) this.connection;
        boolean connected;
        // Connection state is read under the client lock, and the lock is released before acting,
        // so cancel does nothing when already disconnected.
        synchronized (task) {
            connected = task.transport.isConnected();
        }
        if (connected) {
            synchronized (task) {
                task.executor.shutdown();
                try {
                    // Waits up to 1,000,000 ms (about 16.7 minutes) for queued work; an interrupt
                    // stops the wait and restores the thread's interrupt flag, and the transport
                    // is still disconnected.
                    task.executor.awaitTermination(1000000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    if (LogUtils2.enabled) {
                        e.printStackTrace();
                    }
                    Thread.currentThread().interrupt();
                }
                task.transport.disconnect();
            }
        }
    }

    public ProbeTask connection = ProbeTask.create("com.ralvivan.support.barcode.framework.power", new ProbeTask.Callback2() {

    });

    public PowerModule() {
        super();
    }

    public synchronized boolean powerOn() {
        boolean b = ((LpcClient) this.connection).transport.connection.socketAddress.isLocked();
        // Returns false without connecting unless the socket address reports itself locked.
        if (!b) return false;
        LpcClient task = (LpcClient) this.connection;
        boolean connected;
        synchronized (task) {
            connected = task.transport.isConnected();
        }
        if (connected) throw new IllegalStateException();
        if (!task.transport.isClosed()) throw new IllegalStateException();
        synchronized (task) {
            // Rechecks the closed state under the client lock, because it can change between the
            // earlier check and this block.
            if (!task.transport.isClosed()) throw new IllegalStateException();
            try {
                task.transport.connect2();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    @Override
    public synchronized Boolean execute() throws RemoteException, IOException, InterruptedException, TimeoutException {
        LpcClient task = (LpcClient) this.connection;
        int command = ModemCommand.notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn.getCode();
        // Refuses to send once cancel has shut the executor down.
        if (task.executor.isShutdown()) {
            throw new IllegalStateException();
        }
        long sequence = task.requestCounter.incrementAndGet();
        Parcel reply = Parcel.obtain();
        byte[] result;
        try {
            // The reply queue is keyed by command and sequence and obtained before sending, so a
            // reply that arrives quickly has somewhere to land.
            ArrayBlockingQueue queue = task.getOrCreateQueue(command, sequence);
            try {
                Parcel request = Parcel.obtain();
                request.writeByteArray(null);
                // The marshalled payload follows a 28-byte big-endian header (4+4+4+4+8+4 bytes),
                // whose last field carries this payload's length.
                byte[] payload = request.marshall();
                request.recycle();
                // header: two zero words around a 1, command code, sequence number and payload length
                task.transport.send2(new ByteBuilder()
                        .append(DeviceUtils.longToBytesBigEndian(0L, 4))
                        .append(DeviceUtils.longToBytesBigEndian(1, 4))
                        .append(DeviceUtils.longToBytesBigEndian(0L, 4))
                        .append(DeviceUtils.longToBytesBigEndian(command, 4))
                        .append(DeviceUtils.longToBytesBigEndian(sequence, 8))
                        .append(DeviceUtils.longToBytesBigEndian(payload.length, 4))
                        .append(payload)
                        .append(new byte[0])
                        .buffer.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            // Waits 1000 ms for the reply; a timeout throws TimeoutException, and the finally
            // block still releases the queue.
            byte[] data = (byte[]) queue.poll(1000, TimeUnit.MILLISECONDS);
            if (data == null) {
                throw new TimeoutException();
            }
            reply.unmarshall(data, 0, data.length);
            reply.setDataPosition(0);
            try {
                // Turns an exception written by the remote side into a RemoteException carrying
                // its message.
                reply.readException();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(e.getMessage());
            }
            byte[] array = reply.createByteArray();
            result = array == null ? null : array.clone();
        } finally {
            reply.recycle();
            task.releaseReplyQueue(command, sequence);
        }
        if (result == null) {
            return null;
        }
        // Only the first reply byte counts: any nonzero value means true, and a null array gives
        // null.
        return result[0] != 0;
    }

    public synchronized boolean isConnected() {
        LpcClient task = (LpcClient) this.connection;
        synchronized (task) {
            return task.transport.isConnected();
        }
    }


}
