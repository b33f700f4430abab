// Stand-in for the app's backend server (the real one cannot be had): doctors' shifts, appointment orders, their check codes and comments.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * Shifts keep their free numbers per time section; a submit takes one (after the check code sent
 * to the patient's phone), a cancel gives it back. Orders move to pay -> to visit (paid, or paid
 * at the hospital) -> awaiting feedback once the clinic day is past -> commented; unpaid orders
 * are cancelled after 15 minutes. Payment itself is in PayHandlers.
 */
class OrderHandlers {

    /** Type of the order check codes in Store.checkCodes (the codes the patient's phone got). */
    static final int TYPE_ORDER = 20;
    static final long PAY_LIMIT_MS = 15 * 60 * 1000L;
    static final int MAX_RESENDS = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Order states with the status text and the action code the app switches on. */
    enum State {
        TO_PAY("待支付", 1), TO_VISIT("待就医", 2), FEEDBACK("待反馈", 3), CANCELLED("已取消", 4),
        COMMENTED("已评价", 10), MISSED("未就诊", 10);

        final String text;
        final int action;

        State(String text, int action) {
            this.text = text;
            this.action = action;
        }
    }

    static class Shift {
        String id;
        JSONObject doctor;
        String hospitalId;
        String deptId;
        String deptName;
        LocalDate date;
        String apm;
        int price;
        String clinicType;
        int status;
        String[] sections;
        int[] free;

        int freeCount() {
            int n = 0;
            for (int f : free) {
                n += f;
            }
            return n;
        }

        /** 4 available, 3 full (no free number left), else the seeded status. */
        int status() {
            return status == 4 && freeCount() == 0 ? 3 : status;
        }
    }

    static class Order {
        String orderNo;
        String userId;
        Shift shift;
        int section = -1;
        JSONObject doctor;
        JSONObject hospital;
        String deptId;
        String deptName;
        LocalDate date;
        String apm;
        String timeSection;
        int price;
        String clinicType;
        String visitType;
        String medicalCard = "";
        JSONObject patient;
        JSONObject escort;
        boolean payOnline;
        State state;
        long createdAt;
        final Map<String, String> payRefs = new HashMap<String, String>();
        String paidChannel;
        int resends;
        JSONObject comment;
    }

    final Store store;
    final JSONObject config;
    final Map<String, Shift> shifts = new LinkedHashMap<String, Shift>();
    final List<Order> orders = new ArrayList<Order>();
    /** The check code per user and "hospitalId_shiftCaseId". */
    final Map<String, Store.CheckCode> codes = new HashMap<String, Store.CheckCode>();
    /** Users whose seeded history was added. */
    final Set<String> seeded = new HashSet<String>();
    /** The comments of orders, newest last (expertId, diseaseName, content, scores, date). */
    final List<JSONObject> comments = new ArrayList<JSONObject>();

    OrderHandlers(Store store) throws Exception {
        this.store = store;
        this.config = Store.readJson("seed-orders.json");
        JSONArray seeds = store.seedList("schedules");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject s = seeds.getJSONObject(i);
            Shift shift = new Shift();
            shift.id = s.getString("shiftCaseId");
            shift.doctor = doctor(s.getString("doctorId"));
            shift.hospitalId = shift.doctor.getString("hospitalId");
            shift.deptId = shift.doctor.getString("departmentId");
            shift.deptName = deptName(shift.hospitalId, shift.deptId);
            shift.date = LocalDate.now().plusDays(s.getInt("dayOffset"));
            shift.apm = s.getString("apm");
            shift.price = s.getInt("price");
            shift.clinicType = s.getString("clinicType");
            shift.status = s.getInt("status");
            JSONArray times = config.getJSONObject("timeSections").getJSONArray(shift.apm);
            shift.sections = new String[times.length()];
            shift.free = new int[times.length()];
            int total = s.getInt("orderNum");
            for (int k = 0; k < times.length(); k++) {
                shift.sections[k] = times.getString(k);
                shift.free[k] = total / times.length() + (k < total % times.length() ? 1 : 0);
            }
            shifts.put(shift.id, shift);
        }
    }

    static void register(BackendServer server) {
        final OrderHandlers h;
        try {
            h = new OrderHandlers(server.store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/doctor/doctorshiftcase/list.json", false, h::shiftList);
        server.route("/order/orderconfig/getconfig.json", true, h::orderConfig);
        server.route("/order/ordermsg/getcheckcode.json", true, h::sendCheckCode);
        server.rawRoute("/rest/imageCode", h::imageCode);
        server.route("/order/submitorder/submit.json", true, h::submit);
        server.route("/order/orderinfo/list.json", true, h::orderList);
        server.route("/order/orderinfo/detail.json", true, call -> h.detail(h.order(call)));
        server.route("/order/orderstatistics/info.json", true, h::counts);
        server.route("/order/cancelorder/cancel.json", true, call -> {
            Order o = h.order(call);
            if (o.state != State.TO_PAY && o.state != State.TO_VISIT) {
                throw new Fail(1, "当前订单状态不允许取消");
            }
            h.cancel(o);
            return new JSONObject();
        });
        server.route("/order/ordermsg/resendmsg.json", true, call -> {
            Order o = h.order(call);
            if (o.state != State.TO_PAY && o.state != State.TO_VISIT) {
                throw new Fail(1, "当前订单状态不能补发短信");
            }
            if (o.resends >= MAX_RESENDS) {
                throw new Fail(1, "短信补发次数已达上限");
            }
            o.resends++;
            h.sms(o.patient.optString("mobile"), h.orderMessage(o));
            return new JSONObject();
        });
        server.route("/comment/ordercomment/add.json", true, h::addComment);
        PayHandlers.register(server, h);
    }

    // ---- shifts and order config ----

    private JSONObject shiftList(Call call) throws Exception {
        String doctorId = call.body.optString("doctorId");
        String deptId = call.body.optString("hospDeptId");
        List<Shift> list = new ArrayList<Shift>();
        for (Shift s : shifts.values()) {
            if (s.doctor.getString("doctorId").equals(doctorId) && (deptId.isEmpty() || s.deptId.equals(deptId))) {
                list.add(s);
            }
        }
        Collections.sort(list, (a, b) -> a.date.compareTo(b.date));
        JSONArray items = new JSONArray();
        for (Shift s : list) {
            items.put(new JSONObject().put("shiftCaseId", s.id).put("apm", s.apm).put("date", s.date.toString())
                    .put("price", s.price).put("clinicType", s.clinicType).put("hospDeptId", s.deptId)
                    .put("hospDeptName", s.deptName).put("orderNum", s.freeCount()).put("status", s.status()));
        }
        return new JSONObject().put("hintPlatformDesc", 0).put("platformDesc", "").put("items", items);
    }

    private JSONObject orderConfig(Call call) throws Exception {
        if (call.user.userName.isEmpty() || call.user.identityCard.isEmpty()) {
            throw new Fail(1, "请先完善个人信息（真实姓名和身份证号）");
        }
        Shift s = shift(call.body.optString("shiftCaseId"));
        if (call.body.has("patientId")) {
            ContactHandlers.contact(store, call, "patientId");
        }
        JSONObject dept = config.getJSONObject("departments").optJSONObject(s.deptId);
        dept = dept == null ? new JSONObject() : dept;
        JSONArray times = new JSONArray();
        for (int k = 0; k < s.sections.length; k++) {
            times.put(new JSONObject().put("timeId", s.id + "-" + k).put("avaliable", s.free[k])
                    .put("timeSection", s.sections[k]));
        }
        JSONArray configs = new JSONArray();
        JSONArray types = config.getJSONArray("visitTypes");
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.getJSONObject(i);
            configs.put(new JSONObject().put("visitTypeId", t.getString("visitTypeId"))
                    .put("visitTypeName", t.getString("visitTypeName")).put("selected", i == 0)
                    .put("requireEntrys", t.getJSONArray("requireEntrys")));
        }
        return new JSONObject().put("hospDeptId", s.deptId).put("deptName", s.deptName).put("clinicFee", s.price)
                .put("clinicTypeId", s.clinicType.equals("专家门诊") ? "2" : "1").put("clinicType", s.clinicType)
                .put("hospitalName", store.hospital(s.hospitalId).getString("hospitalName"))
                .put("expertId", s.doctor.getString("doctorId")).put("expertName", s.doctor.getString("doctorName"))
                .put("ageLowerLimit", dept.optInt("ageLowerLimit", 0)).put("ageTopLimit", dept.optInt("ageTopLimit", 150))
                .put("sexLimit", dept.optInt("sexLimit", 3)).put("visitDate", s.date.toString()).put("visitTime", s.apm)
                .put("hasEscort", dept.optBoolean("hasEscort")).put("timeSections", times).put("requiredConfigs", configs);
    }

    // ---- check codes ----

    private JSONObject sendCheckCode(Call call) throws Exception {
        JSONObject patient = ContactHandlers.contact(store, call, "patientId");
        String mobile = patient.optString("mobile");
        if (mobile.isEmpty()) {
            throw new Fail(1, "就诊人未填写手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store.CheckCode kept = new Store.CheckCode(code, TYPE_ORDER,
                System.currentTimeMillis() + AccountHandlers.CHECK_CODE_LIFETIME_MS);
        codes.put(call.user.userId + "|" + call.body.optString("extend"), kept);
        store.checkCodes.put(mobile, kept);
        store.lastCheckCode = code;
        sms(mobile, "【预约挂号】您的预约验证码为" + code + "，10分钟内有效。");
        return new JSONObject();
    }

    /** GET ?token=&extend=: the kept check code of that user and shift drawn as a PNG. */
    private void imageCode(HttpExchange exchange, Store.Account ignored) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Store.CheckCode kept;
        synchronized (store) {
            Store.Account user = store.tokens.get(query.get("token"));
            kept = user == null ? null : codes.get(user.userId + "|" + query.get("extend"));
        }
        if (kept == null) {
            BackendServer.send(exchange, 404, "{\"code\":-1,\"errorInfo\":\"no code\"}");
            return;
        }
        byte[] png = png(kept.code);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        OutputStream out = exchange.getResponseBody();
        out.write(png);
        out.close();
    }

    /** Segments a-g of each digit (bit 0 = top, then clockwise, bit 6 = middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** The digits as seven-segment figures (no fonts needed, headless). */
    static byte[] png(String digits) throws IOException {
        BufferedImage img = new BufferedImage(16 + digits.length() * 22, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0F0F0));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1F4E79));
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'];
            int x = 8 + i * 22;
            int y = 6;
            int w = 14;
            int h = 14;
            int t = 3;
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                    {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- orders ----

    private JSONObject submit(Call call) throws Exception {
        JSONObject body = call.body;
        Shift s = shift(body.optString("shiftCaseId"));
        JSONObject patient = ContactHandlers.contact(store, call, "patientId");
        String key = call.user.userId + "|" + body.optString("hospitalId") + "_" + s.id;
        Store.CheckCode kept = codes.get(key);
        if (kept == null || !kept.code.equals(body.optString("checkCode"))) {
            throw new Fail(1, "验证码错误");
        }
        if (System.currentTimeMillis() > kept.expiresAt) {
            throw new Fail(2, "验证码已过期，请重新获取");
        }
        if (s.status() != 4) {
            throw new Fail(3, "该排班已约满或已停诊，请选择其他排班");
        }
        int section = 0;
        for (int k = 0; k < s.sections.length; k++) {
            if ((s.id + "-" + k).equals(body.optString("timeSectionId"))) {
                section = k;
            }
        }
        if (s.free[section] == 0) {
            throw new Fail(3, "该时段已约满，请选择其他时段");
        }
        for (Order o : orders) {
            if (o.shift == s && o.patient.getString("id").equals(patient.getString("id"))
                    && (o.state == State.TO_PAY || o.state == State.TO_VISIT)) {
                throw new Fail(1, "该就诊人已预约此排班，请勿重复预约");
            }
        }
        JSONObject type = visitType(body.optString("visitType"));
        Map<String, String> data = new HashMap<String, String>();
        JSONArray given = body.optJSONArray("requiredDatas");
        for (int i = 0; given != null && i < given.length(); i++) {
            data.put(given.getJSONObject(i).optString("name"), given.getJSONObject(i).optString("value"));
        }
        JSONArray entries = type.getJSONArray("requireEntrys");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String value = data.containsKey(e.getString("name")) ? data.get(e.getString("name")) : "";
            if (e.getBoolean("require") && value.isEmpty() || !value.isEmpty() && !value.matches(e.optString("validator", ".*"))) {
                throw new Fail(1, e.getString("memo") + "填写不正确");
            }
        }
        s.free[section]--;
        codes.remove(key);
        store.checkCodes.remove(patient.optString("mobile"));
        Order o = new Order();
        o.orderNo = newOrderNo();
        o.userId = call.user.userId;
        o.shift = s;
        o.section = section;
        o.doctor = s.doctor;
        o.hospital = store.hospital(s.hospitalId);
        o.deptId = s.deptId;
        o.deptName = s.deptName;
        o.date = s.date;
        o.apm = s.apm;
        o.timeSection = s.sections[section];
        o.price = s.price;
        o.clinicType = s.clinicType;
        o.visitType = type.getString("visitTypeName");
        o.medicalCard = data.containsKey("medicalCard") ? data.get("medicalCard") : "";
        o.patient = new JSONObject(patient.toString());
        if (body.has("escortName")) {
            o.escort = new JSONObject().put("name", body.optString("escortName"))
                    .put("cardNo", body.optString("escortCert")).put("mobile", body.optString("escortMobile"));
        }
        int payType = hospitalConfig(o).getInt("payType");
        o.payOnline = payType == PayHandlers.PAY_ONLINE_MUST || payType == PayHandlers.PAY_ONLINE_ALLOW && body.optInt("payType") == 1;
        o.state = o.payOnline && o.price > 0 ? State.TO_PAY : State.TO_VISIT;
        o.createdAt = System.currentTimeMillis();
        orders.add(o);
        addDossier(call.user, o);
        String message = orderMessage(o);
        sms(patient.optString("mobile"), message);
        return new JSONObject().put("orderNo", o.orderNo).put("clinicAddress", clinicAddress(o))
                .put("fetchAddress", hospitalConfig(o).getString("fetchAddress"))
                .put("needPay", o.state == State.TO_PAY).put("orderDate", time(o.createdAt)).put("orderMsg", message)
                .put("clinicDate", o.date.toString()).put("clinicTime", o.apm + " " + o.timeSection);
    }

    /** type 0 all, 1 to pay, 2 to visit, 3 awaiting feedback; newest first, paged. */
    private JSONObject orderList(Call call) throws Exception {
        int type = call.body.optInt("type");
        State[] wanted = {null, State.TO_PAY, State.TO_VISIT, State.FEEDBACK};
        List<Order> list = new ArrayList<Order>();
        for (Order o : ordersOf(call.user)) {
            if (type <= 0 || type >= wanted.length || o.state == wanted[type]) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        int pageNo = Math.max(1, call.body.optInt("pageNo", 1));
        int pageSize = Math.max(1, call.body.optInt("pageSize", 10));
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            Order o = list.get(i);
            items.put(brief(o).put("createdTime", time(o.createdAt)).put("name", o.patient.getString("name"))
                    .put("clinicTime", o.apm + " " + o.timeSection).put("resendSMS", canResend(o) ? 1 : 0));
        }
        return new JSONObject().put("pageNo", pageNo).put("pageSize", pageSize)
                .put("pageCount", (list.size() + pageSize - 1) / pageSize).put("recordCount", list.size())
                .put("items", items);
    }

    private JSONObject counts(Call call) throws Exception {
        int toPay = 0;
        int toVisit = 0;
        int feedback = 0;
        for (Order o : ordersOf(call.user)) {
            toPay += o.state == State.TO_PAY ? 1 : 0;
            toVisit += o.state == State.TO_VISIT ? 1 : 0;
            feedback += o.state == State.FEEDBACK ? 1 : 0;
        }
        return new JSONObject().put("notPayOrderCount", toPay).put("notTreatmentOrderCount", toVisit)
                .put("notConfirmOrderCount", feedback);
    }

    JSONObject detail(Order o) throws Exception {
        long left = o.state == State.TO_PAY ? (o.createdAt + PAY_LIMIT_MS - System.currentTimeMillis()) / 1000 : 0;
        JSONObject escort = o.escort == null ? new JSONObject() : o.escort;
        return brief(o).put("createdTime", time(o.createdAt))
                .put("hospitalAddress", o.hospital.getString("hospitalAddress"))
                .put("clinicTime", o.apm + " " + o.timeSection).put("clinicAddress", clinicAddress(o))
                .put("fetchAddress", hospitalConfig(o).getString("fetchAddress"))
                .put("mobile", o.patient.optString("mobile")).put("cardNo", o.patient.optString("cardNo"))
                .put("name", o.patient.getString("name")).put("visitType", o.visitType)
                .put("agentName", escort.optString("name")).put("agentCardNO", escort.optString("cardNo"))
                .put("agentMobile", escort.optString("mobile"))
                .put("hospOrderNo", o.state == State.TO_PAY || o.state == State.CANCELLED ? "" : "H" + o.orderNo)
                .put("clinicNo", o.medicalCard).put("expire", Math.max(0, left))
                .put("payState", o.payOnline ? 1 : 0).put("resendSMS", canResend(o) ? 1 : 0);
    }

    /** The keys the list and the detail share. */
    private JSONObject brief(Order o) throws Exception {
        return new JSONObject().put("orderNo", o.orderNo).put("hospitalId", o.hospital.getString("hospitalId"))
                .put("hospitalName", o.hospital.getString("hospitalName"))
                .put("expertId", o.doctor.getString("doctorId")).put("expertName", o.doctor.getString("doctorName"))
                .put("expertPhoto", o.doctor.optString("doctorPhoto"))
                .put("expertTechicalTitle", o.doctor.optString("doctorTechnicalTitle"))
                .put("expertAcademicTitle", o.doctor.optString("doctorAcademicTitle"))
                .put("hospDeptId", o.deptId).put("hospDeptName", o.deptName).put("orderStatus", o.state.text)
                .put("action", o.state.action).put("clinicType", o.clinicType).put("clinicFee", o.price)
                .put("clinicDate", o.date.toString());
    }

    private JSONObject addComment(Call call) throws Exception {
        Order o = order(call);
        if (o.state != State.FEEDBACK) {
            throw new Fail(1, "该订单当前不能评价");
        }
        JSONObject body = call.body;
        if (body.optString("clinicReason").trim().isEmpty()) {
            throw new Fail(1, body.optInt("hasVisit") == 0 ? "请填写医生诊断" : "请选择未就诊原因");
        }
        JSONObject c = new JSONObject().put("orderNo", o.orderNo).put("expertId", o.doctor.getString("doctorId"))
                .put("hospitalId", o.hospital.getString("hospitalId")).put("diseaseName", body.optString("clinicReason"))
                .put("content", body.optString("comment")).put("hasVisit", body.optInt("hasVisit"))
                .put("nickName", o.patient.getString("name")).put("date", LocalDate.now().toString());
        if (body.optInt("hasVisit") == 0) {
            for (String score : new String[] {"guideService", "waitingTime", "doctorAttitude"}) {
                if (body.optInt(score) < 1 || body.optInt(score) > 5) {
                    throw new Fail(1, "请为每一项评分");
                }
                c.put(score, body.optInt(score));
            }
            c.put("treatmentEffect", body.optInt("treatmentEffect"));
            o.state = State.COMMENTED;
        } else {
            o.state = State.MISSED;
        }
        o.comment = c;
        comments.add(c);
        return new JSONObject();
    }

    // ---- helpers ----

    /** The caller's orders (the seeded history of its mobile added once), each brought up to date. */
    List<Order> ordersOf(Store.Account user) throws Exception {
        if (seeded.add(user.userId)) {
            JSONArray history = config.getJSONArray("orders");
            for (int i = 0; i < history.length(); i++) {
                JSONObject h = history.getJSONObject(i);
                if (h.getString("mobile").equals(user.mobile)) {
                    orders.add(seededOrder(user, h));
                }
            }
        }
        List<Order> mine = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.userId.equals(user.userId)) {
                settle(o);
                mine.add(o);
            }
        }
        return mine;
    }

    /** The caller's order named by "orderNo", else a refusal. */
    Order order(Call call) throws Exception {
        for (Order o : ordersOf(call.user)) {
            if (o.orderNo.equals(call.body.optString("orderNo"))) {
                return o;
            }
        }
        throw new Fail(1, "订单不存在");
    }

    /** Paid trades turn an order to visit, an unpaid one runs out after 15 minutes, a past day awaits feedback. */
    private void settle(Order o) throws Exception {
        if (o.state == State.TO_PAY) {
            String channel = PayHandlers.paidChannel(o);
            if (channel != null) {
                o.state = State.TO_VISIT;
                o.paidChannel = channel;
                sms(o.patient.optString("mobile"), orderMessage(o));
            }
            if (o.state == State.TO_PAY && System.currentTimeMillis() > o.createdAt + PAY_LIMIT_MS) {
                cancel(o);
            }
        }
        if (o.state == State.TO_VISIT && o.date.isBefore(LocalDate.now())) {
            o.state = State.FEEDBACK;
        }
    }

    private void cancel(Order o) {
        o.state = State.CANCELLED;
        if (o.shift != null) {
            o.shift.free[o.section]++;
        }
    }

    private boolean canResend(Order o) {
        return (o.state == State.TO_PAY || o.state == State.TO_VISIT) && o.resends < MAX_RESENDS;
    }

    private Order seededOrder(Store.Account user, JSONObject h) throws Exception {
        Order o = new Order();
        o.orderNo = newOrderNo();
        o.userId = user.userId;
        o.doctor = doctor(h.getString("doctorId"));
        o.hospital = store.hospital(o.doctor.getString("hospitalId"));
        o.deptId = o.doctor.getString("departmentId");
        o.deptName = deptName(o.hospital.getString("hospitalId"), o.deptId);
        o.date = LocalDate.now().plusDays(h.getInt("dayOffset"));
        o.apm = h.getString("apm");
        o.timeSection = h.getString("timeSection");
        o.price = h.getInt("price");
        o.clinicType = h.getString("clinicType");
        o.visitType = h.getString("visitType");
        o.patient = new JSONObject(h.getJSONObject("patient").toString()).put("id", "");
        o.payOnline = h.getBoolean("payOnline");
        o.state = State.TO_VISIT;
        o.createdAt = System.currentTimeMillis() - (1 - h.getInt("dayOffset")) * 86400000L;
        addDossier(user, o);
        return o;
    }

    /** The order's case (dossier), which the app's case detail finds by the order number. */
    private void addDossier(Store.Account user, Order o) throws Exception {
        CaseHandlers.addDossier(store, user, o.patient, o.date.toString(), "上午".equals(o.apm) ? 1 : 2,
                o.hospital.getString("hospitalName"), o.deptName, o.doctor.getString("doctorName"))
                .put("orderNo", o.orderNo).put("doctorId", o.doctor.getString("doctorId"))
                .put("hospitalId", o.hospital.getString("hospitalId")).put("clinicName", o.clinicType)
                .put("doctorAcademicTitle", o.doctor.optString("doctorAcademicTitle"));
    }

    private String orderMessage(Order o) throws Exception {
        String when = o.date + " " + o.apm + " " + o.timeSection;
        String head = "【预约挂号】" + o.patient.getString("name") + "，您已预约" + o.hospital.getString("hospitalName")
                + " " + o.deptName + " " + o.doctor.getString("doctorName") + " " + when + "，预约号" + o.orderNo;
        if (o.state == State.TO_PAY) {
            return head + "，请在15分钟内完成支付，逾期订单将自动取消。";
        }
        return head + "，请于就诊当日提前30分钟到" + hospitalConfig(o).getString("fetchAddress") + "取号。";
    }

    /** The stand-in's SMS gateway: it only logs what the phone would get. */
    private void sms(String mobile, String text) {
        System.out.println("[backend] SMS to " + mobile + ": " + text);
    }

    Shift shift(String id) throws Fail {
        Shift s = shifts.get(id);
        if (s == null) {
            throw new Fail(1, "排班不存在");
        }
        return s;
    }

    private JSONObject visitType(String id) throws Exception {
        return DoctorHandlers.find(config.getJSONArray("visitTypes"), "visitTypeId", id, "请选择就诊类型");
    }

    JSONObject hospitalConfig(Order o) throws Exception {
        return config.getJSONObject("hospitals").getJSONObject(o.hospital.getString("hospitalId"));
    }

    private String clinicAddress(Order o) throws Exception {
        return o.hospital.getString("hospitalName") + " " + String.format(hospitalConfig(o).getString("clinicAddress"), o.deptName);
    }

    private JSONObject doctor(String doctorId) throws Exception {
        JSONArray doctors = store.seedList("doctors");
        for (int i = 0; i < doctors.length(); i++) {
            if (doctors.getJSONObject(i).getString("doctorId").equals(doctorId)) {
                return doctors.getJSONObject(i);
            }
        }
        throw new IllegalStateException("no doctor " + doctorId);
    }

    private String deptName(String hospitalId, String deptId) throws Exception {
        JSONArray groups = store.hospital(hospitalId).getJSONArray("depts");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray childs = groups.getJSONObject(i).getJSONArray("childs");
            for (int k = 0; k < childs.length(); k++) {
                if (childs.getJSONObject(k).getString("deptId").equals(deptId)) {
                    return childs.getJSONObject(k).getString("deptName");
                }
            }
        }
        return "";
    }

    /** Date, time and random digits: unique across runs, as pay platforms key trades by it. */
    private static String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
