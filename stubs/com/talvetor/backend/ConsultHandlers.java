// Stand-in for the app's backend server (the real one cannot be had): consults before the visit (expert and general practitioner), after-visit consults with a doctor, and consult ratings.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * Before-visit consults ("beforeconsult"): an expert's fees and past consults, the limit check,
 * submit (expert or general practitioner), the conversation, follow-up questions, read flags,
 * transfer to a general practitioner and ratings. After-visit consults ("backconsult"): one
 * conversation per doctor and patient, opened by the doctor. Doctors' messages come from the test
 * hooks in BackendServer, as the doctors' app would send them.
 */
class ConsultHandlers {

    /** isPay of a consult: 0 not paid yet, 1 free, 2 paid, 3 refunding, 4 refunded. */
    static final int UNPAID = 0, FREE = 1, PAID = 2, REFUNDED = 4;
    /** The pay type the app's expert consult cashier sends to the pay endpoints (PayHandlers). */
    static final int PAY_TYPE = 2;
    /** Consult states as the app reads them (ConsultState). */
    static final int WAIT_REPLY = 0, REPLIED = 1, CLOSED = 2, NEED_APPRAISE = 3, APPRAISED = 4, ASKED_AGAIN = 5;
    static final String GP_NAME = "全科医生";

    /** A before-visit consult; replies hold the first question (firstConsult 1) and every later message. */
    static class Consult {
        String consultId, consultOrderId, userId, consultDateTime;
        int consultObject; // 1 expert, 0 general practitioner
        String expertId = "", doctorUserId = "", doctorName = GP_NAME, doctorPhoto = "";
        String hospitalId = "", hospitalName = "", hospDeptId = "", departmentName = "";
        String patientId = "", patientName = "", patientMobile = "";
        int sex, age, fee, isPay, status, patientRead = 1, surplusAskNum, refundType;
        String disease = "", content = "", images = "", areaName = "", defineDeptId = "", transferredTo;
        final List<JSONObject> replies = new ArrayList<JSONObject>();
        JSONObject comment;
        /** What PayHandlers makes pay parameters for while the consult waits for payment; its payRefs name the trades. */
        OrderHandlers.Order bill;
    }

    /** An after-visit conversation between a doctor and one of the user's patients. */
    static class Session {
        String consultId, userId, doctorUserId, doctorId, doctorName, doctorPhoto, patientId, patientName, gmtModified;
        int patientSex, patientAge, patientRead = 1;
        final List<JSONObject> replies = new ArrayList<JSONObject>();
    }

    static void register(BackendServer server) {
        final Store store = server.store;
        final JSONObject seed;
        try {
            seed = Store.readJson("seed-consult.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/consult/consultconfig/detail.json", false,
                call -> consultConfig(store, seed, call.body.optString("expertId")));
        server.route("/consult/beforeconsult/checkconsultlimit.json", true, call -> {
            checkLimit(store, seed, call.user, call.body.optString("expertId"));
            return new JSONObject();
        });
        server.route("/consult/beforeconsult/list.json", false, call -> {
            if (call.body.has("expertUuids")) {
                return expertHistory(store, call);
            }
            if (call.user == null) {
                throw new Fail(1, "请先登录");
            }
            return myConsults(store, call);
        });
        server.route("/consult/beforeconsult/submit.json", true, call -> submit(store, seed, call));
        server.route("/consult/beforeconsult/detaillist.json", false, call -> detailList(store, call));
        server.route("/consult/beforeconsult/detailbyconsultid.json", true, call -> {
            Consult c = own(store, call, call.body.optString("consultId"));
            return new JSONObject().put("consultId", Long.parseLong(c.consultId))
                    .put("consultOrderId", c.consultOrderId).put("businessType", 0).put("status", c.status)
                    .put("isPay", c.isPay).put("surplusAskNum", c.surplusAskNum).put("source", 1)
                    .put("doctorId", c.expertId).put("doctorName", c.doctorName).put("content", c.content)
                    .put("refundType", c.refundType);
        });
        server.route("/consult/beforeconsult/reply.json", true, call -> reply(store, call));
        server.route("/consult/beforeconsult/setisread.json", true, call -> {
            own(store, call, call.body.optString("consultId")).patientRead = 1;
            return new JSONObject();
        });
        server.route("/consult/beforeconsult/getdefinedeptlist.json", false,
                call -> new JSONObject().put("items", seed.getJSONArray("defineDepts")));
        server.route("/consult/beforeconsult/recommenddoctors.json", false, call -> recommend(store, seed, call));
        server.route("/consult/beforeconsult/transfergeneralconsult.json", true, call -> transfer(store, seed, call));
        // One path rates both kinds: a video consult's rating (commentType 6) goes to the video area.
        BackendServer.Handler videoRating = server.handler("/comment/consultcomment/submit.json");
        server.route("/comment/consultcomment/submit.json", true, call ->
                videoRating != null && "6".equals(call.body.optString("commentType"))
                        ? videoRating.handle(call) : rate(store, call));
        server.route("/consult/backconsult/list.json", true, call -> sessions(store, call));
        server.route("/consult/backconsult/detaillist.json", true, call -> sessionDetail(store, call));
        server.route("/consult/backconsult/reply.json", true, call -> sessionReply(store, call));
        server.route("/consult/backconsult/setread.json", true, call -> {
            Session s = store.sessions.get(call.body.optString("consultId"));
            if (s == null || !s.userId.equals(call.user.userId)) {
                throw new Fail(1, "咨询不存在");
            }
            s.patientRead = 1;
            return new JSONObject();
        });
    }

    // ---- expert fees and limits

    private static JSONObject config(JSONObject seed, String expertId) throws Exception {
        return seed.getJSONObject("consultConfigs").optJSONObject(expertId);
    }

    private static JSONObject imageItem(JSONObject config) throws Exception {
        JSONArray items = config.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("businessType") == 0) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Image-text consults the expert can still take today. */
    private static int remaining(Store store, JSONObject image, String expertId) throws Exception {
        String today = now().substring(0, 10);
        int used = 0;
        for (Consult c : store.consults.values()) {
            if (c.consultObject == 1 && c.expertId.equals(expertId) && c.consultDateTime.startsWith(today)) {
                used++;
            }
        }
        return Math.max(0, image.optInt("number") - used);
    }

    private static JSONObject consultConfig(Store store, JSONObject seed, String expertId) throws Exception {
        JSONObject config = config(seed, expertId);
        if (config == null) {
            return new JSONObject().put("isImageText", 0).put("isPhone", 0).put("isVideo", 0)
                    .put("items", new JSONArray());
        }
        JSONObject reply = new JSONObject(config.toString());
        JSONArray items = reply.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            item.put("remainNumber", item.optInt("businessType") == 0
                    ? remaining(store, item, expertId) : item.optInt("number"));
        }
        return reply;
    }

    /** Refuses an expert consult the user may not start now. */
    private static void checkLimit(Store store, JSONObject seed, Store.Account user, String expertId) throws Exception {
        JSONObject config = config(seed, expertId);
        if (config == null || config.optInt("isImageText") != 1) {
            throw new Fail(1, "该医生未开通图文咨询");
        }
        if (remaining(store, imageItem(config), expertId) == 0) {
            throw new Fail(2, "该医生今日的咨询名额已满，请明天再来");
        }
        for (Consult c : store.consults.values()) {
            settle(c);
            if (c.userId.equals(user.userId) && c.consultObject == 1 && c.expertId.equals(expertId)
                    && c.isPay != UNPAID && (c.status == WAIT_REPLY || c.status == REPLIED || c.status == ASKED_AGAIN)) {
                throw new Fail(3, "您向该医生的咨询尚未结束，请在原咨询中继续提问");
            }
        }
    }

    /** The caller's expert consult named by its order number that waits for payment, as the bill PayHandlers makes pay parameters for. */
    static OrderHandlers.Order bill(Store store, Call call) throws Exception {
        for (Consult c : store.consults.values()) {
            if (c.userId.equals(call.user.userId) && c.consultOrderId.equals(call.body.optString("orderNo"))) {
                settle(c);
                if (c.isPay != UNPAID) {
                    throw new Fail(1, "订单当前状态无需支付");
                }
                if (c.bill == null) {
                    c.bill = new OrderHandlers.Order();
                    c.bill.orderNo = c.consultOrderId;
                    c.bill.userId = c.userId;
                    c.bill.doctor = new JSONObject().put("doctorName", c.doctorName);
                    c.bill.hospital = new JSONObject().put("hospitalName", c.hospitalName);
                    c.bill.deptName = c.departmentName + " 图文咨询";
                    c.bill.price = c.fee;
                    c.bill.state = OrderHandlers.State.TO_PAY;
                }
                return c.bill;
            }
        }
        throw new Fail(1, "订单不存在");
    }

    /** The trade query: a bill paid on its platform marks the consult paid. */
    private static void settle(Consult c) {
        if (c.isPay == UNPAID && c.bill != null) {
            String channel = PayHandlers.paidChannel(c.bill);
            if (channel != null) {
                c.isPay = PAID;
                c.bill.state = OrderHandlers.State.TO_VISIT;
            }
        }
    }

    // ---- lists

    private static JSONObject myConsults(Store store, Call call) throws Exception {
        JSONArray objects = call.body.optJSONArray("consultObjects");
        JSONArray states = call.body.optJSONArray("status");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Consult c : store.consults.values()) {
            settle(c);
            if (!c.userId.equals(call.user.userId) || !contains(states, mainState(c))
                    || (objects != null && !contains(objects, c.consultObject))) {
                continue;
            }
            items.add(new JSONObject().put("content", c.content).put("consultFee", String.valueOf(c.fee))
                    .put("consultObject", c.consultObject).put("doctorId", c.expertId)
                    .put("doctorName", c.doctorName).put("doctorUserId", c.doctorUserId)
                    .put("hospDeptId", c.hospDeptId).put("departmentName", c.departmentName)
                    .put("hospitalId", c.hospitalId).put("hospitalName", c.hospitalName)
                    .put("consultDateTime", c.consultDateTime).put("consultId", c.consultId)
                    .put("orderNo", c.consultOrderId).put("status", c.status).put("patientRead", c.patientRead)
                    .put("sex", c.sex).put("age", c.age).put("doctorPhoto", c.doctorPhoto).put("isPay", c.isPay));
        }
        Collections.reverse(items);
        return page(items, call.body);
    }

    /** The expert's consults that others may read (paid or free ones), newest first. */
    private static JSONObject expertHistory(Store store, Call call) throws Exception {
        JSONArray experts = call.body.optJSONArray("expertUuids");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Consult c : store.consults.values()) {
            settle(c);
            if (c.consultObject == 1 && c.isPay != UNPAID && contains(experts, c.expertId)) {
                items.add(new JSONObject().put("patientId", c.patientId).put("patientName", c.patientName)
                        .put("patientSex", c.sex).put("content", c.content).put("consultDateTime", c.consultDateTime)
                        .put("patientAge", c.age).put("consultId", c.consultId).put("consultObject", c.consultObject));
            }
        }
        Collections.reverse(items);
        return page(items, call.body);
    }

    /** The state the list's status filter sees: the two-digit states count as their first digit. */
    private static int mainState(Consult c) {
        return c.status > 9 ? c.status / 10 : c.status;
    }

    // ---- submit and conversation

    private static JSONObject submit(Store store, JSONObject seed, Call call) throws Exception {
        JSONObject body = call.body;
        String content = body.optString("content").trim();
        if (content.length() < 10) {
            throw new Fail(1, "请用至少10个字描述病情");
        }
        Consult c = new Consult();
        c.userId = call.user.userId;
        c.consultObject = body.optInt("consultObject");
        if (c.consultObject == 1) {
            String expertId = body.optString("expertId");
            checkLimit(store, seed, call.user, expertId);
            for (Consult old : store.consults.values()) {
                if (old.userId.equals(c.userId) && old.consultObject == 1 && old.expertId.equals(expertId)
                        && old.isPay == UNPAID && old.status == WAIT_REPLY) {
                    // Flag 3: the app shows the message and goes on to pay the consult it names.
                    return new JSONObject().put("flag", 3).put("message", "您有一个向该医生的咨询尚未支付，是否继续支付？")
                            .put("consultId", old.consultId).put("consultOrderId", old.consultOrderId);
                }
            }
            JSONObject contact = contact(store, call.user, body.optString("patientId"));
            if (contact == null) {
                throw new Fail(1, "请选择就诊人");
            }
            setDoctor(store, c, expertId);
            JSONObject image = imageItem(config(seed, expertId));
            c.fee = image.optInt("fee");
            c.isPay = image.optInt("isPay") == 1 && c.fee > 0 ? UNPAID : FREE;
            c.patientId = contact.optString("id");
            c.patientName = contact.optString("name");
            c.patientMobile = contact.optString("mobile");
        } else {
            c.isPay = FREE;
            c.defineDeptId = body.has("defineDeptId") ? String.valueOf(body.optLong("defineDeptId")) : "";
            c.patientName = call.user.userName;
            c.patientMobile = call.user.mobile;
        }
        c.sex = body.optInt("sex");
        c.age = body.optInt("age");
        c.disease = body.optString("disease");
        c.content = content;
        c.images = body.optString("images");
        c.areaName = body.optString("areaName");
        add(store, seed, c);
        return new JSONObject().put("consultId", c.consultId).put("consultOrderId", c.consultOrderId);
    }

    /** Stores a new consult with its first question. */
    private static void add(Store store, JSONObject seed, Consult c) throws Exception {
        c.consultId = String.valueOf(store.nextConsultId++);
        c.consultDateTime = now();
        c.consultOrderId = "ZX" + c.consultDateTime.substring(0, 10).replace("-", "") + c.consultId;
        c.status = WAIT_REPLY;
        c.surplusAskNum = seed.optInt("followUps");
        c.replies.add(message(store, 0, c.content, c.images, "", c.consultDateTime).put("firstConsult", 1));
        store.consults.put(c.consultId, c);
    }

    private static void setDoctor(Store store, Consult c, String expertId) throws Exception {
        JSONObject doctor = doctor(store, expertId);
        if (doctor == null) {
            throw new Fail(1, "医生不存在");
        }
        c.expertId = expertId;
        c.doctorUserId = doctor.optString("doctorUserId");
        c.doctorName = doctor.optString("doctorName");
        c.doctorPhoto = doctor.optString("doctorPhoto");
        c.hospitalId = doctor.optString("hospitalId");
        c.hospDeptId = doctor.optString("departmentId");
        JSONObject hospital = store.hospital(c.hospitalId);
        c.hospitalName = hospital == null ? "" : hospital.optString("hospitalName");
        c.departmentName = deptName(hospital, c.hospDeptId);
    }

    private static JSONObject detailList(Store store, Call call) throws Exception {
        Consult c = store.consults.get(call.body.optString("consultId"));
        if (c == null) {
            throw new Fail(1, "咨询不存在");
        }
        long from = call.body.optLong("consultReplayId", 0);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject m : c.replies) {
            if (m.getLong("consultReplayId") >= from) {
                items.add(new JSONObject(m.toString()).put("patientId", c.patientId).put("doctorId", c.expertId)
                        .put("patientMobile", c.patientMobile).put("patientAge", c.age).put("patientSex", c.sex)
                        .put("patientName", c.patientName));
            }
        }
        return page(items, call.body).put("doctorPhoto", c.doctorPhoto).put("doctorName", c.doctorName);
    }

    private static JSONObject reply(Store store, Call call) throws Exception {
        Consult c = own(store, call, call.body.optString("consultId"));
        if (c.status != WAIT_REPLY && c.status != REPLIED && c.status != ASKED_AGAIN) {
            throw new Fail(4, "咨询已结束，不能再提问");
        }
        if (c.surplusAskNum <= 0) {
            throw new Fail(5, "您的追问次数已用完");
        }
        String content = call.body.optString("content");
        String images = call.body.optString("images");
        String voice = call.body.optString("voiceFile");
        if (content.isEmpty() && images.isEmpty() && voice.isEmpty()) {
            throw new Fail(6, "请输入内容");
        }
        JSONObject m = message(store, 0, content, images, voice, now());
        c.replies.add(m);
        c.surplusAskNum--;
        if (c.status == REPLIED) {
            c.status = ASKED_AGAIN;
        }
        return new JSONObject().put("consultReplyId", String.valueOf(m.getLong("consultReplayId")))
                .put("replyDateTime", m.getString("consultDateTime")).put("images", images)
                .put("voiceFile", voice).put("content", content);
    }

    /** A message of the conversation; userType 0 is the patient, 1 the doctor. */
    private static JSONObject message(Store store, int userType, String content, String images, String voice,
            String time) throws Exception {
        return new JSONObject().put("consultReplayId", store.nextReplyId++).put("userType", userType)
                .put("content", content).put("images", images).put("voiceFile", voice)
                .put("consultDateTime", time).put("firstConsult", 0);
    }

    private static JSONObject transfer(Store store, JSONObject seed, Call call) throws Exception {
        Consult old = own(store, call, call.body.optString("consultId"));
        if (old.transferredTo != null) {
            throw new Fail(2, "该咨询已转给全科医生");
        }
        if (old.consultObject != 1 || old.status != CLOSED || old.isPay < 3) {
            throw new Fail(1, "只有专家未回复并已退费的咨询可以转给全科医生");
        }
        Consult c = new Consult();
        c.userId = old.userId;
        c.isPay = FREE;
        c.sex = old.sex;
        c.age = old.age;
        c.patientId = old.patientId;
        c.patientName = old.patientName;
        c.patientMobile = old.patientMobile;
        c.disease = old.disease;
        c.content = old.content;
        c.images = old.images;
        c.areaName = old.areaName;
        add(store, seed, c);
        old.transferredTo = c.consultId;
        return new JSONObject().put("consultId", c.consultId);
    }

    private static JSONObject rate(Store store, Call call) throws Exception {
        Consult c = own(store, call, call.body.optString("consultId"));
        if (c.comment != null) {
            throw new Fail(1, "该咨询已评价");
        }
        if (c.status == WAIT_REPLY || c.status == CLOSED) {
            throw new Fail(2, "医生回复后才能评价");
        }
        int effect = call.body.optInt("effect");
        int attitude = call.body.optInt("attitude");
        if (effect < 1 || effect > 5 || attitude < 1 || attitude > 5) {
            throw new Fail(3, "评分应为1到5星");
        }
        c.comment = new JSONObject().put("effect", effect).put("attitude", attitude)
                .put("content", call.body.optString("content")).put("commentType", call.body.optString("commentType"))
                .put("commentTime", now());
        c.status = APPRAISED;
        return new JSONObject();
    }

    private static JSONObject recommend(Store store, JSONObject seed, Call call) throws Exception {
        JSONArray doctors = store.seedList("doctors");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < doctors.length(); i++) {
            JSONObject d = doctors.getJSONObject(i);
            JSONObject config = config(seed, d.optString("doctorId"));
            if (config == null || config.optInt("isImageText") != 1) {
                continue;
            }
            JSONObject hospital = store.hospital(d.optString("hospitalId"));
            items.add(new JSONObject().put("expertName", d.optString("doctorName"))
                    .put("expertId", d.optString("doctorId")).put("hospDeptId", d.optString("departmentId"))
                    .put("hospDeptName", deptName(hospital, d.optString("departmentId")))
                    .put("hospitalName", hospital == null ? "" : hospital.optString("hospitalName"))
                    .put("hospitailId", d.optString("hospitalId")).put("doctorPhoto", d.optString("doctorPhoto"))
                    .put("doctorAcademicTitle", d.optString("doctorAcademicTitle"))
                    .put("doctorTechnicalTitle", d.optString("doctorTechnicalTitle")));
        }
        int rows = call.body.optInt("rows", items.size());
        JSONObject reply = page(items.subList(0, Math.min(rows, items.size())), call.body);
        return reply.put("doctors", reply.remove("items"));
    }

    // ---- after-visit consults

    private static JSONObject sessions(Store store, Call call) throws Exception {
        String after = call.body.optString("greaterThanModifyTime", "");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Session s : store.sessions.values()) {
            if (!s.userId.equals(call.user.userId) || s.gmtModified.compareTo(after) <= 0) {
                continue;
            }
            JSONObject last = s.replies.get(s.replies.size() - 1);
            items.add(new JSONObject().put("doctorUserId", s.doctorUserId).put("patientId", s.patientId)
                    .put("contentType", last.getInt("contentType")).put("content", last.getString("content"))
                    .put("doctorName", s.doctorName).put("doctorPhoto", s.doctorPhoto)
                    .put("gmtModified", s.gmtModified).put("consultId", s.consultId)
                    .put("doctorId", s.doctorId).put("patientRead", s.patientRead));
        }
        Collections.reverse(items);
        return page(items, call.body);
    }

    private static Session session(Store store, Call call) {
        for (Session s : store.sessions.values()) {
            if (s.userId.equals(call.user.userId) && s.doctorUserId.equals(call.body.optString("doctorUserId"))
                    && s.patientId.equals(call.body.optString("patientId"))) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject sessionDetail(Store store, Call call) throws Exception {
        Session s = session(store, call);
        if (s == null) {
            throw new Fail(1, "咨询不存在");
        }
        long from = Long.parseLong(call.body.optString("greaterThanEqualId", "0"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject m : s.replies) {
            if (Long.parseLong(m.getString("consultReplyId")) >= from) {
                items.add(m);
            }
        }
        return page(items, call.body).put("patientName", s.patientName).put("patientAge", String.valueOf(s.patientAge))
                .put("patientSex", s.patientSex).put("patientId", s.patientId).put("doctorUserId", s.doctorUserId);
    }

    private static JSONObject sessionReply(Store store, Call call) throws Exception {
        Session s = session(store, call);
        if (s == null) {
            throw new Fail(4, "您还不是该医生的患者，不能向其咨询");
        }
        JSONObject body = call.body;
        if (body.optString("content").isEmpty() && body.optString("images").isEmpty()
                && body.optString("voiceFile").isEmpty()) {
            throw new Fail(5, "请输入内容");
        }
        JSONObject m = sessionMessage(store, s, 0, body.optInt("contentType"), body.optString("content"),
                body.optString("images"), body.optString("voiceFile"));
        return new JSONObject().put("voiceFile", m.getString("voiceFile")).put("content", m.getString("content"))
                .put("doctorUserId", s.doctorUserId).put("replyDateTime", m.getString("replyDateTime"))
                .put("images", m.getString("images")).put("consultReplyId", m.getString("consultReplyId"))
                .put("patientId", s.patientId).put("age", String.valueOf(s.patientAge))
                .put("patientName", s.patientName).put("sex", s.patientSex).put("contentType", m.getInt("contentType"));
    }

    private static JSONObject sessionMessage(Store store, Session s, int userType, int contentType, String content,
            String images, String voice) throws Exception {
        JSONObject m = new JSONObject().put("consultReplyId", String.valueOf(store.nextReplyId++))
                .put("userType", userType).put("contentType", contentType).put("content", content)
                .put("images", images).put("voiceFile", voice).put("replyDateTime", now());
        s.replies.add(m);
        s.gmtModified = m.getString("replyDateTime");
        return m;
    }

    // ---- the doctors' side (test hooks in BackendServer)

    /** The doctor answers a before-visit consult; a general practitioner's consult goes to the expert named. */
    static void doctorReply(Store store, String consultId, String expertId, String content) throws Exception {
        Consult c = store.consults.get(consultId);
        if (c.consultObject == 0 && c.expertId.isEmpty()) {
            setDoctor(store, c, expertId);
        }
        c.replies.add(message(store, 1, content, "", "", now()));
        c.status = REPLIED;
        c.patientRead = 0;
    }

    /** The doctor or the service closes a consult: finished (waiting for the rating) or, unanswered, refunded. */
    static void closeConsult(Store store, String consultId, boolean refund) {
        Consult c = store.consults.get(consultId);
        c.status = refund ? CLOSED : NEED_APPRAISE;
        if (refund && c.fee > 0) {
            c.isPay = REFUNDED;
        }
        c.patientRead = 0;
    }

    /** A doctor writes to one of a user's patients after the visit; the first message opens the conversation. */
    static void doctorWrites(Store store, String mobile, String expertId, String patientId, String content)
            throws Exception {
        Store.Account account = store.accountByMobile(mobile);
        JSONObject doctor = doctor(store, expertId);
        Session s = null;
        for (Session old : store.sessions.values()) {
            if (old.userId.equals(account.userId) && old.doctorId.equals(expertId) && old.patientId.equals(patientId)) {
                s = old;
            }
        }
        if (s == null) {
            JSONObject contact = contact(store, account, patientId);
            s = new Session();
            s.consultId = String.valueOf(store.nextConsultId++);
            s.userId = account.userId;
            s.doctorId = expertId;
            s.doctorUserId = doctor.optString("doctorUserId");
            s.doctorName = doctor.optString("doctorName");
            s.doctorPhoto = doctor.optString("doctorPhoto");
            s.patientId = patientId;
            s.patientName = contact.optString("name");
            s.patientSex = contact.optInt("sex", 1);
            s.patientAge = ContactHandlers.age(contact);
            store.sessions.put(s.consultId, s);
        }
        sessionMessage(store, s, 1, 0, content, "", "");
        s.patientRead = 0;
    }

    // ---- helpers

    private static Consult own(Store store, Call call, String consultId) throws Fail {
        Consult c = store.consults.get(consultId);
        if (c == null || !c.userId.equals(call.user.userId)) {
            throw new Fail(1, "咨询不存在");
        }
        settle(c);
        return c;
    }

    private static JSONObject contact(Store store, Store.Account user, String patientId) throws Exception {
        for (JSONObject c : store.contactsOf(user)) {
            if (c.optString("id").equals(patientId)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject doctor(Store store, String doctorId) throws Exception {
        JSONArray doctors = store.seedList("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            if (doctors.getJSONObject(i).optString("doctorId").equals(doctorId)) {
                return doctors.getJSONObject(i);
            }
        }
        return null;
    }

    private static String deptName(JSONObject hospital, String deptId) throws Exception {
        JSONArray groups = hospital == null ? null : hospital.optJSONArray("depts");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray childs = groups.getJSONObject(i).getJSONArray("childs");
            for (int j = 0; j < childs.length(); j++) {
                if (childs.getJSONObject(j).optString("deptId").equals(deptId)) {
                    return childs.getJSONObject(j).optString("deptName");
                }
            }
        }
        return "";
    }

    private static boolean contains(JSONArray values, Object value) throws Exception {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (values.get(i).toString().equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    /** The page the body asks for (pageNo from 1) with the four paging keys. */
    private static JSONObject page(List<JSONObject> all, JSONObject body) throws Exception {
        int size = Math.max(1, body.optInt("pageSize", 20));
        int no = Math.max(1, body.optInt("pageNo", 1));
        JSONArray items = new JSONArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("pageNo", no).put("pageSize", size)
                .put("pageCount", (all.size() + size - 1) / size).put("recordCount", all.size()).put("items", items);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
