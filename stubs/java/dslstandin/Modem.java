package dslstandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the xDSL modem's telnet shell (a Broadcom VDSL/ADSL router), which this machine
 * doesn't have. It listens on 127.0.0.1 (a free port, given to the app through the system
 * properties xdsl.modem and xdsl.modem.port), greets with the chip's banner, asks for login and
 * password, then answers each command line from its own line state followed by the " > " prompt:
 * "adsl info --stats" (status, mode, rates, SNR margin, attenuation, power, error counters),
 * "wan show" (one bridged PVC) and "quit"; other commands get only the prompt. Every showtime
 * query counts a few more errors, as a line with noise does. Telnet option bytes are skipped.
 */
public class Modem implements Runnable {
    public volatile String banner = "BCM963268 Broadband Router";
    public volatile boolean showtime = true;
    public volatile String mode = "ADSL2+";
    public volatile int upRate = 1020, downRate = 18000, upMax = 1228, downMax = 24540;
    public volatile double snrDown = 12.3, snrUp = 8.1, attnDown = 20.5, attnUp = 10.2;
    public volatile double pwrDown = 18.2, pwrUp = 12.1;
    public volatile int crcDown, crcUp, fecDown, fecUp, hecDown, hecUp;
    public volatile int logins;

    private final ServerSocket server;

    public Modem() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "dsl-standin");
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
            try {
                final Socket socket = server.accept();
                new Thread(() -> session(socket), "dsl-standin-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            write(out, banner + "\r\nLogin: ");
            readLine(in);
            write(out, "Password: ");
            if (readLine(in) == null) return;
            logins++;
            write(out, "\r\n > ");
            String command;
            while ((command = readLine(in)) != null) {
                command = command.trim();
                if (command.equals("quit") || command.equals("exit")) {
                    write(out, "\r\nBye bye. Have a nice day!!!\r\n");
                    return;
                }
                write(out, command + "\r\n" + answer(command) + " > ");
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private synchronized String answer(String command) {
        StringBuilder b = new StringBuilder();
        if (command.equals("adsl info --stats")) {
            b.append("adsl: ADSL driver and PHY status\r\n");
            if (!showtime) {
                return b.append("Status: Idle\r\nRetrain Reason:\t0\r\n").toString();
            }
            crcDown += 2;
            fecDown += 7;
            crcUp += 1;
            fecUp += 3;
            b.append("Status: Showtime\r\n");
            b.append("Max:\tUpstream rate = ").append(upMax).append(" Kbps, Downstream rate = ").append(downMax).append(" Kbps\r\n");
            b.append("Channel:\tFAST, Upstream rate = ").append(upRate).append(" Kbps, Downstream rate = ").append(downRate).append(" Kbps\r\n");
            b.append("Mode:\t\t\t").append(mode).append("\r\n");
            b.append(pair("SNR (dB)", snrDown, snrUp));
            b.append(pair("Attn(dB)", attnDown, attnUp));
            b.append(pair("Pwr(dBm)", pwrDown, pwrUp));
            b.append(pair("FEC", fecDown, fecUp));
            b.append(pair("CRC", crcDown, crcUp));
            b.append(pair("HEC", hecDown, hecUp));
        } else if (command.equals("wan show")) {
            b.append("VCC Con. Service Interface Proto. IGMP Status IP\r\n");
            b.append("0.8.35 1 br_0 atm0.1 Bridge Disable Connected 0.0.0.0\r\n");
        }
        return b.toString();
    }

    private static String pair(String name, Object down, Object up) {
        return name + ":        " + down + "        " + up + "\r\n";
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads one line, skipping telnet option sequences (IAC ...). Null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == 255) {
                int verb = in.read();
                if (verb >= 251 && verb <= 254) in.read();
                continue;
            }
            if (c == '\n') return line.toString();
            if (c != '\r' && c != 0) line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }
}
