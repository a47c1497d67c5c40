/*
 * Stand-in for the OA server, which can't be had here: a small working replacement on the JDK's
 * HttpServer, bound to 127.0.0.1. It answers the app's module/action calls
 * (GET or POST APIURL + "api.php?m=..&a=..&adminid=..&token=..") with the envelope
 * {"success", "code", "msg", "data"} that Cloudsd reads, and its upload calls with the bodies
 * their screens read. Its data starts as a copy of stubs/oaserver-data in a work folder, where
 * changes and uploaded files are kept.
 */
package oaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OaServer {

    /** One module/action call: its query and form fields, uploaded files, and the user it runs as. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();
        public JsonObject user;

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** The answer to a call: an envelope, or a body sent as it is. */
    public static class Reply {
        final int status;
        final byte[] body;

        private Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        private Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object data) {
            JsonObject o = envelope(true, 200, "");
            o.add("data", GSON.toJsonTree(data));
            return new Reply(200, o.toString());
        }

        public static Reply fail(String msg) {
            return new Reply(200, envelope(false, 201, msg).toString());
        }

        public static Reply raw(int status, String body) {
            return new Reply(status, body);
        }

        /** A file's bytes (an image, say), sent as they are. */
        public static Reply bytes(byte[] body) {
            return new Reply(200, body);
        }

        private static JsonObject envelope(boolean success, int code, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("success", success);
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            return o;
        }
    }

    public interface Action {
        Reply handle(Request req) throws IOException;
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final File work;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> paths = new HashMap<>();
    private final Set<String> openModules = new HashSet<>();
    private final Map<String, JsonElement> tables = new HashMap<>();
    private int fileSeq;

    /** Starts on 127.0.0.1:port (0 picks a free port), with the data copied into work. */
    public static OaServer start(int port, File work) throws IOException {
        return new OaServer(port, work);
    }

    private OaServer(int port, File work) throws IOException {
        this.work = work;
        File data = new File(work, "data");
        data.mkdirs();
        File[] seed = dataDir().listFiles();
        if (seed != null) {
            for (File f : seed) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Modules.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** stubs/oaserver-data, found from the working folder (the project root under Maven). */
    static File dataDir() {
        return new File(System.getProperty("oaserver.data", "stubs/oaserver-data"));
    }

    /** The root the app's apiurl option points at, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public File workDir() {
        return work;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds the handler of module m, action a. */
    public void on(String m, String a, Action action) {
        actions.put(m + "/" + a, action);
    }

    /** Adds the handler of a plain path beside the module/action API (a service of its own, such as FaceService). */
    public void onPath(String path, Action action) {
        paths.put(path, action);
    }

    /** Module m is an open API: its calls carry an openkey and the adminid, not a session token. */
    public void open(String m) {
        openModules.add(m);
    }

    /** A table of the data folder (name.json), read once and kept in memory; save writes it back. */
    public synchronized JsonElement table(String name) throws IOException {
        JsonElement t = tables.get(name);
        if (t == null) {
            File f = new File(work, "data/" + name + ".json");
            t = f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    : new JsonArray();
            tables.put(name, t);
        }
        return t;
    }

    public synchronized void save(String name) throws IOException {
        Files.write(new File(work, "data/" + name + ".json").toPath(), table(name).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The user whose session the token opens, or null. */
    public synchronized JsonObject userByToken(String adminid, String token) throws IOException {
        for (JsonElement e : table("sessions").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("token").getAsString().equals(token) && s.get("uid").getAsString().equals(adminid)) {
                for (JsonElement u : table("users").getAsJsonArray()) {
                    if (u.getAsJsonObject().get("id").getAsString().equals(adminid)) return u.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The path, under the work folder's files/, that a file is served from ("files/NAME"). */
    public String keep(File file, String name) throws IOException {
        File dir = new File(work, "files");
        dir.mkdirs();
        String stored = (++fileSeq) + "_" + name.replaceAll("[^\\w.\\-]", "_");
        Files.copy(file.toPath(), new File(dir, stored).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return "files/" + stored;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(work, path.substring(1));
                if (!f.isFile() || path.contains("..")) {
                    reply = Reply.raw(404, "not found");
                } else {
                    send(ex, 200, Files.readAllBytes(f.toPath()));
                    return;
                }
            } else if (paths.containsKey(path)) {
                Request req = new Request();
                parse(ex.getRequestURI().getRawQuery(), req.params);
                readBody(ex, req);
                reply = paths.get(path).handle(req);
            } else {
                Request req = new Request();
                parse(ex.getRequestURI().getRawQuery(), req.params);
                readBody(ex, req);
                Action action = actions.get(req.get("m") + "/" + req.get("a"));
                if (action == null) {
                    reply = Reply.raw(404, "ERR: no action " + req.get("m") + "/" + req.get("a"));
                } else if (!req.get("m").equals("login") && !openModules.contains(req.get("m")) && (req.user = userByToken(req.get("adminid"), req.get("token"))) == null) {
                    reply = Reply.fail("登录已失效，请重新登录");
                } else {
                    reply = action.handle(req);
                }
            }
        } catch (Exception e) {
            reply = Reply.raw(500, "ERR: " + e);
        }
        send(ex, reply.status, reply.body);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void readBody(HttpExchange ex, Request req) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            body = bos.toByteArray();
        }
        if (type == null || body.length == 0) return;
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), req, new File(work, "incoming"));
        } else {
            parse(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
