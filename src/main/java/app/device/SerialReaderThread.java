/*
 * Reads raw bytes from the FrameSerialPort's file descriptor on a dedicated thread and appends
 * each chunk to FrameSerialPort's static frameQueue, pausing 50 ms between polls. The loop watches
 * the static CommandRunner.running flag, so clearing that flag stops this reader at its next pass.
 */
package app.device;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Polls the port's descriptor and puts each chunk read onto the shared frame queue. Stops when
 * CommandRunner.running clears, on interruption, or on an IOException.
 */
public class SerialReaderThread extends java.lang.Thread {
    /**
     * Supplies the descriptor to read and, through its thread field, the id used in log lines;
     * that thread field must be set before run starts, or the first log line throws.
     */
    public final FrameSerialPort port;

    @Override
    public void run() {
        Log.v("SerialPortServer", "begain Thread run  id:" + port.thread.getId());
        FileInputStream inputStream = new FileInputStream(port.fileDescriptor);
        while (CommandRunner.running) {
            try {
                if (Thread.currentThread().isInterrupted()) {
                    Log.e("SerialPortServer", "reading interrupted,over  id:" + port.thread.getId());
                    break;
                }
                // The number of bytes to read
                int size = inputStream.available();
                if (size < 0) {
                    Log.e("SerialPortServer", "available <0,over id:" + port.thread.getId());
                    break;
                } else if (size == 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Chunks follow read timing rather than frame boundaries, so one array may hold
                // part of a frame or several frames.
                byte[] readData = new byte[size];
                inputStream.read(readData, 0, size);
                FrameSerialPort.frameQueue.add(readData);

            } catch (IOException e) {
                Log.e("SerialPortServer", "IOException ,over id:" + port.thread.getId());
                break;
            }
            try {
                // The pause also follows each successful chunk, so reads happen at most about once
                // every 50 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public SerialReaderThread(FrameSerialPort frameSerialPort) {
        super();
        this.port = frameSerialPort;
    }

}
