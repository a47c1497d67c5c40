package onustandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the ONU module (an optical network unit reached by telnet), which this machine
 * doesn't have. A telnet shell on 127.0.0.1: it greets with the given banner, takes any login and
 * password, echoes each command line and answers at the given prompt. It keeps the values that
 * set commands write (tcapi set, mdm setpv, prolinecmd NAME set, sys mac) under NODE.ATTR keys and answers
 * the reads (tcapi get/show, mdm getpv, prolinecmd NAME [display]) from them; other commands print
 * nothing. A command line (swversion, loid show, sendcmd ...) prints the values kept under
 * "LINE.ATTR" as ATTR: VALUE; loid --loid/--password writes loid show's. prolinecmd wanadd/wanchange/wandelete/wanactive/waninfo keep a table of WAN connections
 * (wanactive binds the LAN port to one); wlanadd/wlaninfo a table of SSIDs. prolinecmd restore default
 * forgets all of these. A test puts what the ONU itself reports (link and register states) into {@link #values}. Every
 * command line is kept in {@link #commands}. A silent ONU accepts the connection and never
 * speaks; a command line in {@link #slow} is answered once that many milliseconds late (then taken out).
 */
public final class Onu implements Runnable {
    public final String banner;
    public final String prompt;
    /** Kept in the order written; a show lists them in that order. */
    public final Map<String, String> values = Collections.synchronizedMap(new LinkedHashMap<>());
    /** prolinecmd NAME (set|display) reads and writes the value kept under the key given here (else NAME). */
    public final Map<String, String> proline = new HashMap<>();
    /** prolinecmd NAME display prints its value after the label given here. */
    public final Map<String, String> label = new HashMap<>();
    /** The WAN connections prolinecmd wanadd made, by index, each as its waninfo lines. */
    public final Map<Integer, Map<String, String>> wans = new TreeMap<>();
    /** The SSIDs prolinecmd wlanadd made, each as its wlaninfo lines. */
    public final List<Map<String, String>> wlans = new ArrayList<>();
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean silent;
    public final Map<String, Long> slow = Collections.synchronizedMap(new HashMap<>());
    private final ServerSocket server;

    public Onu(String banner, String prompt) throws IOException {
        this.banner = banner;
        this.prompt = prompt;
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        proline.put("gponloid", "GPON_LOIDAuth.LOID");
        proline.put("gponloidpwd", "GPON_LOIDAuth.Password");
        proline.put("eponloid", "EPON_LOIDAuth.LOID");
        proline.put("eponloidpwd", "EPON_LOIDAuth.Password");
        label.put("xponsn", "XponSN:");
        label.put("xponpwd", "XponPwd:");
        label.put("macshow", "MAC: ");
        Thread thread = new Thread(this, "onu-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        if (silent) {
            while (in.read() >= 0) {
            }
            return;
        }
        send(out, banner);
        if (readLine(in) == null) return;
        send(out, "Password: ");
        if (readLine(in) == null) return;
        send(out, "\r\n" + prompt);
        String line;
        while ((line = readLine(in)) != null) {
            line = line.trim();
            if (line.equals("exit")) return;
            commands.add(line);
            StringBuilder reply = new StringBuilder(line).append("\r\n");
            for (String output : answer(tokens(line))) reply.append(output).append("\r\n");
            Long late = slow.get(line);
            try {
                if (late != null) Thread.sleep(late);
            } catch (InterruptedException e) {
                return;
            }
            send(out, reply.append(prompt).toString());
            if (late != null) slow.remove(line);
        }
    }

    private List<String> answer(List<String> t) {
        List<String> out = new ArrayList<>();
        String verb = t.size() > 1 ? t.get(0) + " " + t.get(1) : "";
        String node = String.join(" ", t) + ".";
        synchronized (values) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().startsWith(node)) out.add(e.getKey().substring(node.length()) + ": " + e.getValue());
            }
        }
        if (t.size() == 1 && t.get(0).equals("save")) {
            out.add("config saved");
        } else if (verb.equals("loid --loid") && t.size() > 2) {
            values.put("loid show.LOID", t.get(2));
            if (t.size() > 4) values.put("loid show.Password", t.get(4));
            out.add("SUCCESS");
        } else if (verb.equals("tcapi set") && t.size() > 4) {
            values.put(t.get(2) + "." + t.get(3), t.get(4));
        } else if (verb.equals("tcapi get") && t.size() > 3) {
            String value = values.get(t.get(2) + "." + t.get(3));
            out.add(value != null ? value : "no attribute information");
        } else if (verb.equals("tcapi show") && t.size() > 2) {
            show(t.get(2), out);
        } else if (verb.equals("mdm setpv") && t.size() > 3) {
            values.put(t.get(2), t.get(3));
        } else if (verb.equals("mdm getpv") && t.size() > 2) {
            out.add("Param value = " + values.getOrDefault(t.get(2), ""));
        } else if (t.size() > 2 && t.get(0).equals("prolinecmd") && proline.containsKey(t.get(1))) {
            String key = proline.get(t.get(1));
            if (t.get(2).equals("set") && t.size() > 3) values.put(key, t.get(3));
            else if (t.get(2).equals("display")) out.add(values.getOrDefault(key, ""));
        } else if (verb.equals("sys mac") && t.size() > 2) {
            values.put("macshow", t.get(2).replaceAll("(..)(?!$)", "$1:"));
        } else if (String.join(" ", t).equals("prolinecmd restore default")) {
            values.clear();
            wans.clear();
            wlans.clear();
            out.add("restore default success");
        } else if (verb.equals("prolinecmd wanadd")) {
            int index = 2; // 1 is the TR-069 connection the ONU keeps
            while (wans.containsKey(index)) index++;
            Map<String, String> wan = new LinkedHashMap<>();
            Map<String, String> args = pairs(t);
            wan.put("WanMode", args.get("mode"));
            // the ONU names a VOIP connection VOICE
            wan.put("GUIInterfaceName", index + "_" + args.get("servicemode").replace("VOIP", "VOICE") + "_" + args.get("mode").charAt(0) + "_VID_" + args.get("vlan"));
            wan.put("WanIPType", args.getOrDefault("waniptype", ""));
            wan.put("VLANID", args.get("vlan"));
            wan.put("MulticastVID", args.get("multicastvlan"));
            if (args.containsKey("username")) wan.put("Username", args.get("username"));
            if (args.containsKey("password")) wan.put("Password", args.get("password"));
            if (args.containsKey("ipaddr")) {
                wan.put("IP", args.get("ipaddr"));
                wan.put("NetMask", args.get("mask"));
                wan.put("GateWay", args.get("gateway"));
                wan.put("PriDNS", args.get("primarydns"));
                if (args.containsKey("secondarydns")) wan.put("SecDNS", args.get("secondarydns"));
            }
            wans.put(index, wan);
        } else if (verb.equals("prolinecmd wlanadd")) {
            Map<String, String> args = pairs(t);
            Map<String, String> wlan = new LinkedHashMap<>();
            wlan.put("SSID", args.get("SSID"));
            wlan.put("AuthMode", args.get("AuthMode"));
            wlan.put("EncrypType", args.get("EncrypType"));
            wlan.put("WPAPSK", args.get("WPAPSK"));
            wlan.put("enableSSID", args.get("EnableSSID"));
            wlan.put("channel", args.get("Channel"));
            wlan.put("WirelessMode", args.get("WirelessMode"));
            wlans.add(wlan);
        } else if (verb.equals("prolinecmd wlaninfo")) {
            for (Map<String, String> wlan : wlans) {
                for (Map.Entry<String, String> e : wlan.entrySet()) out.add(e.getKey() + "=" + e.getValue());
            }
        } else if (verb.equals("prolinecmd wanchange") && t.size() > 3) {
            Map<String, String> wan = wans.get(Integer.valueOf(t.get(3)));
            Map<String, String> args = pairs(t);
            if (wan == null) out.add("Usage: prolinecmd wanchange ifindex N ...");
            else if (args.containsKey("vlanmode")) {
                wan.put("VLANID", args.get("vlanmode").equals("TAG") ? args.get("vlan") : args.get("vlanmode").equals("UNTAG") ? "4096" : "4097");
                wan.put("MulticastVID", args.get("multicastvlan"));
            } else {
                wan.put("Username", args.get("username"));
                wan.put("Password", args.get("password"));
            }
        } else if (verb.equals("prolinecmd wanactive") && t.size() > 3) {
            for (Map.Entry<Integer, Map<String, String>> e : wans.entrySet()) {
                e.getValue().put("LAN", e.getKey().toString().equals(t.get(3)) ? "Yes" : "No");
            }
        } else if (verb.equals("prolinecmd wandelete") && t.size() > 3) {
            if (wans.remove(Integer.valueOf(t.get(3))) == null) out.add("Warning: no wan " + t.get(3));
        } else if (verb.equals("prolinecmd waninfo") && wans.size() > 0) {
            for (Map<String, String> wan : wans.values()) {
                for (Map.Entry<String, String> e : wan.entrySet()) out.add(e.getKey() + "=" + e.getValue());
            }
        } else if (t.size() > 3 && t.get(0).equals("prolinecmd") && t.get(2).equals("set")) {
            values.put(t.get(1), t.get(3));
        } else if (t.size() == 2 && t.get(0).equals("prolinecmd") && values.containsKey(t.get(1))) {
            out.add(label.getOrDefault(t.get(1), "") + values.get(t.get(1)));
        } else if (t.size() > 2 && t.get(0).equals("prolinecmd") && t.get(2).equals("display")) {
            if (values.containsKey(t.get(1))) out.add(label.getOrDefault(t.get(1), "") + values.get(t.get(1)));
            else show(t.get(1), out);
        }
        return out;
    }

    /** Each value kept under NODE.ATTR or NODE_Entry*.ATTR, as ATTR=VALUE. */
    private void show(String node, List<String> out) {
        synchronized (values) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().startsWith(node + ".") || e.getKey().startsWith(node + "_Entry")) out.add(e.getKey().substring(e.getKey().indexOf('.') + 1) + "=" + e.getValue());
            }
        }
    }

    /** The NAME VALUE pairs after "prolinecmd VERB"; "ipaddr IP MASK" carries two values, the mask kept as "mask". */
    private static Map<String, String> pairs(List<String> t) {
        Map<String, String> args = new HashMap<>();
        for (int i = 2; i + 1 < t.size(); i += 2) {
            args.put(t.get(i), t.get(i + 1));
            if (t.get(i).equals("ipaddr") && i + 2 < t.size()) args.put("mask", t.get(++i + 1));
        }
        return args;
    }

    /** Splits a command line into words; single quotes group and a backslash escapes, as in sh. */
    private static List<String> tokens(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        boolean escaped = false;
        for (char c : line.toCharArray()) {
            if (escaped || (c == '\\' && !quoted)) {
                escaped = !escaped;
                if (word == null) word = new StringBuilder();
                if (!escaped) word.append(c);
            } else if (c == '\'') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    /** A line without its CR/LF; telnet option bytes (IAC ...) are skipped. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == 0xFF) {
                int option = in.read();
                if (option >= 0xFB && option <= 0xFE) in.read();
                continue;
            }
            if (b == '\n') return line.toString();
            if (b != '\r' && b != 0) line.append((char) b);
        }
        return line.length() > 0 ? line.toString() : null;
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
