/*
 * Part of the OA server stand-in (see OaServer): the chat module. Table chats keeps the messages
 * (sendid, sendname, type, receid, cont, optdt); getrecord answers those between the user and
 * receid (type "user"), oldest first; sendinfor adds one.
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Chat {

    private Chat() {
    }

    static void register(OaServer s) {
        s.on("chat", "getrecord", req -> {
            String me = req.user.get("id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("chats").getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                String from = m.get("sendid").getAsString(), to = m.get("receid").getAsString();
                if (m.get("type").getAsString().equals(req.get("type"))
                        && (from.equals(me) && to.equals(req.get("receid")) || from.equals(req.get("receid")) && to.equals(me))) {
                    list.add(m);
                }
            }
            return OaServer.Reply.ok(list);
        });
        s.on("chat", "sendinfor", req -> {
            if (req.get("cont").isEmpty()) return OaServer.Reply.fail("内容不能为空");
            JsonObject m = new JsonObject();
            m.add("sendid", req.user.get("id"));
            m.add("sendname", req.user.get("name"));
            m.addProperty("type", req.get("type"));
            m.addProperty("receid", req.get("receid"));
            m.addProperty("cont", req.get("cont"));
            m.addProperty("optdt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("chats").getAsJsonArray().add(m);
            s.save("chats");
            return OaServer.Reply.ok("");
        });
    }
}
