package app.device;

import app.common.log.LogUtils2;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Telnet to the ONU over the network link (LAN card or the box's AP). The ONU address comes from
 * the system properties onu.host and onu.port (default 192.168.1.1:23). isConnected tells whether
 * the link is up; open connects the telnet socket.
 */
public final class TelnetConnection implements CommandChannel {
    public static final String TAG = "TelnetConnection";

    public final ModemChannel link;
    public TelnetClient client;

    public TelnetConnection(ModemChannel link) {
        this.link = link;
    }

    public boolean isConnected() {
        return link == null || link.isConnected();
    }

    /**
     * A refused or unreachable ONU throws SocketException (a ConnectException).
     */
    public synchronized void open() throws IOException {
        close();
        TelnetClient telnet = new TelnetClient();
        telnet.setConnectTimeout(5000);
        telnet.connect(System.getProperty("onu.host", "192.168.1.1"), Integer.getInteger("onu.port", 23));
        client = telnet;
    }

    public synchronized void close() {
        TelnetClient telnet = client;
        client = null;
        if (telnet != null && telnet.isConnected()) {
            try {
                telnet.disconnect();
            } catch (IOException e) {
                LogUtils2.logException(TAG, e);
            }
        }
    }

    public void write(String line) throws IOException {
        TelnetClient telnet = client;
        if (telnet == null) throw new IOException("telnet not open");
        OutputStream out = telnet.getOutputStream();
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Reads until one of the marks has arrived or the time is up, and returns what was read
     * either way.
     */
    public String readUntil(long timeoutMs, String... marks) throws IOException, InterruptedException {
        TelnetClient telnet = client;
        if (telnet == null) throw new IOException("telnet not open");
        InputStream in = telnet.getInputStream();
        StringBuilder received = new StringBuilder();
        long deadline = System.currentTimeMillis() + timeoutMs;
        byte[] buffer = new byte[1024];
        while (!endsWithMark(received, marks)) {
            if (Thread.interrupted()) throw new InterruptedException();
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) break;
            if (in.available() > 0) {
                int n = in.read(buffer, 0, Math.min(buffer.length, in.available()));
                if (n < 0) throw new IOException("telnet closed");
                received.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            } else if (!telnet.isConnected()) {
                throw new IOException("telnet closed");
            } else {
                Thread.sleep(Math.min(20, left));
            }
        }
        return received.toString();
    }

    private static boolean endsWithMark(StringBuilder received, String[] marks) {
        for (String mark : marks) {
            if (received.indexOf(mark) >= 0) return true;
        }
        return false;
    }

    /**
     * Returns the reply up to and including the prompt, without the echoed command line. What the
     * ONU printed since the last reply (the late reply of a command that timed out) is dropped
     * first, so it is not read as this command's.
     */
    @Override
    public synchronized String sendAndExpect(String command, int timeoutMs, String... prompts) throws IOException, InterruptedException {
        TelnetClient telnet = client;
        if (telnet != null) {
            InputStream in = telnet.getInputStream();
            while (in.available() > 0) in.read(new byte[in.available()]);
        }
        write(command);
        String reply = readUntil(timeoutMs, prompts);
        int end = -1;
        for (String prompt : prompts) {
            int at = reply.lastIndexOf(prompt);
            if (at >= 0 && at + prompt.length() > end) end = at + prompt.length();
        }
        if (end < 0) throw new SocketTimeoutException(command + ": no reply in " + timeoutMs + " ms");
        reply = reply.substring(0, end);
        int echo = reply.indexOf(command);
        if (echo >= 0 && reply.indexOf('\n', echo) >= 0) {
            reply = reply.substring(reply.indexOf('\n', echo) + 1);
        }
        return reply;
    }
}
