/*
 * Part of the OA server stand-in (see OaServer): the bluetooth module of the door locks. Table
 * locks holds one row per lock MAC (title, password: the admin's six-digit one-key password);
 * save sets them, getInfo reads them, addRecord logs an opening by the user (table lock_records)
 * and answers a plain "ok".
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class Locks {

    private Locks() {
    }

    static void register(OaServer s) {
        s.on("bluetooth", "save", req -> {
            JsonObject lock = find(s, req.get("mac"));
            if (lock == null) {
                lock = new JsonObject();
                lock.addProperty("mac", req.get("mac"));
                s.table("locks").getAsJsonArray().add(lock);
            }
            lock.addProperty("password", req.get("password"));
            lock.addProperty("title", req.get("title"));
            s.save("locks");
            JsonObject data = new JsonObject();
            data.addProperty("mac", req.get("mac"));
            return OaServer.Reply.ok(data);
        });
        s.on("bluetooth", "getInfo", req -> {
            JsonObject lock = find(s, req.get("mac"));
            return lock == null ? OaServer.Reply.fail("门锁未登记") : OaServer.Reply.ok(lock);
        });
        s.on("bluetooth", "addRecord", req -> {
            if (find(s, req.get("mac")) == null) {
                return OaServer.Reply.fail("门锁未登记");
            }
            JsonObject record = new JsonObject();
            record.addProperty("mac", req.get("mac"));
            record.addProperty("uid", req.user.get("id").getAsString());
            record.addProperty("time", System.currentTimeMillis());
            s.table("lock_records").getAsJsonArray().add(record);
            s.save("lock_records");
            return OaServer.Reply.ok("ok");
        });
    }

    private static JsonObject find(OaServer s, String mac) throws IOException {
        JsonArray locks = s.table("locks").getAsJsonArray();
        for (JsonElement e : locks) {
            if (e.getAsJsonObject().get("mac").getAsString().equals(mac)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
