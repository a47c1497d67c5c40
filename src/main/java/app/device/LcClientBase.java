/*
 * Wraps byte payloads in frames for a local-socket service and rebuilds incoming frames from the
 * received byte stream. On the wire a frame is PREFIX, a 4-byte little-endian kind, a 4-byte
 * little-endian payload length, the payload, an optional 2-byte checksum, and SUFFIX. send2 always
 * writes the form with the checksum. The wrapped read callback buffers bytes, extracts complete
 * frames and passes only the payloads of kind 0 to the caller's callback. connect2 must run before
 * send2, and disconnect clears the reader thread, which connect2 requires to be null.
 */
package app.device;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import app.device.FdSelector.LocalSocketClient;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LcClientBase {

    /**
     * Holds one decoded frame, together with the markers and little-endian helpers that both the
     * encoder in send2 and the decoder in the read callback use.
     */
    public static class Frame {

        public static final byte[] PREFIX = new byte[]{(byte) 0x01, (byte) 0x03, (byte) 0x07, (byte) 0x0F, (byte) 0x1F, (byte) 0x3F, (byte) 0x7F, (byte) 0xFF};
        public static final byte[] PADDING = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        /**
         * Rolling hash with multiplier 31 over the signed bytes, with int overflow, starting at 1
         * (or 0 for null), then handed to DeviceUtils.longToBytes for 2 bytes. For {1, 2} the sum
         * is 1*31+1 = 32, then 32*31+2 = 994. A byte 0xFF counts as -1. Both send2 and the receive
         * check call this method, so changing it affects both directions.
         */
        public static byte[] checksum(byte[] data) {
            int sum = 0;
            if (data != null) {
                sum = 1;
                for (byte b : data) {
                    sum = sum * 31 + b;
                }
            }
            return DeviceUtils.longToBytes(sum, 2);
        }

        /**
         * The receive path first matches only the first 6 bytes of this marker, to tell whether a
         * 2-byte checksum comes before it.
         */
        public static final byte[] SUFFIX = new byte[]{(byte) 0xFF, (byte) 0x7F, (byte) 0x3F, (byte) 0x1F, (byte) 0x0F, (byte) 0x07, (byte) 0x03, (byte) 0x01};

        /**
         * Reads four bytes little-endian, with bs[0] as the lowest byte. Masking after each shift
         * removes the sign extension of Java's signed bytes, so {0x2C, 0x01, 0x00, 0x00} gives
         * 300. Fewer than four bytes throw ArrayIndexOutOfBoundsException.
         */
        public static final int bytesToInt(byte... bs) {
            return ((bs[0]) & 0xFF) |
                    ((bs[1] << 8) & 0xFFFF) |
                    ((bs[2] << 16) & 0xFFFFFF) |
                    ((bs[3] << 24) & 0xFFFFFFFF);
        }

        /**
         * The inverse of bytesToInt: 300 becomes {0x2C, 0x01, 0x00, 0x00}.
         */
        public static final byte[] intToBytes(int i) {
            return new byte[]{
                    (byte) (i),
                    (byte) (i >> 8),
                    (byte) (i >> 16),
                    (byte) (i >> 24)
            };
        }

        public enum FrameKind {
            Normal(0x0),
            Unknown(-1);

            private final int code;

            FrameKind(int code) {
                this.code = code;
            }

            /**
             * Every code other than 0 maps to Unknown, including -1.
             */
            public static FrameKind fromCode(int code) {
                for (FrameKind kind : values()) {
                    if (code == kind.getCode()) {
                        return kind;
                    }
                }
                return Unknown;
            }

            public final int getCode() {
                return code;
            }
        }


        public FrameKind kind;
        public byte[] payload;

        /**
         * Copies the payload, so later changes to the caller's array don't reach the frame. A null
         * payload throws NullPointerException.
         */
        public Frame(int kind, byte[] payload) {
            this.kind = FrameKind.fromCode(kind);
            this.payload = payload.clone();
        }
    }

    public static String serviceName(String suffix) {
        return "com.ralvivan.lc" + ".services." + suffix;
    }

    /**
     * Owns one LocalSocketClient. send2, connect2 and disconnect lock this client and then the
     * connection object, while isConnected locks only the connection.
     */
    public static final class LocalLcClient extends LcClientBase {

        public static final LocalLcClient create(String name, LocalSocketClient.ReadCallback callback) {
            return new LocalLcClient(name, callback);
        }

        public final LocalSocketClient connection;

        public LocalLcClient(final String name, final LocalSocketClient.ReadCallback callback) {
            this.connection = new LocalSocketClient(serviceName(name), new LocalSocketClient.ReadCallback() {

                // Holds bytes not yet consumed as frames. It lives across onData calls, so a frame
                // split over several reads is completed later.
                public ArrayList<Byte> buffer = new ArrayList<>();

                @Override
                public void onData(byte[] data) {
                    ArrayList<Byte> received = new ArrayList<>();
                    for (byte b : data) {
                        received.add(b);
                    }
                    buffer.addAll(received);
                    List<Frame> frames = new ArrayList<>();

                    parsing:
                    do {
                        byte[] bytes = DeviceUtils.toByteArray(buffer);
                        // With no PREFIX present the buffer is kept whole, because its tail may be
                        // the start of a prefix that arrives split.
                        int prefixPos = DeviceUtils.indexOf(bytes, Frame.PREFIX);
                        if (prefixPos < 0) {
                            break;
                        }
                        if (prefixPos != 0) {
                            buffer.subList(0, prefixPos).clear();
                            bytes = DeviceUtils.toByteArray(buffer);
                        }
                        //data must contain Prefix at the beginning now.
                        if (bytes.length < Frame.PREFIX.length + Frame.PADDING.length + 4) {
                            break;
                        }
                        // After the prefix come two little-endian ints, the kind and then the
                        // length. In payloadStart, PADDING.length stands for the 4-byte kind
                        // field, so the payload starts at 16.
                        int kind = Frame.bytesToInt(
                                bytes[Frame.PREFIX.length],
                                bytes[Frame.PREFIX.length + 1],
                                bytes[Frame.PREFIX.length + 2],
                                bytes[Frame.PREFIX.length + 3]);
                        int length = Frame.bytesToInt(
                                bytes[Frame.PREFIX.length + 4],
                                bytes[Frame.PREFIX.length + 5],
                                bytes[Frame.PREFIX.length + 6],
                                bytes[Frame.PREFIX.length + 7]);
                        int payloadStart = Frame.PREFIX.length + Frame.PADDING.length + 4;
                        int payloadEnd = payloadStart + length;
                        // Without a checksum a frame spans 16 + length + 8 bytes, so a 5-byte
                        // payload needs 29 buffered bytes.
                        int frameEnd = payloadEnd + Frame.SUFFIX.length;
                        if (bytes.length < frameEnd) {
                            //let not discard if still parsing, let wait for further data.
                            break;
                        }
                        byte[] payload = DeviceUtils.toByteArray(buffer.subList(payloadStart, payloadEnd));
                        // the suffix follows the payload directly (index 0) or after a 2-byte checksum (index 2)
                        int index = DeviceUtils.indexOf(DeviceUtils.copyRange(bytes, payloadEnd, payloadEnd + 8),
                                DeviceUtils.copyRange(Frame.SUFFIX, 0, 6));
                        // The suffix's first 6 bytes are searched for in the 8 bytes after the
                        // payload. Index 0 means there is no checksum and index 2 means a checksum
                        // comes first. Any other result, including not found, means this prefix
                        // was not a real frame start.
                        switch (index) {
                            case 0:
                                //ok, all bytes received.
                                break;
                            case 2:
                                //now we should check the checksum before the suffix
                                int checksumLength = 2;
                                // The checksum adds 2 bytes, so the 5-byte example needs 31 bytes
                                // before it can be checked.
                                frameEnd += checksumLength;
                                if (bytes.length < frameEnd) {
                                    //wait for further data.
                                    break parsing;
                                }
                                byte[] checksum = Frame.checksum(payload);
                                int checksumEnd = payloadEnd + checksumLength;
                                // Both the checksum and the full 8-byte suffix must match.
                                // Dropping a single byte, rather than the whole candidate, lets
                                // the scan find a real prefix that begins inside the rejected
                                // bytes.
                                if (!DeviceUtils.arrayEquals(checksum, DeviceUtils.subBytes(buffer, payloadEnd, checksumEnd))
                                        || !DeviceUtils.arrayEquals(DeviceUtils.copyRange(bytes, checksumEnd, checksumEnd + 8), Frame.SUFFIX)) {
                                    //discard this
                                    buffer.remove(0);
                                    continue;
                                }
                                break;
                            default:
                                //discard this
                                buffer.remove(0);
                                continue;
                        }
                        //remove Prefix, kind, length, payload, checksum, suffix
                        buffer.subList(0, frameEnd).clear();
                        // A frame of non-zero kind is removed but not delivered, and parsing stops
                        // for this call. Any bytes after it stay buffered until the next onData.
                        if (kind == 0) {
                            frames.add(new Frame(kind, payload));
                        } else {
                            break;
                        }
                    } while (true);

                    // Payloads are delivered in arrival order, synchronously on the thread that
                    // called onData, after the parse loop ends.
                    for (int i = 0; i < frames.size(); i++) {
                        callback.onData(frames.get(i).payload);
                    }
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }
            });
        }


        /**
         * Encodes data as one kind-0 frame with a checksum and writes it in a single write while
         * holding the connection lock, so two send2 calls can't interleave their bytes. It throws
         * IOException when connect2 has not created a socket, and NullPointerException for null
         * data.
         */
        public final synchronized void send2(byte[] data) throws IOException {
            final LocalSocketClient fconn = this.connection;

            // The round trip through fromCode always yields Normal, so the kind field is written
            // as 0, the only kind the receive path delivers.
            Frame.FrameKind kind = Frame.FrameKind.fromCode(Frame.FrameKind.Normal.getCode());
            byte[] payload = data.clone();
            //packet data
            byte[][] needWrite = new byte[][]{Frame.PREFIX, Frame.intToBytes(kind.getCode()),
                    Frame.intToBytes(payload.length), payload, Frame.checksum(payload), Frame.SUFFIX};
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] packed;
            try {
                for (byte[] datum : needWrite) {
                    output.write(datum);
                }
                packed = output.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                packed = null;
            }

            synchronized (fconn) {
                if (fconn.socket == null) throw new IOException("not inited");
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("LcClientBase", "send()" + DeviceUtils.toHexString(packed));
                fconn.socket.getOutputStream().write(packed);
            }
        }


        /**
         * Connects a new LocalSocket to the connection's socket name and starts a daemon reader
         * thread on it, so the thread doesn't keep the JVM from exiting.
         */
        public final synchronized void connect2() throws IOException {
            final LocalSocketClient fconn = this.connection;

            synchronized (fconn) {
                if (LogUtils2.enabled)
                    LogUtils2.logError("LcClientBase", "local client to" + fconn.socketName + " init invoking");
                // A recorded reader thread means connect2 already ran and disconnect hasn't
                // cleared it, so a second connect throws IllegalStateException.
                if (fconn.readerThread != null) throw new IllegalStateException();
                // socketAddress.isLocked() must be true, otherwise an IOException is thrown before
                // any socket is created.
                if (!fconn.socketAddress.isLocked())
                    throw new IOException();
                fconn.socket = new LocalSocket();
                fconn.socket.connect(new LocalSocketAddress(fconn.socketName));
                if (LogUtils2.enabled)
                    LogUtils2.logError("LcClientBase", "local client to" + fconn.socketName + " connected");
                fconn.readerThread = new SocketReadThread(fconn, fconn.socket);
                fconn.readerThread.setDaemon(true);
                fconn.readerThread.start();
            }
        }

        /**
         * Closes the socket, then interrupts, joins and clears the reader thread. If the caller is
         * interrupted during join, the join is retried and the interrupt flag is restored
         * afterwards. If close throws, the exception is printed and the reader thread is neither
         * joined nor cleared.
         */
        public final synchronized void disconnect() {
            final LocalSocketClient fconn = this.connection;

            synchronized (fconn) {
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("LcClientBase", "uninit()");
                boolean interrupted = false;
                try {
                    if (fconn.socket != null)
                        fconn.socket.close();
                    do {
                        try {
                            if (fconn.readerThread != null) {
                                fconn.readerThread.interrupt();
                                fconn.readerThread.join();
                            }
                            break;
                        } catch (InterruptedException e) {
                            if (LogUtils2.enabled)
                                e.printStackTrace();
                            interrupted = true;
                        }
                    } while (true);
                    fconn.readerThread = null;
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * True only while the reader thread exists, is alive and has not been interrupted. Unlike
         * isClosed, it can turn false before disconnect runs, for example once the reader thread
         * ends.
         */
        public final boolean isConnected() {
            final LocalSocketClient fconn = this.connection;

            synchronized (fconn) {
                return fconn.readerThread != null && fconn.readerThread.isAlive() && !fconn.readerThread.isInterrupted();
            }
        }

        public synchronized boolean isClosed() {
            final LocalSocketClient fconn = this.connection;

            synchronized (fconn) {
                // Reports whether no reader thread is recorded; disconnect above clears this
                // field.
                return fconn.readerThread == null;
            }
        }

    }
}
