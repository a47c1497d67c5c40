/*
 * Keeps a TCP connection and splits the received stream into protocol frames. connect() starts a
 * ConnectThread that opens the socket and posts the result to a Handler. On success the handler
 * starts a ReadThread, which pushes each chunk read into the static frameQueue, and a ParseThread.
 * The ParseThread joins chunks, cuts out frames between a 0xDD head and an 0xEE 0xFF tail, and
 * passes valid ones to the static listener. Failures retry up to a limit and then notify 0xB4. The
 * running, dispatching and connected flags coordinate the threads, and disconnect() clears them
 * and closes the streams and socket.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;

public class TcpSocketClient {
    private static final String TAG = "TcpSocketClient";

    /**
     * This field is static, so the listener of the last constructed client receives frames and
     * errors for every instance.
     */
    public static NotifyListener listener;
    public ConnectThread connectThread;
    public Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public ReadThread readThread;
    /**
     * Each read copies only the bytes returned into the queue, so one frame may span several queue
     * entries.
     */
    public byte[] readBuffer;
    /**
     * Counts handler messages since the last success, and resets to 0 on success or after giving
     * up.
     */
    public int retryCount = 0;
    public boolean connected = false;
    /**
     * Holds up to 50 chunks. add throws IllegalStateException when the queue is full, and the
     * ReadThread's catch treats that like a read failure.
     */
    public static ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(50);
    public static boolean running = false;
    /**
     * Set when a ParseThread is started. While it is false, that thread discards queued chunks
     * every 100 ms.
     */
    public static boolean dispatching;
    public static ParseThread parseThread;

    public static class ParseThread extends Thread {
        @Override
        public void run() {
            byte[] tcpBuf = new byte[0];
            //TCP 包启始帧的帧头
            byte[] mPacketsHead = new byte[]{(byte) 0xDD};
            //TCP 包帧尾
            byte[] mPacketsEnd = new byte[]{(byte) 0xEE, (byte) 0xFF};
            Log.d(TAG, "run flag-->" + running);
            while (running && !isInterrupted()) {
                try {
                    if (dispatching) {
                        byte[] tempBytes = frameQueue.poll();
                        if (tempBytes != null) {
                            // Leftover bytes of a partial frame are prepended, so a frame split
                            // across reads is rebuilt.
                            if (tcpBuf.length != 0) {
                                tempBytes = CommandRunner.concat(tcpBuf, new byte[][]{tempBytes});
                            }
                            tcpBuf = tempBytes;

                            // Extracts every complete frame in the buffer. Given [x, DD, ..., EE,
                            // FF, DD, 01], it emits DD through FF inclusive, keeps [DD, 01] and
                            // stops to wait for more bytes.
                            while (running && !isInterrupted()) {
                                int startIdx = CommandRunner.indexOf(tcpBuf, mPacketsHead);
                                if (startIdx != -1) {
                                    // The tail is searched from the buffer start, so a tail lying
                                    // before the head is found first. In that case the bytes
                                    // before the head are dropped and the scan repeats.
                                    int endIdx = CommandRunner.indexOf(tcpBuf, mPacketsEnd);
                                    if (endIdx != -1) {
                                        if (endIdx > startIdx) {
                                            // endIdx + 2 includes both tail bytes in the frame.
                                            byte[] curFrame = CommandRunner.copyRange(tcpBuf, startIdx, endIdx + 2);
                                            if (CommandRunner.isValidFrame(curFrame)) {
                                                // Byte 7 is passed as the command and widens to a
                                                // possibly negative int; for example, 0xB4 arrives
                                                // as -76.
                                                listener.onNotify(curFrame[7], curFrame.length, 0, curFrame);
                                            }
                                            tcpBuf = CommandRunner.copyRange(tcpBuf, endIdx + 2, tcpBuf.length);
                                        } else if (endIdx < startIdx) {
                                            tcpBuf = CommandRunner.copyRange(tcpBuf, startIdx, tcpBuf.length);
                                        } else {
                                            throw new RuntimeException("帧头尾的标识不能相同");
                                        }
                                    } else {
                                        tcpBuf = CommandRunner.copyRange(tcpBuf, startIdx, tcpBuf.length);
                                        break;
                                    }
                                } else {
                                    // With no head byte anywhere, the whole buffer is discarded.
                                    tcpBuf = new byte[0];
                                    break;
                                }
                            }
                        } else {
                            Thread.sleep(100);
                        }
                    } else {
                        Thread.sleep(100);
                        frameQueue.clear();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
        }
    }


    /**
     * Replaces the shared static listener and starts connecting at once.
     */
    public TcpSocketClient(NotifyListener listener) {
        this.listener = listener;
        readBuffer = new byte[64];
        connect();
    }

    public class ReadThread extends Thread {
        @Override
        public void run() {
            try {
                frameQueue.clear();
                Log.v(TAG, "进入收消息线程 ");
                //读取到的字节数,如果一直连接没有数据，那么程序会一直停在read方法这一步，如果异常直接下一步，没有数据时进入等待
                int size;
                do {
                    size = inputStream.read(readBuffer);
                    // read blocks until data arrives. A return of -1 means the peer closed, and
                    // that is turned into an IOException so the catch notifies 0xB4 and clears the
                    // flags.
                    if (-1 == size) {
                        Socket s = socket;
                        if (null != s) {
                            s.close();
                        }
                        throw new IOException("end of stream");
                    }
                    // These flags are checked only after read returns. Closing the socket in
                    // disconnect makes read throw, which lands in the catch instead.
                    if (isInterrupted() || !connected) {
                        break;
                    }
                    running = true;
                    frameQueue.add(CommandRunner.copyRange(readBuffer, 0, size));
                } while (!isInterrupted());

                running = false;
            } catch (Exception e) {
                listener.onNotify(0xB4, 0, 0, null);
                Log.e(TAG, "read e1");
                e.printStackTrace();
                running = false;
                connected = false;
            }
        }
    }

    public class ConnectThread extends Thread {
        public Handler handler;

        public ConnectThread(Handler handler) {
            this.handler = handler;
        }

        /*socket连接代码*/
        @Override
        public void run() {
            try {
                socket = new Socket();
                try {
                    // Host and port come from the apbox.host and apbox.port system properties,
                    // with built-in defaults. The connect attempt gives up after 10 seconds.
                    socket.connect(new InetSocketAddress(System.getProperty("apbox.host", "203.0.113.1"), Integer.getInteger("apbox.port", 15566)), 10000);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    // what 1 reports success and 2 reports failure to the handler created in
                    // connect().
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    setConnected(TcpSocketClient.this, true);
                } catch (SocketException ioe) {
                    Log.e(TAG, "失败了" + ioe.getMessage().toString());
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    disconnect();
                }
            } catch (Exception e) {
                Log.i(TAG, "终止Prepare线程出现的异常:" + e.getMessage());
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
                disconnect();
            }
        }
    }

    public static boolean setConnected(TcpSocketClient client, boolean connected) {
        return connected;
    }


    /**
     * Always tears down earlier threads and streams first. The no-argument Handler binds to the
     * calling thread's Looper, so connect must run on a thread that has one, and the handler's
     * messages are processed there.
     */
    public void connect() {
        disconnect();
        /*Handler的handleMessage方法用于处理自己的连接，主要处理成功和失败的状态，成功以后才去发送数据。失败以后需要清空一些资源，重新连接*/
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The count rises with every message, success included, and success then resets
                // it.
                retryCount++;
                if (AppConfig.debugEnabled) ;
                switch (msg.what) {

                    case 1://服务端连接上
                        retryCount = 0;
                        /*客户端成功连接上服务端后，启动读取消息的线程，发送数据独立于通讯通道的建立，所以独立在外面去发送数据，不用于线程内*/
                        readThread = new ReadThread();
                        connected = true;
                        readThread.start();
                        running = true;
                        // Starts a ParseThread only if none exists, and sets dispatching only
                        // together with a new one.
                        if (parseThread == null) {
                            parseThread = new ParseThread();
                            parseThread.start();
                            dispatching = true;
                        }
                        break;
                    default:
                        //连接失败，重试三次
                        if (retryCount < 3) {
                            disconnect();
                            connect();
                        } else {
                            //终止此次连接
                            disconnect();
                            listener.onNotify(0xB4, 0, 0, null);
                            retryCount = 0;
                        }
                        break;

                }
            }
        };

        if (connectThread != null) {
            connectThread = null;
        }
        if (connectThread == null) {
            connectThread = new ConnectThread(handler);
            connectThread.start();
        }
    }

    /**
     * Interrupts the threads, then closes the input stream, output stream and socket in that
     * order. An IOException from one close skips the remaining closes.
     */
    public void disconnect() {
        if (null != connectThread) {
            if (connectThread.isAlive()) {
                connectThread.interrupt();
            }
            connectThread = null;
        }
        if (readThread != null && readThread.isAlive()) {
            readThread.interrupt();
            readThread = null;
            connected = false;
        }
        running = false;
        connected = false;
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
            dispatching = false;
        }
        try {
            if (null != inputStream) {
                inputStream.close();
                inputStream = null;
            }

            if (null != outputStream) {
                outputStream.close();
                outputStream = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //在后台线程中发送数据
    public boolean send(final byte[] data) {

        // The stream and socket are checked on the caller's thread, then the write runs on a new
        // thread. A true result means the write was started, not that it succeeded, and write
        // errors are only logged.
        if (null == outputStream || null == socket || data.length <= 0) {
            Log.e(TAG, "通道未建立，数据未发送：");
            return false;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    OutputStream out = outputStream;
                    // This is rechecked inside the thread because disconnect may null the stream
                    // after the caller's check.
                    if (null == out || null == socket || data.length <= 0)
                        return;
                    out.write(data);
                    Log.d(TAG, "已发送数据：" + CommandRunner.toHex(data));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "数据发送失败" + e);
                }
            }
        };

        thread.start();
        return true;


    }
}
