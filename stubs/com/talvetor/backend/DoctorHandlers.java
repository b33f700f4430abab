// Stand-in for the app's backend server (the real one cannot be had): follows of doctors and hospitals, reviews and votes, patient applications, publications, and finding a doctor by mobile or QR code.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * Doctors and hospitals come from seed.json; reviews, publications and the doctors' mobiles and
 * QR scene URLs from seed-doctors.json. A review is also a vote for its disease label: a doctor's
 * labels and their counts are his reviews grouped by disease. Follows, votes and applications are
 * kept per user in the store.
 */
class DoctorHandlers {

    private final Store store;
    private final JSONArray contacts;

    private DoctorHandlers(Store store, JSONObject seed) throws Exception {
        this.store = store;
        this.contacts = seed.getJSONArray("contacts");
        addAll(store.doctorComments, seed.getJSONArray("comments"));
        addAll(store.doctorPublications, seed.getJSONArray("publications"));
    }

    static void register(BackendServer server) {
        final DoctorHandlers h;
        try {
            h = new DoctorHandlers(server.store, Store.readJson("seed-doctors.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Follows.
        server.route("/favorite/doctorfavorite/add.json", true, call -> {
            JSONArray ids = call.body.getJSONArray("doctorIds");
            List<String> followed = h.followedDoctors(call.user);
            for (int i = 0; i < ids.length(); i++) {
                h.doctor(ids.getString(i));
                if (!followed.contains(ids.getString(i))) {
                    followed.add(ids.getString(i));
                }
            }
            return new JSONObject();
        });
        server.route("/favorite/doctorfavorite/cancel.json", true, call -> {
            h.followedDoctors(call.user).remove(call.body.optString("doctorId"));
            return new JSONObject();
        });
        server.route("/favorite/doctorfavorite/list.json", true, call -> {
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (String id : h.followedDoctors(call.user)) {
                items.add(h.doctorItem(h.doctor(id)));
            }
            return page(call.body, items);
        });
        server.route("/favorite/hospitalfavorite/add.json", true, call -> {
            JSONArray ids = call.body.getJSONArray("hospitalIds");
            Map<String, String> followed = h.followedHospitals(call.user);
            for (int i = 0; i < ids.length(); i++) {
                h.hospital(ids.getString(i));
                if (!followed.containsKey(ids.getString(i))) {
                    followed.put(ids.getString(i), String.valueOf(h.store.nextDoctorAreaId++));
                }
            }
            return new JSONObject().put("Message", "关注成功");
        });
        server.route("/favorite/hospitalfavorite/cancel.json", true, call -> {
            h.followedHospitals(call.user).remove(call.body.optString("hospitalId"));
            return new JSONObject();
        });
        server.route("/favorite/hospitalfavorite/detail.json", true, call -> {
            String id = h.followedHospitals(call.user).get(call.body.optString("hospitalId"));
            return new JSONObject().put("id", id == null ? "" : id);
        });
        server.route("/favorite/hospitalfavorite/list.json", true, call -> {
            JSONArray items = new JSONArray();
            for (Map.Entry<String, String> e : h.followedHospitals(call.user).entrySet()) {
                JSONObject hosp = h.hospital(e.getKey());
                items.put(new JSONObject().put("id", e.getValue()).put("hospitalId", e.getKey())
                        .put("hospitalName", hosp.getString("hospitalName"))
                        .put("hospitalLevel", hosp.getString("hospitalLevel"))
                        .put("hospitalPatientNum", String.valueOf(hosp.optInt("patientCount")))
                        .put("hospitalPhoto", hosp.optString("hospitalPhoto")));
            }
            return new JSONObject().put("items", items);
        });
        // Reviews and votes.
        server.route("/comment/expertcomment/list.json", false, call -> h.comments(call.body));
        server.route("/comment/diseasestatistics/list.json", false, call -> {
            String expertId = call.body.optString("expertId");
            h.doctor(expertId);
            return new JSONObject().put("isVote", call.user == null || h.voteOf(call.user, expertId) == null)
                    .put("items", h.labels(expertId));
        });
        server.route("/comment/diseasecomment/submit.json", true, call -> h.vote(call));
        // Applications to become a doctor's patient.
        server.route("/doctor/doctorpatient/relationtype.json", true, call -> {
            JSONObject last = h.lastApplication(call.user, call.body.optString("doctorUserId"),
                    call.body.optString("patientId"));
            // 0: none; 1: refused, may apply again; 2: applied or accepted.
            return new JSONObject().put("relationStatus", last == null ? 0 : last.getInt("applyStatus") == 2 ? 1 : 2);
        });
        server.route("/favorite/doctorfavorite/apply.json", true, call -> h.apply(call));
        // Publications: one doctor's (queryObject 0) or the feed of the followed doctors (1).
        server.route("/doctorpublish/list.json", false, call -> h.publications(call));
        // Finding a doctor.
        server.route("/common/finddoctor/findbymobile.json", false, call -> {
            JSONObject c = h.contact("mobile", call.body.optString("mobile"));
            JSONObject d = c == null ? null : h.doctor(c.getString("doctorId"));
            return new JSONObject().put("expertId", d == null ? "" : d.getString("doctorId"))
                    .put("hospitalId", d == null ? "" : d.getString("hospitalId"));
        });
        server.route("/common/wxqrcode/getqrcodebysceneurl.json", false, call -> {
            JSONObject c = h.contact("sceneUrl", call.body.optString("sceneUrl"));
            if (c == null) {
                throw new Fail(1, "无法识别该二维码");
            }
            return new JSONObject().put("sceneValue", c.getString("doctorId"));
        });
    }

    // ---- records ----

    JSONObject doctor(String doctorId) throws Exception {
        return find(store.seedList("doctors"), "doctorId", doctorId, "医生不存在");
    }

    JSONObject hospital(String hospitalId) throws Exception {
        return find(store.seedList("hospitals"), "hospitalId", hospitalId, "医院不存在");
    }

    static JSONObject find(JSONArray list, String key, String value, String missing) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        throw new Fail(1, missing);
    }

    private JSONObject contact(String key, String value) throws Exception {
        for (int i = 0; i < contacts.length(); i++) {
            if (contacts.getJSONObject(i).getString(key).equals(value)) {
                return contacts.getJSONObject(i);
            }
        }
        return null;
    }

    private List<String> followedDoctors(Store.Account user) {
        List<String> list = store.doctorFavorites.get(user.userId);
        if (list == null) {
            list = new ArrayList<String>();
            store.doctorFavorites.put(user.userId, list);
        }
        return list;
    }

    private Map<String, String> followedHospitals(Store.Account user) {
        Map<String, String> map = store.hospitalFavorites.get(user.userId);
        if (map == null) {
            map = new java.util.LinkedHashMap<String, String>();
            store.hospitalFavorites.put(user.userId, map);
        }
        return map;
    }

    private String deptName(JSONObject doctor) throws Exception {
        JSONArray groups = hospital(doctor.getString("hospitalId")).getJSONArray("depts");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray childs = groups.getJSONObject(i).getJSONArray("childs");
            for (int j = 0; j < childs.length(); j++) {
                if (childs.getJSONObject(j).getString("deptId").equals(doctor.getString("departmentId"))) {
                    return childs.getJSONObject(j).getString("deptName");
                }
            }
        }
        return "";
    }

    /** A followed doctor as the follow list shows him; 1 in doctorHaoyuanStatus when a slot has numbers left. */
    private JSONObject doctorItem(JSONObject d) throws Exception {
        int haoyuan = 0;
        JSONArray schedules = store.seedList("schedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject s = schedules.getJSONObject(i);
            if (s.getString("doctorId").equals(d.getString("doctorId")) && s.optInt("status") == 4
                    && s.optInt("orderNum") > 0) {
                haoyuan = 1;
            }
        }
        return new JSONObject().put("doctorId", d.getString("doctorId"))
                .put("hospitalId", d.getString("hospitalId"))
                .put("hospitalName", hospital(d.getString("hospitalId")).getString("hospitalName"))
                .put("doctorName", d.getString("doctorName"))
                .put("doctorTechnicalTitle", d.getString("doctorTechnicalTitle"))
                .put("doctorAcademicTitle", d.getString("doctorAcademicTitle"))
                .put("departmentId", d.getString("departmentId")).put("departmentName", deptName(d))
                .put("doctorPhoto", d.getString("doctorPhoto"))
                .put("patientCount", String.valueOf(d.optInt("patientCount")))
                .put("feature", d.optString("feature")).put("doctorHaoyuanStatus", haoyuan);
    }

    // ---- reviews and votes ----

    private List<JSONObject> commentsOf(String expertId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : store.doctorComments) {
            if (c.optString("expertId").equals(expertId)) {
                list.add(c);
            }
        }
        return list;
    }

    private JSONObject voteOf(Store.Account user, String expertId) {
        for (JSONObject c : commentsOf(expertId)) {
            if (user.userId.equals(c.optString("userId"))) {
                return c;
            }
        }
        return null;
    }

    /** The doctor's disease labels in order of first review, each counting its reviews. */
    private JSONArray labels(String expertId) throws Exception {
        Map<String, JSONObject> labels = new java.util.LinkedHashMap<String, JSONObject>();
        for (JSONObject c : commentsOf(expertId)) {
            JSONObject label = labels.get(c.getString("diseaseId"));
            if (label == null) {
                label = new JSONObject().put("diseaseId", c.getString("diseaseId"))
                        .put("diseaseName", c.getString("diseaseName")).put("commentNum", 0);
                labels.put(c.getString("diseaseId"), label);
            }
            label.put("commentNum", label.getInt("commentNum") + 1);
        }
        return new JSONArray(labels.values());
    }

    /**
     * Newest first. With expertId: that doctor's reviews, of one disease when diseaseId is given;
     * with hospitalId: the reviews of the hospital's doctors (the appraisals, attitude as a number).
     * commentTypes, when sent, keeps those types only.
     */
    private JSONObject comments(JSONObject body) throws Exception {
        String hospitalId = body.optString("hospitalId");
        List<Integer> types = new ArrayList<Integer>();
        JSONArray typeArray = body.optJSONArray("commentTypes");
        for (int i = 0; typeArray != null && i < typeArray.length(); i++) {
            types.add(typeArray.getInt(i));
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : store.doctorComments) {
            boolean of = hospitalId.isEmpty()
                    ? c.getString("expertId").equals(body.optString("expertId"))
                            && (!body.has("diseaseId") || c.getString("diseaseId").equals(body.optString("diseaseId")))
                    : doctor(c.getString("expertId")).getString("hospitalId").equals(hospitalId);
            if (of && (types.isEmpty() || types.contains(c.getInt("commentType")))) {
                JSONObject item = new JSONObject().put("doctorAttitude", c.getString("doctorAttitude"))
                        .put("treatmentEffect", c.getString("treatmentEffect"))
                        .put("diseaseName", c.getString("diseaseName")).put("nickName", c.getString("nickName"))
                        .put("date", c.getString("date")).put("afterDay", c.getString("afterDay"))
                        .put("content", c.getString("content"));
                if (!hospitalId.isEmpty()) {
                    item.put("doctorAttitude", c.getInt("doctorAttitude"));
                }
                if (c.has("appendComment")) {
                    item.put("appendComment", c.getJSONObject("appendComment"));
                }
                items.add(0, item);
            }
        }
        return page(body, items);
    }

    /** One vote per user and doctor: the review joins the label of its disease, or starts a new one. */
    private JSONObject vote(Call call) throws Exception {
        JSONObject body = call.body;
        String expertId = body.optString("expertId");
        String diseaseName = body.optString("diseaseName").trim();
        doctor(expertId);
        if (voteOf(call.user, expertId) != null) {
            throw new Fail(1, "您已经给该医生投过票了");
        }
        if (diseaseName.isEmpty() || body.optString("content").trim().isEmpty()) {
            throw new Fail(2, "请填写疾病名称和就诊经历");
        }
        String diseaseId = null;
        for (JSONObject c : commentsOf(expertId)) {
            if (c.getString("diseaseName").equals(diseaseName)) {
                diseaseId = c.getString("diseaseId");
            }
        }
        if (diseaseId == null) {
            diseaseId = "d" + store.nextDoctorAreaId++;
        }
        String nickName = call.user.userName.isEmpty() ? call.user.mobile : call.user.userName;
        store.doctorComments.add(new JSONObject().put("commentId", String.valueOf(store.nextDoctorAreaId++))
                .put("expertId", expertId).put("userId", call.user.userId)
                .put("diseaseId", diseaseId).put("diseaseName", diseaseName).put("nickName", nickName)
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("afterDay", "0")
                .put("content", body.optString("content"))
                .put("doctorAttitude", String.valueOf(body.optInt("attitude")))
                .put("treatmentEffect", String.valueOf(body.optInt("effect")))
                .put("guideService", body.optInt("guideService")).put("waitingTime", body.optInt("waitingTime"))
                .put("commentType", 1));
        return new JSONObject();
    }

    /** The doctor detail reply, with this area's figures when the home page asks for them (returnRelation). */
    static JSONObject homePage(Store store, Call call, JSONObject detail) throws Exception {
        if (call.body.optInt("returnRelation") == 1) {
            homePageFigures(store, call.user, call.body.optString("doctorId"), detail);
        }
        return detail;
    }

    /**
     * What the doctor's home page shows of this area: reviews count, satisfaction rates (share of
     * reviews with 4 or 5 stars, in percent), labels, publications and whether the user follows him.
     */
    private static void homePageFigures(Store store, Store.Account user, String doctorId, JSONObject out) throws Exception {
        DoctorHandlers h = new DoctorHandlers(store);
        List<JSONObject> comments = h.commentsOf(doctorId);
        int attitude = 0;
        int effect = 0;
        for (JSONObject c : comments) {
            attitude += Integer.parseInt(c.getString("doctorAttitude")) >= 4 ? 1 : 0;
            effect += Integer.parseInt(c.getString("treatmentEffect")) >= 4 ? 1 : 0;
        }
        List<JSONObject> publications = h.publicationsOf(doctorId);
        out.put("commNum", comments.size())
                .put("serviceRate", String.valueOf(comments.isEmpty() ? 0 : attitude * 100 / comments.size()))
                .put("effectRate", String.valueOf(comments.isEmpty() ? 0 : effect * 100 / comments.size()))
                .put("diseaseStatItems", h.labels(doctorId))
                .put("publishNum", publications.size())
                .put("latestPublish", publications.isEmpty() ? "" : publications.get(0).getString("content"))
                .put("relation", user != null && h.followedDoctors(user).contains(doctorId) ? 1 : 0);
    }

    private DoctorHandlers(Store store) {
        this.store = store;
        this.contacts = new JSONArray();
    }

    // ---- applications ----

    private JSONObject lastApplication(Store.Account user, String doctorUserId, String patientId) {
        JSONObject last = null;
        for (JSONObject a : store.doctorApplications) {
            if (a.optString("userId").equals(user.userId) && a.optString("doctorUserId").equals(doctorUserId)
                    && a.optString("patientId").equals(patientId)) {
                last = a;
            }
        }
        return last;
    }

    /** Stored waiting for the doctor (applyStatus 0); refused while one for the patient still waits. */
    private JSONObject apply(Call call) throws Exception {
        JSONObject body = call.body;
        JSONObject d = find(store.seedList("doctors"), "doctorUserId", body.optString("doctorUserId"), "医生不存在");
        JSONObject last = lastApplication(call.user, d.getString("doctorUserId"), body.optString("patientId"));
        if (last != null && last.getInt("applyStatus") == 0) {
            throw new Fail(1, "已提交申请，请耐心等待医生确认");
        }
        if (body.optString("disease").trim().isEmpty()) {
            throw new Fail(2, "疾病不可以为空");
        }
        store.doctorApplications.add(new JSONObject().put("applyId", String.valueOf(store.nextDoctorAreaId++))
                .put("userId", call.user.userId).put("doctorUserId", d.getString("doctorUserId"))
                .put("expertId", d.getString("doctorId")).put("patientId", body.optString("patientId"))
                .put("applyType", body.optInt("applyType")).put("source", body.optString("source"))
                .put("clinicDate", body.optString("clinicDate")).put("disease", body.optString("disease"))
                .put("imagePath", body.optString("imagePath"))
                .put("applyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("applyStatus", 0));
        return new JSONObject();
    }

    // ---- publications ----

    /** The doctor's publications, newest first. */
    private List<JSONObject> publicationsOf(String doctorId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : store.doctorPublications) {
            if (p.optString("doctorId").equals(doctorId)) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.optLong("publishId"), a.optLong("publishId")));
        return list;
    }

    /**
     * queryObject 0: the doctor's publications. 1: the followed doctors' ones, newest first, only
     * those after publishId when it is sent, or those of publishIdList.
     */
    private JSONObject publications(Call call) throws Exception {
        JSONObject body = call.body;
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (body.optInt("queryObject") == 0) {
            for (JSONObject p : publicationsOf(body.optString("doctorId"))) {
                items.add(publishItem(p));
            }
            return page(body, items);
        }
        if (call.user == null) {
            throw new Fail(1, "请先登录");
        }
        JSONArray idList = body.optJSONArray("publishIdList");
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; idList != null && i < idList.length(); i++) {
            ids.add(idList.getLong(i));
        }
        for (JSONObject p : store.doctorPublications) {
            boolean wanted = idList != null ? ids.contains(p.getLong("publishId"))
                    : followedDoctors(call.user).contains(p.getString("doctorId"))
                            && p.getLong("publishId") > body.optLong("publishId", -1);
            if (wanted) {
                JSONObject d = doctor(p.getString("doctorId"));
                items.add(publishItem(p).put("expertId", d.getString("doctorId"))
                        .put("doctorName", d.getString("doctorName")).put("doctorPhoto", d.getString("doctorPhoto")));
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(b.optLong("publishId"), a.optLong("publishId")));
        return page(body, items);
    }

    private static JSONObject publishItem(JSONObject p) throws Exception {
        JSONObject item = new JSONObject().put("publishId", p.getLong("publishId"))
                .put("content", p.getString("content")).put("gmtModified", p.getString("gmtModified"))
                .put("publishType", p.getString("publishType"))
                .put("imagePathList", p.getJSONArray("imagePathList"));
        if (p.has("expertArticleUrl")) {
            item.put("expertArticleId", p.getLong("expertArticleId"))
                    .put("expertArticleUrl", p.getString("expertArticleUrl"))
                    .put("expertArticleTitle", p.getString("expertArticleTitle"));
        }
        return item;
    }

    // ---- helpers ----

    private static void addAll(List<JSONObject> to, JSONArray from) throws Exception {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    private static JSONObject page(JSONObject body, List<JSONObject> list) throws Exception {
        int pageNo = Math.max(1, body.optInt("pageNo", 1));
        int pageSize = Math.max(1, body.optInt("pageSize", 10));
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            items.put(list.get(i));
        }
        return new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize)
                .put("pageCount", (list.size() + pageSize - 1) / pageSize)
                .put("recordCount", list.size()).put("items", items);
    }
}
