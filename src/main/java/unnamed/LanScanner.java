/*
 * Scans the hosts that share the first three octets of the local IPv4 address, collecting each
 * reachable one as a Device tagged with its response time and, when known, its MAC from the ARP
 * table. scanNetwork stores the callbacks in fields, queues one PingTask per address 1 to 254 on a
 * thread pool, blocks until the pool drains or two minutes pass, then fills missing MACs from a
 * fresh ARP snapshot and reports the list. Pool threads report through the synchronized addDevice,
 * so callbacks see devices one at a time. stop() only makes tasks that have not yet started return
 * early.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILanDeviceFoundCallBack;
import com.galtaria.qaqc.nqdt.model.Device;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LanScanner {

    private boolean stopped = false;
    private ILanDeviceFoundCallBack deviceFoundCallBack;
    private IGroupTaskCallBack groupTaskCallBack;
    /**
     * Replaced with a fresh snapshot at the start of each scan and again after pinging.
     */
    private ConcurrentHashMap<String, String> arpTable = null; // ip - mac
    /**
     * Milliseconds passed to isReachable for each host.
     */
    private int timeout = 1000;

    /**
     * Devices found
     */
    private CopyOnWriteArrayList<Device> devices = new CopyOnWriteArrayList<>();

    public LanScanner() {
    }

    public void findDevices(ILanDeviceFoundCallBack handler) throws ContextUninitializedException {
        // Passing no group callback means only the per-device listener is notified.
        this.scanNetwork(handler, null);
    }


    /**
     * Synchronized because PingTask threads call this concurrently; callbacks run on those pool
     * threads.
     */
    private synchronized void addDevice(Device device) {
        devices.add(device);
        if (this.deviceFoundCallBack != null) {
            deviceFoundCallBack.onDeviceFound(device);
        }
        if (this.groupTaskCallBack != null) {
            groupTaskCallBack.onDetectItemResult(device);
        }
    }

    private synchronized void notifyFinished() {
        if (this.deviceFoundCallBack != null) {
            // Receives the live shared list.
            deviceFoundCallBack.onFinished(devices);
        }
        if (this.groupTaskCallBack != null) {
            groupTaskCallBack.onDetectItemResult(devices);
        }
    }

    private synchronized void notifyError(String error) {
        if (this.deviceFoundCallBack != null) {
            deviceFoundCallBack.onError(error);
        }
        if (this.groupTaskCallBack != null) {
            groupTaskCallBack.onProcessError(error);
        }
    }


    /**
     * Pings already in progress and the wait in scanNetwork are not interrupted.
     */
    public void stop() {
        stopped = true;
    }

    public LanScanner setTimeout(int timeout) {
        // Zero is accepted; negative values are rejected before being stored.
        if (timeout < 0) throw new IllegalArgumentException("Timeout cannot be less than 0");
        this.timeout = timeout;
        return this;
    }


    public CopyOnWriteArrayList<Device> detectDevices(final IGroupTaskCallBack handler) throws ContextUninitializedException {
        return scanNetwork(null, handler);
    }

    private CopyOnWriteArrayList<Device> scanNetwork(ILanDeviceFoundCallBack deviceFoundHandler, final IGroupTaskCallBack groupTaskHandler) throws ContextUninitializedException {
        deviceFoundCallBack = deviceFoundHandler;
        groupTaskCallBack = groupTaskHandler;
        // Reset so a scanner can scan again after stop().
        stopped = false;
        arpTable = ArpTable.getArpTable();
        String localIp = NetworkUtils2.getLocalIp();
        if (!TextUtils.isEmpty(localIp) && IpUtils.isValidIpv4(localIp)) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // At least 15 threads: 8 cores gives 15, 16 cores gives 16.
            int poolSize = Math.max(cpuCount, 15);
            ExecutorService pool = Executors.newFixedThreadPool(poolSize);
            String subIP = localIp.substring(0, localIp.lastIndexOf(".") + 1);
            for (int i = 1; i < 255; i++) {
                String host = subIP + i;
                pool.execute(new PingTask(host));
            }
            // shutdown still lets every queued task run; it only refuses new ones.
            pool.shutdown();
            try {
                // If two minutes pass first, the method reports anyway, and late tasks may still
                // add devices afterwards.
                pool.awaitTermination(2, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Pinging can add ARP entries for hosts that were not cached before, so MACs are
            // looked up again.
            arpTable = ArpTable.getArpTable();
            for (Device d : devices) {
                if (d.mac == null && arpTable.containsKey(d.ip)) {
                    d.mac = arpTable.get(d.ip);
                }
            }
            //所有设备检测完成后，触发回调
            notifyFinished();
        } else {//error
            // Reached when no valid local IPv4 address is found; the returned list is not touched.
            notifyError("未获取到局域网链接信息");
        }
        return devices;
    }


    class PingTask implements Runnable {
        private final String address;

        PingTask(String address) {
            super();
            this.address = address;
        }

        @Override
        public void run() {
            if (isStopped()) return;
            try {
                InetAddress inetAddress = InetAddress.getByName(address);
                long start = System.nanoTime();
                // The measured time also includes the reverse and forward name lookups, not only
                // the probe.
                if (InetAddress.getByName(inetAddress.getHostName()).isReachable(getTimeout())) {
                    long timeElapsed = System.nanoTime() - start;
                    // Nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
                    float time = timeElapsed / 1000000.0f;
                    Device device = new Device(inetAddress);
                    device.setTime(time);
                    device.setDeviceStatus(0);
                    if (getArpTable().containsKey(inetAddress.getHostAddress())) {
                        // The cast is needed because getArpTable returns a raw map.
                        device.mac = (String) getArpTable().get(inetAddress.getHostAddress());
                    }
                    addDevice(device);
                    //实时的返回每个设备。
                }
            } catch (Exception e) {
                //ignore
            }

        }
    }

    private int getTimeout() {
        return timeout;
    }

    private boolean isStopped() {
        return stopped;
    }

    private ConcurrentHashMap getArpTable() {
        return arpTable;
    }

}
