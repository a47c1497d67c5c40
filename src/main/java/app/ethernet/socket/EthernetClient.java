/*
 * Sends one Parcelable request to the local ethernet socket and returns the typed reply. Each call
 * opens a fresh connection and closes it afterwards.
 */
package app.ethernet.socket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;

public final class EthernetClient {

    /**
     * Makes the socket to the ethernet daemon: the ROM's local socket. A stand-in daemon can take
     * its place.
     */
    public static java.util.function.Supplier<LocalSocket> sockets = LocalSocket::new;

    // 通过本地 socket 发送请求并读取响应，每次调用使用新的连接
    public synchronized static <RESP extends Parcelable, REQ extends Parcelable> RESP send(REQ request, Class<RESP> respClazz, int timeout) throws IOException {
        // Class-level synchronization means only one send runs at a time.
        LocalSocketAddress address = new LocalSocketAddress("cn.com.senter.ethernet.local.socket.namespace");
        LocalSocket socket = sockets.get();
        try {
            // If connect fails, the socket is closed, any close error is only logged, and the
            // original IOException is rethrown.
            socket.connect(address);
        } catch (IOException e) {
            Log.e("BaseLocalSocketClient", "connect: ", e);
            try {
                socket.close();
            } catch (Exception e1) {
                Log.w("BaseLocalSocketClient", "connect: ", e1);
            }
            throw e;
        }
        LocalSocketChannel exchanger = new LocalSocketChannel(socket);
        // The finally block closes the channel whether exchange returns, times out or throws.
        try {
            return exchanger.exchange(request, respClazz, timeout);
        } finally {
            exchanger.close();
        }
    }
}
