/*
 * Stand-in for the location SDK's servers (location.example:9876/9877), which can't be had here:
 * a small working replacement on the JDK's HttpServer, bound to 127.0.0.1. The SDK reaches it when
 * the system property obnofen.location.server holds url(). It answers
 *  - POST /fpp/adlocation.htm (AES body): a network location from the Wi-Fi access points and
 *    cells it is sent (RSS-weighted centre of the known access points, else the known cell), or
 *    the GPS seed it is sent; with the nearest place's address when asked;
 *  - POST /fpp/upload.htm (AES of the gzip text): keeps the uploaded location records;
 *  - GET /fpp/geofence.htm?keywords=&city=: the places whose name holds the keywords;
 *  - GET /fpp/regeo.htm?location=lon,lat: the address of the nearest place.
 * Its cells, access points and places are in stubs/locserver-data/geo.json (WGS-84). A body it
 * cannot decrypt with its secret key gets HTTP 500.
 */
package locserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocServer {
    private final HttpServer http;
    private final String secretKey;
    private final JsonObject data;
    private final JsonArray uploads = new JsonArray();

    /** Starts on 127.0.0.1 (port 0 picks a free one); bodies are AES-encrypted with secretKey. */
    public static LocServer start(int port, String secretKey) throws IOException {
        return new LocServer(port, secretKey);
    }

    private LocServer(int port, String secretKey) throws IOException {
        this.secretKey = secretKey;
        File f = new File(System.getProperty("locserver.data", "stubs/locserver-data/geo.json"));
        data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The value for obnofen.location.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The location records uploaded so far. */
    public synchronized JsonArray uploads() {
        return uploads.deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/fpp/adlocation.htm")) {
                body = encrypt(locate(JsonParser.parseString(decrypt(ex)).getAsJsonObject()).toString());
            } else if (path.equals("/fpp/upload.htm")) {
                String text = decrypt(ex);
                byte[] gz = text.getBytes(StandardCharsets.ISO_8859_1);
                String json = new String(new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    uploads.addAll(JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("uprecs"));
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("code", 1000);
                body = encrypt(ok.toString());
            } else if (path.equals("/fpp/geofence.htm")) {
                body = geofence(q.getOrDefault("keywords", ""), q.getOrDefault("city", "")).toString();
            } else if (path.equals("/fpp/regeo.htm")) {
                body = regeo(q.getOrDefault("location", "")).toString();
            } else {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 500;
            body = "ERR: " + e;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject locate(JsonObject req) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        JsonObject seed = req.getAsJsonObject("locationInfo");
        if (seed != null && seed.get("accuracy").getAsDouble() > 0) {
            result.addProperty("provider", "");
            result.addProperty("latitude", seed.get("latitude").getAsDouble());
            result.addProperty("longitude", seed.get("longitude").getAsDouble());
            result.addProperty("accuracy", seed.get("accuracy").getAsDouble());
        } else if (!wifiLocate(req.getAsJsonArray("wlans"), result) && !cellLocate(req.getAsJsonArray("cellInfos"), result)) {
            reply.addProperty("code", 1001);
            reply.addProperty("msg", "no location for these cells and access points");
            return reply;
        }
        if (req.has("needAddress") && req.get("needAddress").getAsBoolean()) {
            JsonObject place = nearest(result.get("latitude").getAsDouble(), result.get("longitude").getAsDouble());
            if (place != null) {
                result.addProperty("address", place.get("ADDRESS").getAsString());
                result.addProperty("country", "中国");
                result.addProperty("province", place.get("PROVINCE_NAME").getAsString());
                result.addProperty("city", place.get("CITY_NAME").getAsString());
                result.addProperty("district", place.get("ADMIN_NAME").getAsString());
                result.addProperty("street", place.get("street").getAsString());
                result.addProperty("streetNum", place.get("streetNum").getAsString());
                result.addProperty("cityCode", place.get("citycode").getAsString());
                result.addProperty("adCode", place.get("adcode").getAsString());
                result.addProperty("poiName", place.get("NAME").getAsString());
                result.addProperty("aoiName", place.get("NAME").getAsString());
                result.addProperty("description", "在" + place.get("NAME").getAsString() + "附近");
            }
        }
        reply.addProperty("code", 1000);
        reply.add("result", result);
        return reply;
    }

    /** RSS-weighted centre of the known access points heard (weight 100 + rss, at least 1). */
    private boolean wifiLocate(JsonArray wlans, JsonObject result) {
        double lat = 0, lon = 0, sum = 0;
        for (JsonElement e : wlans == null ? new JsonArray() : wlans) {
            JsonObject w = e.getAsJsonObject();
            for (JsonElement k : data.getAsJsonArray("wlans")) {
                JsonObject known = k.getAsJsonObject();
                if (w.has("wlanId") && known.get("wlanId").getAsString().equalsIgnoreCase(w.get("wlanId").getAsString())) {
                    double weight = Math.max(1, 100 + w.get("wlanRss").getAsInt());
                    lat += weight * known.get("latitude").getAsDouble();
                    lon += weight * known.get("longitude").getAsDouble();
                    sum += weight;
                }
            }
        }
        if (sum == 0) {
            return false;
        }
        result.addProperty("provider", "2");
        result.addProperty("latitude", lat / sum);
        result.addProperty("longitude", lon / sum);
        result.addProperty("accuracy", 40);
        return true;
    }

    private boolean cellLocate(JsonArray cells, JsonObject result) {
        for (JsonElement e : cells == null ? new JsonArray() : cells) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement k : data.getAsJsonArray("cells")) {
                JsonObject known = k.getAsJsonObject();
                boolean same = true;
                for (String f : new String[]{"mcc", "mnc", "lac", "cid"}) {
                    same &= c.has(f) && c.get(f).getAsInt() == known.get(f).getAsInt();
                }
                if (same) {
                    result.addProperty("provider", "1");
                    result.addProperty("latitude", known.get("latitude").getAsDouble());
                    result.addProperty("longitude", known.get("longitude").getAsDouble());
                    result.addProperty("accuracy", 500);
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("Y").getAsDouble() - lat;
            double dLon = (p.get("X").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private JsonObject geofence(String keywords, String city) {
        JsonArray poi = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("NAME").getAsString().contains(keywords) && (city.isEmpty() || p.get("CITY_NAME").getAsString().contains(city))) {
                poi.add(p);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("info", "OK");
        reply.addProperty("infocode", "10000");
        reply.add("poi", poi);
        return reply;
    }

    private JsonObject regeo(String location) {
        JsonObject reply = new JsonObject();
        String[] lonLat = location.split(",");
        if (lonLat.length != 2) {
            reply.addProperty("status", "0");
            reply.addProperty("info", "INVALID_PARAMS");
            return reply;
        }
        JsonObject p = nearest(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
        JsonObject component = new JsonObject();
        component.addProperty("province", p.get("PROVINCE_NAME").getAsString());
        component.addProperty("city", p.get("CITY_NAME").getAsString());
        component.addProperty("citycode", p.get("citycode").getAsString());
        component.addProperty("district", p.get("ADMIN_NAME").getAsString());
        component.addProperty("adcode", p.get("adcode").getAsString());
        component.addProperty("aoiName", p.get("NAME").getAsString());
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", p.get("PROVINCE_NAME").getAsString() + p.get("CITY_NAME").getAsString()
                + p.get("ADMIN_NAME").getAsString() + p.get("ADDRESS").getAsString());
        regeocode.add("addressComponent", component);
        reply.addProperty("status", "1");
        reply.addProperty("info", "OK");
        reply.add("regeocode", regeocode);
        return reply;
    }

    private String decrypt(HttpExchange ex) throws Exception {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
