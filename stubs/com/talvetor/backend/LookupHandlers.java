// Stand-in for the app's backend server (the real one cannot be had): hospital, department, doctor and search lookups.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talvetor.backend.BackendServer.Fail;

/**
 * Hospital search and detail, departments, doctor search and detail, practice points, search
 * hints and the assembled keyword search. All read the seed (hospitals with their departments,
 * doctors, schedules, and the diseases of seed-lookups.json); lists are filtered and paged as asked.
 */
class LookupHandlers {

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Store store;
    private final JSONArray diseases;
    private final JSONArray navigations;

    private LookupHandlers(Store store) throws Exception {
        this.store = store;
        JSONObject seed = Store.readJson("seed-lookups.json");
        this.diseases = seed.getJSONArray("diseases");
        this.navigations = seed.getJSONArray("navigations");
    }

    static void register(BackendServer server) {
        final LookupHandlers h;
        try {
            h = new LookupHandlers(server.store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/hospital/hospitalsearch/list.json", false, call -> h.hospitalSearch(call.body));
        server.route("/rest/search/getHospital.json", false, call -> h.hospitalBrief(call.body));
        server.route("/hospital/hospitaldetail/getinfobyid.json", false, call -> h.hospitalDetail(call.body));
        server.route("/hospital/hospitaldetail/getstatbyhospitalid.json", false, call -> h.hospitalStat(call.body));
        // The hospital's opened feature modules (the app adds booking and brief itself).
        server.route("/hospital/featureconfig/list.json", false, call -> new JSONObject()
                .put("items", h.hospital(call.body.optString("hospitalId")).getJSONArray("features")));
        server.route("/hospital/department/listbyhospitalid.json", false, call -> new JSONObject()
                .put("depts", h.hospital(call.body.optString("hospitalId")).getJSONArray("depts")));
        server.route("/doctor/doctorsearch/list.json", false, call -> h.doctorSearch(call.body));
        server.route("/doctor/doctordetail/getinfobyid.json", false,
                call -> DoctorHandlers.homePage(server.store, call, h.doctorDetail(call.body)));
        server.route("/doctor/doctordetail/getinfobyuserid.json", true, call -> {
            JSONObject d = h.doctorByUserId(call.body.optString("doctorUserId"));
            return new JSONObject().put("name", d.getString("doctorName"))
                    .put("doctorHeadPhoto", d.getString("doctorPhoto"));
        });
        server.route("/doctor/clinicshift/list.json", false,
                call -> h.practicePoints(h.doctorByUserId(call.body.optString("doctorUserId"))));
        server.route("/hospital/navigation/detail.json", false, call -> h.navigation(call.body.optString("hospitalId")));
        server.route("/hospital/navigation/detaillist.json", false, call -> h.floors(call.body.optString("navigationId")));
        server.route("/common/searchsuggest/list.json", false, call -> h.hints(call.body));
        server.route("/hospital/assemblesearch/hospitallist.json", false, call -> h.assembleHospitals(call.body));
        server.route("/hospital/assemblesearch/deptlist.json", false, call -> h.assembleDepts(call.body));
    }

    // ---- records ----

    JSONObject hospital(String hospitalId) throws Exception {
        JSONObject hospital = store.hospital(hospitalId);
        if (hospital == null) {
            throw new Fail(1, "医院不存在");
        }
        return hospital;
    }

    private List<JSONObject> all(String key) throws Exception {
        JSONArray list = store.seedList(key);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    private JSONObject doctor(String doctorId) throws Exception {
        for (JSONObject d : all("doctors")) {
            if (d.getString("doctorId").equals(doctorId)) {
                return d;
            }
        }
        throw new Fail(1, "医生不存在");
    }

    private JSONObject doctorByUserId(String doctorUserId) throws Exception {
        for (JSONObject d : all("doctors")) {
            if (d.optString("doctorUserId").equals(doctorUserId)) {
                return d;
            }
        }
        throw new Fail(1, "医生不存在");
    }

    /** The detail department {deptId, deptName, group, departmentRule?} of the hospital, or null. */
    private JSONObject department(JSONObject hospital, String deptId) throws Exception {
        JSONArray groups = hospital.getJSONArray("depts");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray childs = groups.getJSONObject(i).getJSONArray("childs");
            for (int j = 0; j < childs.length(); j++) {
                if (childs.getJSONObject(j).getString("deptId").equals(deptId)) {
                    return childs.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private String deptName(JSONObject doctor) throws Exception {
        JSONObject dept = department(hospital(doctor.getString("hospitalId")), doctor.getString("departmentId"));
        return dept == null ? "" : dept.getString("deptName");
    }

    /** Schedules of the doctor still open from today on, earliest first. */
    private List<JSONObject> openSchedules(String doctorId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : all("schedules")) {
            if (s.getString("doctorId").equals(doctorId) && s.getInt("dayOffset") >= 0) {
                out.add(s);
            }
        }
        Collections.sort(out, (a, b) -> Integer.compare(a.optInt("dayOffset"), b.optInt("dayOffset")));
        return out;
    }

    /** 1 when the doctor has a schedule with numbers left (status 4), else 0. */
    private int haoyuanStatus(String doctorId) throws Exception {
        for (JSONObject s : openSchedules(doctorId)) {
            if (s.optInt("status") == 4 && s.optInt("orderNum") > 0) {
                return 1;
            }
        }
        return 0;
    }

    private static boolean has(String text, String q) {
        return text != null && text.contains(q);
    }

    /** Department names a disease of the seed points to, when q names or is named by one. */
    private List<String> diseaseDepts(String q) throws Exception {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < diseases.length(); i++) {
            JSONObject d = diseases.getJSONObject(i);
            if (has(d.getString("name"), q) || has(q, d.getString("name"))) {
                JSONArray depts = d.getJSONArray("deptNames");
                for (int j = 0; j < depts.length(); j++) {
                    out.add(depts.getString(j));
                }
            }
        }
        return out;
    }

    /** A doctor matches a keyword by name, speciality, department, or a disease of its department. */
    private boolean doctorMatches(JSONObject doctor, String q) throws Exception {
        if (q == null || q.isEmpty()) {
            return true;
        }
        String dept = deptName(doctor);
        return has(doctor.getString("doctorName"), q) || has(doctor.optString("feature"), q)
                || has(dept, q) || diseaseDepts(q).contains(dept);
    }

    private static boolean inArea(JSONObject hospital, String areaId) {
        return areaId == null || areaId.isEmpty() || areaId.equals(hospital.optString("provinceId"))
                || areaId.equals(hospital.optString("cityId")) || areaId.equals(hospital.optString("districtId"));
    }

    /** The page of the list with the four paging keys and items. */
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

    private static JSONObject copy(JSONObject from, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, from.get(key));
        }
        return out;
    }

    // ---- hospitals ----

    /**
     * The area search (area/district ids, keyword q, sorted by rank, or by distance when a position
     * is sent) and, for the attention variant (areaName sent), the suggested hospitals by patients.
     */
    private JSONObject hospitalSearch(JSONObject body) throws Exception {
        boolean attention = body.has("areaName");
        String q = body.optString("q");
        String area = body.optString("area");
        String district = body.optString("district");
        String areaName = body.optString("areaName");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject h : all("hospitals")) {
            if ((q.isEmpty() || has(h.getString("hospitalName"), q) || has(h.getString("hospitalAddress"), q))
                    && inArea(h, area) && (district.isEmpty() || district.equals(h.optString("districtId")))
                    && (areaName.isEmpty() || has(h.getString("hospitalAddress"), areaName))) {
                found.add(h);
            }
        }
        if (attention) {
            Collections.sort(found, (a, b) -> Integer.compare(b.optInt("patientCount"), a.optInt("patientCount")));
        } else if (body.has("latitude") && body.has("longitude")) {
            final double lat = body.getDouble("latitude");
            final double lng = body.getDouble("longitude");
            Collections.sort(found, (a, b) -> Double.compare(
                    distance(a, lat, lng), distance(b, lat, lng)));
        } else {
            Collections.sort(found, (a, b) -> Integer.compare(a.optInt("hospitalRank"), b.optInt("hospitalRank")));
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject h : found) {
            if (attention) {
                items.add(copy(h, "hospitalId", "hospitalLevel", "hospitalName", "hospitalPhoto")
                        .put("Id", h.getString("hospitalId"))
                        .put("patientNum", String.valueOf(h.optInt("patientCount"))));
            } else {
                items.add(copy(h, "hospitalId", "hospitalName", "hospitalAddress", "hospitalPhoto",
                        "hospitalLevel", "hospitalLongitude", "hospitalLatitude", "patientCount"));
            }
        }
        return page(body, items);
    }

    private static double distance(JSONObject h, double lat, double lng) {
        double dLat = h.optDouble("hospitalLatitude") - lat;
        double dLng = h.optDouble("hospitalLongitude") - lng;
        return dLat * dLat + dLng * dLng;
    }

    private JSONObject hospitalBrief(JSONObject body) throws Exception {
        JSONObject h = hospital(body.optString("hospitalId"));
        return copy(h, "hospitalName", "hospitalId", "hospitalIntroduction", "hospitalAddress",
                "hospitalLongitude", "hospitalLatitude", "hospitalPhone", "hospitalScore", "hospitalRule");
    }

    private JSONObject hospitalDetail(JSONObject body) throws Exception {
        JSONObject h = hospital(body.optString("hospitalId"));
        return copy(h, "hospitalName", "hospitalAddress", "hospitalPhone", "hospitalId", "hospitalLevel",
                "hospitalRank", "hospitalIntroduction", "hospitalPhoto", "hospitalHeadBgPic")
                .put("hospitalLongitude", String.valueOf(h.getDouble("hospitalLongitude")))
                .put("hospitalLatitude", String.valueOf(h.getDouble("hospitalLatitude")));
    }

    /**
     * Patients, and from the reviews of the hospital's doctors (its appraisals) their count and the
     * satisfaction rates: the share with 4 or 5 stars, in percent.
     */
    private JSONObject hospitalStat(JSONObject body) throws Exception {
        JSONObject h = hospital(body.optString("hospitalId"));
        int count = 0;
        int attitude = 0;
        int effect = 0;
        for (JSONObject c : store.doctorComments) {
            if (doctor(c.getString("expertId")).getString("hospitalId").equals(h.getString("hospitalId"))) {
                count++;
                attitude += c.optInt("doctorAttitude") >= 4 ? 1 : 0;
                effect += c.optInt("treatmentEffect") >= 4 ? 1 : 0;
            }
        }
        return new JSONObject().put("patientCount", String.valueOf(h.optInt("patientCount")))
                .put("attitudeRate", count == 0 ? 0 : attitude * 100 / count)
                .put("effectRate", count == 0 ? 0 : effect * 100 / count).put("commentCount", count);
    }

    // ---- doctors ----

    private JSONObject doctorItem(JSONObject d) throws Exception {
        return copy(d, "doctorId", "doctorName", "doctorTechnicalTitle", "doctorAcademicTitle", "feature",
                "doctorPhoto", "departmentId", "hospitalId")
                .put("departmentName", deptName(d))
                .put("hospitalName", hospital(d.getString("hospitalId")).getString("hospitalName"))
                .put("patientCount", String.valueOf(d.optInt("patientCount")))
                .put("doctorHaoyuanStatus", haoyuanStatus(d.getString("doctorId")));
    }

    /**
     * Doctors by hospital, department and keyword (booking lists, sort "hospital"), or the consult
     * variant (consult sent): by standard department, with the departments to choose from.
     */
    private JSONObject doctorSearch(JSONObject body) throws Exception {
        if (body.has("consult")) {
            return recommendDoctors(body);
        }
        String hospital = body.optString("hospital");
        String department = body.optString("department");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject d : all("doctors")) {
            if ((hospital.isEmpty() || hospital.equals(d.getString("hospitalId")))
                    && (department.isEmpty() || department.equals(d.getString("departmentId")))
                    && doctorMatches(d, body.optString("q"))) {
                items.add(doctorItem(d));
            }
        }
        Collections.sort(items, (a, b) -> Integer.compare(b.optInt("doctorHaoyuanStatus"), a.optInt("doctorHaoyuanStatus")));
        return page(body, items);
    }

    private JSONObject recommendDoctors(JSONObject body) throws Exception {
        String dept = body.optString("standardDepartment");
        List<JSONObject> items = new ArrayList<JSONObject>();
        Map<String, JSONObject> depts = new LinkedHashMap<String, JSONObject>();
        for (JSONObject d : all("doctors")) {
            JSONObject item = doctorItem(d);
            depts.put(item.getString("departmentId"), copy(item, "departmentId", "departmentName"));
            if (dept.isEmpty() || dept.equals(item.getString("departmentId"))) {
                item.remove("patientCount");
                item.remove("doctorHaoyuanStatus");
                items.add(item);
            }
        }
        return page(body, items).put("deptList", new JSONArray(depts.values()));
    }

    /**
     * ruleType 0: the doctor's detail; ruleType 1: the booking rules of hospital, department and
     * doctor, plus the home page figures when returnRelation etc. are asked for.
     */
    private JSONObject doctorDetail(JSONObject body) throws Exception {
        JSONObject d = doctor(body.optString("doctorId"));
        JSONObject hospital = hospital(d.getString("hospitalId"));
        JSONObject out = copy(d, "doctorId", "doctorName", "doctorTechnicalTitle", "doctorAcademicTitle",
                "hospitalId", "departmentId", "doctorPhoto", "feature", "introduction", "doctorRule")
                .put("hospitalName", hospital.getString("hospitalName"))
                .put("departmentName", deptName(d));
        if (body.optInt("ruleType") == 1) {
            JSONObject dept = department(hospital, d.getString("departmentId"));
            out.put("hospitalRule", hospital.optString("hospitalRule"))
                    .put("departmentRule", dept == null ? "" : dept.optString("departmentRule"));
        }
        if (body.optInt("returnRelation") == 1) {
            List<JSONObject> open = openSchedules(d.getString("doctorId"));
            out.put("doctorUserId", d.optString("doctorUserId"))
                    .put("patientNum", d.optInt("patientCount"))
                    .put("reserveOpentime", hospital.optString("reserveOpentime"))
                    .put("latestClinicShift", open.isEmpty() ? "暂无排班" : shiftText(open.get(0)))
                    .put("effectRate", d.optString("effectRate", "0"))
                    .put("serviceRate", d.optString("serviceRate", "0"))
                    .put("commNum", 0).put("publishNum", 0).put("latestPublish", "")
                    .put("relation", 0)
                    .put("appUserFlag", d.optString("doctorUserId").isEmpty() ? 0 : 1)
                    .put("remark", "")
                    .put("diseaseStatItems", new JSONArray());
        }
        return out;
    }

    private static String shiftText(JSONObject schedule) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, schedule.optInt("dayOffset"));
        return String.format("%d月%d日 %s%s %s", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
                WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1], schedule.optString("apm"),
                schedule.optString("clinicType"));
    }

    /** Where the doctor sees patients: the hospital and department, with the weekly clinic times. */
    private JSONObject practicePoints(JSONObject d) throws Exception {
        JSONObject hospital = hospital(d.getString("hospitalId"));
        StringBuilder desc = new StringBuilder(deptName(d));
        for (JSONObject s : openSchedules(d.getString("doctorId"))) {
            desc.append(desc.length() > 0 ? "；" : "").append(shiftText(s));
        }
        JSONObject point = new JSONObject()
                .put("clinicAdress", hospital.getString("hospitalName") + " " + hospital.getString("hospitalAddress"))
                .put("clinicDesc", desc.toString());
        return new JSONObject().put("items", new JSONArray().put(point));
    }

    // ---- search ----

    /** Hints whose name holds q: diseases, then (type "" only) hospitals and doctors. */
    private JSONObject hints(JSONObject body) throws Exception {
        String q = body.optString("q");
        String type = body.optString("type");
        int limit = body.optInt("limit", 10);
        JSONArray items = new JSONArray();
        for (int i = 0; i < diseases.length() && items.length() < limit; i++) {
            JSONObject d = diseases.getJSONObject(i);
            if (has(d.getString("name"), q)) {
                items.put(new JSONObject().put("uuid", d.getString("uuid")).put("name", d.getString("name"))
                        .put("type", "disease"));
            }
        }
        if (type.isEmpty()) {
            for (JSONObject h : all("hospitals")) {
                if (items.length() < limit && has(h.getString("hospitalName"), q)) {
                    items.put(new JSONObject().put("uuid", h.getString("hospitalId"))
                            .put("name", h.getString("hospitalName")).put("type", "hospital"));
                }
            }
            for (JSONObject d : all("doctors")) {
                if (items.length() < limit && has(d.getString("doctorName"), q)) {
                    items.put(new JSONObject().put("uuid", d.getString("doctorId"))
                            .put("name", d.getString("doctorName")).put("type", "doctor"));
                }
            }
        }
        return new JSONObject().put("items", items);
    }

    /**
     * Hospitals for the keyword within the area: when it names hospitals, those (resultType
     * "hospital"); else the hospitals with matching doctors (resultType "doctor"), with their
     * doctor counts and the total under doctorNum.
     */
    private JSONObject assembleHospitals(JSONObject body) throws Exception {
        String q = body.optString("q");
        String areaId = body.optString("areaId");
        boolean hasOrder = body.optBoolean("hasOrder");
        List<JSONObject> byName = new ArrayList<JSONObject>();
        List<JSONObject> byDoctor = new ArrayList<JSONObject>();
        int doctorTotal = 0;
        for (JSONObject h : all("hospitals")) {
            if (!inArea(h, areaId)) {
                continue;
            }
            int doctors = 0;
            for (JSONObject d : all("doctors")) {
                if (d.getString("hospitalId").equals(h.getString("hospitalId")) && doctorMatches(d, q)
                        && (!hasOrder || haoyuanStatus(d.getString("doctorId")) == 1)) {
                    doctors++;
                }
            }
            JSONObject item = copy(h, "hospitalName", "hospitalId", "hospitalLevel", "hospitalPhoto")
                    .put("doctorNum", doctors).put("patientNum", String.valueOf(h.optInt("patientCount")));
            if (!q.isEmpty() && has(h.getString("hospitalName"), q)) {
                byName.add(item);
            } else if (doctors > 0) {
                byDoctor.add(item);
                doctorTotal += doctors;
            }
        }
        boolean hospitals = !byName.isEmpty();
        return page(body, hospitals ? byName : byDoctor).put("doctorNum", doctorTotal)
                .put("resultType", hospitals ? "hospital" : "doctor");
    }

    /** Departments of the hospital with doctors matching the keyword, and their counts. */
    private JSONObject assembleDepts(JSONObject body) throws Exception {
        JSONObject hospital = hospital(body.optString("hospitalId"));
        String q = body.optString("q");
        boolean hasOrder = body.optBoolean("hasOrder");
        Map<String, JSONObject> depts = new LinkedHashMap<String, JSONObject>();
        for (JSONObject d : all("doctors")) {
            if (d.getString("hospitalId").equals(hospital.getString("hospitalId")) && doctorMatches(d, q)
                    && (!hasOrder || haoyuanStatus(d.getString("doctorId")) == 1)) {
                String id = d.getString("departmentId");
                JSONObject item = depts.get(id);
                if (item == null) {
                    item = new JSONObject().put("hospDeptId", id).put("hospDeptName", deptName(d)).put("doctorNum", 0);
                    depts.put(id, item);
                }
                item.put("doctorNum", item.getInt("doctorNum") + 1);
            }
        }
        return new JSONObject().put("items", new JSONArray(depts.values()));
    }

    // ---- navigation ----

    /** The hospital's navigation (plan picture); an empty navigationId when it has none. */
    private JSONObject navigation(String hospitalId) throws Exception {
        hospital(hospitalId);
        for (int i = 0; i < navigations.length(); i++) {
            JSONObject n = navigations.getJSONObject(i);
            if (n.getString("hospitalId").equals(hospitalId)) {
                return new JSONObject().put("navigationId", n.getString("navigationId"))
                        .put("explain", n.getString("explain")).put("photo", n.getString("photo"));
            }
        }
        return new JSONObject().put("navigationId", "").put("explain", "").put("photo", "");
    }

    /** The floors of a navigation with their pictures. */
    private JSONObject floors(String navigationId) throws Exception {
        for (int i = 0; i < navigations.length(); i++) {
            JSONObject n = navigations.getJSONObject(i);
            if (n.getString("navigationId").equals(navigationId)) {
                JSONArray items = new JSONArray();
                JSONArray floors = n.getJSONArray("floors");
                for (int j = 0; j < floors.length(); j++) {
                    JSONObject f = floors.getJSONObject(j);
                    items.put(new JSONObject().put("location", f.getString("location"))
                            .put("explain", f.getString("explain")).put("photo", f.getString("photo")));
                }
                return new JSONObject().put("items", items);
            }
        }
        throw new Fail(1, "导航信息不存在");
    }
}
