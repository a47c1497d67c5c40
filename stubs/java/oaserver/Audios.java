/*
 * Part of the OA server stand-in (see OaServer): the openAudio module, call recordings that the
 * recordings screen uploads. It is an open API (openkey in the URL, adminid as a field), so its
 * calls carry no session. Uploads are kept under files/ and listed in the audios table.
 */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

final class Audios {

    private Audios() {
    }

    static void register(OaServer s) {
        s.open("openAudio");
        s.on("openAudio", "uploadAudio", req -> {
            File file = req.files.get("file");
            if (file == null) return OaServer.Reply.fail("没有上传录音文件");
            JsonObject row = new JsonObject();
            row.addProperty("adminid", req.get("adminid"));
            row.addProperty("name", req.get("file.name"));
            row.addProperty("path", s.keep(file, req.get("file.name")));
            for (String field : new String[]{"another_mobile", "end_time", "mobile_brand", "mobile_model"}) {
                row.addProperty(field, req.get(field));
            }
            synchronized (s) {
                s.table("audios").getAsJsonArray().add(row);
                s.save("audios");
            }
            return OaServer.Reply.ok(row);
        });
        s.on("openAudio", "audioList", req -> {
            JsonArray names = new JsonArray();
            for (JsonElement e : s.table("audios").getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("adminid").getAsString().equals(req.get("adminid"))) names.add(row.get("name"));
            }
            return OaServer.Reply.ok(names);
        });
    }
}
