/*
 * Stand-in for the Nut tags' host (a fixed 203.0.113.x address in NutSdkService/SdkService.NUTHOST),
 * which can't be had here: a small working replacement on the JDK's HttpServer, bound to
 * 127.0.0.1; point NUTHOST (a settable static) at url(). It keeps which tag MACs are bound to
 * which user (bind) and answers
 *  - GET  .../api/welding/machine/getBindBluetooth?adminId=N: {"status":200,"data":[MAC,...]},
 *    the MACs bound to user N ({"status":404,"message":..} for a user with none);
 *  - POST .../api/welding/machine/addLocation (a JSON array of {adminId, mac, latitude,
 *    longitude, desc}): keeps each record (locations()) and answers {"status":200,"data":count}.
 */
package nutserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NutHost {
    private final HttpServer http;
    private final Map<String, List<String>> bound = new ConcurrentHashMap<>();
    private final List<JsonObject> locations = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 on a free port. */
    public static NutHost start() throws IOException {
        return new NutHost();
    }

    private NutHost() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The host's root, e.g. http://127.0.0.1:PORT (no trailing slash, like NUTHOST). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void bind(String adminId, String mac) {
        bound.computeIfAbsent(adminId, k -> new CopyOnWriteArrayList<>()).add(mac);
    }

    /** The location records posted so far. */
    public List<JsonObject> locations() {
        return new ArrayList<>(locations);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        if (path.endsWith("/api/welding/machine/getBindBluetooth")) {
            String query = ex.getRequestURI().getQuery();
            String admin = query != null && query.startsWith("adminId=") ? query.substring(8) : "";
            List<String> macs = bound.get(admin);
            if (macs == null) {
                reply.addProperty("status", 404);
                reply.addProperty("message", "no tag bound to user " + admin);
            } else {
                JsonArray data = new JsonArray();
                macs.forEach(data::add);
                reply.addProperty("status", 200);
                reply.add("data", data);
            }
        } else if (path.endsWith("/api/welding/machine/addLocation") && "POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonArray records = JsonParser.parseString(body).getAsJsonArray();
            for (JsonElement e : records) {
                locations.add(e.getAsJsonObject());
            }
            reply.addProperty("status", 200);
            reply.addProperty("data", records.size());
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
