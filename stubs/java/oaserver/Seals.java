/*
 * Part of the OA server stand-in (see OaServer): the seal approvals of the upload module. A
 * worker's photo of the document before sealing (mImageFileUp) and after (mImageFileUp2, tied by
 * the first photo's uuid) waits in table seal_pictures with state "wait" until an administrator
 * sets it to "ok" or "wrong" (there, a test edits the row); getSealPictureStatus reports it.
 * mSealFileUp keeps a photo of a sealed document; sealAfter counts one stamp of a work item
 * (table seal_works), mDoSeal marks it authorised.
 */
package oaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

final class Seals {

    private Seals() {
    }

    static void register(OaServer s) {
        s.on("upload", "mImageFileUp", req -> picture(s, req, "start", UUID.randomUUID().toString()));
        s.on("upload", "mImageFileUp2", req -> picture(s, req, "end", req.get("uuid")));
        s.on("upload", "getSealPictureStatus", req -> {
            JsonObject p = find(s, "seal_pictures", req.get("picture"));
            if (p == null || !p.get("work_id").getAsString().equals(req.get("id"))
                    || !p.get("type").getAsString().equals(req.get("type"))) {
                return OaServer.Reply.fail("图片不存在");
            }
            JsonObject data = new JsonObject();
            data.add("state", p.get("state"));
            return OaServer.Reply.ok(data);
        });
        s.on("upload", "mSealFileUp", req -> {
            File f = req.files.get("fileUpload");
            if (f == null || find(s, "seal_works", req.get("id")) == null) {
                return OaServer.Reply.raw(200, "{\"status\":\"ERR\",\"msg\":\"没有文件或申请单\"}");
            }
            JsonObject row = row(s, req, "sealed", f);
            JsonObject body = new JsonObject();
            body.addProperty("status", "ok");
            body.add("filepath", row.get("filepath"));
            return OaServer.Reply.raw(200, body.toString());
        });
        s.on("upload", "sealAfter", req -> {
            JsonObject work = find(s, "seal_works", req.get("id"));
            if (work == null) {
                return OaServer.Reply.fail("申请单不存在");
            }
            work.addProperty("used", work.get("used").getAsInt() + 1);
            work.addProperty("mac", req.get("mac"));
            s.save("seal_works");
            return OaServer.Reply.ok(work);
        });
        s.on("upload", "mDoSeal", req -> {
            JsonObject work = find(s, "seal_works", req.get("id"));
            if (work == null) {
                return OaServer.Reply.fail("申请单不存在");
            }
            work.addProperty("state", "sealing");
            s.save("seal_works");
            return OaServer.Reply.ok(work);
        });
    }

    private static OaServer.Reply picture(OaServer s, OaServer.Request req, String type, String uuid) throws IOException {
        File f = req.files.get("fileUpload");
        if (f == null || req.get("id").isEmpty() || uuid.isEmpty()) {
            return OaServer.Reply.raw(200, "ERR: 缺少图片或申请单");
        }
        JsonObject row = row(s, req, type, f);
        row.addProperty("uuid", uuid);
        row.addProperty("state", "wait");
        s.save("seal_pictures");
        JsonObject info = new JsonObject();
        info.add("filepath", row.get("filepath"));
        info.add("id", row.get("id"));
        info.add("uuid", row.get("uuid"));
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        body.add("picture_info", info);
        return OaServer.Reply.raw(200, body.toString());
    }

    private static JsonObject row(OaServer s, OaServer.Request req, String type, File f) throws IOException {
        JsonObject row = new JsonObject();
        synchronized (s) {
            row.addProperty("id", String.valueOf(s.table("seal_pictures").getAsJsonArray().size() + 1));
            s.table("seal_pictures").getAsJsonArray().add(row);
        }
        row.addProperty("work_id", req.get("id"));
        row.addProperty("type", type);
        row.addProperty("uid", req.user.get("id").getAsString());
        row.addProperty("filepath", s.keep(f, req.get("fileUpload.name")));
        return row;
    }

    private static JsonObject find(OaServer s, String table, String id) throws IOException {
        for (JsonElement e : s.table(table).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
