/*
 * Declares a byte channel contract with these operations: writing, sending, timed reads,
 * connection checks, reset, seeking with a listener, registering result callbacks, and close or
 * release.
 */
package app.device;

import java.io.IOException;

public interface Channel {

    public static interface Listener extends NotifyListener {
    }

    void close() throws IOException;

    void reset() throws IOException;

    void write(byte[] data) throws IOException;

    void flush();

    byte[] read(long waitMS) throws IOException, InterruptedException;

    boolean isConnected();

    void send(byte[] data) throws IOException;

    void seek(long bytesSinceBeing, Listener listener) throws IOException;

    void addCallback(ResultListener resultListener);

    void removeCallback(ResultListener resultListener);

    void release();
}
