// Stand-in for the app's backend server (the real one cannot be had): video consults with doctors, from the schedule to the call and its rating.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * The doctors' video schedules (seed-video.json), the applications with their states, the online
 * reminders, the meetings of started calls, the action records and the ratings. A paid schedule's
 * application waits for payment (state TO_PAY) with a bill that PayHandlers makes pay parameters
 * for; it enters the queue once the billing platform reports the bill's trade paid.
 */
class VideoHandlers {

    /** Pay type the app's video cashier sends. */
    static final int PAY_TYPE = 3;
    // States as the app reads orderStatus; TO_PAY is not yet an application the doctor sees.
    static final int TO_PAY = -1, WAITING = 0, IN_CALL = 1, TO_RATE = 2, RATED = 3, REFUNDED = 4;
    static final int COMMENT_TYPE = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Consult {
        long consultId;
        String orderNo;
        String userId;
        JSONObject patient;
        JSONObject doctor;
        String hospitalName;
        String deptName;
        JSONObject schedule;
        String disease;
        String content;
        String images;
        String areaName;
        int state;
        String orderTime;
        String payTime = "";
        String payType = "";
        int patientRead = 1;
        int withdrawType;
        String withdrawReason = "";
        OrderHandlers.Order bill;
        JSONObject meeting;
        long timerStart;
        final List<JSONObject> actions = new ArrayList<JSONObject>();
        JSONArray online = new JSONArray();
        JSONObject comment;
    }

    private final Store store;
    private final JSONObject seed;

    VideoHandlers(Store store) throws Exception {
        this.store = store;
        this.seed = Store.readJson("seed-video.json");
    }

    static void register(BackendServer server) {
        final VideoHandlers h;
        try {
            h = new VideoHandlers(server.store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/consult/videoconsult/lastschedulelist.json", false, h::lastSchedules);
        server.route("/consult/videoconsult/schedulelist.json", false, h::scheduleDays);
        server.route("/consult/videoconsult/iscanapply.json", true, h::canApply);
        server.route("/consult/videoconsult/setdoctoronlineremind.json", true, call -> {
            h.schedule(call.body.optString("doctorId"), call.body.optLong("scheduleId"));
            h.store.videoReminds.add(call.user.userId + "_" + call.body.optLong("scheduleId"));
            return new JSONObject();
        });
        server.route("/consult/videoconsult/submit.json", true, h::submit);
        server.route("/consult/videoconsult/list.json", true, h::list);
        server.route("/consult/videoconsult/detailbyconsultid.json", true, call -> h.detail(h.consult(call, "consultId")));
        server.route("/consult/videoconsult/setread.json", true, call -> {
            h.consult(call, "consultId").patientRead = 1;
            return new JSONObject();
        });
        server.route("/consult/videoconsult/getunreadcount.json", true, call -> {
            int count = 0;
            for (Consult c : h.mine(call.user)) {
                count += c.patientRead == 0 && h.wanted(call.body.optJSONArray("status"), c.state) ? 1 : 0;
            }
            return new JSONObject().put("count", count);
        });
        server.route("/consult/videoconsult/getwaitcount.json", true,
                call -> new JSONObject().put("count", h.ahead(h.consult(call, "consultId"))));
        server.route("/consult/videoconsult/access.json", true, h::access);
        server.route("/consult/videoconsult/myselfactionrecord.json", true, call -> {
            Consult c = h.consult(call, "consultId");
            if (c.state != IN_CALL) {
                throw new Fail(1, "视频咨询未在进行中");
            }
            int action = call.body.optInt("action");
            if (action == 0 && c.timerStart == 0) {
                c.timerStart = System.currentTimeMillis();
            }
            c.actions.add(new JSONObject().put("action", action).put("userType", call.body.optInt("userType"))
                    .put("time", now()));
            return new JSONObject();
        });
        server.route("/consult/videoconsult/returnonlinestafflist.json", true, call -> {
            Consult c = h.consult(call, "consultId");
            c.online = call.body.optJSONArray("items");
            return new JSONObject().put("countDown", countDown(c))
                    .put("consultTotalTime", c.schedule.getInt("consultTotalTime"));
        });
        server.route("/consult/videoconsult/close.json", true, h::close);
        server.route("/comment/consultcomment/detailbyorderid.json", true, call -> {
            Consult c = h.consult(call, "orderId");
            if (c.comment == null) {
                throw new Fail(1, "暂无评价");
            }
            return new JSONObject(c.comment.toString());
        });
        server.route("/comment/consultcomment/submit.json", true, h::rate);
    }

    // ---- schedules ----

    private JSONObject lastSchedules(Call call) throws Exception {
        JSONObject doc = videoDoctor(call.body.optString("doctorId"));
        JSONObject doctor = doctor(doc.getString("doctorId"));
        JSONObject reply = doctorFields(doctor).put("isOnline", doc.getInt("isOnline"));
        JSONArray items = new JSONArray();
        JSONArray list = doc.getJSONArray("schedules");
        for (int i = 0; i < list.length() && items.length() < Math.max(1, call.body.optInt("rows")); i++) {
            JSONObject s = list.getJSONObject(i);
            LocalDate date = LocalDate.now().plusDays(s.getInt("dayOffset"));
            items.put(new JSONObject().put("weekDay", date.getDayOfWeek().getValue() % 7)
                    .put("scheduleId", s.getLong("scheduleId")).put("scheduleDate", date.toString())
                    .put("startTime", s.getString("startTime")).put("endTime", s.getString("endTime"))
                    .put("number", s.getInt("number")).put("remainNumber", remain(s))
                    .put("fee", s.getInt("fee")).put("originalfee", s.getInt("originalfee"))
                    .put("consultTotalTime", s.getInt("consultTotalTime")).put("isOpen", s.getInt("isOpen"))
                    .put("isRemind", call.user != null && store.videoReminds.contains(call.user.userId + "_" + s.getLong("scheduleId")) ? 1 : 0)
                    .put("isPay", s.getInt("isPay")).put("isActivity", 0));
        }
        return reply.put("items", items);
    }

    /** The next seven days, each with the doctor's schedules of that day. */
    private JSONObject scheduleDays(Call call) throws Exception {
        JSONArray list = videoDoctor(call.body.optString("doctorId")).getJSONArray("schedules");
        JSONArray items = new JSONArray();
        for (int day = 0; day < 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            JSONArray schedules = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                if (s.getInt("dayOffset") == day) {
                    schedules.put(new JSONObject().put("startTime", s.getString("startTime"))
                            .put("endTime", s.getString("endTime")).put("number", s.getInt("number")));
                }
            }
            items.put(new JSONObject().put("weekDay", date.getDayOfWeek().getValue() % 7)
                    .put("scheduleDate", date.toString()).put("schedules", schedules));
        }
        return new JSONObject().put("items", items);
    }

    // ---- applying ----

    /** Flag 2 names the unfinished consult; 1 refuses; 4 (doctor offline) and 5 (a queue) ask first. */
    private JSONObject canApply(Call call) throws Exception {
        JSONObject s = schedule(call.body.optString("doctorId"), call.body.optLong("scheduleId"));
        for (Consult c : mine(call.user)) {
            if (c.state == WAITING || c.state == IN_CALL) {
                return new JSONObject().put("flag", 2).put("message", "您目前还有未结束的视频咨询")
                        .put("consultId", c.consultId);
            }
        }
        String refusal = refusal(s);
        if (refusal != null) {
            return new JSONObject().put("flag", 1).put("message", refusal);
        }
        if (videoDoctor(call.body.optString("doctorId")).getInt("isOnline") == 0) {
            return new JSONObject().put("flag", 4).put("message", "医生当前不在线，提交申请后医生上线将为您接诊，是否继续？");
        }
        int queue = s.getInt("number") - remain(s);
        if (queue > 0) {
            return new JSONObject().put("flag", 5).put("message", "当前已有" + queue + "人在排队，是否继续申请？");
        }
        return new JSONObject();
    }

    private JSONObject submit(Call call) throws Exception {
        JSONObject body = call.body;
        JSONObject s = schedule(body.optString("doctorId"), body.optLong("scheduleId"));
        JSONObject patient = null;
        for (JSONObject p : store.contactsOf(call.user)) {
            if (p.optString("id").equals(body.optString("patientId"))) {
                patient = p;
            }
        }
        if (patient == null) {
            throw new Fail(1, "请选择就诊人");
        }
        for (Consult c : mine(call.user)) {
            if (c.state == WAITING || c.state == IN_CALL) {
                throw new Fail(1, "您目前还有未结束的视频咨询");
            }
        }
        String refusal = refusal(s);
        if (refusal != null) {
            throw new Fail(1, refusal);
        }
        Consult c = new Consult();
        c.consultId = store.nextVideoConsultId++;
        c.orderNo = "SP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + c.consultId;
        c.userId = call.user.userId;
        c.patient = patient;
        c.doctor = doctor(body.optString("doctorId"));
        c.hospitalName = store.hospital(c.doctor.getString("hospitalId")).getString("hospitalName");
        c.deptName = deptName(c.doctor);
        c.schedule = s;
        c.disease = body.optString("disease");
        c.content = body.optString("content");
        c.images = body.optString("images");
        c.areaName = body.optString("areaName");
        c.orderTime = now();
        c.state = s.getInt("isPay") == 1 ? TO_PAY : WAITING;
        if (c.state == TO_PAY) {
            c.bill = new OrderHandlers.Order();
            c.bill.orderNo = c.orderNo;
            c.bill.userId = c.userId;
            c.bill.doctor = c.doctor;
            c.bill.hospital = new JSONObject().put("hospitalName", c.hospitalName);
            c.bill.deptName = c.deptName + " 视频咨询";
            c.bill.price = s.getInt("fee");
            c.bill.state = OrderHandlers.State.TO_PAY;
        }
        store.videoConsults.add(c);
        return new JSONObject().put("consultId", c.consultId);
    }

    /** The caller's video consult that waits for payment, as the bill PayHandlers makes pay parameters for. */
    static OrderHandlers.Order bill(Store store, Call call) throws Exception {
        for (Consult c : store.videoConsults) {
            if (c.userId.equals(call.user.userId) && c.orderNo.equals(call.body.optString("orderNo"))) {
                settle(c);
                if (c.state != TO_PAY) {
                    throw new Fail(1, "订单当前状态无需支付");
                }
                return c.bill;
            }
        }
        throw new Fail(1, "订单不存在");
    }

    /** The trade query: a bill paid on its platform puts the consult in the queue. */
    private static void settle(Consult c) throws Exception {
        if (c.state == TO_PAY) {
            String channel = PayHandlers.paidChannel(c.bill);
            if (channel != null) {
                c.state = WAITING;
                c.bill.state = OrderHandlers.State.TO_VISIT;
                c.payType = channel;
                c.payTime = now();
            }
        }
    }

    // ---- the consults ----

    private JSONObject list(Call call) throws Exception {
        JSONArray status = call.body.optJSONArray("status");
        List<Consult> found = new ArrayList<Consult>();
        for (Consult c : mine(call.user)) {
            if (c.state != TO_PAY && wanted(status, c.state)) {
                found.add(0, c);
            }
        }
        int size = Math.max(1, call.body.optInt("pageSize", 10));
        int page = Math.max(1, call.body.optInt("pageNo", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            Consult c = found.get(i);
            items.put(new JSONObject().put("consultId", c.consultId).put("orderNo", c.orderNo)
                    .put("doctorId", c.doctor.getString("doctorId")).put("doctorName", c.doctor.getString("doctorName"))
                    .put("doctorTechicalTitle", c.doctor.optString("doctorTechnicalTitle"))
                    .put("doctorAcademicTitle", c.doctor.optString("doctorAcademicTitle"))
                    .put("doctorHeadPhoto", c.doctor.optString("doctorPhoto"))
                    .put("hospitalId", c.doctor.getString("hospitalId")).put("hospitalName", c.hospitalName)
                    .put("hospDeptName", c.deptName).put("videoStartTime", start(c)).put("videoEndTime", end(c))
                    .put("patientName", c.patient.optString("name")).put("patientSex", c.patient.optInt("sex"))
                    .put("patientAge", ContactHandlers.age(c.patient)).put("diseaseDesc", c.content)
                    .put("orderStatus", c.state).put("patientRead", c.patientRead).put("doctorRead", 1)
                    .put("fee", c.schedule.getInt("fee")).put("consultTotalTime", c.schedule.getInt("consultTotalTime"))
                    .put("areaName", c.areaName).put("scheduleId", c.schedule.getLong("scheduleId"))
                    .put("orderTime", c.orderTime));
        }
        return new JSONObject().put("pageNo", page).put("pageSize", size)
                .put("pageCount", (found.size() + size - 1) / size).put("recordCount", found.size()).put("items", items);
    }

    private JSONObject detail(Consult c) throws Exception {
        return new JSONObject().put("consultId", c.consultId).put("orderNo", c.orderNo)
                .put("meetingId", c.meeting == null ? 0 : c.meeting.getLong("meetingId"))
                .put("doctorId", c.doctor.getString("doctorId")).put("doctorUserId", c.doctor.getLong("doctorUserId"))
                .put("doctorName", c.doctor.getString("doctorName")).put("doctorHeadPhoto", c.doctor.optString("doctorPhoto"))
                .put("departmentName", c.deptName).put("techicalTitle", c.doctor.optString("doctorTechnicalTitle"))
                .put("hospitalName", c.hospitalName).put("disease", c.disease)
                .put("patientId", c.patient.getLong("id")).put("patientUserId", Long.parseLong(c.userId))
                .put("patientName", c.patient.optString("name")).put("patientAge", ContactHandlers.age(c.patient))
                .put("patientSex", c.patient.optInt("sex")).put("patientHeadPhoto", "")
                .put("content", c.content).put("images", c.images).put("voiceFile", "")
                .put("orderStatus", c.state).put("videoStartTime", start(c)).put("videoEndTime", end(c))
                .put("consultTotalTime", c.schedule.getInt("consultTotalTime")).put("orderTime", c.orderTime)
                .put("isPay", c.schedule.getInt("isPay")).put("payTime", c.payTime).put("payType", c.payType)
                .put("payName", payName(c.payType)).put("withdrawType", c.withdrawType)
                .put("withdrawReason", c.withdrawReason).put("fee", c.schedule.getInt("fee"));
    }

    /** Consults of the same schedule ahead in the queue (waiting or in a call, applied earlier). */
    private int ahead(Consult c) {
        int n = 0;
        for (Consult o : store.videoConsults) {
            if (o.schedule == c.schedule && o.consultId < c.consultId && (o.state == WAITING || o.state == IN_CALL)) {
                n++;
            }
        }
        return c.state == WAITING ? n : 0;
    }

    private JSONObject access(Call call) throws Exception {
        Consult c = consult(call, "consultId");
        if (c.state != IN_CALL) {
            throw new Fail(1, c.state == WAITING ? "医生尚未发起视频，请耐心等待" : "该视频咨询已结束");
        }
        JSONObject conf = seed.getJSONObject("conference");
        return new JSONObject(c.meeting.toString()).put("serverIp", conf.getString("serverIp"))
                .put("serverPort", conf.getString("serverPort")).put("siteId", conf.getString("siteId"))
                .put("siteName", conf.getString("siteName")).put("userSequenceId", c.userId)
                .put("activeXUrl", "").put("countDown", countDown(c))
                .put("consultTotalTime", c.schedule.getInt("consultTotalTime"))
                .put("userId", Long.parseLong(c.userId)).put("userName", c.patient.optString("name"))
                .put("meetingConfig", "{}");
    }

    /** Closing a waiting consult withdraws it (refunded when paid); closing a call ends it, to be rated. */
    private JSONObject close(Call call) throws Exception {
        Consult c = consult(call, "consultId");
        if (c.state == WAITING) {
            c.state = REFUNDED;
            c.withdrawType = 1;
            c.withdrawReason = c.schedule.getInt("isPay") == 1 ? "用户取消申请，费用原路退回" : "用户取消申请";
        } else if (c.state == IN_CALL) {
            c.state = TO_RATE;
            c.actions.add(new JSONObject().put("action", 1).put("userType", call.body.optInt("userType")).put("time", now()));
        } else {
            throw new Fail(1, "当前状态不能结束视频咨询");
        }
        return new JSONObject();
    }

    private JSONObject rate(Call call) throws Exception {
        if (!String.valueOf(COMMENT_TYPE).equals(call.body.optString("commentType"))) {
            throw new Fail(1, "评价类型错误");
        }
        Consult c = consult(call, "consultId");
        if (c.state != TO_RATE) {
            throw new Fail(1, c.state == RATED ? "您已评价过" : "视频咨询结束后才能评价");
        }
        if (call.body.optString("content").trim().isEmpty()) {
            throw new Fail(1, "请填写评价内容");
        }
        c.comment = new JSONObject().put("doctorAttitude", call.body.optInt("attitude"))
                .put("treatmentEffect", call.body.optInt("effect")).put("content", call.body.optString("content"))
                .put("commentTime", now());
        c.state = RATED;
        return new JSONObject();
    }

    /** The doctor starts the call of a waiting consult (what the doctor's app does): a meeting is opened and the patient is told. */
    static void startCall(Store store, long consultId) throws Exception {
        for (Consult c : store.videoConsults) {
            if (c.consultId == consultId) {
                settle(c);
            }
            if (c.consultId == consultId && c.state == WAITING) {
                c.state = IN_CALL;
                c.patientRead = 0;
                c.meeting = new JSONObject().put("meetingId", 60000000L + RANDOM.nextInt(10000000))
                        .put("meetingKey", Long.toHexString(RANDOM.nextLong()))
                        .put("meetingPassword", String.format("%06d", RANDOM.nextInt(1000000)));
                return;
            }
        }
        throw new IllegalStateException("no waiting video consult " + consultId);
    }

    /** The actions recorded for a consult, as "action/userType" in order. */
    static List<String> actions(Store store, long consultId) {
        List<String> list = new ArrayList<String>();
        for (Consult c : store.videoConsults) {
            for (int i = 0; c.consultId == consultId && i < c.actions.size(); i++) {
                list.add(c.actions.get(i).optInt("action") + "/" + c.actions.get(i).optInt("userType"));
            }
        }
        return list;
    }

    // ---- helpers ----

    private List<Consult> mine(Store.Account user) throws Exception {
        List<Consult> list = new ArrayList<Consult>();
        for (Consult c : store.videoConsults) {
            if (c.userId.equals(user.userId)) {
                settle(c);
                list.add(c);
            }
        }
        return list;
    }

    private Consult consult(Call call, String key) throws Exception {
        for (Consult c : mine(call.user)) {
            if (c.consultId == call.body.optLong(key)) {
                return c;
            }
        }
        throw new Fail(1, "视频咨询不存在");
    }

    private boolean wanted(JSONArray status, int state) {
        if (status == null) {
            return true;
        }
        for (int i = 0; i < status.length(); i++) {
            if (status.optInt(i) == state) {
                return true;
            }
        }
        return false;
    }

    private String refusal(JSONObject s) throws Exception {
        if (s.getInt("isOpen") != 1) {
            return "医生该时段暂未开通视频咨询";
        }
        if (remain(s) <= 0) {
            return "该时段名额已满，请选择其他时间";
        }
        return null;
    }

    /** Places left: the number less the applications that hold one (paid or free, not withdrawn). */
    private int remain(JSONObject s) throws Exception {
        int used = 0;
        for (Consult c : store.videoConsults) {
            if (c.schedule.getLong("scheduleId") == s.getLong("scheduleId") && c.state != TO_PAY && c.state != REFUNDED) {
                used++;
            }
        }
        return Math.max(0, s.getInt("number") - used);
    }

    private JSONObject videoDoctor(String doctorId) throws Exception {
        return DoctorHandlers.find(seed.getJSONArray("doctors"), "doctorId", doctorId, "该医生未开通视频咨询");
    }

    private JSONObject schedule(String doctorId, long scheduleId) throws Exception {
        JSONArray list = videoDoctor(doctorId).getJSONArray("schedules");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("scheduleId") == scheduleId) {
                return list.getJSONObject(i);
            }
        }
        throw new Fail(1, "该排班不存在");
    }

    private JSONObject doctor(String doctorId) throws Exception {
        return DoctorHandlers.find(store.seedList("doctors"), "doctorId", doctorId, "医生不存在");
    }

    private JSONObject doctorFields(JSONObject d) throws Exception {
        return new JSONObject().put("doctorId", d.getString("doctorId")).put("doctorUserId", d.getLong("doctorUserId"))
                .put("doctorName", d.getString("doctorName")).put("doctorHeadPhoto", d.optString("doctorPhoto"))
                .put("departmentName", deptName(d)).put("techicalTitle", d.optString("doctorTechnicalTitle"))
                .put("hospitalName", store.hospital(d.getString("hospitalId")).getString("hospitalName"));
    }

    private String deptName(JSONObject d) throws Exception {
        JSONArray groups = store.hospital(d.getString("hospitalId")).optJSONArray("depts");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray childs = groups.getJSONObject(i).getJSONArray("childs");
            for (int k = 0; k < childs.length(); k++) {
                if (childs.getJSONObject(k).getString("deptId").equals(d.getString("departmentId"))) {
                    return childs.getJSONObject(k).getString("deptName");
                }
            }
        }
        return "";
    }

    /** Seconds left of the call once the patient joined, else -1. */
    private static long countDown(Consult c) throws Exception {
        if (c.timerStart == 0) {
            return -1;
        }
        long total = c.schedule.getInt("consultTotalTime") * 60L;
        return Math.max(0, total - (System.currentTimeMillis() - c.timerStart) / 1000);
    }

    private static String start(Consult c) throws Exception {
        return LocalDate.now().plusDays(c.schedule.getInt("dayOffset")) + " " + c.schedule.getString("startTime");
    }

    private static String end(Consult c) throws Exception {
        return LocalDate.now().plusDays(c.schedule.getInt("dayOffset")) + " " + c.schedule.getString("endTime");
    }

    private static String payName(String channel) {
        switch (channel) {
            case "alipay":
                return "支付宝";
            case "wxpay":
                return "微信支付";
            case "qqpay":
                return "QQ钱包";
            default:
                return "";
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
