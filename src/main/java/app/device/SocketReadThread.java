/*
 * Background reader for a LocalSocket: it repeatedly waits on the socket's descriptor with
 * FdSelector.selectReadable, reads whatever bytes are ready and hands each chunk to the listener's
 * ReadCallback.onData. The loop ends on a select failure, an interrupt, or end of stream, and an
 * IOException is passed to onError unless the thread was interrupted. The socket is closed by this
 * thread on every exit, so callers should not reuse it after starting the thread.
 */
package app.device;

import android.net.LocalSocket;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import com.ralvivan.support.util.SerialPort$NativeFunctions;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从本地套接字循环读取数据，并交给客户端的回调处理
 */
public class SocketReadThread extends Thread {
    public final LocalSocket socket;
    public final FdSelector.LocalSocketClient listener;
    public SocketReadThread(final FdSelector.LocalSocketClient listener, LocalSocket s) {
        this.listener = listener;
        this.socket = s;
    }

    @Override
    public void run() {
        if (LogUtils2.enabled)
            LogUtils2.logVerbose("LcClientBase", String.format("%sreadingThread: launched", listener.socketName));

        Thread ct = Thread.currentThread();
        LocalSocket s = this.socket;

        try {
            InputStream is = s.getInputStream();
            FileDescriptor fd = s.getFileDescriptor();
            while (true) {
                // Waits with a 1000 timeout argument; null signals a select failure, and an empty
                // array means nothing became readable, so the loop checks for interrupt and tries
                // again.
                FileDescriptor[] fds = FdSelector.selectReadable(1000, fd);
                if (null == fds) {
                    int errno = SerialPort$NativeFunctions.V0.errno();
                    if (LogUtils2.enabled)
                        LogUtils2.logVerbose("LcClientBase", "select errno:" + errno);
                    if (LogUtils2.enabled)
                        LogUtils2.logWarn("LcClientBase", listener.socketName + "readingThread:select 错误 " + errno);
                    return;
                }
                // Checked after every select return, so an interrupt is noticed within one timeout
                // period even when no data arrives.
                if (ct.isInterrupted()) {
                    if (LogUtils2.enabled)
                        LogUtils2.logError("LcClientBase", String.format("%sreadingThread:isInterrupted", listener.socketName));
                    return;
                }
                if (fds.length == 0)
                    continue;
                // available() sets the size of the next chunk, and a negative count is treated as
                // end of stream.
                int available = is.available();
                if (available < 0) {
                    if (LogUtils2.enabled)
                        LogUtils2.logError("LcClientBase", String.format("%sreadingThread: over", listener.socketName));
                    return;
                }
                // Readable but no bytes available: read one byte, and end of stream ends the
                // thread.
                byte[] buffer;
                if (0 == available) {
                    int b = is.read();
                    if (b < 0) {
                        if (LogUtils2.enabled)
                            LogUtils2.logError("LcClientBase", String.format("%sreadingThread: over", listener.socketName));
                        return;
                    }
                    buffer = new byte[]{(byte) b};
                } else {
                    buffer = new byte[available];
                    is.read(buffer);
                }
                if (LogUtils2.enabled)
                    LogUtils2.logVerbose("LcClientBase", "收到消息" + DeviceUtils.toHexString(buffer));
                // The callback is read fresh for each chunk, so the listener can swap or clear it
                // while the thread runs; a null callback drops the data.
                FdSelector.LocalSocketClient.ReadCallback readCallback = listener.callback;
                if (null != readCallback)
                    readCallback.onData(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // IOExceptions raised after an interrupt are not reported to the callback.
            if (!isInterrupted()) {
                FdSelector.LocalSocketClient.ReadCallback readCallback = listener.callback;
                if (null != readCallback) {
                    readCallback.onError(e);
                }
            }
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
