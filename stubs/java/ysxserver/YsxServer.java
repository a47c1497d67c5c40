/*
 * Stand-in for the YSX video-conference server and its IM service, which can't be had here: a small
 * working replacement on the JDK's HttpServer, bound to 127.0.0.1, that the SDK reaches through
 * Httpurl (system property ysx.server = url()). It answers form POSTs with {"Code", "Message", "Data"}:
 * password login (the password RSA-encrypted with the SDK's public key, decrypted here with the
 * private key), token login, logout, the IM config, and IM login/logout. Logins check the app key, the
 * request's timestamp and its signature (made with the app secret) and the user's password or a live
 * session token. Data: stubs/ysxserver-data (apps, users, sessions, config; system property
 * ysxserver.data names another folder), read at start and kept in memory.
 */
package ysxserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class YsxServer {

    private final HttpServer http;
    private final JsonArray apps, users, sessions;
    private final String imAppKey;
    private final PrivateKey privateKey;
    private final Set<String> imOnline = new HashSet<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static YsxServer start(int port) throws Exception {
        return new YsxServer(port);
    }

    private YsxServer(int port) throws Exception {
        apps = read("apps").getAsJsonArray();
        users = read("users").getAsJsonArray();
        sessions = read("sessions").getAsJsonArray();
        imAppKey = read("config").getAsJsonObject().get("imAppKey").getAsString();
        byte[] key = Base64.getDecoder().decode(Files.readString(new File(dataDir(), "rsa-private.key").toPath()).trim());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private static File dataDir() {
        return new File(System.getProperty("ysxserver.data", "stubs/ysxserver-data"));
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dataDir(), name + ".json").toPath()));
    }

    /** The address for the ysx.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JsonObject reply;
        synchronized (this) {
            switch (ex.getRequestURI().getPath()) {
                case "/api/user/loginbypwd": reply = loginByPwd(p); break;
                case "/api/user/loginbytoken": reply = loginByToken(p); break;
                case "/api/user/logout": reply = logout(p); break;
                case "/api/config": reply = answer(0, "", new JsonObject()); reply.getAsJsonObject("Data").addProperty("AppKey", imAppKey); break;
                case "/im/login": reply = imLogin(p); break;
                case "/im/logout": reply = answer(imOnline.remove(p.get("AppKey") + "/" + p.get("UserName")) ? 0 : 2003, "", null); break;
                default: reply = answer(404, "no such api", null);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject loginByPwd(Map<String, String> p) {
        JsonObject refused = checkRequest(p, p.get("Device") + p.get("Mobile") + p.get("Password"));
        if (refused != null) return refused;
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] sealed = Base64.getDecoder().decode(StringEscapeUtils.unescapeJava(p.get("Password")));
            plain = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return answer(1004, "用户名或密码错误", null);
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("Mobile").getAsString().equals(p.get("Mobile")) && u.get("password").getAsString().equals(plain)) {
                JsonObject s = new JsonObject();
                s.addProperty("Token", UUID.randomUUID().toString());
                s.add("UserId", u.get("UserId"));
                sessions.add(s);
                return answer(0, "成功", userData(u, s.get("Token").getAsString()));
            }
        }
        return answer(1004, "用户名或密码错误", null);
    }

    private JsonObject loginByToken(Map<String, String> p) {
        JsonObject refused = checkRequest(p, "1" + p.get("Token"));
        if (refused != null) return refused;
        JsonObject s = session(p.get("Token"), null);
        return s == null ? answer(1005, "登录已失效，请重新登录", null) : answer(0, "成功", userData(user(s.get("UserId").getAsString()), p.get("Token")));
    }

    private JsonObject logout(Map<String, String> p) {
        JsonObject s = session(p.get("Ticket"), p.get("UserId"));
        if (s == null) return answer(1005, "登录已失效，请重新登录", null);
        sessions.remove(s);
        return answer(0, "成功", null);
    }

    private JsonObject imLogin(Map<String, String> p) {
        if (!imAppKey.equals(p.get("AppKey"))) return answer(2001, "appkey 无效", null);
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("IMId").getAsString().equals(p.get("UserName")) && u.get("imPassword").getAsString().equals(p.get("Password"))) {
                imOnline.add(p.get("AppKey") + "/" + p.get("UserName"));
                return answer(0, "", null);
            }
        }
        return answer(2002, "用户名或密码错误", null);
    }

    /** Refuses an unknown app, a stale timestamp or a wrong Sign = md5(md5(APPKey + signed + Timestamp) + secret). */
    private JsonObject checkRequest(Map<String, String> p, String signed) {
        JsonObject app = null;
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("appKey").getAsString().equals(p.get("APPKey"))) app = e.getAsJsonObject();
        }
        if (app == null) return answer(1001, "APPKey 无效", null);
        long time;
        try {
            time = Long.parseLong(p.get("Timestamp"));
        } catch (NumberFormatException e) {
            return answer(1002, "请求已过期", null);
        }
        if (Math.abs(System.currentTimeMillis() - time) > 10 * 60 * 1000) return answer(1002, "请求已过期", null);
        String sign = md5(md5(p.get("APPKey") + signed + p.get("Timestamp")) + app.get("appSecret").getAsString());
        return sign.equals(p.get("Sign")) ? null : answer(1003, "签名错误", null);
    }

    private JsonObject session(String token, String userId) {
        for (JsonElement e : sessions) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("Token").getAsString().equals(token) && (userId == null || s.get("UserId").getAsString().equals(userId))) return s;
        }
        return null;
    }

    private JsonObject user(String userId) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("UserId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject userData(JsonObject u, String token) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"UserId", "Email", "IMId", "EnterpriseId", "UserName", "Expires", "IsTrial", "IsLimitNumber"}) {
            d.add(k, u.get(k));
        }
        d.addProperty("Token", token);
        return d;
    }

    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        if (data != null) o.add("Data", data);
        return o;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
