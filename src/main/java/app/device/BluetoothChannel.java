/*
 * Keeps one shared Bluetooth link in static fields and moves command frames over it. writeSync
 * sends a frame and polls reads for the matching reply, while write and writeOnly leave replies to
 * a background ReceiveThread that passes each frame to frameHandler. That thread is shared by the
 * reference count in CommandRunner.receiveThreadCount: each start or reuse adds one, each
 * recycleResource removes one, and the thread stops at zero.
 */
package app.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;

import com.ralvivan.support.openapi.BlueToothOperApi;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeoutException;

/**
 * 蓝牙链路管理类
 */
public class BluetoothChannel {

    /**
     * Told of socket failure when the link errors or finishes; when it is null, nobody is told.
     */
    public static BlueToothOperApi.SocketStateSpy socketSpy;//连接状态监听
    public static BlueToothOperApi.BTStateCallback stateCallback;
    /**
     * Receives every frame read by ReceiveThread, including the made-up timeout frame; it is
     * called without a null check, so it must be set first.
     */
    public static NotifyListener frameHandler;
    /**
     * The active link; it is null until connect runs, and writeSync, writeOnly and flushConnection
     * use it without a check.
     */
    public static Channel connection;
    public static String address = "";
    /**
     * Added to every link that connect creates; onError and onFinish both give back one
     * receive-thread reference, then report disconnection and socket failure.
     */
    public static ResultListener connectionListener = new ResultListener() {

        @Override
        public void onStart() {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
            if (stateCallback != null) {
                stateCallback.onBlueToothConnected();
            }
        }

        @Override
        public void onError(Exception ex) {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
            recycleResource();
            if (stateCallback != null) {
                stateCallback.onBlueToothDisconnected();
            }
            if (socketSpy != null) {
                socketSpy.onSoketException();
            }
        }

        @Override
        public void onResult(Object o) {
        }

        @Override
        public void onProgress(Object progress) {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
        }

        @Override
        public void onFinish() {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
            BluetoothChannel.releaseLocked();
            if (stateCallback != null) {
                stateCallback.onBlueToothDisconnected();
            }
            if (socketSpy != null) {
                socketSpy.onSoketException();
            }
        }

        @Override
        public void onRetry() {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
        }

        @Override
        public void onCancel() {
            Channel conn = connection;
            boolean isDebug = AppConfig.debugEnabled;
        }

    };

    public static boolean connect(String toAddress) {
        synchronized (BluetoothChannel.class) {
            // An already connected link is reused: the connected callback fires again and no new
            // link is made.
            if (connection != null && connection.isConnected()) {
                boolean isDebug = AppConfig.debugEnabled;
                if (stateCallback != null)
                    stateCallback.onBlueToothConnected();
                return true;
            } else {
                // Otherwise a link for the new address gets the shared listener; an IOException
                // from reset or close returns false and leaves address unchanged.
                connection = BluetoothLink.getInstance(toAddress);
                connection.addCallback(connectionListener);
                //连接蓝牙
                try {
                    boolean isDebug = AppConfig.debugEnabled;
                    connection.reset();
                    connection.close();
                } catch (IOException aIOException) {
                    boolean isDebug = AppConfig.debugEnabled;
                    aIOException.printStackTrace();
                    return false;
                }
                address = toAddress;
                return true;
            }
        }
    }

    /**
     * Blocks for one reply. The request must be longer than seven bytes. Its command code is at
     * index 7 when the first byte is -35 and at index 9 otherwise, but replies are always matched
     * on index 7. Because each read may itself wait the full timeout, the total wait can approach
     * twice the timeout.
     */
    public static synchronized byte[] writeSync(byte[] aCommands, long aMillionSecondTimeout) throws IOException,
            InterruptedException {
        if (aCommands == null) {
            throw new InvalidParameterException("InvalidParameterException");
        }
        if (aCommands.length <= 7) {
            throw new InvalidParameterException("InvalidParameterException");
        }

        //清空流缓存
        flushConnection();
        connection.write(aCommands);//发出去
        String sent = "发出去的指令-->" + CommandRunner.bytesToHex(aCommands);
        boolean isDebug = AppConfig.debugEnabled;
        byte cmdCode = 0;
        if(aCommands[0] == -35) {
            cmdCode = aCommands[7];
        } else {
            cmdCode = aCommands[9];
        }
        Log.i("BTChannel", "当前命令字----->" + CommandRunner.bytesToHex(new byte[]{cmdCode}));

        long s = System.currentTimeMillis();
        byte[] receiveBytes = null;
        while (receiveBytes == null || receiveBytes[7] != cmdCode){
            if(System.currentTimeMillis() - s >= aMillionSecondTimeout){//超时
                break;
            }
            Log.i("BTChannel", "writeSync: read start");
            receiveBytes = connection.read(aMillionSecondTimeout);
            Log.i("BTChannel", "writeSync: read end");
        }
        // Throws SocketTimeoutException both when time ran out and when the last read returned
        // null.
        if(receiveBytes == null || receiveBytes[7] != cmdCode) {//超时
            throw new SocketTimeoutException();
        }
        String rev = "收到的指令-->";
            rev += CommandRunner.bytesToHex(receiveBytes);
        return receiveBytes;
    }

    public static Object lock = new Object();
    public static ReceiveThread receiveThread = null;
    /**
     * Most recent frame read by the receive thread, or the made-up timeout frame; it is
     * overwritten on every read.
     */
    public static byte[] lastFrame;
    /**
     * @param aMillionSecondTimeout -1 means no time-out
     */
    public static synchronized void startReceiveThread(long aMillionSecondTimeout){
        // A running thread is reused: the count rises by one and its idle window restarts with the
        // new timeout, so one thread serves overlapping writes.
        synchronized (lock) {
            String tag = "BTChannel";
            Log.d(tag, "startRveThread: 准备开启解析线程~1");
            if (receiveThread == null) {
                receiveThread = new ReceiveThread(aMillionSecondTimeout);
                receiveThread.start();
                Log.d(tag, "startRveThread: 解析线程开启完毕~1");
            } else {
                Log.d(tag, "startRveThread: 上次解析线程未关");
                CommandRunner.receiveThreadCount.addAndGet(1);
                receiveThread.lastTime = System.currentTimeMillis();
                receiveThread.timeoutMillis = aMillionSecondTimeout;
                Log.d(tag, "startRveThread: 解析线程使用数量加1");
            }

        }
    }

    /**
     * Sends without waiting for a reply; the command code is only logged, found by the same index
     * rule as in writeSync.
     */
    public static void writeOnly(byte[] aCommands) throws IOException {

        connection.write(aCommands);
        byte cmdcode = 0;
        if(aCommands[0] == -35) {
            cmdcode = aCommands[7];
        } else {
            cmdcode = aCommands[9];
        }
        String cmd = "writeOnly Over 当前命令字----->";
            cmd += CommandRunner.bytesToHex(new byte[]{cmdcode});
        Log.i("BTChannel", cmd);
    }


    /**
     * @param aMillionSecondTimeout receive timeout in milliseconds, -1 for none
     */
    public static void write(byte[] aCommands, long aMillionSecondTimeout) throws IOException, TimeoutException {
        //收线程
        startReceiveThread(aMillionSecondTimeout);
            // The receive thread is started or refreshed before the queue is cleared and the frame
            // is written, so it is already reading when the frame goes out.
            flushConnection();

        writeOnly(aCommands);
    }

    /**
     * Reads frames until it idles past timeoutMillis, is interrupted or has running cleared;
     * timeoutMillis and lastTime are public so startReceiveThread can extend a live thread.
     */
    public static class ReceiveThread extends Thread {//我自己的接收线程

        public boolean running = true;
        public long timeoutMillis;
        public long lastTime;

        public ReceiveThread(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            int i = CommandRunner.receiveThreadCount.addAndGet(1);
            Channel conn = connection;
            Log.d("BTChannel", "BlueChannelReceiveThread: startRevThreadTotalCount = " + i);
        }

        @Override
        public void interrupt() {

            super.interrupt();
        }

        @Override
        public void run() {

            lastTime = System.currentTimeMillis();//变量用它来判断什么时候有新数据来了,
            Channel conn = connection;
            Log.i("BTChannel", getName() + " 解析线程开启，当前时间" + lastTime);
            // With timeoutMillis set to -1, only interruption, running or a read error ends the
            // loop.
            while ((-1 == timeoutMillis || System.currentTimeMillis() - lastTime <= timeoutMillis) && !isInterrupted() && running) {//我中断了当然退

                    Channel conn1 = connection;
                    Log.d("BTChannel", "run: myReadpre");

                // The idle window restarts at each read, so the loop ends after any single read
                // outlasting the timeout: with 3000 ms, a read that returns at 3100 ms ends it.
                lastTime = System.currentTimeMillis();
                try {
                    lastFrame = connection.read(timeoutMillis);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error ends the loop; the timeout notice below follows only if that
                    // read also outlasted the timeout.
                    break;//爆异常了,跳出
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                Log.d("BTChannel", "run: myReading");

                if (lastFrame != null) {
                    // Each frame is passed on with its byte 7 as the command code, and with its
                    // length.
                    frameHandler.onNotify(lastFrame[7], lastFrame.length, 0, lastFrame);
                }
            }
            // Only a timed exit gives back this thread's reference and sends the made-up frame
            // with code -31; byte 7 of that frame also holds -31.
            if (System.currentTimeMillis() - lastTime > timeoutMillis && timeoutMillis != -1) {

                recycleResource();

                lastFrame = new byte[]{-35, 2, 1, 3, 0, 0, 12, -31, 0, 0, -18, -1};
                frameHandler.onNotify(-31, 0, 0, lastFrame);
            }
            Channel conn2 = connection;
            Log.d("BTChannel", "run: myReading over");

        }
    }

    //相关资源置空
    public static void recycleResource(){
        // Gives back one reference; at zero the current thread is stopped and the field cleared,
        // so the next start creates a fresh thread.
        int andDecrement = CommandRunner.receiveThreadCount.decrementAndGet();

        String tag = "BTChannel";
        Log.d(tag, "recycleResource: startRevThreadTotalCount = " + andDecrement);

        if (andDecrement == 0 && receiveThread != null) {
            receiveThread.running = false;
            receiveThread.interrupt();
            receiveThread = null;
            Log.v(tag, "解析线程关闭");
            return;
        }
        // A count below zero means more releases than starts; resetting it makes the next start
        // count from one.
        if (andDecrement<0)
        {
            Log.d(tag, "recycleResource: 多次调用回收类，对计数器进行归0");
            CommandRunner.receiveThreadCount.set(0);
        }else {
            Log.d(tag, "recycleResource: 解析线程数量泵出后仍大于0，还有其它write使用,startRevThreadTotalCount " + andDecrement);
        }
    }

    /**
     * 清空读流缓存
     */
    public static void flushConnection() {
        // connection must already be set by connect. Channel.flush() is the disconnect on a Bluetooth
        // link, so the read caches are cleared through the link's own clearReadQueue.
        ((StreamConnection) connection).clearReadQueue();
        boolean isDebug = AppConfig.debugEnabled;
    }

    public static boolean disableBluetooth() {
        final BluetoothAdapter vBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return (vBluetoothAdapter == null ? false : vBluetoothAdapter.disable());
    }


    /**
     * Returns true only when it has launched the system enable request, whose answer arrives in
     * act's onActivityResult with request code 2; returns false when Bluetooth is already on.
     */
    public static boolean requestEnable(final Activity act) throws Exception {
        boolean enable;
        final BluetoothAdapter vBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (null == vBluetoothAdapter) {
            throw new Exception("the BluetoothAdapter is null, then Bluetooth is not supported");
        } else {
            if (!vBluetoothAdapter.isEnabled()) {
                enable = true;
                act.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            } else {
                enable = false;
            }
        }
        return enable;
    }

    /**
     * Gives back one receive-thread reference while holding lock, so it cannot interleave with
     * startReceiveThread deciding whether to reuse the thread.
     */
    public static void releaseLocked() {
        synchronized (lock) {
            recycleResource();
        }
    }
}
