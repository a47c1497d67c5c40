/*
 * Manages a serial link to the cable tester. open powers the tester through
 * DeviceControl.cableTester, waits 300 ms, reopens the port at 115200 baud and starts a reader
 * thread. That thread polls the available byte count, adds each chunk read to frameQueue and logs
 * it in hex. On a later pass, the oldest chunk is split at 0x0D bytes into 5-byte messages, which
 * are sent to the Handler with what = 1. close ends the loop, closes the descriptor, powers the
 * tester off and clears the singleton. Instances come from getInstance, and the running flag given
 * there must be true for the reader loop to run at all.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SerialPortManager {
    /**
     * Singleton slot; getInstance fills it and close clears it.
     */
    public static SerialPortManager instance;
    public FileDescriptor fileDescriptor;
    public FileOutputStream outputStream;
    public Handler handler;
    public boolean running;
    public DeviceControl deviceManager;
    public Thread readerThread;

    //读到的数据放入此队列
    public ArrayList<byte[]> frameQueue;
    public synchronized void open() throws IOException, IllegalStateException, IllegalAccessError {
        Log.v("Communication", "serialPortInit");
        // Stops the previous reader so that only one thread reads the port.
        if (readerThread != null)
            readerThread.interrupt();
        deviceManager = DeviceControl.getInstance();
        Log.v("Communication", "\u7ed9\u732b\u52a0\u7535");
        CableTester cableTester = DeviceControl.cableTester;
        if (cableTester != null) {
            cableTester.powerOn();
        }
        // Gives the tester time after power-on before the port is opened.
        SystemClock.sleep(300);
        // Closes any earlier descriptor so reopening does not leak it.
        if (fileDescriptor != null) {
            CommandRunner.closeFd(fileDescriptor);
            fileDescriptor = null;
        }
        fileDescriptor = CommandRunner.openSerialPort(DeviceControl.cableTester
				.getSerialPortPath(), 115200, 258);
        outputStream = new FileOutputStream(fileDescriptor);
        
        readerThread = new Thread() {
            @Override
            public void run() {
                Log.v("Communication", "begain Thread run  id:" + readerThread.getId());
                FileInputStream inputStream = new FileInputStream(fileDescriptor);
                byte[] sendtoAnalyseBuffer;
                // running is only set in the constructor and by close; if it was false at
                // construction, the thread exits at once.
                while (running) {
                    if (frameQueue.size() > 0) {
                        sendtoAnalyseBuffer = frameQueue.get(0);
                        Log.i("Communication", "sendtoAnalyseBuffer.length == " + sendtoAnalyseBuffer.length);
                        frameQueue.remove(0);
                        int bufindex = 0;
                        // Each message is a fresh 5-byte array. Bytes past the fifth before 0x0D
                        // are dropped and shorter messages are zero-padded. For example, chunk 41
                        // 42 0D gives 41 42 0D 00 00, and arg1 is always 5.
                        byte[] push1of5Byte1 = new byte[5];
                        for (int i = 0; i < sendtoAnalyseBuffer.length; i++) {
                            if (bufindex < push1of5Byte1.length)
                                push1of5Byte1[bufindex++] = sendtoAnalyseBuffer[i];
                            // Bytes after the last 0x0D in a chunk are not carried into the next
                            // chunk.
                            if (sendtoAnalyseBuffer[i] == 0xd) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.arg1 = push1of5Byte1.length;
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("bufferdata", push1of5Byte1);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                                push1of5Byte1 = new byte[5];
                                bufindex = 0;
                            }
                        }
                    }
                    try {
                        if (Thread.currentThread().isInterrupted()) {
                            Log.e("Communication", "reading interrupted,over  id:" + readerThread.getId());
                            break;
                        }
                        int size1 = inputStream.available();//有效字节的数量的实时统计，并有效防止空读
                        if (size1 < 0) {
                            Log.e("Communication", "available <0,over id:" + readerThread.getId());
                            break;
                        }
                        // With nothing available, the thread sleeps 50 ms and rechecks, which
                        // avoids blocking in read.
                        if (size1 == 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restores the interrupt flag so the check at the top of the next
                                // pass ends the loop.
                                Thread.currentThread().interrupt();
                            }
                            continue;
                        }

                        // Reads the count again because more bytes may have arrived during the
                        // first check.
                        size1 = inputStream.available();
                        byte[] buffer = new byte[size1];
                        int r = inputStream.read(buffer, 0, size1);
                        frameQueue.add(buffer);
                        byte[] temp = new byte[size1];
                        int result[] = new int[size1];
                        String str1 = "";
                        // Widens each byte and masks negatives into 0..255 for the hex log; for
                        // example, byte -1 is logged as "ff".
                        for (int i = 0; i < size1; i++) {
                            temp[i] = buffer[i];
                            result[i] = temp[i];
                            if (result[i] < 0) {
                                result[i] &= 0xff;
                            }
                            str1 = str1 + Integer.toHexString(result[i]) + ";";
                        }
                        Log.i("Communication", "\u63a5\u6536\u5230\u7684\u539f\u59cb\u6570\u636e" + str1);
                    } catch (IOException e) {
                        // Any read error ends the reader thread; open must be called again to
                        // resume.
                        Log.e("Communication", "IOException ,over id:" + readerThread.getId());
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        readerThread.start();
        Log.v("Communication", "init thread  id:" + readerThread.getId());
    }

    synchronized public void close() throws IllegalAccessError {
        Log.v("Communication", "SerialPortClose");
        // Clearing running stops the loop on its next check; the descriptor is closed before the
        // thread is interrupted.
        running = false;
        CommandRunner.closeFd(fileDescriptor);
        fileDescriptor = null;
        if (readerThread != null)
            readerThread.interrupt();
        if (deviceManager!=null){
            CableTester cableTester = DeviceControl.cableTester;
            if (cableTester != null) {
                cableTester.powerOff();
            }
        }
        Log.v("Communication", "\u7ed9\u5149\u529f\u65ad\u7535");
        // Clears the singleton so the next getInstance builds a new manager with its new handler
        // and flag.
        if (instance!=null){
            instance = null;
        }

    }
    public SerialPortManager(Handler callBack,boolean isRunning) {
        this.handler=callBack;
         frameQueue = new ArrayList<byte[]>();
        running=isRunning;
    }

    /**
     * Once an instance exists, later arguments are ignored until close clears it.
     */
    public static synchronized SerialPortManager getInstance(Handler callBack,boolean isRunning) {
        if (instance==null){
            instance = new SerialPortManager(callBack,isRunning);
        }
        return instance;
    }
}
