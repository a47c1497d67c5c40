/*
 * Part of the OA server stand-in (see OaServer): the login module. The real server checks the
 * machine code against its licence; this one cannot verify this machine, so every login form
 * is refused with "机器码错误". Runs behind login begin with a stored session (users.json,
 * sessions.json).
 */
package oaserver;

import com.google.gson.JsonObject;

final class Login {

    private Login() {
    }

    static void register(OaServer s) {
        s.on("login", "appinit", req -> {
            JsonObject init = new JsonObject();
            init.addProperty("title", "OA");
            init.addProperty("loginyzm", 0);
            return OaServer.Reply.ok(init);
        });
        for (String form : new String[]{"check", "freeLogin", "uniTokenValidate", "appcheck", "yzmlogin"}) {
            s.on("login", form, req -> OaServer.Reply.fail("机器码错误"));
        }
    }
}
