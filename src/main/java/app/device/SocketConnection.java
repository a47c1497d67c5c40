/*
 * A TCP socket that connects at construction from a chosen local address and port. It exposes its
 * raw streams together with a reader and a writer built over them.
 */
package app.device;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SocketConnection extends Socket {
    public PrintWriter out;
    public BufferedReader in;
    public OutputStream os;
    public InputStream is;

    public SocketConnection(String dstName, int dstPort, InetAddress localAddress,
                            int localPort) throws IOException {
        // The superclass constructor connects at once and throws IOException if the connection
        // fails. The streams are therefore ready before the next lines run.
        super(dstName, dstPort, localAddress, localPort);
        os = this.getOutputStream();
        is = this.getInputStream();
        // The writer uses the platform default charset. Auto-flush applies only to println, printf
        // and format, which is why writeChar flushes by hand.
        this.out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os)),
                true);
        this.in = new BufferedReader(new InputStreamReader(is));
    }

    /**
     * Sends one character at once, without a line terminator.
     */
    public void writeChar(char kbCode) {
        out.print(kbCode);
        out.flush();
    }
}
