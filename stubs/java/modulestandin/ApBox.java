package modulestandin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the speed-test AP box (a device the phone reaches over its Wi-Fi): a TCP server on
 * 127.0.0.1 carrying the same frames as the Bluetooth front-end box, with the M2P header (05 00
 * 04). Half a second after the phone connects it announces its version and region; then it
 * answers each frame as SpeedModuleBox does. Setting on the phone: system properties apbox.host /
 * apbox.port.
 */
public class ApBox {
    public final SpeedModuleBox module;
    private final ServerSocket server;
    private volatile Socket client;

    public ApBox(String region, String apSsid) throws IOException {
        module = new SpeedModuleBox(region, apSsid);
        module.header = new byte[]{0x05, 0x00, 0x04};
        module.powered = true;
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::serve, "AP box");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                client = s;
                OutputStream out = s.getOutputStream();
                Thread writer = new Thread(() -> {
                    try {
                        while (!s.isClosed()) {
                            byte[] frame = module.read(200);
                            if (frame != null) out.write(frame);
                        }
                    } catch (IOException | InterruptedException e) {
                        // the phone went away
                    }
                }, "AP box replies");
                writer.setDaemon(true);
                writer.start();
                // half a second after the phone connects, as over a real Wi-Fi link: the phone
                // drops what arrives before its frame parser runs
                Thread.sleep(500);
                module.announce();
                read(s.getInputStream());
            } catch (IOException | InterruptedException e) {
                // closed
            }
        }
    }

    /** Cuts the byte stream into frames by the length in their bytes 4 to 6. */
    private void read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] head = new byte[7];
        while (true) {
            data.readFully(head, 0, 1);
            if (head[0] != (byte) 0xDD) continue;
            data.readFully(head, 1, 6);
            int size = (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 8 | head[6] & 0xFF;
            byte[] frame = new byte[size];
            System.arraycopy(head, 0, frame, 0, 7);
            data.readFully(frame, 7, size - 7);
            module.write(frame);
        }
    }

    public void stop() throws IOException {
        server.close();
        Socket s = client;
        if (s != null) s.close();
    }
}
