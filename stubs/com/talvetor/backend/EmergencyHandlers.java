// Stand-in for the app's backend server (the real one cannot be had): the emergency 120 platform's first-aid contacts and pushed positions.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each account has its first-aid contacts: the first call of telephoneapply registers the account
 * with the 120 platform (its own entry, isreguser "1", needs the real name), then contacts are
 * added ("0"), edited ("1") and deleted ("2"). Results travel as JSON text in "stringJson", whose
 * "status" is 1 (2 for telephoneapply) on a refusal.
 */
class EmergencyHandlers {

    private static final String[] FIELDS = {"nickname", "name", "picurl", "birthday", "sex", "blood",
            "weight", "medicalhistory", "allergy", "address", "longitude", "latitude", "linktelephone",
            "fixedtelephone", "carno1", "carno2", "carno3", "hospital", "remark"};

    static void register(BackendServer server) {
        final Store store = server.store;
        server.route("/xspt/120/telephoneapply.json", true, call -> {
            Store.Account user = call.user;
            String sex = sexOf(user.identityCard);
            if (user.userName.isEmpty()) {
                return stringJson(new JSONObject().put("status", 2).put("message", "请先完成实名认证"));
            }
            List<JSONObject> patients = patients(store, user);
            if (patients.isEmpty() || !"1".equals(patients.get(0).optString("isreguser"))) {
                // The account's own entry, first: name and sex come from the outer userName and sex.
                patients.add(0, new JSONObject().put("patientid", String.valueOf(store.nextFirstAidId++))
                        .put("isreguser", "1").put("nickname", "本人").put("name", "").put("sex", "")
                        .put("linktelephone", user.mobile));
            }
            return stringJson(new JSONObject().put("status", 0).put("patients", new JSONArray(patients)))
                    .put("userName", user.userName).put("sex", sex);
        });
        server.route("/xspt/120/patientinfo.json", true, call -> {
            List<JSONObject> patients = patients(store, call.user);
            String type = call.body.optString("operatetype");
            if ("0".equals(type)) {
                JSONObject patient = new JSONObject().put("patientid", String.valueOf(store.nextFirstAidId++))
                        .put("isreguser", "0");
                patients.add(copyFields(call.body, patient));
                return ok();
            }
            JSONObject patient = find(patients, call.body.optString("patientid"));
            if (patient == null) {
                return refused("急救人不存在");
            }
            if ("1".equals(type)) {
                copyFields(call.body, patient);
            } else if ("2".equals(type)) {
                if ("1".equals(patient.optString("isreguser"))) {
                    return refused("本人信息不能删除");
                }
                patients.remove(patient);
            } else {
                return refused("操作类型错误");
            }
            return ok();
        });
        server.route("/xspt/120/pushposition.json", true, call -> {
            String patientId = call.body.optString("patientid");
            // "-1" is the stranger: the position is sent for someone not in the list.
            if (!"-1".equals(patientId) && find(patients(store, call.user), patientId) == null) {
                return refused("急救人不存在");
            }
            store.pushedPositions.add(new JSONObject().put("userId", call.user.userId)
                    .put("telephone", call.body.optString("telephone")).put("patientid", patientId)
                    .put("address", call.body.optString("address"))
                    .put("longitude", call.body.optString("longitude"))
                    .put("latitude", call.body.optString("latitude"))
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return ok();
        });
    }

    private static List<JSONObject> patients(Store store, Store.Account user) {
        List<JSONObject> list = store.firstAidPatients.get(user.userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            store.firstAidPatients.put(user.userId, list);
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> patients, String patientId) {
        for (JSONObject patient : patients) {
            if (patient.optString("patientid").equals(patientId)) {
                return patient;
            }
        }
        return null;
    }

    private static JSONObject copyFields(JSONObject from, JSONObject to) throws Exception {
        for (String key : FIELDS) {
            to.put(key, from.optString(key));
        }
        return to;
    }

    /** 男 or 女 from the 17th digit of an 18-digit identity card number, else "". */
    private static String sexOf(String idCard) {
        if (idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
            return "";
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    private static JSONObject stringJson(JSONObject inner) throws Exception {
        return new JSONObject().put("stringJson", inner.toString());
    }

    private static JSONObject ok() throws Exception {
        return stringJson(new JSONObject().put("status", 0));
    }

    private static JSONObject refused(String message) throws Exception {
        return stringJson(new JSONObject().put("status", 1).put("message", message));
    }
}
