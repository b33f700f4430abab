// Stand-in for the app's backend server (the real one cannot be had): case history (dossiers), reports, prescriptions and the waiting queue.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * Each user's dossiers (one visit of one of the user's contacts, with its chief complaint, the
 * doctor's diagnosis, follow-up feedback and the reports and prescriptions saved into it), kept in
 * Store.dossiers. Reports, prescriptions and queue numbers are the hospital's records of
 * seed-medical.json for the medical cards bound to the user's contacts.
 */
class CaseHandlers {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final Store store;
    private final JSONObject records;

    private CaseHandlers(Store store) {
        this.store = store;
        try {
            this.records = Store.readJson("seed-medical.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(BackendServer server) {
        final CaseHandlers h = new CaseHandlers(server.store);
        server.route("/patientmedical/dossier/list.json", true, call -> h.list(call, call.body.optString("patientId")));
        server.route("/rest/dossier/queryRemind.json", true, call -> h.list(call, ""));
        server.route("/patientmedical/dossier/detail.json", true, call -> h.detail(call));
        server.route("/patientmedical/clinic/add.json", true, call -> {
            JSONObject contact = h.contact(call, call.body.optString("patientId"));
            JSONObject d = addDossier(h.store, call.user, contact, date(call.body.optString("clinicDate")),
                    call.body.optInt("clinicApm"), call.body.optString("hospitalName"),
                    call.body.optString("hospDeptName"), call.body.optString("doctorName"));
            d.put("clinicName", call.body.optString("clinicName"));
            return new JSONObject().put("dossierId", d.getString("dossierId"));
        });
        server.route("/patientmedical/perfect/add.json", true, call -> {
            JSONObject d = h.dossier(call, call.body.optString("dossierId"));
            d.put("perfect", new JSONObject().put("diagnose", call.body.optString("diagnose"))
                    .put("enjoin", call.body.optString("enjoin"))
                    .put("reportPic", pics(call.body.optString("reportPic")))
                    .put("recipePic", pics(call.body.optString("recipePic"))));
            return new JSONObject();
        });
        server.route("/patientmedical/mainsuit/add.json", true, call -> h.mainSuit(call));
        server.route("/rest/dossier/addMainSuitForOrder.json", true, call -> h.mainSuit(call));
        server.route("/patientmedical/illnessfeedback/add.json", true, call -> {
            JSONObject d = h.dossier(call, call.body.optString("dossierId"));
            int state = call.body.optInt("feedbackState");
            if (state < 1 || state > 3) {
                throw new Fail(1, "请选择病情状态");
            }
            d.getJSONArray("feedbacks").put(new JSONObject().put("id", h.store.nextFeedbackId++)
                    .put("afterDay", afterDay(d)).put("feedbackState", state)
                    .put("feedbackDesc", call.body.optString("feedbackDesc"))
                    .put("feedbackPic", pics(call.body.optString("feedbackPic")))
                    .put("doctorId", call.body.optString("doctorId")));
            return new JSONObject();
        });
        server.route("/patientmedical/illnessfeedback/list.json", true, call -> {
            JSONArray all = h.dossier(call, call.body.optString("dossierId")).getJSONArray("feedbacks");
            List<Object> newest = new ArrayList<Object>();
            for (int i = all.length() - 1; i >= 0; i--) {
                newest.add(all.getJSONObject(i));
            }
            return page(newest, call.body);
        });
        server.route("/report/getbydossierid.json", true, call -> {
            JSONArray items = new JSONArray();
            JSONArray ids = h.dossier(call, call.body.optString("dossierId")).getJSONArray("reports");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject r = h.record("reports", "reportId", ids.getString(i));
                items.put(new JSONObject().put("reportTime", r.getString("reportTime"))
                        .put("reportId", Long.parseLong(r.getString("reportId")))
                        .put("reportName", r.getString("reportName")).put("reportType", r.getString("reportType"))
                        .put("hospitalId", r.getString("hospitalId")));
            }
            return new JSONObject().put("items", items);
        });
        server.route("/recipe/getbydossierid.json", true, call -> {
            JSONArray items = new JSONArray();
            JSONArray ids = h.dossier(call, call.body.optString("dossierId")).getJSONArray("recipes");
            for (int i = 0; i < ids.length(); i++) {
                items.put(recipeItem(h.record("recipes", "recipeId", ids.getString(i))));
            }
            return new JSONObject().put("items", items);
        });
        server.route("/report/save.json", true, call -> h.save(call, "reports", "reportId", "该报告已保存到此病历"));
        server.route("/recipe/save.json", true, call -> h.save(call, "recipes", "recipeId", "该处方已保存到此病历"));
        server.route("/report/list.json", true, call -> h.reportList(call));
        server.route("/report/textdetail.json", true, call -> {
            JSONObject[] found = h.visible(call, "reports", "reportId", call.body.optString("reportId"));
            JSONObject r = found[0];
            JSONObject c = found[1];
            return new JSONObject().put("userName", c.getString("name")).put("age", String.valueOf(ContactHandlers.age(c)))
                    .put("sex", sexName(c.optInt("sex"))).put("reportName", r.getString("reportName"))
                    .put("diagnosis", r.getString("diagnosis")).put("samplingTime", r.getString("samplingTime"))
                    .put("titles", r.getJSONArray("titles"));
        });
        server.route("/recipe/list.json", true, call -> h.recipeList(call));
        server.route("/recipe/detail.json", true, call -> {
            JSONObject r = h.visible(call, "recipes", "recipeId", call.body.optString("recipeId"))[0];
            return new JSONObject().put("items", r.getJSONArray("drugs"));
        });
        server.route("/wait/list.json", true, call -> {
            JSONArray items = new JSONArray();
            for (JSONObject[] q : h.ofCards(call, "queues", call.body.optString("hospitalId"))) {
                int mine = q[0].getInt("mySeq");
                int current = q[0].getInt("currentSeq");
                items.put(new JSONObject().put("mySeq", String.valueOf(mine)).put("name", q[1].getString("name"))
                        .put("currentSeq", String.valueOf(current)).put("state", q[0].getString("state"))
                        .put("predictTime", q[0].getString("predictTime"))
                        .put("waitingNum", String.valueOf(Math.max(0, mine - current)))
                        .put("waitingRoomAddress", q[0].getString("waitingRoomAddress"))
                        .put("deptName", q[0].getString("deptName")));
            }
            return new JSONObject().put("items", items);
        });
    }

    /**
     * A new dossier of the user's contact for a visit (date yyyy-MM-dd, apm 1 morning 2 afternoon);
     * other areas may create one for an order and set its "orderNo", "doctorId", "hospitalId",
     * "clinicName" and "doctorAcademicTitle".
     */
    static JSONObject addDossier(Store store, Store.Account user, JSONObject contact, String clinicDate,
            int clinicApm, String hospitalName, String hospDeptName, String doctorName) throws Exception {
        JSONObject d = new JSONObject().put("dossierId", String.valueOf(store.nextDossierId++))
                .put("userId", user.userId).put("patientId", contact.getString("id"))
                .put("patientName", contact.getString("name")).put("clinicDate", clinicDate)
                .put("clinicApm", clinicApm).put("hospitalName", hospitalName).put("hospDeptName", hospDeptName)
                .put("doctorName", doctorName).put("clinicName", "").put("doctorId", "").put("hospitalId", "")
                .put("doctorAcademicTitle", "").put("orderNo", "").put("mainSuit", new JSONObject())
                .put("perfect", new JSONObject())
                .put("feedbacks", new JSONArray()).put("reports", new JSONArray()).put("recipes", new JSONArray());
        store.dossiers.put(d.getString("dossierId"), d);
        return d;
    }

    /** The user's dossiers (of one contact when patientId is given, filtered by disease name), newest visit first. */
    private JSONObject list(Call call, String patientId) throws Exception {
        String disease = call.body.optString("diseaseName");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject d : store.dossiers.values()) {
            if (d.getString("userId").equals(call.user.userId)
                    && (patientId.isEmpty() || d.getString("patientId").equals(patientId))
                    && (disease.isEmpty() || diseaseName(d).contains(disease))) {
                mine.add(d);
            }
        }
        Collections.sort(mine, (a, b) -> {
            int byDate = b.optString("clinicDate").compareTo(a.optString("clinicDate"));
            return byDate != 0 ? byDate : Long.compare(Long.parseLong(b.optString("dossierId")),
                    Long.parseLong(a.optString("dossierId")));
        });
        List<Object> items = new ArrayList<Object>();
        for (JSONObject d : mine) {
            items.add(new JSONObject().put("dossierId", d.getString("dossierId"))
                    .put("clinicDate", d.getString("clinicDate")).put("clinicWeek", week(d.getString("clinicDate")))
                    .put("clinicApm", d.getInt("clinicApm")).put("patientId", d.getString("patientId"))
                    .put("doctorName", d.getString("doctorName")).put("hospDeptName", d.getString("hospDeptName"))
                    .put("doctorAcademicTitle", d.getString("doctorAcademicTitle"))
                    .put("hospitalName", d.getString("hospitalName"))
                    .put("state", "2".equals(d.getJSONObject("mainSuit").optString("illnessState")) ? 1 : 0)
                    .put("diseaseName", diseaseName(d)).put("patientName", d.getString("patientName"))
                    .put("action", action(d)));
        }
        return page(items, call.body);
    }

    /** queryType 0 looks up by dossier id, 1 by order number; an unknown one answers empty parts. */
    private JSONObject detail(Call call) throws Exception {
        String value = call.body.optString("queryValue");
        JSONObject found = null;
        for (JSONObject d : store.dossiers.values()) {
            String key = call.body.optInt("queryType") == 1 ? "orderNo" : "dossierId";
            if (d.getString("userId").equals(call.user.userId) && !value.isEmpty() && d.getString(key).equals(value)) {
                found = d;
            }
        }
        if (found == null) {
            return new JSONObject().put("clinic", new JSONObject().put("dossierId", ""))
                    .put("feedback", new JSONObject()).put("mainSuit", new JSONObject()).put("perfect", new JSONObject());
        }
        JSONObject clinic = new JSONObject();
        for (String key : new String[] {"patientId", "clinicName", "dossierId", "doctorId", "doctorName",
                "doctorAcademicTitle", "clinicApm", "clinicDate", "hospDeptName", "hospitalName", "patientName"}) {
            clinic.put(key, found.get(key));
        }
        clinic.put("clinicWeek", week(found.getString("clinicDate"))).put("action", action(found))
                .put("HospitalId", found.getString("hospitalId"));
        JSONArray feedbacks = found.getJSONArray("feedbacks");
        JSONObject latest = feedbacks.length() == 0 ? new JSONObject() : feedbacks.getJSONObject(feedbacks.length() - 1);
        JSONObject feedback = new JSONObject();
        for (String key : new String[] {"feedbackDesc", "feedbackPic", "feedbackState", "afterDay"}) {
            if (latest.has(key)) {
                feedback.put(key, latest.get(key));
            }
        }
        return new JSONObject().put("clinic", clinic).put("feedback", feedback)
                .put("mainSuit", found.getJSONObject("mainSuit")).put("perfect", found.getJSONObject("perfect"));
    }

    /** mainSuitType 0: the value is a dossier id; 1: an order number. */
    private JSONObject mainSuit(Call call) throws Exception {
        String value = call.body.optString("mainSuitValue");
        JSONObject d = null;
        if (call.body.optInt("mainSuitType") == 1) {
            for (JSONObject each : store.dossiers.values()) {
                if (each.getString("userId").equals(call.user.userId) && !value.isEmpty()
                        && each.getString("orderNo").equals(value)) {
                    d = each;
                }
            }
            if (d == null) {
                throw new Fail(1, "未找到该订单的病历");
            }
        } else {
            d = dossier(call, value);
        }
        String state = call.body.optString("illnessState");
        String disease = call.body.optString("diseaseName").trim();
        if ("1".equals(state) && disease.isEmpty()) {
            throw new Fail(1, "请填写医生诊断");
        }
        d.put("mainSuit", new JSONObject().put("illnessState", state).put("diseaseName", disease)
                .put("symptom", call.body.optString("symptom")).put("mainSuitPic", pics(call.body.optString("mainSuitPic"))));
        return new JSONObject();
    }

    /** Saves a report or prescription the user can see into one of the user's dossiers. */
    private JSONObject save(Call call, String kind, String idKey, String duplicate) throws Exception {
        JSONObject d = dossier(call, call.body.optString("dossierId"));
        String id = visible(call, kind, idKey, call.body.optString(idKey))[0].getString(idKey);
        JSONArray saved = d.getJSONArray(kind);
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getString(i).equals(id)) {
                throw new Fail(2, duplicate);
            }
        }
        saved.put(id);
        return new JSONObject();
    }

    /** The reports of the user's cards at the hospital, under the name of the first card's patient. */
    private JSONObject reportList(Call call) throws Exception {
        JSONArray items = new JSONArray();
        JSONObject first = null;
        for (JSONObject[] r : ofCards(call, "reports", call.body.optString("hospitalId"))) {
            first = first == null ? r[1] : first;
            items.put(new JSONObject().put("reportTime", r[0].getString("reportTime"))
                    .put("reportId", r[0].getString("reportId")).put("reportName", r[0].getString("reportName"))
                    .put("reportType", r[0].getString("reportType")));
        }
        JSONObject reply = new JSONObject().put("items", items);
        if (first != null) {
            reply.put("userName", first.getString("name")).put("patientId", first.getString("id"));
        }
        return reply;
    }

    /** The prescriptions of the user's cards at the hospital, one group per patient. */
    private JSONObject recipeList(Call call) throws Exception {
        JSONArray groups = new JSONArray();
        for (JSONObject[] r : ofCards(call, "recipes", call.body.optString("hospitalId"))) {
            JSONObject group = null;
            for (int i = 0; i < groups.length(); i++) {
                if (groups.getJSONObject(i).getString("patientId").equals(r[1].getString("id"))) {
                    group = groups.getJSONObject(i);
                }
            }
            if (group == null) {
                group = new JSONObject().put("patientId", r[1].getString("id"))
                        .put("patientName", r[1].getString("name")).put("recipeList", new JSONArray());
                groups.put(group);
            }
            group.getJSONArray("recipeList").put(recipeItem(r[0]));
        }
        return new JSONObject().put("patientRecipeList", groups);
    }

    private static JSONObject recipeItem(JSONObject r) throws Exception {
        return new JSONObject().put("recipeId", Long.parseLong(r.getString("recipeId")))
                .put("expertName", r.getString("expertName")).put("feeDate", r.getString("feeDate"))
                .put("hospitalId", r.getString("hospitalId"));
    }

    /**
     * The seed records of that kind held for the user's cards, each with the card's contact: a
     * hospital card counts at its hospital, a 医保卡 (no hospital) everywhere.
     */
    private List<JSONObject[]> ofCards(Call call, String kind, String hospitalId) throws Exception {
        List<JSONObject[]> out = new ArrayList<JSONObject[]>();
        JSONArray all = records.getJSONArray(kind);
        for (JSONObject c : store.contactsOf(call.user)) {
            JSONArray cards = c.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                for (int j = 0; j < all.length(); j++) {
                    JSONObject r = all.getJSONObject(j);
                    String cardHospital = card.optString("hospitalId");
                    if (r.getString("medicalCard").equals(card.getString("medicalCard"))
                            && (hospitalId.isEmpty() || r.getString("hospitalId").equals(hospitalId))
                            && (cardHospital.isEmpty() || cardHospital.equals(r.getString("hospitalId")))) {
                        out.add(new JSONObject[] {r, c});
                    }
                }
            }
        }
        return out;
    }

    /** The record with that id among the user's, with its contact; else a refusal. */
    private JSONObject[] visible(Call call, String kind, String idKey, String id) throws Exception {
        for (JSONObject[] r : ofCards(call, kind, "")) {
            if (r[0].getString(idKey).equals(id)) {
                return r;
            }
        }
        throw new Fail(1, "reports".equals(kind) ? "未找到该报告" : "未找到该处方");
    }

    private JSONObject record(String kind, String idKey, String id) throws Exception {
        JSONArray all = records.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(idKey).equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new IllegalStateException("no seed record " + id);
    }

    private JSONObject dossier(Call call, String dossierId) throws Fail {
        JSONObject d = store.dossiers.get(dossierId);
        if (d == null || !d.optString("userId").equals(call.user.userId)) {
            throw new Fail(1, "病历不存在");
        }
        return d;
    }

    private JSONObject contact(Call call, String patientId) throws Exception {
        for (JSONObject c : store.contactsOf(call.user)) {
            if (c.getString("id").equals(patientId)) {
                return c;
            }
        }
        throw new Fail(1, "请选择就诊人");
    }

    /** What the app may still do with the dossier: 1 write the chief complaint, 2 complete it, 3 give feedback. */
    private static String action(JSONObject d) throws Exception {
        List<String> codes = new ArrayList<String>();
        if (d.getJSONObject("mainSuit").optString("diseaseName").isEmpty()
                && d.getJSONObject("mainSuit").optString("symptom").isEmpty()) {
            codes.add("1");
        }
        codes.add(d.getJSONObject("perfect").optString("diagnose").isEmpty() ? "2" : "3");
        return String.join(",", codes);
    }

    /** The doctor's diagnosis once given, else the disease of the chief complaint. */
    private static String diseaseName(JSONObject d) throws Exception {
        String diagnose = d.getJSONObject("perfect").optString("diagnose");
        return diagnose.isEmpty() ? d.getJSONObject("mainSuit").optString("diseaseName") : diagnose;
    }

    /** One page of the items (pageNo from 1) with the paging keys. */
    private static JSONObject page(List<Object> all, JSONObject body) throws Exception {
        int size = body.optInt("pageSize") > 0 ? body.optInt("pageSize") : 20;
        int no = Math.max(1, body.optInt("pageNo"));
        JSONArray items = new JSONArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("pageNo", no).put("pageSize", size)
                .put("pageCount", (all.size() + size - 1) / size).put("recordCount", all.size()).put("items", items);
    }

    /** yyyyMMdd (as the app sends it) to yyyy-MM-dd; anything else is kept. */
    private static String date(String text) {
        return text.matches("\\d{8}") ? text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6) : text;
    }

    private static String week(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /** Days from the visit to today, 0 on the day itself. */
    private static int afterDay(JSONObject d) {
        try {
            Date visit = new SimpleDateFormat("yyyy-MM-dd").parse(d.getString("clinicDate"));
            return (int) Math.max(0, TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - visit.getTime()));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Paths as the app joins them ("a,b,"), without the trailing comma. */
    private static String pics(String joined) {
        return joined.endsWith(",") ? joined.substring(0, joined.length() - 1) : joined;
    }

    private static String sexName(int sex) {
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }
}
