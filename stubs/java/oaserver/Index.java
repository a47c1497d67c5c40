/*
 * Part of the OA server stand-in (see OaServer): the index module of the home screen.
 * untreatEvents answers the user's apps (table agents) with their unread counts (stotal: the
 * user's unread rows of table events for the app) and is_common (table common_agents), and the
 * modules (table modules); setCommonAgent adds an app to the user's common ones. user/getinfo
 * answers a user's card (table users).
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class Index {

    private Index() {
    }

    static void register(OaServer s) {
        registerUser(s);
        s.on("index", "untreatEvents", req -> {
            String uid = req.user.get("id").getAsString();
            JsonArray agents = new JsonArray();
            for (JsonElement e : s.table("agents").getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String num = a.get("num").getAsString();
                int unread = 0;
                for (JsonElement ev : s.table("events").getAsJsonArray()) {
                    JsonObject o = ev.getAsJsonObject();
                    if (o.get("uid").getAsString().equals(uid) && o.get("agent").getAsString().equals(num)
                            && !o.get("read").getAsBoolean()) unread++;
                }
                a.addProperty("stotal", String.valueOf(unread));
                a.addProperty("is_common", isCommon(s, uid, num) ? "1" : "0");
                agents.add(a);
            }
            JsonObject data = new JsonObject();
            data.add("agentarr", agents);
            data.add("modulearr", s.table("modules"));
            return OaServer.Reply.ok(data);
        });
        s.on("index", "setCommonAgent", req -> {
            String uid = req.user.get("id").getAsString();
            String num = req.get("num");
            boolean known = false;
            for (JsonElement e : s.table("agents").getAsJsonArray()) {
                known |= e.getAsJsonObject().get("num").getAsString().equals(num);
            }
            if (!known) return OaServer.Reply.fail("应用不存在");
            if (!isCommon(s, uid, num)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("num", num);
                s.table("common_agents").getAsJsonArray().add(row);
                s.save("common_agents");
            }
            return OaServer.Reply.ok("");
        });
    }

    static void registerUser(OaServer s) {
        s.on("user", "getinfo", req -> {
            for (JsonElement e : s.table("users").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("uid"))) return OaServer.Reply.ok(e);
            }
            return OaServer.Reply.fail("用户不存在");
        });
    }

    private static boolean isCommon(OaServer s, String uid, String num) throws IOException {
        for (JsonElement e : s.table("common_agents").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("num").getAsString().equals(num)) return true;
        }
        return false;
    }
}
