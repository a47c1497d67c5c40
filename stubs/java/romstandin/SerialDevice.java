package romstandin;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for a device on one of the tester's serial lines, which this machine doesn't have.
 * It listens on a Unix socket at ROOT + the port path (ROOT: system property rom.root), where the
 * serial-port library stand-in (stubs/native/StSerialPort.c) connects when the code opens the
 * port. Bytes written to the port reach {@link #received}; {@link #send} writes to the port.
 */
public abstract class SerialDevice implements AutoCloseable {
    private final ServerSocketChannel server;
    private final Path socket;
    private volatile SocketChannel line;

    protected SerialDevice(String portPath) throws IOException {
        socket = Path.of(System.getProperty("rom.root") + portPath);
        Files.createDirectories(socket.getParent());
        Files.deleteIfExists(socket);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread t = new Thread(this::serve, "serial " + portPath);
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try {
            while (true) {
                SocketChannel ch = server.accept();
                line = ch;
                ByteBuffer buf = ByteBuffer.allocate(4096);
                try {
                    while (ch.read(buf) > 0) {
                        buf.flip();
                        byte[] data = new byte[buf.remaining()];
                        buf.get(data);
                        buf.clear();
                        received(data);
                    }
                } catch (IOException e) {
                    // the port was closed
                }
                line = null;
                closed();
                ch.close();
            }
        } catch (IOException e) {
            // the device was closed
        }
    }

    /** Bytes the code wrote to the port. */
    protected abstract void received(byte[] data) throws IOException;

    /** The code closed the port. */
    protected void closed() {
    }

    protected void send(byte... data) throws IOException {
        SocketChannel ch = line;
        if (ch != null) {
            ch.write(ByteBuffer.wrap(data));
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        SocketChannel ch = line;
        if (ch != null) ch.close();
        Files.deleteIfExists(socket);
    }
}
