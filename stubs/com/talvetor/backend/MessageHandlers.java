// Stand-in for the app's backend server (the real one cannot be had): the detail calls that the push message handling makes.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvetor.backend.BackendServer.Fail;

/**
 * Weiyi system messages (seed-message.json) looked up by id, and the doctor's name and photo
 * looked up by the doctor's user id (seed doctors).
 */
class MessageHandlers {

    static void register(BackendServer server) {
        final Store store = server.store;
        server.route("/weiyimessage/list.json", false, call -> weiyiMessages(
                Store.readJson("seed-message.json").getJSONArray("weiyiMessages"), call.body));
        server.route("/doctor/doctordetail/getinfobyuserid.json", true, call -> {
            JSONArray doctors = store.seedList("doctors");
            for (int i = 0; i < doctors.length(); i++) {
                JSONObject d = doctors.getJSONObject(i);
                if (d.optString("doctorUserId").equals(call.body.optString("doctorUserId"))) {
                    return new JSONObject().put("name", d.optString("doctorName"))
                            .put("doctorHeadPhoto", d.optString("doctorPhoto"));
                }
            }
            throw new Fail(1, "医生不存在");
        });
    }

    /** The messages of the type whose ids are in msgIdList (all when it is empty), paged. */
    private static JSONObject weiyiMessages(JSONArray all, JSONObject body) throws Exception {
        JSONArray ids = body.optJSONArray("msgIdList");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optInt("messageType") != body.optInt("messageType")) {
                continue;
            }
            boolean wanted = ids == null || ids.length() == 0;
            for (int j = 0; !wanted && j < ids.length(); j++) {
                wanted = ids.optString(j).equals(m.optString("id"));
            }
            if (wanted) {
                found.put(m);
            }
        }
        int pageNo = Math.max(1, body.optInt("pageNo", 1));
        int pageSize = Math.max(1, body.optInt("pageSize", 20));
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < found.length() && i < pageNo * pageSize; i++) {
            JSONObject m = found.getJSONObject(i);
            items.put(new JSONObject().put("id", m.getLong("id")).put("title", m.optString("title"))
                    .put("content", m.optString("content")).put("images", m.optString("images"))
                    .put("contentType", m.optInt("contentType")).put("externalUrl", m.optString("externalUrl"))
                    .put("gmtModified", m.optString("gmtModified")));
        }
        return new JSONObject().put("items", items).put("pageNo", pageNo).put("pageSize", pageSize)
                .put("recordCount", found.length());
    }
}
