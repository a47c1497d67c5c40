/*
 * Talks to a device over Telnet with Apache Commons Net. isConnected opens a fresh session and
 * sends the login lines. readResponse writes one command and gathers the reply into a shared 1 MiB
 * buffer, and close releases the streams. The client, streams, buffer and bufferLen are instance
 * fields shared across calls, and every public method is synchronized on the instance, so only one
 * exchange runs at a time. readResponse needs a successful isConnected first; otherwise it logs an
 * error and returns an empty list.
 */
package app.device;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * Telnet端口交互方式
 */
public class ModemTelnetSocket extends ModemSocket {
    public static ModemTelnetSocket instance5;
    public PrintStream printer;
    public TelnetClient telnet = new TelnetClient();
    public InputStream input;

    /**
     * Reply bytes. bufferLen counts the valid bytes from index 0 and is reset for each command.
     */
    public byte[] buffer = new byte[1024 * 1024];
    public int bufferLen = 0;

    /**
     * Sends the command, sleeps, does one blocking read, then drains whatever is available. If
     * more than one byte arrived, it polls every 50 ms, up to 150 times, until a prompt appears,
     * and then splits the text into lines.
     */
    @Override
    public synchronized List<String> readResponse(final String command, int wait_timeout) throws InterruptedException, IOException {
        if (telnet != null && input != null && printer != null) {
            LogUtil2.verbose("ModemSocketWithApache", "ModemSocketWithApache::interactive");
            printer.println(command);
            LogUtil2.debug("ModemSocketWithApache", command);
            printer.flush();

            // The wait is at least 50 ms; for example, 20 becomes 50 and 300 stays 300.
            int timeout = Math.max(50, wait_timeout);
            // The buffer is zeroed so that the extra byte taken by new String(buffer, 0, bufferLen
            // + 1) is a zero and not a byte left from an earlier reply.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            SystemClock.sleep(timeout);
            bufferLen = 0;
            // A return of -1 (end of stream) becomes an IOException. A return of 0 leaves
            // bufferLen at 0, which leads to an empty list.
            int readCnt = input.read(buffer, bufferLen, buffer.length - bufferLen);
            if (readCnt > 0) {
                bufferLen += readCnt;
            } else if (readCnt < 0) {
                throw new IOException();
            }

            try {
                readAvailable();
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<String> result = new ArrayList<>();
            // A reply of zero or one byte gives an empty list.
            if (bufferLen > 1) {
                String buffStr = new String(buffer, 0, bufferLen + 1);
                int i = 0;
                // Polling stops when the text contains "ye bye" or after 150 rounds. Otherwise, it
                // stops once a '>' or "assword:" appears, unless the text holds both "assword" and
                // "wan show". In that case it keeps waiting until split(">") yields at least three
                // pieces: "x>y>z" stops, but "x>y>" gives only two because trailing empty pieces
                // are dropped.
                while (((buffStr.lastIndexOf(">") < 0 && i < 150 && !buffStr.contains("assword:")) || (buffStr.contains("assword") && buffStr.contains("wan show") && (buffStr.split(">").length - 1) < 2 && i < 150)) && !buffStr.contains("ye bye")) {
                    i++;
                    Thread.sleep(50);
                    try {
                        readAvailable();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    buffStr = new String(buffer, 0, bufferLen + 1);
                }
                Log.w("ZLY", String.format("time=%d", i));
                // A reply reporting a lock failure is returned as an empty list.
                if (buffStr.contains("Could not run command due to lock failure")) {
                    return result;
                }
                // The character class also contains '|', so runs of CR, LF and '|' all split
                // lines, and blank lines disappear.
                String[] lineArray = buffStr.split("[\r|\n]+");
                for (int j = 0; j < lineArray.length; j++) {
                    result.add(lineArray[j]);
                }
            }
            return result;
        } else {
            LogUtil2.error("ModemSocketWithApache", "ModemSocketWithApache::interactive client=null");
        }
        return new ArrayList<>();
    }

    /**
     * Reconnects rather than only testing: it drops a live session, waits 1 s when a client
     * exists, and opens a new TelnetClient with a 20 s default timeout. Host and port come from
     * the system properties xdsl.modem and xdsl.modem.port, with the defaults written here. It
     * returns false only when connect throws, and the login replies are not read or checked.
     */
    @Override
    public synchronized boolean isConnected() throws InterruptedException {
        if (telnet != null) {
            if (telnet.isConnected() && telnet.isAvailable()) {
                try {
                    telnet.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(1000);
        }
        try {
            telnet = new TelnetClient();
            telnet.setReceiveBufferSize(1024 * 1024);
            telnet.setDefaultTimeout(1000 * 20);
            telnet.connect(System.getProperty("xdsl.modem", "192.168.1.1"), Integer.getInteger("xdsl.modem.port", 23));
        } catch (SocketException e) {
            Log.e("XDSL", "communicationEstablish: telnet login failed!");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("XDSL", "communicationEstablish: telnet login failed!");
            e.printStackTrace();
            return false;
        }
        // The streams are replaced on every reconnect, so readResponse always uses the newest
        // session.
        printer = new PrintStream(telnet.getOutputStream());
        input = telnet.getInputStream();
        // "admin" is sent twice, with fixed 2 s and 3 s pauses in place of waiting for prompts.
        printer.println("admin");
        printer.flush();
        Thread.sleep(2000);
        printer.println("admin");
        printer.flush();
        Thread.sleep(3000);
        Log.d("XDSL", "communicationEstablish true");

        return true;
    }

    /**
     * Closes the writer, the reader and the client, each in its own try so that one failure does
     * not skip the others. The fields are then nulled, so readResponse returns an empty list until
     * isConnected runs again.
     */
    @Override
    public synchronized void close() {
        if (printer != null) {
            try {
                printer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            printer = null;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            input = null;
        }
        if (telnet != null) {
            try {
                telnet.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            telnet = null;
        }
    }

    /**
     * Appends all currently available bytes without blocking, pausing 10 ms between reads. One
     * byte is kept free at the end of the buffer for the extra byte that readResponse includes
     * when it builds the string.
     */
    public synchronized void readAvailable() throws InterruptedException, IOException {
        int read;
        while (input.available() > 0) {
            read = input.read(buffer, bufferLen, buffer.length - bufferLen - 1);
            bufferLen += read;
            Thread.sleep(10);
        }
    }
}
