/*
 * Waits for file descriptors to become readable through CommandRunner.select, and builds the guard
 * file name that LocalSocketClient passes to ProcessLock. LocalSocketClient stores its name, its
 * callback and that lock at construction; its reader thread and socket fields start unset.
 */
package app.device;

import android.net.LocalSocket;

import app.common.log.CommandResult;
import app.common.log.SerialPortUtil;

import java.io.FileDescriptor;

public final class FdSelector {

    /**
     * Appends a fixed suffix, so "name" becomes "name___.guard".
     */
    public static String guardFileName(String fileName) {
        return fileName + "___.guard";
    }

    /**
     * @param timeOutMilliSecond timeout in milliseconds
     * @param fileDescriptors    descriptors to wait on
     * @return the ready descriptors, an empty array on timeout, otherwise null
     */
    public static final FileDescriptor[] selectReadable(int timeOutMilliSecond, FileDescriptor... fileDescriptors) {
        // The millisecond timeout is split into whole seconds and leftover microseconds; 2500 ms
        // becomes 2 s and 500000 µs.
        final SerialPortUtil.ResultWithDescriptors resultWithDescriptors =
                CommandRunner.select(fileDescriptors, null, null, (long) timeOutMilliSecond / 1000, ((long) timeOutMilliSecond % 1000) * 1000);
        if (resultWithDescriptors.status == CommandResult.ResultStatus.Succeed) {
            FileDescriptor[] readyDescriptors = resultWithDescriptors.descriptors;
            // A success with no ready descriptors falls through to null, the same result as any
            // status other than Timeout.
            if (readyDescriptors != null && readyDescriptors.length != 0)
                return readyDescriptors.clone();
        } else if (resultWithDescriptors.status == CommandResult.ResultStatus.Timeout) {
            return new FileDescriptor[]{};
        }
        return null;
    }

    public static final class LocalSocketClient extends SocketClientBase {

        public interface ReadCallback {
            void onData(byte[] data);

            void onError(Exception e);
        }

        public final String socketName;
        public final ProcessLock socketAddress;
        public Thread readerThread;
        public LocalSocket socket;
        public ReadCallback callback;

        public LocalSocketClient(String name, ReadCallback callback) {
            if (name == null)
                throw new IllegalArgumentException();
            this.socketName = name;
            this.callback = callback;
            // The lock name comes from the socket name, so two clients with the same name build
            // their locks from the same guard file name.
            this.socketAddress = ProcessLock.create(guardFileName(name));
        }
    }

}
