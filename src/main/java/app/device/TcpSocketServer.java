/*
 * TCP server that serves one client at a time. The constructor binds the port and starts
 * AcceptThread. On accept, it opens the streams and starts ReadThread, which pushes raw reads into
 * the static receiveQueue. It also starts a single FrameParser, which rebuilds frames from head
 * byte 0xDD to tail bytes 0xEE 0xFF, validates them and passes them to notifyListener keyed by
 * byte 7. When the client disconnects, ReadThread closes the streams and starts a new
 * AcceptThread; when it is interrupted, it calls stop. The queue, parser, listener and flags are
 * static, so every instance shares them.
 */
package app.device;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

public class TcpSocketServer {
    public  ServerSocket serverSocket;
    public Socket clientSocket;
    public  InputStream inputStream;
    public  OutputStream outputStream;
    public AcceptThread acceptThread;
    public  ReadThread readThread;
    public static NotifyListener notifyListener;
    public static FrameParser parserThread;
    public static boolean parsing;
    public static boolean connected = false;

        //读到的数据放入此队列
        public static ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(50);
        public byte[] readBuffer;
        /**
         * Returns true once a write has been scheduled on its own thread, not when it succeeds;
         * write errors are only printed. Empty data, or calling after stop, returns false.
         */
        public boolean send(final byte[] data){
            if(outputStream!=null&&serverSocket!=null&&data.length>0){
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            if (outputStream!=null&&serverSocket!=null&&data.length>0){
                                outputStream.write(data);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                return true;
            }
            return false;
        }
        public TcpSocketServer(NotifyListener listener,int port) throws IOException {
            // The listener is static, so the most recently built server receives every parsed
            // frame.
            this.notifyListener = listener;
            serverSocket = new ServerSocket(port);
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        /**
         * 从接收队列中取数据并拆分出完整的数据帧
         */
        public static class FrameParser extends Thread {
            @Override
            public void interrupt() {
                super.interrupt();
            }

            @Override
            public void run() {
                byte[] head = {-35};
                byte[] end = {-18, -1};
                // buf keeps the unmatched tail between polls so that a frame split across reads
                // can be rebuilt.
                byte[] buf = new byte[0];
                byte[] temp;
                while (connected && !this.isInterrupted()) {
                    if (parsing) {
                        temp = receiveQueue.poll();
                        if (temp != null) {
                            if (buf.length != 0){
                                // Prepends the leftover bytes to the new chunk before scanning.
                                temp = CommandRunner.concat(buf, new byte[][]{temp});
                            }
                            while (connected && !this.isInterrupted()) {
                                int start = CommandRunner.indexOf(temp, head);
                                if (start == -1) {
                                    // With no head byte, everything, including the leftover, is
                                    // discarded.
                                    buf = new byte[0];
                                    break;
                                }
                                int stop = CommandRunner.indexOf(temp, end);
                                if (stop == -1) {
                                    // A head without a tail is kept from the head onward for the
                                    // next poll.
                                    buf = CommandRunner.subBytes(temp, start, temp.length);
                                    break;
                                } else if (stop > start) {
                                    // The frame includes both tail bytes; a head at 0 and a tail
                                    // at 8 give a 10-byte frame, indexes 0..9.
                                    byte[] result = CommandRunner.subBytes(temp, start, stop + 2);
                                    // Requires more than 7 bytes so that result[7], the command
                                    // code, exists, then passes the frame to
                                    // CommandRunner.isValidFrame.
                                    if (result.length > 7 && CommandRunner.isValidFrame(result)) {
                                        notifyListener.onNotify(result[7], result.length, 0, result);
                                    }
                                    // Keeps scanning after the tail, since one chunk may hold
                                    // several frames.
                                    temp = CommandRunner.subBytes(temp, stop + 2, temp.length);
                                } else if (stop < start) {
                                    // Stray bytes before the head, ending in a tail, are dropped
                                    // and the scan is repeated.
                                    temp = CommandRunner.subBytes(temp, start, temp.length);
                                } else {
                                    throw new RuntimeException("\u5e27\u5934\u5c3e\u7684\u6807\u8bc6\u4e0d\u80fd\u76f8\u540c");
                                }
                            }
                        } else
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                    }else {
                        try {
                            Thread.sleep(100);
                            receiveQueue.clear();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }

        }
        /**
         * Ends the session completely. Setting connected to false stops both parser loops, and
         * closing the server socket makes later send calls return false.
         */
        public void stop() throws IOException {
            if (readThread != null && readThread.isAlive()) {
                readThread.interrupt();
            }
            connected = false;
            closeStreams();
            if (serverSocket != null){
            serverSocket.close();     //关闭服务器套接字
                serverSocket =null;
            }
            if (parserThread != null) {
                parserThread.interrupt();
                parserThread = null;
                parsing=false;
            }
        }
        public void closeStreams() throws IOException {
            if (inputStream!=null){
                inputStream.close();
                inputStream=null;
            }
            if (outputStream!=null){
                outputStream.close();
                outputStream=null;
            }
            if (clientSocket!=null){
                clientSocket.close();
                clientSocket=null;
            }
        }
        public class AcceptThread extends Thread{
            @Override
            public void run() {
                try{
                    // Blocks until a client connects; a failure, including the socket being
                    // closed, is only logged and ends this thread.
                    clientSocket=serverSocket.accept();
                    Log.e("TcpSocketServer","\u5ba2\u6237\u7aef\u2014\u2014"+clientSocket.getRemoteSocketAddress()+clientSocket.isConnected());
                    inputStream=clientSocket.getInputStream();
                    outputStream=clientSocket.getOutputStream();
                    readBuffer=new byte[256];
                    if (readThread!=null){
                        readThread.interrupt();
                    }
                    readThread=null;
                    readThread=new ReadThread();
                    readThread.start();
                    // Set before the parser starts, because the parser loop exits at once while
                    // connected is false.
                    connected = true;
                    // The parser is created only once per session; ReadThread clears it on
                    // disconnect so the next accept starts a fresh one.
                    if (parserThread==null){
                        parserThread = new FrameParser();
                        parserThread.start();
                        parsing = true;
                    }
                }catch (Exception e){
                    Log.e("TcpSocketServer","\u5931\u8d25\u4e86"+e.getMessage().toString());
                }
            }
        }
        public class ReadThread extends Thread{
            @Override
            public void run() {
                while (true){
                    try{
                        // Drops data left over from any earlier connection.
                        receiveQueue.clear();
                        int readSize;
                        Log.v("TcpSocketServer", "\u8fdb\u5165\u6536\u6d88\u606f\u7ebf\u7a0b ");
                        // Ends when the peer closes the stream (-1) or when the thread is
                        // interrupted; the interrupt is checked only after a read returns.
                        while (-1 != (readSize = inputStream.read(readBuffer))&&!isInterrupted()){
                            connected = true;
                            // Copies just the bytes read, because readBuffer is reused on every
                            // read.
                            byte[] result  = CommandRunner.subBytes(readBuffer,0,readSize);
                            receiveQueue.add(result);
                        }
                        connected = false;
                        break;
                    }
                    catch (Exception e){
                        Log.e("TcpSocketServer","read e1");
                        e.printStackTrace();
                        connected = false;
                        break;
                    }
                }

                // An interrupt shuts everything down; a plain disconnect keeps the server socket
                // and waits for the next client.
                if (isInterrupted()) {
                    try {
                        stop();
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        closeStreams();
                    } catch (Exception e) {
                    }
                    acceptThread = null;
                    parserThread = null;
                    acceptThread = new AcceptThread();
                    acceptThread.start();
                }
            }
        }
        
}
