package app.device;

import app.common.log.LogUtils2;

import java.io.IOException;
import java.util.HashSet;

/**
 * The network link to the ONU: the PDA's LAN card (LanConfigurator) or the box's AP
 * (WifiConnection). reset brings the link up, disconnect takes it down; the telnet session runs
 * over it. Byte reads and writes are not carried here.
 */
public abstract class NetworkConfigurator implements ModemChannel {
    public static final String TAG = "NetworkConfigurator";

    public boolean heartbeatEnabled = false;
    public boolean started = false;
    public final HashSet<ResultListener> listeners = new HashSet<>();

    public synchronized void start() {
        LogUtils2.logDebug(TAG, "start");
    }

    public synchronized void onStarted() {
        started = true;
        for (ResultListener listener : listeners) listener.onStart();
    }

    public boolean isLanConfigured() {
        return started;
    }

    public void setupLan() throws IOException {
    }

    public void prepare(boolean heartbeat) {
        heartbeatEnabled = heartbeat;
    }

    public void restore(boolean heartbeat) {
        heartbeatEnabled = heartbeat;
        destroyChannel();
    }

    public void recover() {
        destroyChannel();
    }

    public boolean isChannelReady() {
        return isLanConfigured();
    }

    public void createChannel() throws IOException {
        start();
        setupLan();
    }

    public void destroyChannel() {
        disconnect();
    }

    @Override
    public boolean isConnected() {
        return isChannelReady();
    }

    @Override
    public void reset() throws IOException {
        if (!isChannelReady()) createChannel();
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public synchronized void disconnect() {
        if (!started) return;
        started = false;
        for (ResultListener listener : listeners) listener.onFinish();
    }

    @Override
    public synchronized void addCallback(ResultListener resultListener) {
        listeners.add(resultListener);
    }

    @Override
    public synchronized void removeCallback(ResultListener resultListener) {
        listeners.remove(resultListener);
    }

    @Override
    public synchronized void release() {
        listeners.clear();
    }

    @Override
    public void flush() {
        disconnect();
    }

    @Override
    public void setLogging(boolean enabled) {
    }

    @Override
    public void reset2() {
        disconnect();
    }

    @Override
    public String readUntil(long milliesTimeout, String... endMarks) {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void write(String command) {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void write(byte[] data) {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void send(byte[] data) {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public byte[] read(long waitMS) {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void seek(long bytesSinceBeing, Listener listener) {
        throw new UnsupportedOperationException("不支持");
    }
}
