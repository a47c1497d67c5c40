package app.device;

import app.common.log.CommandResult;
import app.common.log.DeviceUtils;
import app.common.log.SerialPortUtil;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;
import app.core.ToolsForHex;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StWifiManager;
import com.ralvivan.support.util.SerialPort$NativeFunctions;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the device code: byte frames (0xDD header, length, code, data, 16-bit sum,
 * 0xEE 0xFF), hex text, files, serial descriptors and the eth0 settings made through the shell.
 */
public class CommandRunner {
    public static int retryCount;


    public static boolean hasKey(JSONObject object, String key) {
        return object != null && object.has(key) && !object.isNull(key);
    }

    public static String toHexString(byte[] data) {
        return ToolsForHex.toHexString(data);
    }

    public static String bytesToHex(byte[] data) {
        return ToolsForHex.toHexString(data);
    }

    public static String toHex(byte[] data) {
        return ToolsForHex.toHexString(data);
    }

    public static String bytesToString(byte[] data) {
        return ToolsForHex.toHexString(data);
    }

    public static String formatBytes(byte[] data) {
        return ToolsForHex.toHexString(data);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] subArray(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] subBytes(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    public static byte[] concat(byte[] first, byte[]... rest) {
        int size = first.length;
        for (byte[] r : rest) {
            size += r.length;
        }
        byte[] out = Arrays.copyOf(first, size);
        int at = first.length;
        for (byte[] r : rest) {
            System.arraycopy(r, 0, out, at, r.length);
            at += r.length;
        }
        return out;
    }

    /**
     * 16-bit sum of all bytes, high byte first.
     */
    public static byte[] checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return new byte[]{(byte) (sum >> 8), (byte) sum};
    }

    /**
     * Header DD 02 01 03, length in bytes 4..6 (byte 4 only past 64 KiB), code in byte 7.
     */
    public static byte[] buildPacket(byte code, String json) {
        byte[] data = toBytes(json);
        byte[] header = {(byte) 0xDD, 0x02, 0x01, 0x03, 0x00, 0x00, 0x00, code};
        int size = header.length + data.length + 4;
        header[4] = (byte) (size >> 16);
        header[5] = (byte) (size >> 8);
        header[6] = (byte) size;
        byte[] body = concat(header, data);
        byte[] sum = checksum(body);
        return concat(body, new byte[]{sum[0], sum[1], (byte) 0xEE, (byte) 0xFF});
    }

    public static byte[] packJson(byte code, String json) {
        return buildPacket(code, json);
    }

    public static byte[] buildExtendedPacket(byte code, String json) {
        return buildPacket(code, json);
    }

    /**
     * Starts with 0xDD, ends with 0xEE 0xFF, and its length field and sum match.
     */
    public static boolean isValidFrame(byte[] frame) {
        if (frame == null || frame.length < 12 || frame[0] != (byte) 0xDD
                || frame[frame.length - 2] != (byte) 0xEE || frame[frame.length - 1] != (byte) 0xFF) {
            return false;
        }
        int size = (frame[4] & 0xFF) << 16 | (frame[5] & 0xFF) << 8 | frame[6] & 0xFF;
        byte[] sum = checksum(Arrays.copyOf(frame, frame.length - 4));
        return size == frame.length && sum[0] == frame[frame.length - 4] && sum[1] == frame[frame.length - 3];
    }

    public static boolean isValid(byte[] frame) {
        return isValidFrame(frame);
    }

    public static boolean isAscii(String text) {
        return text != null && StandardCharsets.US_ASCII.newEncoder().canEncode(text);
    }

    public static boolean isValidMac(String mac) {
        return mac != null && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    /**
     * The MAC address plus offset (wrapping within 48 bits), as aa:bb:cc:dd:ee:ff.
     */
    public static String offsetMac(String mac, int offset) {
        long value = (Long.parseLong(mac.replace(":", "").replace("-", ""), 16) + offset) & 0xFFFFFFFFFFFFL;
        String hex = String.format("%012x", value);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) out.append(':');
            out.append(hex, i, i + 2);
        }
        return out.toString();
    }

    /**
     * The file's first line, trimmed; "" when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            List<String> lines = Files.readAllLines(new File(path).toPath());
            return lines.isEmpty() ? "" : lines.get(0).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean writeFile(String value, String path) {
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(value);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the file, and its folders, where it is missing; what it holds stays.
     */
    public static boolean prepareFile(String path) {
        return FileUtils.writeFile(new File(path), "", true);
    }

    /**
     * Writes a sysfs/proc node through the shell (echo value > path), as the ROM's nodes take it.
     */
    public static void writeValue(String value, String path) {
        ShellCommand.execShell("echo " + value + " > " + path);
    }

    /**
     * The GPIO power switch for the model: the /sys/senter_ctrl pins (GpioPowerController) on the
     * ST327V5, ST327V6 and S337V5, none on the S113V8/V9 (no platform driver either), and the
     * xt_dev pins (GpioController2) on the models PowerController wires those pins for.
     */
    public static GpioService getGpioService() {
        ProductModelDetector.ProductModel model = ProductModelDetector.detectModel();
        if (model == ProductModelDetector.ProductModel.ST327V5 || model == ProductModelDetector.ProductModel.ST327V6
                || model == ProductModelDetector.ProductModel.S337V5) {
            return new GpioPowerController();
        }
        if (model == ProductModelDetector.ProductModel.S113V8 || model == ProductModelDetector.ProductModel.S113V9) {
            return new NoOpHandler();
        }
        return new GpioController2();
    }

    public static FileDescriptor openSerialPort(String path, int baudRate, int flags) throws IOException {
        return SerialPortUtil.open(path, baudRate, flags, null, null, null);
    }

    public static void closeFd(FileDescriptor fd) {
        if (fd != null) {
            SerialPort$NativeFunctions.V0.close(SerialPort$NativeFunctions.V0.xPeekFdFromCorrespondingFileDescriptor(fd));
        }
    }

    public static void closeDescriptor(FileDescriptor fd) {
        closeFd(fd);
    }

    /**
     * Waits until one of the descriptors can be read; the result lists the readable ones.
     */
    public static SerialPortUtil.ResultWithDescriptors select(FileDescriptor[] read, FileDescriptor[] write,
                                                              FileDescriptor[] except, long sec, long usec) {
        int[] fds = new int[read.length];
        for (int i = 0; i < read.length; i++) {
            fds[i] = SerialPort$NativeFunctions.V0.xPeekFdFromCorrespondingFileDescriptor(read[i]);
        }
        int[][] out = new int[3][];
        int n = SerialPort$NativeFunctions.V0.select(fds, null, null, sec, usec, out);
        if (n < 0) {
            return new SerialPortUtil.ResultWithDescriptors(CommandResult.ResultStatus.Failed, null, null, null);
        }
        if (n == 0) {
            return new SerialPortUtil.ResultWithDescriptors(CommandResult.ResultStatus.Timeout, null, null, null);
        }
        FileDescriptor[] ready = new FileDescriptor[out[0] == null ? 0 : out[0].length];
        for (int i = 0; i < ready.length; i++) {
            for (int k = 0; k < fds.length; k++) {
                if (fds[k] == out[0][i]) {
                    ready[i] = read[k];
                }
            }
        }
        return new SerialPortUtil.ResultWithDescriptors(CommandResult.ResultStatus.Succeed, ready, null, null);
    }

    public static void setIp(String ip) {
        ShellCommand.execShell("busybox ifconfig eth0 " + ip);
    }

    public static void setNetmask(String netmask) {
        ShellCommand.execShell("busybox ifconfig eth0 netmask " + netmask);
    }

    public static void setGateway(String gateway) {
        ShellCommand.execShell("busybox route add default gw " + gateway + " dev eth0");
    }

    public static void setDns1(String dns) {
        SystemProp.setSysProp("net.eth0.dns1", toDnsProp(dns));
    }

    public static void setDns2(String dns) {
        SystemProp.setSysProp("net.eth0.dns2", toDnsProp(dns));
    }

    public static void saveDns1(String dns) {
        SystemProp.setSysProp("persist.lan.dns1", toDnsProp(dns));
    }

    public static void saveDns2(String dns) {
        SystemProp.setSysProp("persist.lan.dns2", toDnsProp(dns));
    }

    public static String toDnsProp(String dns) {
        return dns == null ? "" : dns;
    }

    public static void clearNetwork() {
        ShellCommand.execShell("busybox ip addr flush dev eth0");
    }

    public static void clearIfaceConfig() {
        ShellCommand.execShell("busybox ifconfig eth0 0.0.0.0");
    }

    public static void flushNetwork() {
        ShellCommand.execShell("ndc resolver flushif eth0");
    }

    public static void setNetworkEnabled(boolean enabled) {
        ShellCommand.execShell("busybox ifconfig eth0 " + (enabled ? "up" : "down"));
    }

    /**
     * Fills info with eth0's address, netmask and gateway and the DNS in use; false when eth0 has
     * no IPv4 address.
     */
    public static boolean getLanportProp(StNetCfgInfo info) {
        NetworkManager.IfaceInfo iface = NetworkManager.ifaceInfo;
        String ip = iface.getIp();
        if (!DeviceUtils.isIpv4Address(ip)) {
            return false;
        }
        info.setIP(ip);
        info.setNetmask(iface.getNetmask());
        info.setGateway(iface.getGateway());
        info.setDNS1(NetworkManager.getDns1());
        info.setDNS2(NetworkManager.getDns2());
        return true;
    }

    public static boolean isLinkUp() {
        return "1".equals(readFile("/sys/class/net/eth0/carrier"));
    }

    public static boolean wasLinkUp() {
        return isLinkUp();
    }

    /**
     * The Wi-Fi switch StWifiManager drives: the system WifiManager.
     */
    /**
     * The mobile-data switch: the firmware's CHANGE_DATA_STATE broadcast (DataConnectionSwitch2,
     * which also reaches receivers of stopped packages).
     */
    public static com.ralvivan.support.openapi.StDataConnectionManager.IDataConnectionSwitch getInstance(Context context) {
        return new DataConnectionSwitch2(context);
    }

    public static StWifiManager.IWifiSwitch getWifiSwitch(Context context) {
        return new WifiSwitch(context);
    }

    /**
     * Sends count echo requests with busybox; true when any reply came back.
     */
    public static boolean ping(String ip, int count) {
        for (String line : ShellCommand.execShell("busybox ping -c " + count + " " + ip)) {
            if (line.contains(" bytes from ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called before each HTTP speed test; there is nothing to set up for it on this side.
     */
    public static void prepare() {
    }

    /**
     * Cleared to stop the frame reading loops.
     */
    public static volatile boolean running = true;

    public static final java.util.concurrent.atomic.AtomicInteger receiveThreadCount = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * The handler for the frames of a super module, chosen from its version reply: its header
     * (02 01 03) is the one MessageRouter routes to ProtocolHandler, which decodes the version,
     * network, AP and scan replies.
     */
    public static ResponseHandler createDispatcher(byte[] versionReply) {
        return new ProtocolHandler();
    }
}
