// Stand-in for the app's backend server (the real one cannot be had): intelligent triage by body part, symptom and questions.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import com.talvetor.backend.BackendServer.Fail;

/**
 * Walks the small tree of seed-triage.json: the body parts, the symptoms of a part for a gender,
 * the first question of a symptom, and the next node for a yes ("1") or no answer. A result node
 * recommends the hospital's departments of the names it lists, and likely diseases.
 */
class TriageHandlers {

    private final Store store;
    private final JSONObject tree;

    private TriageHandlers(Store store) {
        this.store = store;
        try {
            this.tree = Store.readJson("seed-triage.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(BackendServer server) {
        final TriageHandlers t = new TriageHandlers(server.store);
        server.route("/triage/bodylist.json", false, call -> {
            JSONArray items = new JSONArray();
            JSONArray parts = t.tree.getJSONArray("parts");
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.getJSONObject(i);
                items.put(new JSONObject().put("partId", part.getString("partId"))
                        .put("partName", part.getString("partName")));
            }
            return new JSONObject().put("items", items);
        });
        server.route("/triage/symptomlist.json", false, call -> {
            String partId = call.body.optString("partId");
            int gender = call.body.optInt("gender");
            JSONArray items = new JSONArray();
            JSONArray symptoms = t.tree.getJSONArray("symptoms");
            for (int i = 0; i < symptoms.length(); i++) {
                JSONObject s = symptoms.getJSONObject(i);
                int only = s.optInt("gender");
                if (s.getString("partId").equals(partId) && (only == 0 || only == gender)) {
                    items.put(new JSONObject().put("symptomUuid", s.getString("symptomUuid"))
                            .put("symptomName", s.getString("symptomName"))
                            .put("symptomContent", s.getString("symptomContent")));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.route("/triage/diagnose.json", false, call -> {
            JSONArray symptoms = t.tree.getJSONArray("symptoms");
            for (int i = 0; i < symptoms.length(); i++) {
                JSONObject s = symptoms.getJSONObject(i);
                if (s.getString("symptomUuid").equals(call.body.optString("symptomUuid"))) {
                    return t.reply(s.getString("first"), call.body.optString("hospitalId"));
                }
            }
            throw new Fail(1, "未找到该症状");
        });
        server.route("/triage/choosediagnose.json", false, call -> {
            JSONObject node = t.tree.getJSONObject("nodes").optJSONObject(call.body.optString("diagnoseUuid"));
            if (node == null || !node.has("yes")) {
                throw new Fail(1, "未找到该问题");
            }
            String next = "1".equals(call.body.optString("isSelect")) ? node.getString("yes") : node.getString("no");
            return t.reply(next, call.body.optString("hospitalId"));
        });
    }

    /** The node as diagnoseItem: a question (isEnd "0") or a result with departments and diseases. */
    private JSONObject reply(String uuid, String hospitalId) throws Exception {
        JSONObject node = tree.getJSONObject("nodes").getJSONObject(uuid);
        boolean question = node.has("yes");
        JSONArray depts = new JSONArray();
        JSONArray names = node.optJSONArray("depts");
        for (int i = 0; names != null && i < names.length(); i++) {
            String deptId = deptId(hospitalId, names.getString(i));
            if (deptId != null) {
                depts.put(new JSONObject().put("deptId", deptId).put("deptName", names.getString(i)));
            }
        }
        JSONArray diseases = node.optJSONArray("diseases");
        JSONObject item = new JSONObject().put("diagnoseUuid", uuid)
                .put("diagnoseContent", node.getString("content")).put("level", node.getString("level"))
                .put("isEnd", question ? "0" : "1").put("deptInfoItemList", depts)
                .put("diseaseItemList", diseases == null ? new JSONArray() : diseases);
        return new JSONObject().put("diagnoseItem", item);
    }

    /** The id of the department of that name in the hospital (any hospital when none is given); null when absent. */
    private String deptId(String hospitalId, String deptName) throws Exception {
        JSONArray hospitals = store.seedList("hospitals");
        for (int h = 0; h < hospitals.length(); h++) {
            JSONObject hospital = hospitals.getJSONObject(h);
            if (!hospitalId.isEmpty() && !hospital.getString("hospitalId").equals(hospitalId)) {
                continue;
            }
            JSONArray groups = hospital.optJSONArray("depts");
            for (int g = 0; groups != null && g < groups.length(); g++) {
                JSONArray childs = groups.getJSONObject(g).getJSONArray("childs");
                for (int c = 0; c < childs.length(); c++) {
                    if (childs.getJSONObject(c).getString("deptName").equals(deptName)) {
                        return childs.getJSONObject(c).getString("deptId");
                    }
                }
            }
        }
        return null;
    }
}
