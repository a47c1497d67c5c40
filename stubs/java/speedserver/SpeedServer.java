package speedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the speed-test servers a tester downloads from and uploads to (none can be reached
 * here). JDK HttpServer on 127.0.0.1: GET /download streams random bytes until the client closes
 * (at most 60 s); POST /upload reads and counts what the client sends. Both answer 200. Each
 * connection is held to about 8 MB/s, as over a real link (loopback would overflow the testers'
 * int byte counters within seconds).
 */
public class SpeedServer {
    private static final long MAX_MILLIS = 60_000;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    public final AtomicLong sentBytes = new AtomicLong();
    public final AtomicLong receivedBytes = new AtomicLong();

    public SpeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            byte[] chunk = new byte[64 * 1024];
            new Random().nextBytes(chunk);
            long start = System.currentTimeMillis();
            try (OutputStream out = exchange.getResponseBody()) {
                while (System.currentTimeMillis() - start < MAX_MILLIS) {
                    out.write(chunk);
                    sentBytes.addAndGet(chunk.length);
                    pace();
                }
            } catch (IOException closedByClient) {
                // the tester stops reading at the end of its test
            }
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            byte[] buf = new byte[64 * 1024];
            long start = System.currentTimeMillis();
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; System.currentTimeMillis() - start < MAX_MILLIS && (n = in.read(buf)) > 0; ) {
                    receivedBytes.addAndGet(n);
                    pace();
                }
                exchange.sendResponseHeaders(200, -1);
            } catch (IOException closedByClient) {
                // the tester stops sending at the end of its test
            }
            exchange.close();
        });
        server.setExecutor(pool);
        server.start();
    }

    /** 64 KiB every 8 ms: about 8 MB/s. */
    private static void pace() throws IOException {
        try {
            Thread.sleep(8);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }
}
