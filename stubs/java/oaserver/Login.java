/*
 * Part of the OA server stand-in (see OaServer): the login module. The real server checks the
 * machine code against its licence; this one cannot verify this machine, so every login form
 * is refused with "机器码错误". Runs behind login begin with a stored session (users.json,
 * sessions.json). appinit answers table appinit (loginyzm: 0 password login, 3 SMS login).
 * uniTokenValidate reads the one-tap token (the SDK stand-in's Base64 "number:appId:millis") and
 * answers the number as the operator's gateway does: AES/ECB with the MD5 of the msisdn key the
 * app holds (system property oaserver.msisdnKey, default the app's "YOUR_MSISDN_KEY").
 * getyzm takes the mobile of a known user (no SMS can be sent here).
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Login {

    private Login() {
    }

    static void register(OaServer s) {
        s.on("login", "appinit", req -> OaServer.Reply.ok(s.table("appinit")));
        for (String form : new String[]{"check", "freeLogin", "appcheck", "yzmlogin"}) {
            s.on("login", form, req -> OaServer.Reply.fail("机器码错误"));
        }
        s.on("login", "uniTokenValidate", req -> {
            JsonObject header = new JsonObject();
            JsonObject body = new JsonObject();
            String number = "";
            try {
                number = new String(Base64.getDecoder().decode(req.get("token")), StandardCharsets.UTF_8).split(":")[0];
            } catch (IllegalArgumentException e) {
                // not a token
            }
            if (number.matches("1\\d{10}")) {
                header.addProperty("resultcode", "103000");
                header.addProperty("resultdesc", "成功");
                body.addProperty("msisdn", encrypt(number));
            } else {
                header.addProperty("resultcode", "103101");
                header.addProperty("resultdesc", "token无效");
            }
            JsonObject data = new JsonObject();
            data.add("header", header);
            data.add("body", body);
            return OaServer.Reply.ok(data);
        });
        s.on("login", "getyzm", req -> {
            for (JsonElement u : s.table("users").getAsJsonArray()) {
                JsonObject o = u.getAsJsonObject();
                if (o.has("mobile") && o.get("mobile").getAsString().equals(req.get("mobile"))) return OaServer.Reply.ok("");
            }
            return OaServer.Reply.fail("手机号未注册");
        });
    }

    private static String encrypt(String number) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(
                    System.getProperty("oaserver.msisdnKey", "YOUR_MSISDN_KEY").getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(number.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
