/*
 * Stand-in for the network diagnosis SDK's servers (speed-test dispatch, download, upload and
 * report; router query; DNS, group, ping, video and speed result uploads; silent-probe config),
 * which can't be had here: a small working replacement on the JDK's HttpServer, bound to
 * 127.0.0.1. The download serves real bytes (with Range), the upload reads and counts them, and
 * every JSON posted is kept by path. Routers and probe configs are what was put in with
 * putRouter / putConfig; unknown ones get 404.
 */
package nqdtserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class NqdtServer {

    /** Size of the speed-test download file. */
    public static final int FILE_SIZE = 4 * 1024 * 1024;
    /** A download connection's line rate, bytes per second. */
    public static final int RATE = 2 * 1024 * 1024;

    private final HttpServer http;
    private final byte[] file = new byte[FILE_SIZE];
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, String> routers = new ConcurrentHashMap<>();
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    /** Body bytes served by the download and read by the upload. */
    public final AtomicLong bytesSent = new AtomicLong();
    public final AtomicLong bytesReceived = new AtomicLong();

    private NqdtServer(int port) throws IOException {
        new Random(7).nextBytes(file);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    public static NqdtServer start(int port) throws IOException {
        return new NqdtServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The reply of /afb/sdk/queryRouterInfo for this BSSID. */
    public void putRouter(String mac, String json) {
        routers.put(mac, json);
    }

    /** The reply of /afb/sdk/querySilentExperConfig/CODE. */
    public void putConfig(String code, String json) {
        configs.put(code, json);
    }

    /** JSON bodies posted to this path, oldest first. */
    public List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/speedtest/download")) {
                download(ex);
                return;
            }
            byte[] body = readAll(ex.getRequestBody(), path.equals("/speedtest/upload"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (path.equals("/speedtest/upload")) {
                keep(path, body.length + " bytes");
                reply(ex, 200, "ok");
            } else if (path.equals("/speedtest/abilityToSchedule/dispatch") || path.equals("/speedtest/report")) {
                if (!sha256(body).equalsIgnoreCase(String.valueOf(ex.getRequestHeaders().getFirst("sign")))) {
                    reply(ex, 403, "{\"code\":403,\"msg\":\"bad sign\"}");
                    return;
                }
                keep(path, text);
                reply(ex, 200, path.endsWith("dispatch") ? dispatch(text) : "{\"code\":200,\"msg\":\"ok\"}");
            } else if (path.equals("/afb/sdk/queryRouterInfo")) {
                String mac = "GET".equals(ex.getRequestMethod()) ? query(ex, "mac")
                        : JsonParser.parseString(text).getAsJsonObject().get("mac").getAsString();
                keep(path, mac);
                String router = mac == null ? null : routers.get(mac);
                reply(ex, router == null ? 404 : 200, router == null ? "{}" : router);
            } else if (path.startsWith("/afb/sdk/querySilentExperConfig/")) {
                String config = configs.get(path.substring(path.lastIndexOf('/') + 1));
                reply(ex, config == null ? 404 : 200, config == null ? "" : config);
            } else if (path.startsWith("/sdc/")) {
                JsonParser.parseString(text);
                keep(path, text);
                reply(ex, 200, "{\"code\":200,\"msg\":\"ok\"}");
            } else {
                reply(ex, 404, "");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, String.valueOf(e));
        }
    }

    private String dispatch(String request) {
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("downloadURL", url() + "/speedtest/download");
        data.addProperty("uploadURL", url() + "/speedtest/upload");
        data.addProperty("reportURL", url() + "/speedtest/report");
        data.addProperty("province", "山东");
        data.addProperty("city", "济南");
        data.addProperty("tel", req.has("tel") ? req.get("tel").getAsString() : "");
        data.addProperty("keyId", req.has("keyId") ? req.get("keyId").getAsString() : "");
        data.addProperty("downBandWidth", req.has("downBandWidth") ? req.get("downBandWidth").getAsFloat() : 0);
        data.addProperty("upBandWidth", req.has("upBandWidth") ? req.get("upBandWidth").getAsFloat() : 0);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 200);
        envelope.addProperty("msg", "ok");
        envelope.add("data", data);
        return envelope.toString();
    }

    /** The whole file, or the inclusive "bytes=start-end" range with 206. */
    private void download(HttpExchange ex) throws IOException {
        int start = 0;
        int end = FILE_SIZE - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-");
            start = Integer.parseInt(se[0]);
            if (se.length > 1 && !se[1].isEmpty()) end = Math.min(Integer.parseInt(se[1]), FILE_SIZE - 1);
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + FILE_SIZE);
        }
        int length = Math.max(0, end - start + 1);
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range == null ? 200 : 206, length);
        long began = System.nanoTime();
        try (OutputStream out = ex.getResponseBody()) {
            for (int off = start; off <= end; off += 16 * 1024) {
                int n = Math.min(16 * 1024, end + 1 - off);
                out.write(file, off, n);
                bytesSent.addAndGet(n);
                long due = began + (off + n - start) * 1_000_000_000L / RATE;
                long wait = (due - System.nanoTime()) / 1_000_000;
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException | InterruptedException closedByClient) {
            // the speed test stops reading when its time is up
        }
    }

    private byte[] readAll(InputStream in, boolean count) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            if (count) bytesReceived.addAndGet(n);
        }
        return out.toByteArray();
    }

    private void keep(String path, String body) {
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            if (p[0].equals(name)) return URLDecoder.decode(p.length > 1 ? p[1] : "", StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String sha256(byte[] body) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
