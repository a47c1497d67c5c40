/*
 * Drives a modem's command console over one socket connection that every instance shares through a
 * static field. establishConnectionOnce reuses or opens that connection and logs in by sending
 * admin twice, and isConnected retries that up to five times. sendCommand types a command one
 * character at a time, and readResponse sends a command and reads back one buffer of reply lines.
 * close drops the shared connection so the next attempt builds a new one.
 */
package app.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class ModemSocket2 extends ModemSocket {
    /**
     * Static, so every instance talks over the same connection; null means not connected.
     */
    public static SocketConnection socket = null;
    /**
     * Passed to each new connection and then incremented, so the first gets 60000 and the next
     * 60001.
     */
    public static int sessionId = 60000;
    public static ModemSocket2 instance6 = null;

    @Override
    public List<String> readResponse(String command, int waitMillis) throws InterruptedException, IOException {
        List<String> ret = null;
        // sendCommand locks the same object, so on this instance another caller's command cannot
        // slip in between this command and its reply.
        synchronized (this) {
            //发送命令
            sendCommand(command);
            // Gives the modem time to answer before the single read below; zero or less skips the
            // wait.
            if (waitMillis > 0) {
                Thread.sleep(waitMillis);
            }
            //回应
            synchronized (this) {
                SocketConnection connection = socket;
                // One read of up to 1048576 chars, the same size as the receive buffer set on
                // connect; reply text that has not yet arrived is not read.
                CharBuffer charBuffer = CharBuffer.allocate(1048576);
                String reply;
                if (charBuffer == null) {
                    reply = null;
                } else {
                    synchronized (connection) {
                        connection.in.read(charBuffer);
                    }
                    // position is the number of chars just read, so only those become text.
                    reply = new String(charBuffer.array(), 0, charBuffer.position());
                }
                if (reply != null) {
                    ret = new ArrayList<String>();
                    // Splits on any run of CR, LF or '|' characters, so a CR LF b CR LF gives the
                    // two lines a and b and no empty lines.
                    String[] arr_ret = reply.split("[\r|\n]+");
                    for (int i = 0; i < arr_ret.length; i++) {
                        ret.add(arr_ret[i]);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 尝试初始化， 如果命令执行出现异常， 将抛出此异常
     */
    public boolean establishConnectionOnce() throws InterruptedException, UnknownHostException, IOException {
        synchronized (this) {
            LogUtil2.warn("ModemSocket", "communicationEstablishTryOnce: 准备与猫建立连接");
            // An existing connection is kept and only logged into again; the method returns true
            // without reconnecting.
            if (socket != null) {
                //当前socket已经被初始化
                try {
                    // lets the compiler accept the IOException handler below
                    if (false) {
                        throw new IOException();
                    }
                    synchronized (this) {
                        sendCommand("admin");
                        Thread.sleep(2000);
                        sendCommand("admin");
                        Thread.sleep(2000);
                    }
                    LogUtil2.error("ModemSocket", "若当前的SOCKET已经被初始化过，则清理之111111111");
                    return true;
                } catch (IOException e) {
                    LogUtil2.error("ModemSocket", "communicationEstablishTryOnce: 清理猫先前的连接时 出现异常");
                    e.printStackTrace();
                    socket = null;
                }
            }
            // The local address and the modem host and port come from system properties, falling
            // back to the defaults shown; the default port is 23, the telnet port.
            InetAddress serverIpAddressOtherwiseDomainName = InetAddress.getByName(System.getProperty("xdsl.local", "192.168.1.28"));
            LogUtil2.error("ModemSocket", "communicationEstablishTryOnce: 猫SOCKET 尝试连接准备");
            socket = new SocketConnection(System.getProperty("xdsl.modem", "192.168.1.1"), Integer.getInteger("xdsl.modem.port", 23), serverIpAddressOtherwiseDomainName, sessionId++);
            LogUtil2.error("ModemSocket", "若当前的SOCKET已经被初始化过，则清理之3333333333333333");
            if (socket != null) {
                try {
                    // Failures to set these options are only logged, and the connection is still
                    // used.
                    socket.setReceiveBufferSize(1048576);
                    socket.setTrafficClass(20);
                    // Reads on this connection give up after 5000 ms.
                    socket.setSoTimeout(5000);
                } catch (SocketException e) {
                    e.printStackTrace();
                    LogUtil2.error("ModemSocket", "scktSetParams:socket set timeout error");
                }
                // Same login as the reuse branch: two admin lines, each followed by a 2000 ms
                // pause.
                synchronized (this) {
                    sendCommand("admin");
                    Thread.sleep(2000);
                    sendCommand("admin");
                    Thread.sleep(2000);
                }
                return true;
            } else {
                LogUtil2.error("ModemSocket", "communicationEstablishTryOnce: 猫SOCKET 重建连接失败:socket is null");
                return false;
            }
        }

    }

    @Override
    public synchronized boolean isConnected() throws InterruptedException {
        // Each call connects and logs in as a side effect; it makes up to five attempts and
        // retries after unknown-host or I/O errors, while an interrupt propagates and ends the
        // loop.
        for (int i = 0; i < 5; i++) {
            try {
                if (establishConnectionOnce()) {
                    return true;
                }
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
                LogUtil2.error("ModemSocket", "猫SOCKET:连接失败" + e1.getMessage());
            } catch (IOException e1) {
                e1.printStackTrace();
                LogUtil2.error("ModemSocket", "猫SOCKET:连接失败" + e1.getMessage());
            }
        }
        return false;
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
                // Cleared so that establishConnectionOnce opens a fresh connection next time.
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil2.error("ModemSocket", "destroy： close socket failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs socket set by establishConnectionOnce; while it is null the first write throws
     * NullPointerException.
     */
    public final synchronized void sendCommand(String command) throws InterruptedException {
        long threadID = Thread.currentThread().getId();
        for (int i = 0; i < command.length(); i++) {
            char ch = command.charAt(i);
            socket.writeChar(ch);
            // Paces output at 10 ms per char, plus CR and then LF, so admin costs 5 * 10 + 2 * 10
            // = 70 ms of sleep.
            Thread.sleep(10);
        }
        socket.writeChar((char) 0x0d);
        Thread.sleep(10);
        socket.writeChar((char) 0x0a);
        Thread.sleep(10);
        LogUtil2.info("ModemSocket", "send:" + threadID + "  " + command);
    }

}
