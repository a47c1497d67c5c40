/*
 * Client for a local socket link that exchanges framed packets whose payload is a Parcel-wrapped
 * byte array. Frames arrive through callback.onData, which parses the 28-byte header, unwraps the
 * payload and dispatches on layer, origin and direction. Cmd packets are answered on the executor
 * through replySender, and Reply packets go into a queue looked up in pendingQueues by length and
 * timestamp. Callers register that queue with getOrCreateQueue, read from it, and drop it with
 * releaseReplyQueue. replySender writes through transport, the socket client the constructor
 * creates with callback.
 */
package app.device;

import android.os.BadParcelableException;
import android.os.Parcel;

import app.common.log.ByteBuilder;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Lpc本地通讯客户端
 */
public final class LpcClient extends ProbeTask {

    //处理监听器回调的线程池
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public final AtomicLong requestCounter = new AtomicLong();


    /**
     * {@link LpcClient#replySender}负责响应给客户端的请求消息
     */
    public final PacketHandler replySender = new PacketHandler() {
        // Sends one reply frame. The request's layer, origin, length and timestamp are echoed so
        // the peer can match it, bs is the already marshalled result, and the direction field is
        // always written as 1.
        @Override
        public void handlePacket(CommandPair pair, byte[] bs) {

            Packet packet = pair.second;

            final Packet.Layer packetLayer = packet.layer;

            final Packet.Origin packetOrigin = packet.origin;

            final int packetLength = packet.length;

            final long requestNumber = packet.timestamp;

            // Always empty, so nothing follows the wrapped result in the frame.
            final byte[] packetPayload = new byte[0];

            try {
                // bs is wrapped again as a length-prefixed Parcel byte array, the form onData
                // unwraps with createByteArray.
                Parcel obtain2 = Parcel.obtain();
                obtain2.writeByteArray(bs);
                byte[] marshall = obtain2.marshall();
                obtain2.recycle();
                // Header widths are 4+4+4+4+8+4 = 28 bytes, the layout onData reads. The last
                // header field gives the size of the wrapped bytes that follow it.
                transport.send2(new ByteBuilder()
                        .append(DeviceUtils.longToBytesBigEndian(packetLayer.ordinal(), 4))
                        .append(DeviceUtils.longToBytesBigEndian(packetOrigin.ordinal(), 4))
                        .append(DeviceUtils.longToBytesBigEndian(1, 4))
                        .append(DeviceUtils.longToBytesBigEndian(packetLength, 4))
                        .append(DeviceUtils.longToBytesBigEndian(requestNumber, 8))
                        .append(DeviceUtils.longToBytesBigEndian(marshall.length, 4))
                        .append(marshall)
                        .append(packetPayload)

                        .buffer.toByteArray()
                );


            } catch (IOException e) {
                // A failed send is only printed. Nothing is retried and the peer gets no reply.
                e.printStackTrace();
            }

        }
    };

    // 按 length 与 timestamp 缓存响应数据的队列
    public final HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> pendingQueues = new HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>();


    public final FdSelector.LocalSocketClient.ReadCallback callback =
            new FdSelector.LocalSocketClient.ReadCallback() {
                // Only logs, and only when a listener is set. No queue or state is touched on
                // error.
                @Override
                public void onError(Exception e) {
                    if (listener != null) {
                        if (LogUtils2.enabled) {
                            LogUtils2.logWarn("BarcodeDelayPowerDownClientConcreate", "lpcSenterLcClient:onDisconnected");
                        }
                    }
                }

                @Override
                public void onData(byte[] data) {
                    if (data == null) throw new IllegalArgumentException();
                    // Frames shorter than the 28-byte header are rejected before any field is
                    // read.
                    if (data.length < 28) throw new IllegalArgumentException();


                    // Header offsets are: 0 layer, 4 origin, 8 direction, 12 length, 16..24
                    // timestamp, 24 payload size. The first three are ordinals of the Packet
                    // enums.
                    int layerIndex = DeviceUtils.bytesToInt(DeviceUtils.copyRange(data, 0, 4));
                    int originIndex = DeviceUtils.bytesToInt(DeviceUtils.copyRange(data, 4, 8));
                    int directionIndex = DeviceUtils.bytesToInt(DeviceUtils.copyRange(data, 8, 12));
                    int length = DeviceUtils.bytesToInt(DeviceUtils.copyRange(data, 12, 16));
                    final byte[] timestampBytes = DeviceUtils.copyRange(data, 16, 24);

                    // An out-of-range ordinal would fail at values()[index] below, so it is
                    // rejected here.
                    if (layerIndex < 0 || layerIndex >= Packet.Layer.values().length
                            || originIndex < 0 || originIndex >= Packet.Origin.values().length
                            || directionIndex < 0 || directionIndex >= Packet.Direction.values().length) {
                        throw new IllegalArgumentException();
                    }

                    if (timestampBytes.length > 8) {
                        throw new IllegalArgumentException();
                    }

                    // 右对齐补足8字节后按大端解析
                    byte[] timestampBytes2 = new byte[8];
                    // Shorter timestamp bytes are right-aligned with leading zeros. With the 8
                    // bytes copied above, paddingLen is 0.
                    int paddingLen = 8 - timestampBytes.length;
                    for (int i = 0; i < timestampBytes.length; i++) {
                        timestampBytes2[i + paddingLen] = timestampBytes[i];
                    }
                    // Assembled big-endian with byte 0 most significant, e.g. bytes 00 00 00 00 00
                    // 00 01 02 give 0x0102 = 258.
                    Long timestamp = Long.valueOf(
                            (((long) timestampBytes2[0] & 0xFF) << 56) |
                                    ((((long) timestampBytes2[1] & 0xFF) << 48) |
                                            (((long) timestampBytes2[2] & 0xFF) << 40) |
                                            (((long) timestampBytes2[3] & 0xFF) << 32) |
                                            (((long) timestampBytes2[4] & 0xFF) << 24) |
                                            (((long) timestampBytes2[5] & 0xFF) << 16) |
                                            (((long) timestampBytes2[6] & 0xFF) << 8) |
                                            (((long) timestampBytes2[7] & 0xFF)))
                    );

                    int payloadLen = DeviceUtils.bytesToInt(DeviceUtils.copyRange(data, 24, 28));
                    // The payload must fit inside the frame. For a 40-byte frame, payloadLen may
                    // be 0..12, and negative or larger values are rejected.
                    if (payloadLen < 0 || payloadLen > data.length - 28) throw new IllegalArgumentException();

                    byte[] payloadBs = DeviceUtils.copyRange(data, 28, 28 + payloadLen);

                    byte[] payload;
                    Parcel obtain = Parcel.obtain();
                    // The payload is a marshalled Parcel holding one length-prefixed byte array.
                    // createByteArray returns null when null was written, and payload then stays
                    // null.
                    obtain.unmarshall(payloadBs, 0, payloadBs.length);
                    obtain.setDataPosition(0);
                    byte[] bs5 = obtain.createByteArray();
                    if (bs5 != null) {
                        payload = bs5.clone();
                    } else {
                        payload = bs5;
                    }
                    obtain.recycle();

                    // Whatever follows the payload, possibly nothing, is kept as the packet's
                    // trailing bytes.
                    final byte[] checksumBs = DeviceUtils.copyRange(data, 28 + payloadLen, data.length);

                    final Packet packet = new Packet(Packet.Layer.values()[layerIndex], Packet.Origin.values()[originIndex], Packet.Direction.values()[directionIndex], length, timestamp, payload, checksumBs);

                    // replySender is paired with every packet, so any answer goes back through the
                    // same transport.
                    final CommandPair pair = new CommandPair(replySender, packet);
                    // Only Base layer, User origin packets are acted on. All others are dropped
                    // silently.
                    switch (packet.layer) {
                        case Base:
                            switch (packet.origin) {
                                case User:
                                    switch (packet.direction) {
                                        case Cmd: {
                                            if (listener != null) {
                                                // Commands are answered off the read thread. With no
                                                // listener, a stack trace is printed and the command
                                                // gets no reply.
                                                executor.submit(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Parcel obtain = Parcel.obtain();
                                                        try {
                                                            // 回复无异常,内容为空
                                                            byte[] boo = null;

                                                            // The reply is writeNoException followed by a null
                                                            // byte array, meaning success with an empty result.
                                                            Parcel parcel = Parcel.obtain();
                                                            parcel.writeNoException();
                                                            parcel.writeByteArray(boo);
                                                            byte[] bs = parcel.marshall();
                                                            parcel.recycle();
                                                            pair.first.handlePacket(pair, bs);
                                                        } catch (Exception e) {
                                                            Exception exception = e;
                                                            if (LogUtils2.enabled) {
                                                                exception.printStackTrace();
                                                            }

                                                            PacketHandler handler = pair.first;
                                                            byte[] bs2;

                                                            // The full stack trace is turned into text so the
                                                            // peer receives it as the exception message.
                                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                            PrintStream ps = new PrintStream(baos);
                                                            exception.printStackTrace(ps);
                                                            ps.close();
                                                            try {
                                                                baos.close();
                                                            } catch (IOException closeError) {
                                                                closeError.printStackTrace();
                                                            }
                                                            String prefixMsg = new String(baos.toByteArray());

                                                            // 用完整堆栈作为消息重建异常
                                                            if (exception instanceof SecurityException) {
                                                                exception = new SecurityException(prefixMsg);
                                                            } else {
                                                                if (exception instanceof BadParcelableException) {
                                                                    exception = new BadParcelableException(prefixMsg);
                                                                } else if (exception instanceof IllegalArgumentException) {
                                                                    exception = new IllegalArgumentException(prefixMsg);
                                                                } else if (exception instanceof NullPointerException) {
                                                                    exception = new NullPointerException(prefixMsg);
                                                                } else if (exception instanceof IllegalStateException) {
                                                                    exception = new IllegalStateException(prefixMsg);
                                                                }
                                                            }

                                                            Parcel obtain5 = Parcel.obtain();
                                                            try {
                                                                // writeException throws for a type Parcel cannot
                                                                // carry. The fallback then writes an
                                                                // IllegalStateException with the same trace text, so
                                                                // the peer still gets an error reply.
                                                                obtain5.writeException(exception);
                                                                bs2 = obtain5.marshall();
                                                            } catch (Exception marshallError) {
                                                                if (LogUtils2.enabled) {
                                                                    LogUtils2.logWarn("LpcSenterLcCs", "marshallException:获取返回序列时出错,重定义异常");
                                                                }
                                                                IllegalStateException illegalStateException = new IllegalStateException(prefixMsg);
                                                                Parcel obtain3 = Parcel.obtain();
                                                                try {
                                                                    obtain3.writeException(illegalStateException);
                                                                    bs2 = obtain3.marshall();
                                                                } finally {
                                                                    obtain3.recycle();
                                                                }
                                                            } finally {
                                                                obtain5.recycle();
                                                            }

                                                            // The error reply goes out through the same handler
                                                            // as a successful one.
                                                            handler.handlePacket(pair, bs2);
                                                        }
                                                        obtain.recycle();
                                                    }
                                                });
                                            } else {
                                                new Exception().printStackTrace();
                                            }
                                            break;
                                        }
                                        case Reply: {
                                            // A reply is stored only if getOrCreateQueue
                                            // registered a queue for its length and timestamp and
                                            // it has not been released. Otherwise the reply is
                                            // discarded.
                                            ArrayBlockingQueue<byte[]> queue = findQueue(packet.length, packet.timestamp);
                                            if (queue == null) {
                                                return;
                                            }
                                            // add throws IllegalStateException when the queue
                                            // already holds 100 entries, and NullPointerException
                                            // for a null payload.
                                            queue.add(packet.payload);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    public final Callback2 listener;

    //实际通信客户端
    public final LcClientBase.LocalLcClient transport;

    static {
        // 触发 Packet.Layer 的类初始化
        Packet.Layer layer = Packet.Layer.Base;
    }

    public LpcClient(String name, Callback2 listener) {
        super(name, listener);
        this.listener = listener;
        // Field initializers run before this body, so callback is already set when the transport
        // is created with it.
        this.transport = LcClientBase.LocalLcClient.create(name, this.callback);
    }

    /**
     * Creates both map levels on demand, and each queue holds at most 100 replies. It must be
     * called before the request goes out, since onData only fills queues that already exist.
     */
    public final ArrayBlockingQueue<byte[]> getOrCreateQueue(int length, long timestamp) {
        HashMap<Long, ArrayBlockingQueue<byte[]>> reqMap = pendingQueues.get(length);
        if (reqMap == null) {
            reqMap = new HashMap<Long, ArrayBlockingQueue<byte[]>>();
            pendingQueues.put(length, reqMap);
        }
        ArrayBlockingQueue<byte[]> queue = reqMap.get(timestamp);
        if (queue == null) {
            queue = new ArrayBlockingQueue<byte[]>(100);
            reqMap.put(timestamp, queue);
        }
        return queue;
    }

    /**
     * Returns null when either the length or the timestamp has no entry. It never creates one.
     */
    public final ArrayBlockingQueue<byte[]> findQueue(int length, long timestamp) {
        HashMap<Long, ArrayBlockingQueue<byte[]>> reqMap = pendingQueues.get(length);
        if (reqMap == null) {
            return null;
        }
        return reqMap.get(timestamp);
    }

    /**
     * Drops the queue of a finished request, so a late response to it is discarded.
     */
    public final void releaseReplyQueue(int length, long timestamp) {
        // Only the timestamp entry is removed. The inner map for that length stays, even when
        // empty.
        HashMap<Long, ArrayBlockingQueue<byte[]>> reqMap = pendingQueues.get(length);
        if (reqMap != null) {
            reqMap.remove(timestamp);
        }
    }
}
