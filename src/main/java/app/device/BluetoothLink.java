/*
 * Wraps an RFCOMM Bluetooth socket as a stream connection that exchanges framed packets with a
 * remote device. reset creates the socket and then calls close, which connects it, opens the
 * streams and builds a FrameParser over the base read queue. Outgoing packets go through write and
 * send to the socket output stream. read and readUntil poll raw chunks from the parser's
 * inputQueue and cut them into frames bounded by the MessageDecoder prefix and suffix. disconnect
 * and reset2 each send one telnet packet, wait for a reply through waitForResponse and store the
 * outcome in loggedIn. getInstance hands out one shared link, and recycleStream clears it when the
 * socket is torn down.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.IOException;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙连接的 打开，关闭，发送数据，读取数据
 */
public final class BluetoothLink extends StreamConnection implements ModemChannel {
    public static final String TAG = "a.b.n";

    /**
     * Service UUID passed to every RFCOMM socket that reset creates, on both the secure and the
     * insecure path.
     */
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Shared link handed out by getInstance; recycleStream sets it back to null, so the next
     * getInstance call builds a new link.
     */
    public static BluetoothLink instance = null;
    public String macAddress;
    /**
     * Created by close only after the socket streams are open, so it is null before the first
     * successful connect; its ready flag keeps read's polling loop running and is cleared on any
     * failure.
     */
    public FrameParser parser;
    public BluetoothSocket socket = null;
    /**
     * Set only by the no-arg constructor; such a link skips socket.connect in close, so its socket
     * must already be assigned before close runs.
     */
    public boolean preConnected = false;
    /**
     * Holds whether the last telnet packet exchange got a matching reply; a failed exchange in
     * reset2 leaves the previous value unchanged.
     */
    public boolean loggedIn = false;

    public BluetoothLink() {
        preConnected = true;
    }

    /**
     * Throws if the address is null, and IllegalStateException if CommandRunner rejects its
     * format, so reset never asks the adapter for a malformed address.
     */
    public BluetoothLink(String macAddress) {
        this.macAddress = DeviceUtils.requireNonNull(macAddress);
        if (!CommandRunner.isValidMac(this.macAddress)) {
            throw new IllegalStateException("Bluetooth device'mac address(" + macAddress + ") is invalid!!!");
        }
    }

    /**
     * Creates an RFCOMM socket to the remote device and connects.
     *
     * @throws java.io.IOException
     */
    @Override
    public final void reset() throws IOException {
        //check Device
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        if (bluetoothDevice == null) {
            LogUtils2.logWarn(TAG, "Device not found.  Unable to connect.");
            throw new IOException("Bluetooth Device not found,Unable to connect!!!");
        }

        BluetoothSocket temp = null;
        //create a RFCOMM BluetoothSocket
        try {
            // && binds tighter than ||, so the secure socket is used for one exact manufacturer,
            // model and release combination or for one model name on its own; every other device
            // gets the insecure socket.
            if ("Xiaomi".equals(Build.MANUFACTURER)
                    && "2013022".equals(Build.MODEL)
                    && "4.2.1".equals(Build.VERSION.RELEASE) ||
                    "Lenovo A820".equals(Build.MODEL)) {
                temp = bluetoothDevice.createRfcommSocketToServiceRecord(SERIAL_UUID);
            } else {
                temp = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(SERIAL_UUID);
            }

            LogUtils2.logInfo(TAG, "Get a BluetoothSocket for a connection, create Rfcomm");
        } catch (Exception e) {
            // A creation failure is only logged here; it surfaces as the IOException below because
            // socket stays null.
            LogUtils2.logErrorWithThrowable(TAG, "create() failed", e);
        }
        socket = temp;

        if (socket == null) {
            throw new IOException("Bluetooth sock create failed !!!");
        }

        // close performs the actual connect and opens the streams, so reset either returns with a
        // live link and a new parser or throws.
        close();
    }

    @Override
    public synchronized void reset2() {
        try {
            byte[] paket = BoxPacketType.telnetDisconnect.buildPacket();
            // The packet goes to the base class write before it is sent on the socket, the same
            // order write(byte[]) uses.
            super.write(paket);
            send(paket);
            byte[] result = waitForResponse(10000);
            loggedIn = BoxPacketType.telnetDisconnect.matchesResponse(result);
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable(TAG, "logout onu 异常", e);
        }


    }

    @Override
    public void setLogging(boolean enabled) {
    }

    @Override
    public void release() {
        // Clearing ready ends read's polling loop at its next check; readUntil does not look at
        // this flag. A parser must already exist, that is, close must have succeeded.
        parser.ready = false;
    }

    @Override
    public synchronized void disconnect() throws SocketException, IOException {
        LogUtils2.logInfo(TAG, "开始login");
        try {
            byte[] paket = BoxPacketType.telnetConnect.buildPacket();
            super.write(paket);
            send(paket);
            byte[] result = waitForResponse(4000);

            loggedIn = BoxPacketType.telnetConnect.matchesResponse(result);
            if (!loggedIn) {
                throw new SocketException("login 失败");
            }

        } catch (IOException e) {
            throw new SocketException("login 失败");
        }


    }

    @Override
    public void write(String command) throws IOException {
        LogUtils2.logInfo(TAG, "发送命令-->" + command);
        // Text commands are wrapped in a cmd packet, while write(byte[]) sends bytes unchanged.
        byte[] cmds = BoxPacketType.cmd.buildPacket(command);

        super.write(cmds);
        send(cmds);
    }

    @Override
    public void write(byte[] bs) throws IOException {
        super.write(bs);
        send(bs);
    }

    @Override
    public final void clearReadQueue() {
        super.clearReadQueue();
        // Frames that were already cut but not yet read are discarded along with the base queue.
        parser.frameQueue.clear();
    }

    @Override
    public final void seek(long timeout, final Listener listener) throws IOException {
        // Once readError is set, read, seek and readUntil fail at once instead of waiting on the
        // queues.
        if (readError) throw new IOException("read from socket exception!");

        try {
            // The parser cuts frames with the same delimiters that read uses; an interrupt is
            // logged and the call returns normally.
            parser.parseFrames(timeout, MessageDecoder.keyPrefix, MessageDecoder.keySuffix, listener);
        } catch (InterruptedException e) {
            Log.e("FrameParser", "parseFrame: ", e);
        }
    }

    @Override
    public final byte[] read(long timeout) throws IOException, InterruptedException {
        if (readError) throw new IOException("read from socket exception!");

        FrameParser frameParser = parser;
        byte[] prefix = MessageDecoder.keyPrefix;
        byte[] suffix = MessageDecoder.keySuffix;
        // A negative timeout is treated as 0, so the loop makes a single poll pass.
        if (timeout < 0L) {
            timeout = 0L;
        }
        LogUtils2.logDebug("FrameParser", "timeout-->" + timeout);
        long start = System.currentTimeMillis();
        byte[] remainder = new byte[0];
        while (frameParser.ready) {
            byte[] data = frameParser.inputQueue.poll(100L, TimeUnit.MILLISECONDS);
            if (data != null) {
                LogUtils2.logInfo("FrameParser", "收到原始数据-->" + CommandRunner.toHexString(data));
            }
            if (data != null) {
                // Bytes left over from an incomplete frame in the previous chunk are put in front,
                // so a frame split across chunks is joined again.
                if (remainder.length != 0) {
                    data = CommandRunner.concat(remainder, new byte[][]{data});
                }
                // cut every complete frame out of the buffered data, keep the incomplete rest
                while (true) {
                    // Example with S as the suffix and P as the prefix, data = S x P a b S P c. S
                    // comes before P, so everything before P is dropped. Then P a b S is cut out
                    // as a frame. Finally P c has no suffix and is kept as the remainder for the
                    // next chunk.
                    int head = CommandRunner.indexOf(data, prefix);
                    if (head != -1) {
                        int tail = CommandRunner.indexOf(data, suffix);
                        if (tail != -1) {
                            StringBuilder builder;
                            String rest;
                            if (tail > head) {
                                // A frame runs from the prefix through the end of the suffix;
                                // frames that fail isValidFrame are logged and dropped, never
                                // queued.
                                byte[] frame = CommandRunner.subArray(data, head, suffix.length + tail);
                                if (CommandRunner.isValidFrame(frame)) {
                                    frameParser.frameQueue.put(frame);
                                    LogUtils2.logDebug("FrameParser",
                                            "得到一个有效数据-->" + CommandRunner.toHexString(frame));
                                } else {
                                    LogUtils2.logWarn("FrameParser",
                                            "得到一个无效数据帧-->" + CommandRunner.toHexString(frame));
                                }
                                data = CommandRunner.subArray(data, tail + suffix.length, data.length);
                                builder = new StringBuilder().append("解析完第一帧后的数据-->");
                                rest = CommandRunner.toHexString(data);
                            } else {
                                if (tail >= head) {
                                    if (tail == head) {
                                        throw new RuntimeException("帧头尾的标识不能相同");
                                    }
                                    continue;
                                }
                                // A suffix before the first prefix closes a frame whose start is
                                // already gone, so everything before the prefix is discarded and
                                // the search starts again.
                                data = CommandRunner.subArray(data, head, data.length);
                                builder = new StringBuilder().append("扔掉上一帧结尾后的数据-->");
                                rest = CommandRunner.toHexString(data);
                            }
                            LogUtils2.logVerbose("FrameParser", builder.append(rest).toString());
                            continue;
                        }
                        remainder = CommandRunner.subArray(data, head, data.length);
                    } else {
                        // Without a prefix, no part of the chunk can start a frame, so it is
                        // dropped whole.
                        remainder = new byte[0];
                    }
                    Log.d("FrameParser", "parseFrames: ");
                    break;
                }
            }
            // The loop ends as soon as any frame is queued, including one left over from an
            // earlier call.
            if (timeout == 0L || frameParser.frameQueue.size() >= 1) {
                break;
            }
            if (System.currentTimeMillis() - start >= timeout) {
                LogUtils2.logError("FrameParser", "timeout");
                break;
            }
        }
        // poll returns null when no frame was queued, so callers and listeners receive null on a
        // timeout.
        byte[] frame = frameParser.frameQueue.poll();
        LogUtils2.logVerbose("mine", "messageReceived: ");
        for (ResultListener messageListener : listeners) {
            // Listener exceptions are swallowed, so one failing listener cannot stop the others or
            // the return.
            try {
                messageListener.onProgress(frame);
            } catch (Exception e) {
                // a failing listener must not break the read
            }
        }
        return frame;
    }

    @Override
    public String readUntil(long timeout, String... endMarks) throws IOException {
        if (readError) throw new IOException("read from socket exception!");

        if (endMarks.length == 0) {
            // Without given marks, the defaults are the shell prompts "/ #", " > " and "# ".
            endMarks = new String[]{"/ #", " > ", "# "};
        }

        FrameParser frameParser = parser;
        byte[] prefix = MessageDecoder.keyPrefix;
        byte[] suffix = MessageDecoder.keySuffix;
        long start = System.currentTimeMillis();
        StringBuilder received = new StringBuilder();
        byte[] remainder = new byte[0];
        reading:
        while (true) {
            byte[] data;
            try {
                // The 500 ms poll limits how long an idle wait can run past the timeout check.
                data = frameParser.inputQueue.poll(500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            LogUtils2.logDebug("FrameParser", "收到原始数据-->" + CommandRunner.toHexString(data));
            if (data != null) {
                if (remainder.length != 0) {
                    data = CommandRunner.concat(remainder, new byte[][]{data});
                }
                // append the payload of every complete frame, keep the incomplete rest
                while (true) {
                    int head = CommandRunner.indexOf(data, prefix);
                    if (head == -1) {
                        remainder = new byte[0];
                        break;
                    }
                    int tail = CommandRunner.indexOf(data, suffix);
                    if (tail == -1) {
                        remainder = CommandRunner.subArray(data, head, data.length);
                        break;
                    }
                    StringBuilder builder;
                    String rest;
                    if (tail > head) {
                        byte[] frame = CommandRunner.subArray(data, head, suffix.length + tail);
                        if (CommandRunner.isValidFrame(frame)) {
                            // The text is the frame without its first 8 and last 4 bytes, decoded
                            // with the platform default charset; for example, a 20-byte frame
                            // yields 8 bytes of text.
                            String text = new String(CommandRunner.subArray(frame, 8, frame.length - 4));
                            LogUtils2.logDebug("FrameParser", "得到一个有效数据-->" + text);
                            received.append(text);
                        } else {
                            LogUtils2.logWarn("FrameParser",
                                    "得到一个无效数据帧-->" + CommandRunner.toHexString(frame));
                        }
                        data = CommandRunner.subArray(data, tail + suffix.length, data.length);
                        builder = new StringBuilder().append("解析完第一帧后的数据-->");
                        rest = CommandRunner.toHexString(data);
                    } else {
                        if (tail >= head) {
                            if (tail == head) {
                                throw new RuntimeException("帧头尾的标识不能相同");
                            }
                            continue;
                        }
                        data = CommandRunner.subArray(data, head, data.length);
                        builder = new StringBuilder().append("扔掉上一帧结尾后的数据-->");
                        rest = CommandRunner.toHexString(data);
                    }
                    LogUtils2.logVerbose("FrameParser", builder.append(rest).toString());
                }
            }
            String text = received.toString();
            // Marks are checked against all text so far, so a mark split across two frames is
            // still found.
            for (String endMark : endMarks) {
                if (text.contains(endMark)) {
                    break reading;
                }
            }
            if (System.currentTimeMillis() - start >= timeout) {
                LogUtils2.logError("FrameParser", "在规定时间内没有找到结束标志");
                break;
            }
        }
        String result = received.toString();
        LogUtils2.logInfo(TAG, "收到命令-->" + result);
        return result;
    }

    @Override
    public final boolean isConnected() {
        // False both before reset and after recycleStream, since both leave socket null.
        return socket != null && socket.isConnected();
    }

    @Override
    public void notifyException(Exception e) {
        super.notifyException(e);
        // Clearing ready also makes a reader blocked in read leave its loop after its current 100
        // ms poll.
        if (parser != null) {
            parser.ready = false;
        }
    }

    @Override
    public void flush() {
        // recycleStream runs first and nulls the socket, so isConnected() is false here; a
        // preConnected link therefore returns without super.flush or notifySessionClosed.
        recycleStream();
        if (preConnected && !isConnected()) {
            return;
        }
        super.flush();
        notifySessionClosed();
    }

    /**
     * Manually Close connects
     */
    @Override
    public final synchronized void recycleStream() {
        // Base streams are released before the socket closes; the finally block clears socket and
        // instance even when socket.close fails.
        super.recycleStream();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable(TAG, "recycleStream:socket", e);
        } finally {
            socket = null;
            instance = null;
        }
    }


    /**
     * Connect Bluetooth and init  output  input stream
     *
     * @throws java.io.IOException
     */
    @Override
    public void close() throws IOException {
        if (preConnected || !isConnected()) {
            long start = System.currentTimeMillis();
            try {
                if (!preConnected) {
                    // connect blocks until the connection succeeds or fails.
                    socket.connect();
                }

                input = socket.getInputStream();
                output = socket.getOutputStream();

                LogUtils2.logInfo(TAG, "链接(" + macAddress + ")成功耗时-->" + (System.currentTimeMillis() - start));
            } catch (IOException e) {
                LogUtils2.logError(TAG, "链接(" + macAddress + ")异常耗时-->" + (System.currentTimeMillis() - start));
                // On failure the error is reported, read loops are stopped and the socket is torn
                // down before the exception is rethrown, so a failed connect leaves no half-open
                // link.
                super.notifyException(e);

                if (parser != null) {
                    parser.ready = false;
                }

                recycleStream();
                throw e;
            }

            // A new parser for each connection keeps frames from an earlier connection out of the
            // new one.
            parser = new FrameParser(readQueue);
            super.close();
        }
    }

    @Override
    public final void send(byte[] cmdData) throws IOException {
        // Unlike the other failure paths, a link already marked broken drops the data without
        // throwing.
        if (readError) {
            LogUtils2.logWarn(TAG, "蓝牙链接已经断开了，所以不能再发送数据了");
            return;
        }

        if (output == null) {
            throw new IOException("outputStream == null");
        }

        try {
            LogUtils2.logVerbose(TAG, "准备发送数据-->" + CommandRunner.toHexString(cmdData));
            output.write(cmdData);
            LogUtils2.logDebug(TAG, "成功发送数据-->" + CommandRunner.toHexString(cmdData));
        } catch (IOException e) {
            // notifyException also clears parser.ready, so pending reads stop after a send
            // failure.
            notifyException(e);
            throw e;
        }

        this.notifyMessageSent(cmdData);
    }

    /**
     * Calls read in 1.5 s slices until a packet of a known BoxPacketType arrives, logging and
     * skipping others, and throws IOException once timeout ms pass without one. The last slice can
     * start just before the deadline, so the wait can run about 1.5 s past timeout.
     */
    public byte[] waitForResponse(long timeout) throws IOException {
        byte[] packet;

        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= timeout) {
            try {
                packet = read(1500L);
                if (BoxPacketType.isKnownType(packet)) {
                    return packet;
                }
                if (packet != null) {
                    LogUtils2.logWarn(TAG, "收到一个不关心的回复-->" + CommandRunner.toHexString(packet));
                }
            } catch (InterruptedException e) {
                LogUtils2.logException(TAG, e);
            }
        }

        throw new IOException("getResponse is timeout");
    }

    /**
     * An existing instance is returned whatever address is passed; the address is used only when
     * no instance exists.
     */
    public static BluetoothLink getInstance(String macAddress) {
        if (instance == null) {
            instance = new BluetoothLink(macAddress);
        }
        return instance;
    }


}
