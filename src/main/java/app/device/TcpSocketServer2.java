/*
 * Runs a one-client TCP server that reads the client's bytes into a shared queue and cuts them
 * into frames delimited by a 0xdd head and an 0xee 0xff tail. AcceptThread waits for a client,
 * then starts ReadLoopThread and, if none exists, FrameParserThread. ReadLoopThread feeds
 * receiveQueue and starts a new AcceptThread when the client disconnects. The queue, parser, flags
 * and listener are static, so every instance shares them.
 */
package app.device;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ArrayBlockingQueue;

public class TcpSocketServer2 {
    public ServerSocket serverSocket;
    public Socket clientSocket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public byte[] readBuffer;
    public AcceptThread acceptThread;
    public ReadLoopThread readerThread;
    public static FrameParserThread frameParser;
    public static ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(50);
    public static boolean running = false;
    public static NotifyListener listener;
    public static boolean dataEnabled = false;

    /**
     * The listener goes into a static field, so a second server replaces the listener of the
     * first. Reuse address lets the port be bound again soon after a close.
     */
    public TcpSocketServer2(NotifyListener handler, int serversPort) throws IOException {
        listener = handler;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        SocketAddress socketAddress = new InetSocketAddress(serversPort);
        serverSocket.bind(socketAddress, 1);
        acceptThread = new AcceptThread();
        acceptThread.start();
    }

    public class AcceptThread extends Thread {

        @Override
        public void run() {
            try {
                clientSocket = serverSocket.accept();
                Log.e("TcpSocketServer", "客户端——" + clientSocket.getRemoteSocketAddress() + clientSocket.isConnected());
                // 客户端已连接
                listener.onNotify(135, 0, 0, new byte[0]);
                inputStream = clientSocket.getInputStream();
                outputStream = clientSocket.getOutputStream();
                readBuffer = new byte[256];
                // A reader left from an earlier connection is interrupted before a new one
                // replaces it.
                if(readerThread != null){
                    readerThread.interrupt();
                }
                readerThread = null;
                readerThread = new ReadLoopThread();
                readerThread.start();
                running = true;
                // A parser is started only when none exists; ReadLoopThread clears frameParser on
                // disconnect, so the next connection creates a fresh one.
                if (frameParser == null) {
                    frameParser = new FrameParserThread();
                    frameParser.start();
                    dataEnabled = true;
                }
            } catch (Exception e) {
                Log.e("TcpSocketServer", "socket起失败了" + e.getMessage().toString());
            }
        }
    }

    public class ReadLoopThread extends Thread {
        @Override
        public void run() {
            int byteCount = -1;
            try {
                receiveQueue.clear();
                Log.v("TcpSocketServer", "进入收消息线程 ");
                // Each read takes up to 256 bytes; the loop ends at end of stream or when the
                // thread is interrupted.
                while ((byteCount = inputStream.read(readBuffer)) != -1 && !isInterrupted()) {
                    running = true;
                    byte[] tempData = CommandRunner.subBytes(readBuffer, 0, byteCount);
                    receiveQueue.add(tempData);
                    if (isInterrupted()) {
                        break;
                    }
                }
                if (byteCount == -1) {
                    Log.e("TcpSocketServer", "read 返回 -1");
                }
                running = false;

            } catch (Exception e) {
                Log.e("TcpSocketServer", "read e1");
                e.printStackTrace();
                running = false;
            }

            // An interrupted reader shuts the whole server down. A reader that ended any other way
            // treats this as a disconnect: it closes the client streams and listens for the next
            // client.
            if (isInterrupted()) {
                try {
                    TcpSocketServer2.this.stop();
                } catch (Exception e) {
                }
            } else {
                try {
                    closeStreams();
                } catch (Exception e) {
                }
                // frameParser is cleared without an interrupt so the next AcceptThread starts a
                // new parser; the old one relies on running, cleared above, to leave its loop.
                acceptThread = null;
                frameParser = null;
                acceptThread = new AcceptThread();
                acceptThread.start();
                // 连接已断开，重新等待客户端
                listener.onNotify(136, 0, 0, 0);
            }
        }
    }

    public void closeStreams() throws IOException {
        if (null != inputStream) {
            inputStream.close();
            inputStream = null;
        }

        if (null != outputStream) {
            outputStream.close();
            outputStream = null;
        }

        if (null != clientSocket) {
            clientSocket.close();
            clientSocket = null;
        }
    }


    /**
     * Interrupts the reader and clears running so the parser loop ends. It then closes the client
     * and server sockets and stops the parser with dataEnabled cleared; a pending accept then
     * throws and is only logged.
     */
    public void stop() throws IOException {
        if (readerThread != null && readerThread.isAlive()) {
            readerThread.interrupt();
        }
        running = false;
        closeStreams();
        if (null != serverSocket) {
            serverSocket.close();
            serverSocket = null;
        }
        if (frameParser != null) {
            frameParser.interrupt();
            frameParser = null;
            dataEnabled = false;
        }
    }

    public static class FrameParserThread extends Thread {

        @Override
        public void run() {
            // leftData carries the bytes from an unmatched head onward into the next chunk, so a
            // frame split across reads is joined.
            byte[] leftData = new byte[0];
            byte[] headPattern = new byte[]{(byte) 0xdd};
            byte[] tailPattern = new byte[]{(byte) 0xee, (byte) 0xff};
            while (running && !isInterrupted()) {
                try {
                    if (dataEnabled) {
                        byte[] frameHead = null;
                        byte[] currentData = receiveQueue.poll();
                        if (null != currentData) {
                            if (0 != leftData.length) {
                                currentData = CommandRunner.concat(leftData, currentData);
                            }
                        } else {
                            Thread.sleep(100);
                            continue;
                        }
                        while (running && !isInterrupted()) {
                            //根据帧头和帧尾进行分割
                            if (-1 == CommandRunner.indexOf(currentData, headPattern)) {
                                leftData = new byte[0];
                                break;
                            }
                            //查找头和尾的位置
                            int fatherIndex = CommandRunner.indexOf(currentData, headPattern);
                            int sonIndex = CommandRunner.indexOf(currentData, tailPattern);
                            // A head with no tail yet is kept from the head onward to wait for
                            // more data.
                            if (sonIndex == -1) {
                                leftData = CommandRunner.subBytes(currentData, fatherIndex, currentData.length);
                                break;
                            }
                            // Example: with the head at index 1 and the tail at index 3, sonIndex
                            // becomes 5 and the frame spans indices 1 to 4, the head through both
                            // tail bytes; parsing resumes at index 5.
                            if (sonIndex > fatherIndex) {
                                // 帧从帧头到两字节帧尾的末尾
                                sonIndex += 2;
                                frameHead = CommandRunner.subBytes(currentData, fatherIndex, sonIndex);
                                if (CommandRunner.isValidFrame(frameHead)) {
                                    // Byte 7 of the frame is passed as the event type; frames
                                    // failing isValidFrame are dropped silently.
                                    listener.onNotify(frameHead[7], frameHead.length, 0, frameHead);
                                }
                                currentData = CommandRunner.subBytes(currentData, sonIndex, currentData.length);
                            } else if (sonIndex < fatherIndex) {
                                currentData = CommandRunner.subBytes(currentData, fatherIndex, currentData.length);
                            } else //不可能出现头尾一样的情况
                                throw new RuntimeException("帧头尾的标识不能相同");
                        }

                    } else {
                        // While dataEnabled is false, queued input is discarded every 100 ms
                        // instead of being parsed.
                        Thread.sleep(100);
                        receiveQueue.clear();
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
}
