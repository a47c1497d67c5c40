/*
 * Drives a barcode scanner module over a serial Transport, buffering received byte chunks in a
 * queue that take() drains with a timeout. awaitReady moves state from Uninited through Initing to
 * Inited: it creates the static power-down client on first use, cancels any pending power-down,
 * starts the key state and transport, and installs the listener that fills receiveQueue. stop()
 * reverses this and returns to Uninited, and init() holds the caller until idleDelayMs has passed
 * since the last received chunk. lastReceiveTime is written by the listener and read by init().
 */
package app.device;

import android.os.SystemClock;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;
import app.common.log.Transceiver.Transport;

import com.ralvivan.support.openapi.StBarcodeScanner;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BarcodeModel implements BarcodeScanner {

    /**
     * Set by the constructor, awaitReady and stop; awaitReady refuses to run unless it is
     * Uninited.
     */
    public ScannerState state;
    /**
     * 串口封装
     */
    public Transport transceiver;

    /**
     * 串口返回的结果
     */
    public final ArrayBlockingQueue<byte[]> receiveQueue;

    /**
     * power on后, 延时多少毫秒, 再去读串口, 并丢弃防干扰
     */
    public int startDelayMs;

    /**
     * 等待扫码结果最多多少毫秒
     */
    public int pollTimeoutMs;

    /**
     * init时, 距上次收到扫描模块返回结果至少要等待的毫秒数
     */
    public int idleDelayMs;

    /**
     * 上次发现扫描模块返回结果的时间
     */
    public long lastReceiveTime = 0;

    public BarcodeModel(int powerOnDelay, int timeout, int validTime) {
        super();
        this.state = ScannerState.Uninited;
        // Fair queue of at most 1000 chunks; the listener uses offer, so chunks arriving while it
        // is full are dropped rather than blocking the transport.
        this.receiveQueue = new ArrayBlockingQueue<byte[]>(1000, true);
        // The transport is built once, from the key state's name and status as they stand when
        // this object is constructed.
        this.transceiver = Transport.create(5L, DeviceControl.getInstance().getKeyState().getName(), DeviceControl.getInstance().getKeyState().getStatus());
        this.startDelayMs = powerOnDelay;
        this.pollTimeoutMs = timeout;
        this.idleDelayMs = validTime;
    }

    @Override
    public ScannerState getState() {
        return state;
    }

    @Override
    public final synchronized void release() {
        this.receiveQueue.clear();
    }

    @Override
    public synchronized void init() {
        // Example: idleDelayMs 300 with the last chunk 100 ms ago sleeps 200 ms; 300 ms or more
        // ago, no sleep. With lastReceiveTime still 0 the interval is the whole uptime, so there
        // is normally no wait.
        long interval = SystemClock.elapsedRealtime() - lastReceiveTime;
        if ((idleDelayMs - interval) > 0)
            SystemClock.sleep(idleDelayMs - interval);
        DeviceControl.getInstance();
        DeviceControl.deviceControl.getKeyState().reset();
    }

    @Override
    public synchronized boolean awaitReady() throws InterruptedException {
        /* State */
        if (state != ScannerState.Uninited) {
            if (LogUtils2.enabled)
                LogUtils2.logError("BarcodeModelAbstract", "init:State" + state);
            throw new IllegalStateException();
        }
        if (LogUtils2.enabled)
            LogUtils2.logError("BarcodeModelAbstract", "init");

        /* Power On */
        DeviceControl.getInstance();
        // Any open channel on the key state makes awaitReady return false at once, with state
        // still Uninited.
        if (DeviceControl.deviceControl.getKeyState().getChannels().size() != 0) {
            return false;
        }
        /* 创建并启动延时下电客户端 */
        if (ScannerPowerDownClient.instance == null) {
            // Created once and kept in the static instance field, so later awaitReady calls on any
            // scanner reuse the same client and worker.
            ScannerPowerDownClient client = new ScannerPowerDownClient();
            ScannerPowerDownClient.instance = client;
            synchronized (client) {
                // A worker already set means this client was started before; a second thread is
                // refused.
                if (client.worker != null) {
                    throw new IllegalStateException();
                }
                // The caller waits at most 100 ms on started for the attach thread, then carries
                // on whether or not it has been set.
                AtomicBoolean started = new AtomicBoolean();
                Thread thread = new AttachThread(client, started);
                thread.setDaemon(true);
                thread.start();
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "start");
                client.worker = thread;
                synchronized (started) {
                    if (!started.get()) {
                        try {
                            started.wait(100L);
                        } catch (InterruptedException e) {
                            if (LogUtils2.enabled)
                                e.printStackTrace();
                            // Restores the interrupt flag so callers can still see it; startup
                            // continues regardless.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade",
                            "start:tried" + started.get() + "  isAttached:" + (client.client != null));
            }
        }
        // TRUE means the module was already powered, so the settle delay below is skipped; null
        // and FALSE both count as a fresh power-on.
        final Boolean isPoweredUp = ScannerPowerDownClient.instance.notifyPowerDownCancel();
        DeviceControl.getInstance();
        DeviceControl.deviceControl.getKeyState().start();
        if (isPoweredUp != null && isPoweredUp) {
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "init:had been powered On");
        } else {
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "init:powered On");
        }

        /* 启动串口 */
        state = ScannerState.Initing;
        // Discards chunks left from an earlier session before the new listener starts filling the
        // queue.
        receiveQueue.clear();

        boolean powerUpResult = false;
        /* 初始化串口信息 */
        transceiver.listener = new Transport.DataListener() {

            @Override
            public void onData(byte[] bytes) {
                // Null, empty and single zero-byte chunks are ignored and do not refresh
                // lastReceiveTime.
                if (null == bytes) {
                    return;
                }
                if (bytes.length == 0) {
                    return;
                }
                if (bytes.length == 1 && bytes[0] == 0) {
                    return;
                }
                // Read by init() to wait until the module has been quiet for idleDelayMs.
                lastReceiveTime = SystemClock.elapsedRealtime();
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("BarcodeModelAbstract", "收到串口来的回复：[" + bytes.length + "] " + DeviceUtils.toHexString(bytes));
                receiveQueue.offer(bytes);
            }
        };

        try {
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "init:Transceiver.startWork pre");
            transceiver.start();
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "init:Transceiver.startWork post");
            // After a fresh power-on, sleeps startDelayMs and then throws away whatever arrived
            // during that time.
            if (isPoweredUp == null || !isPoweredUp) {
                Thread.sleep(startDelayMs);
                receiveQueue.clear();
            }
            powerUpResult = true;
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "init:WaitingAvalibleAfterPowerOn");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // An IOException from start, or an InterruptedException from the sleep (which still
            // propagates afterwards), leaves powerUpResult false, so the transport is quit, the
            // key state stopped and closed, and state returned to Uninited.
            if (powerUpResult) {
                this.state = ScannerState.Inited;
            } else {
                transceiver.quit();
                state = ScannerState.Uninited;
                DeviceControl.getInstance();
                DeviceControl.deviceControl.getKeyState().stop();
                DeviceControl.getInstance();
                DeviceControl.deviceControl.getKeyState().close();
            }
        }
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("BarcodeModelAbstract", "init:return:" + powerUpResult);
        return powerUpResult;
    }

    /**
     * Not synchronized, so it can block on the queue while another thread holds the lock in stop
     * or init.
     */
    @Override
    public ScanResult2 take() throws InterruptedException {
        /* Return */
        byte[] bs = receiveQueue.poll(this.pollTimeoutMs, TimeUnit.MILLISECONDS);
        ScanResult2 scanResult = null;
        // poll returns null after pollTimeoutMs with no data, so take() returns null instead of
        // waiting longer.
        if (bs != null) {
            if (LogUtils2.enabled)
                LogUtils2.logVerbose("BarcodeModelAbstract", "Scanner:BarcodeScannerModuleAbstract:getDataPiece:length=" + bs.length);
            scanResult = new ByteData(bs);
        }
        return scanResult;
    }

    @Override
    public synchronized void start() {
        /* 允许power down任务执行 */
        DeviceControl.getInstance();
        // Releases the trigger pin.
        DeviceControl.deviceControl.getKeyState().refresh();
    }

    @Override
    public synchronized void stop() {
        if (LogUtils2.enabled)
            LogUtils2.logError("BarcodeModelAbstract", "uninit");
        // Does nothing when already Uninited; otherwise state stays Uniniting while the queue,
        // transport and key state are shut down.
        if (state != ScannerState.Uninited) {

            this.state = ScannerState.Uniniting;

            /* 关串口 */
            receiveQueue.clear();
            transceiver.quit();

            /* Power Down */
            DeviceControl.getInstance();
            DeviceControl.deviceControl.getKeyState().stop();
            DeviceControl.getInstance();
            DeviceControl.deviceControl.getKeyState().close();

            /* State */
            this.state = ScannerState.Uninited;
        }
    }

    @Override
    public StBarcodeScanner.BarcodeScannerModel getModel() {
        // Returns the default model for every subclass that does not override this.
        return StBarcodeScanner.BarcodeScannerModel.ScannerModelDefault;
    }
}
