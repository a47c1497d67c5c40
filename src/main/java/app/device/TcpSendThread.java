/*
 * Writes one byte array to the server session's output stream on a separate thread and logs the
 * bytes sent. Write failures are logged and not rethrown.
 */
package app.device;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class TcpSendThread extends Thread {
    public final TcpSocketServer2 session;
    public final byte[] data;

    public TcpSendThread(TcpSocketServer2 server, byte[] data) {
        this.data = data;
        this.session = server;
    }

    public void run() {
        try {
            OutputStream out = session.outputStream;
            // Nothing is written when the stream or server socket is missing or the array is
            // empty. data itself must not be null, because its length is read here.
            if (out != null && session.serverSocket != null && this.data.length > 0) {
                out.write(this.data);
                Log.d("TcpSocketServer", "已发送数据：" + CommandRunner.bytesToString(this.data));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.d("TcpSocketServer", "数据发送失败" + e1);
        }
    }
}
