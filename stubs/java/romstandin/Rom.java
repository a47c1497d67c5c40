package romstandin;

import android.os.SystemProperties;

import app.common.log.ShellCommand;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the tester's ROM shell (busybox, setprop, init's start/stop, the LAN scripts and
 * /proc, /sys reads), which this machine doesn't have. Installed as ShellCommand.shell, it keeps
 * the network card (power, address, default route), PPPoE and /proc GPIO (echo on|off, cat)
 * state the commands change and answers the reads from it; system properties go to
 * android.os.SystemProperties; busybox ping gets replies from 127.0.0.0/8 and localhost only.
 * With the system property rom.root set, the /sys and /proc nodes are files under that folder:
 * echo writes them, cat reads them (a switch node written on/off reads back as
 * "<name> value = 1" or "= 0"). Other commands print nothing. Every command line
 * is kept in {@link #commands}.
 */
public class Rom extends ShellCommand.Shell {
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean eth0Powered;
    public volatile String eth0Ip = "192.168.1.20";
    public volatile String eth0Mask = "255.255.255.0";
    public volatile String gateway;
    public final Map<String, Boolean> gpio = new ConcurrentHashMap<>();
    public volatile boolean ppp0Up;

    private static final Pattern SETPROP = Pattern.compile("setprop '((?:[^']|'\\\\'')*)' '((?:[^']|'\\\\'')*)'");
    private static final Pattern ECHO = Pattern.compile("echo (\\S+) > (\\S+)");
    private static final Pattern PING = Pattern.compile("busybox ping -c (\\d+) (\\S+)");
    private static final Pattern SERVICE = Pattern.compile("(start|stop) (\\S+)");
    private static final Pattern IFCONFIG = Pattern.compile("busybox ifconfig eth0 (\\S+)(?: netmask (\\S+))?");
    private static final Pattern GPIO_SET = Pattern.compile("echo (on|off) > (/proc/\\S+)");
    private static final Pattern ROUTE_ADD = Pattern.compile("busybox route add default gw (\\S+) +eth0");

    public static Rom install() {
        Rom rom = new Rom();
        ShellCommand.shell = rom;
        return rom;
    }

    @Override
    public List<String> run(String command) {
        commands.add(command);
        List<String> out = new ArrayList<>();
        Matcher m;
        if ((m = SETPROP.matcher(command)).matches()) {
            SystemProperties.set(unquote(m.group(1)), unquote(m.group(2)));
        } else if ((m = SERVICE.matcher(command)).matches()) {
            String service = m.group(2);
            boolean start = m.group(1).equals("start");
            SystemProperties.set("init.svc." + service, start ? "running" : "stopped");
            if (service.equals("pppd_aim_pppoe")) {
                ppp0Up = start && eth0Powered;
            }
        } else if (command.equals("/system/etc/openlan.sh")) {
            eth0Powered = true;
        } else if (command.equals("/system/etc/closelan.sh")) {
            eth0Powered = false;
            ppp0Up = false;
        } else if (command.startsWith("cat /proc/net/dev|")) {
            if (eth0Powered) out.add("eth0:");
            if (ppp0Up && command.contains("ppp0")) out.add("ppp0:");
        } else if (command.equals("cat /sys/class/net/ppp0/operstate")) {
            out.add(ppp0Up ? "unknown" : "cat: /sys/class/net/ppp0/operstate: No such file or directory");
        } else if ((m = PING.matcher(command)).matches()) {
            // only this machine answers: nothing outside is reached from here
            int count = Integer.parseInt(m.group(1));
            boolean local = m.group(2).equals("localhost") || m.group(2).startsWith("127.");
            out.add("PING " + m.group(2) + " (" + m.group(2) + "): 56 data bytes");
            for (int i = 0; local && i < count; i++) {
                out.add("64 bytes from " + m.group(2) + ": seq=" + i + " ttl=64 time=0.050 ms");
            }
            out.add(count + " packets transmitted, " + (local ? count : 0) + " packets received, "
                    + (local ? 0 : 100) + "% packet loss");
        } else if ((m = ECHO.matcher(command)).matches() && node(m.group(2)) != null) {
            try {
                Path node = node(m.group(2));
                Files.createDirectories(node.getParent());
                Files.write(node, (m.group(1) + "\n").getBytes());
            } catch (IOException e) {
                out.add("sh: can't create " + m.group(2) + ": " + e.getMessage());
            }
        } else if (command.startsWith("cat /") && node(command.substring(4)) != null) {
            try {
                Path node = node(command.substring(4));
                for (String line : Files.readAllLines(node)) {
                    // a switch node reads back as "<name> value = 1" (on) or "= 0"
                    String name = node.getFileName().toString().replace('_', ' ');
                    out.add(line.equals("on") || line.equals("off")
                            ? name + " value = " + (line.equals("on") ? 1 : 0) : line);
                }
            } catch (IOException e) {
                out.add("cat: " + command.substring(4) + ": No such file or directory");
            }
        } else if ((m = IFCONFIG.matcher(command)).matches()) {
            eth0Ip = m.group(1);
            if (m.group(2) != null) eth0Mask = m.group(2);
        } else if ((m = GPIO_SET.matcher(command)).matches()) {
            gpio.put(m.group(2), m.group(1).equals("on"));
        } else if (command.startsWith("cat ") && gpio.containsKey(command.substring(4))) {
            out.add(command.substring(4) + " = " + (gpio.get(command.substring(4)) ? 1 : 0));
        } else if ((m = ROUTE_ADD.matcher(command)).matches()) {
            gateway = m.group(1);
        } else if (command.equals("busybox route del default eth0")) {
            gateway = null;
        } else if (command.equals("busybox route")) {
            out.add("Kernel IP routing table");
            out.add("Destination     Gateway         Genmask         Flags Metric Ref    Use Iface");
            if (gateway != null) out.add("default         " + gateway + "     0.0.0.0         UG    0      0        0 eth0");
        } else if (command.equals("busybox ifconfig eth0")) {
            if (eth0Powered) {
                out.add("eth0      Link encap:Ethernet  HWaddr D8:80:0F:11:00:37");
                out.add("          inet addr:" + eth0Ip + "  Bcast:192.168.1.255  Mask:" + eth0Mask);
            } else {
                out.add("ifconfig: eth0: error fetching interface information: Device not found");
            }
        }
        return out;
    }

    /**
     * A /sys or /proc node kept as a file under the folder the system property rom.root names;
     * null when it isn't set.
     */
    public static Path node(String path) {
        String root = System.getProperty("rom.root");
        if (root == null || !(path.startsWith("/sys/") || path.startsWith("/proc/"))) return null;
        return Paths.get(root + path);
    }

    private static String unquote(String s) {
        return s.replace("'\\''", "'");
    }
}
