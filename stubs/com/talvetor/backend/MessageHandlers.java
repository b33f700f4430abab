// Stand-in for the app's backend server (the real one cannot be had): the Weiyi messages that the push message handling fetches.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Weiyi system messages (seed-message.json) looked up by id; the doctor's photo by user id is a lookup (LookupHandlers). */
class MessageHandlers {

    static void register(BackendServer server) {
        server.route("/weiyimessage/list.json", false, call -> weiyiMessages(
                Store.readJson("seed-message.json").getJSONArray("weiyiMessages"), call.body));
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
