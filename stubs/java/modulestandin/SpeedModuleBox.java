package modulestandin;

import app.device.Channel;
import app.device.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the tester's Bluetooth front-end box with its speed-test "super module" (a device),
 * seen as a Channel of whole frames (write a frame, read a reply). It takes the frames
 * ProtocolCommand builds (DD 02 01 03, 3-byte length, code, data, 16-bit sum, EE FF) and answers
 * in the same framing: power (A1: byte 9 0x10 on, 0x20 off), version and region (A9: its region,
 * version, MAC and AP as JSON, only while powered), its Wi-Fi AP (CC: byte 9 0x10 open, 0x20
 * closed), network settings (A6: byte 8 1 when the settings are usable, else 0x11 for a PPPoE
 * account without user or password, 0x13 for a static address that is not IPv4), its Wi-Fi scan
 * (B1: the networks it sees, as JSON), heartbeat (0B), whether it is on the AP it was set to join (B3: byte 9 1
 * after an AP setting, 0 otherwise), a speed test
 * (0C: it downloads the order's "url" for "time" seconds and reports each second with testState
 * 0, then the average and peak with testState 1) and stop (A8). The host's time (C1) is kept.
 * Its network tools answer in JSON under "param": ping (D1: pings pingAddress pingTime times, a
 * pingData line each with pingStatus 0, then the summary with 1; D2 stops it), tracert (D5: a
 * tracertData line per hop, its gateway then the address, then tracertStatus 1), ifconfig (D3: this
 * machine's interfaces as ifconfigData, only the one named in ifconfigparam if given) and route
 * (D4: routeData from its network settings). A packet capture (F1 starts it; F4 stops it, byte 8
 * 0, and keeps a capture file, or 1 when none ran) and its files (F2 TYPE: filetype, filenumber,
 * availablesize and data, a filename/filesize/filetype record per file of that type; F3: deletes
 * the names in deleteFilesList, byte 8 0 when all were there, else 1). Heartbeat AD is answered AD 01 00.
 * As the Wi-Fi6 box: power (66 01 01 on, 01 02 off, answered 66 01 10 / 01 20) and update check
 * (6A: ver, newVer and needUpdate, 1 when a newer {@link #firmware} waits).
 * Behind the phone's Bluetooth link it sits at the far end of the RFCOMM socket's streams ({@link #attach});
 * the AP box carries the same frames over TCP.
 */
public class SpeedModuleBox implements Channel {
    public final String region;
    public final String version = "Ver2.1";
    public final String mac = "00:1B:35:0A:11:6C";
    public final String apSsid;
    public final String apPassword = "st116pwd";
    /** Whether the module takes power when asked. */
    public boolean powerWorks = true;
    public volatile boolean powered;
    public volatile boolean apOpen;
    public volatile JSONObject network;
    public volatile String hostTime;
    /** Bytes 1 to 3 of its frames, which tell the phone's router which protocol it speaks. */
    public byte[] header = {0x02, 0x01, 0x03};
    /** The Wi-Fi networks the module can see, as its scan lists them. */
    public final JSONArray nearbyAps = new JSONArray();
    private volatile boolean stopTest;
    private volatile boolean stopPing;
    /** The version of a firmware waiting for it, or null. */
    public volatile String firmware;
    /** The files it holds, as its file list shows them (filename, filesize, filetype). */
    public final JSONArray files = new JSONArray();
    /** The file type of its packet captures. */
    public static final int CAPTURE_FILE = 1;
    private volatile long frames, captureFrom, captureStart;
    private volatile boolean closed;
    private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();

    public SpeedModuleBox(String region, String apSsid) {
        this.region = region;
        this.apSsid = apSsid;
    }

    @Override
    public void write(byte[] frame) throws IOException {
        frames++;
        try {
            answer(frame);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(byte[] frame) throws IOException, JSONException {
        int code = frame[7] & 0xFF;
        byte[] data = new byte[frame.length - 12];
        System.arraycopy(frame, 8, data, 0, data.length);
        switch (code) {
            case 0xA1:
                if (data.length > 1 && data[1] == 1) {
                    powered = powerWorks;
                    reply(0xA1, new byte[]{1, (byte) (powered ? 0x10 : 0)});
                } else {
                    powered = false;
                    apOpen = false;
                    reply(0xA1, new byte[]{2, 0x20});
                }
                break;
            case 0xA9:
                if (powered) announce();
                break;
            case 0xC1:
                hostTime = text(data);
                break;
            case 0xCC:
                if (powered) {
                    apOpen = data.length > 1 && data[1] == 1;
                    reply(0xCC, new byte[]{data.length > 1 ? data[1] : 0, (byte) (apOpen ? 0x10 : 0x20)});
                }
                break;
            case 0xA6:
                if (powered) reply(0xA6, new byte[]{(byte) setNetwork(text(data))});
                break;
            case 0xB1:
                if (powered) reply(0xB1, json("{\"param\":{\"apList\":" + nearbyAps + "}}"));
                break;
            case 0xB3:
                if (powered) reply(0xB3, new byte[]{1, (byte) (network != null && "0xC4".equals(network.optString("networkMode")) ? 1 : 0)});
                break;
            case 0x0C:
                if (powered) {
                    stopTest = false;
                    String order = text(data);
                    new Thread(() -> speedTest(order), "module speed test").start();
                }
                break;
            case 0xA8:
                stopTest = true;
                reply(0xA8, new byte[]{0});
                break;
            case 0x0B:
                reply(0x0B, new byte[]{0});
                break;
            case 0xAD:
                reply(0xAD, new byte[]{1, 0});
                break;
            case 0x66:
                powered = data.length > 1 && data[1] == 1;
                reply(0x66, new byte[]{1, (byte) (powered ? 0x10 : 0x20)});
                break;
            case 0x6A:
                reply(0x6A, json(new JSONObject().put("param", new JSONObject().put("ver", version)
                        .put("newVer", firmware == null ? version : firmware).put("needUpdate", firmware == null ? 0 : 1)).toString()));
                break;
            case 0xD1:
                if (powered) {
                    stopPing = false;
                    JSONObject ping = param(text(data));
                    new Thread(() -> ping(ping), "module ping").start();
                }
                break;
            case 0xD2:
                stopPing = true;
                break;
            case 0xD5:
                if (powered) {
                    JSONObject trace = param(text(data));
                    new Thread(() -> tracert(trace), "module tracert").start();
                }
                break;
            case 0xD3:
                if (powered) reply(0xD3, json(new JSONObject().put("param", new JSONObject().put("ifconfigData",
                        ifconfig(param(text(data)).optString("ifconfigparam")))).toString()));
                break;
            case 0xD4:
                if (powered) reply(0xD4, json(new JSONObject().put("param", new JSONObject().put("routeData", route())).toString()));
                break;
            case 0xF1:
                if (powered) {
                    captureFrom = frames;
                    captureStart = System.currentTimeMillis();
                    reply(0xF1, new byte[]{data.length > 0 ? data[0] : 0});
                }
                break;
            case 0xF4:
                if (captureStart == 0) {
                    reply(0xF4, new byte[]{1});
                } else {
                    synchronized (files) {
                        files.put(new JSONObject().put("filename", String.format(Locale.ENGLISH, "tcpdump_%tY%<tm%<td%<tH%<tM%<tS.pcap", captureStart))
                            .put("filesize", String.valueOf((frames - captureFrom) * 64)).put("filetype", CAPTURE_FILE));
                    }
                    captureStart = 0;
                    reply(0xF4, new byte[]{0});
                }
                break;
            case 0xF2:
                if (powered) reply(0xF2, json(browse(data.length > 0 ? data[0] : 0)));
                break;
            case 0xF3:
                if (powered) reply(0xF3, new byte[]{(byte) delete(param(text(data)).optJSONArray("deleteFilesList"))});
                break;
            default:
                break;
        }
    }

    /** fromApp: what the app writes to its socket; toApp: what its socket reads. */
    public void attach(final InputStream fromApp, final OutputStream toApp) {
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[65536];
            int have = 0;
            try {
                while (!closed) {
                    // a piped stream wakes its reader only on flush, which the app's link never calls
                    if (fromApp.available() == 0) {
                        Thread.sleep(1);
                        continue;
                    }
                    int n = fromApp.read(buf, have, buf.length - have);
                    if (n < 0) return;
                    have += n;
                    int at = 0;
                    while (have - at >= 7) {
                        if (buf[at] != (byte) 0xDD) {
                            at++;
                            continue;
                        }
                        int size = (buf[at + 4] & 0xFF) << 16 | (buf[at + 5] & 0xFF) << 8 | buf[at + 6] & 0xFF;
                        if (have - at < size) break;
                        write(Arrays.copyOfRange(buf, at, at + size));
                        at += size;
                    }
                    System.arraycopy(buf, at, buf, 0, have - at);
                    have -= at;
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
        }, "module box");
        Thread writer = new Thread(() -> {
            try {
                while (!closed) {
                    byte[] frame = read(100);
                    if (frame == null) continue;
                    toApp.write(frame);
                    toApp.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
        }, "module box replies");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    /** Its version and region, with the AP it offers (the answer to A9, and what an AP box sends first). */
    public void announce() {
        reply(0xA9, json("{\"param\":{\"regionNo\":\"" + region + "\",\"ver\":\"" + version + "\",\"mac\":\"" + mac
                + "\",\"apSsid\":\"" + apSsid + "\",\"apPassword\":\"" + apPassword + "\",\"apSecurityPolicy\":\"WPA\"}}"));
    }

    private int setNetwork(String text) {
        try {
            JSONObject settings = new JSONObject(text);
            if (settings.has("param")) settings = settings.getJSONObject("param");
            String mode = settings.optString("networkMode");
            if ("0xC3".equals(mode) && (settings.optString("pppoeName").isEmpty() || settings.optString("pppoePassword").isEmpty())) {
                return 0x11;
            }
            if ("0xC1".equals(mode) && !(ipv4(settings.optString("staticIp")) && ipv4(settings.optString("staticMask"))
                    && ipv4(settings.optString("staticGateway")))) {
                return 0x13;
            }
            if (!mode.matches("0xC[1-4]")) return 0x13;
            network = settings;
            return 1;
        } catch (JSONException e) {
            return 0x13;
        }
    }

    private static JSONObject param(String text) {
        try {
            JSONObject o = new JSONObject(text);
            return o.has("param") ? o.getJSONObject("param") : o;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Pings the address pingTime times (pingByte bytes each), a line per reply, then the summary. */
    private void ping(JSONObject order) {
        int count = order.optInt("pingTime", 4), received = 0, sent = 0;
        String address = order.optString("pingAddress");
        try {
            InetAddress target = InetAddress.getByName(address);
            for (; sent < count && !stopPing; sent++) {
                long start = System.nanoTime();
                boolean ok = target.isReachable(1000);
                if (ok) received++;
                report(0xD1, "pingStatus", 0, "pingData", ok
                        ? String.format(Locale.ENGLISH, "%d bytes from %s: icmp_seq=%d time=%.1f ms", order.optInt("pingByte", 56),
                        target.getHostAddress(), sent + 1, (System.nanoTime() - start) / 1e6)
                        : "Request timeout for icmp_seq " + (sent + 1));
            }
            report(0xD1, "pingStatus", 1, "pingData", String.format(Locale.ENGLISH,
                    "%d packets transmitted, %d received, %d%% packet loss", sent, received, sent == 0 ? 0 : 100 * (sent - received) / sent));
        } catch (IOException e) {
            report(0xD1, "pingStatus", 1, "pingData", "ping: unknown host " + address);
        }
    }

    /** The hops to the address: its gateway when the address is off the module, then the address. */
    private void tracert(JSONObject order) {
        String address = order.optString("ipaddr");
        try {
            InetAddress target = InetAddress.getByName(address);
            List<String> hops = new ArrayList<>();
            JSONObject net = network;
            if (!target.isLoopbackAddress() && net != null && !net.optString("staticGateway").isEmpty()) {
                hops.add(net.optString("staticGateway"));
            }
            hops.add(target.getHostAddress());
            int timeout = order.optInt("overtime", 1) * 1000;
            for (int i = 0; i < hops.size(); i++) {
                long start = System.nanoTime();
                boolean ok = InetAddress.getByName(hops.get(i)).isReachable(timeout);
                report(0xD5, "tracertStatus", 0, "tracertData", ok
                        ? String.format(Locale.ENGLISH, "%d  %s  %.1f ms", i + 1, hops.get(i), (System.nanoTime() - start) / 1e6)
                        : (i + 1) + "  *");
            }
            report(0xD5, "tracertStatus", 1, "tracertData", "trace complete");
        } catch (IOException e) {
            report(0xD5, "tracertStatus", 1, "tracertData", "tracert: unknown host " + address);
        }
    }

    private void report(int code, String statusKey, int status, String dataKey, String text) {
        try {
            reply(code, json(new JSONObject().put("param", new JSONObject().put(statusKey, status).put(dataKey, text)).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This machine's network interfaces (the module's own), or only the one named. */
    private static String ifconfig(String name) throws IOException {
        StringBuilder b = new StringBuilder();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!name.isEmpty() && !name.equals(nif.getName())) continue;
            b.append(nif.getName()).append(nif.isUp() ? "  UP" : "  DOWN").append("  mtu ").append(nif.getMTU()).append('\n');
            for (InterfaceAddress a : nif.getInterfaceAddresses()) {
                b.append("    inet ").append(a.getAddress().getHostAddress()).append('/').append(a.getNetworkPrefixLength()).append('\n');
            }
        }
        return b.length() == 0 ? name + ": error fetching interface information: Device not found" : b.toString();
    }

    /** Its routing table, from its network settings. */
    private String route() {
        StringBuilder b = new StringBuilder("Destination     Gateway         Genmask         Iface\n");
        b.append(String.format(Locale.ENGLISH, "%-16s%-16s%-16s%s%n", "127.0.0.0", "0.0.0.0", "255.0.0.0", "lo"));
        JSONObject net = network;
        if (net != null && "0xC1".equals(net.optString("networkMode"))) {
            b.append(String.format(Locale.ENGLISH, "%-16s%-16s%-16s%s%n", "0.0.0.0", net.optString("staticGateway"), "0.0.0.0", "eth0"));
            String[] ip = net.optString("staticIp").split("\\."), mask = net.optString("staticMask").split("\\.");
            StringBuilder subnet = new StringBuilder();
            for (int i = 0; i < 4; i++) subnet.append(i == 0 ? "" : ".").append(Integer.parseInt(ip[i]) & Integer.parseInt(mask[i]));
            b.append(String.format(Locale.ENGLISH, "%-16s%-16s%-16s%s%n", subnet, "0.0.0.0", net.optString("staticMask"), "eth0"));
        }
        return b.toString();
    }

    /** Its files of one type. */
    private String browse(int type) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (files) {
            for (int i = 0; i < files.length(); i++) {
                if (files.getJSONObject(i).optInt("filetype") == type) list.put(files.getJSONObject(i));
            }
        }
        return new JSONObject().put("param", new JSONObject().put("filetype", type).put("filenumber", list.length())
                .put("availablesize", String.valueOf(new java.io.File(".").getUsableSpace())).put("data", list)).toString();
    }

    /** Deletes the files named: 0 when all were there, else 1. */
    private int delete(JSONArray names) throws JSONException {
        if (names == null) return 1;
        int missing = 0;
        synchronized (files) {
            for (int n = 0; n < names.length(); n++) {
                Object name = names.get(n);
                if (name instanceof JSONObject) name = ((JSONObject) name).optString("filename");
                int at = -1;
                for (int i = 0; i < files.length(); i++) {
                    if (files.getJSONObject(i).optString("filename").equals(name)) at = i;
                }
                if (at < 0) missing++;
                else files.remove(at);
            }
        }
        return missing == 0 ? 0 : 1;
    }

    private static boolean ipv4(String s) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String p : parts) {
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) return false;
        }
        return true;
    }

    private void speedTest(String order) {
        double sum = 0, peak = 0;
        int seconds = 0;
        try {
            JSONObject o = new JSONObject(order);
            if (o.has("param")) o = o.getJSONObject("param");
            int time = o.optInt("time", 2);
            HttpURLConnection c = (HttpURLConnection) new URL(o.getString("url")).openConnection();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[65536];
                while (seconds < time && !stopTest) {
                    long bytes = 0, end = System.currentTimeMillis() + 1000;
                    while (System.currentTimeMillis() < end) {
                        int n = in.read(buf);
                        if (n < 0) break;
                        bytes += n;
                    }
                    double mbps = bytes * 8 / 1e6;
                    sum += mbps;
                    peak = Math.max(peak, mbps);
                    seconds++;
                    reply(0x0C, json(String.format(Locale.ENGLISH,
                            "{\"param\":{\"testState\":0,\"currentSpeedTestMethod\":1,\"currentSpeed\":%.2f}}", mbps)));
                }
            } finally {
                c.disconnect();
            }
        } catch (IOException | JSONException e) {
            // a failed download ends the test with what was measured
        }
        if (stopTest) return;
        reply(0x0C, json(String.format(Locale.ENGLISH,
                "{\"param\":{\"testState\":1,\"currentSpeedTestMethod\":1,\"avgSpeed\":%.2f,\"maxSpeed\":%.2f}}",
                seconds == 0 ? 0 : sum / seconds, peak)));
    }

    private static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    private void reply(int code, byte[] data) {
        int size = 12 + data.length;
        byte[] f = new byte[size];
        f[0] = (byte) 0xDD;
        f[1] = header[0];
        f[2] = header[1];
        f[3] = header[2];
        f[4] = (byte) (size >> 16);
        f[5] = (byte) (size >> 8);
        f[6] = (byte) size;
        f[7] = (byte) code;
        System.arraycopy(data, 0, f, 8, data.length);
        int sum = 0;
        for (int i = 0; i < size - 4; i++) sum += f[i] & 0xFF;
        f[size - 4] = (byte) (sum >> 8);
        f[size - 3] = (byte) sum;
        f[size - 2] = (byte) 0xEE;
        f[size - 1] = (byte) 0xFF;
        out.add(f);
    }

    @Override
    public byte[] read(long waitMS) throws InterruptedException {
        return out.poll(waitMS < 0 ? Long.MAX_VALUE : waitMS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void send(byte[] data) throws IOException {
        write(data);
    }

    /** Drops what the box sent and nobody read. */
    @Override
    public void flush() {
        out.clear();
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /** Ends the threads {@link #attach} started. */
    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void reset() {
    }

    @Override
    public void seek(long bytesSinceBeing, Listener listener) {
    }

    @Override
    public void addCallback(ResultListener resultListener) {
    }

    @Override
    public void removeCallback(ResultListener resultListener) {
    }

    @Override
    public void release() {
    }
}
