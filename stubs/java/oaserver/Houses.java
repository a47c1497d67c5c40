/* Part of the OA server stand-in (see OaServer): the landhouse module, houses by department. */
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Houses {

    private Houses() {
    }

    static void register(OaServer s) {
        s.on("landhouse", "getHouseList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("houses").getAsJsonArray()) {
                JsonObject h = e.getAsJsonObject();
                if (!h.get("dept_id").getAsString().equals(req.get("dept_id"))) continue;
                JsonObject row = new JsonObject();
                row.add("house_id", h.get("id"));
                row.add("deptcom", h.get("deptcom"));
                row.add("landadd", h.get("landadd"));
                list.add(row);
            }
            return OaServer.Reply.ok(list);
        });
        s.on("landhouse", "getHouseInfo", req -> {
            for (JsonElement e : s.table("houses").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("house_id"))) {
                    return OaServer.Reply.ok(e);
                }
            }
            return OaServer.Reply.fail("房屋不存在");
        });
    }
}
