// Stand-in for the app's backend server (the real one cannot be had): the account's contacts (patients) and their cards.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * List, detail, add, update and delete of the logged-in account's patients; a contact's mobile is
 * verified by a check code (type 11); medical cards are bound to a contact.
 */
class ContactHandlers {

    static final int TYPE_CONTACT_MOBILE = 11;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] LIST_KEYS = {"id", "name", "mobile", "cardNo", "sex", "isDefault", "relation", "verified"};

    static void register(BackendServer server) {
        final Store store = server.store;
        server.route("/patient/list.json", true, call -> {
            JSONArray items = new JSONArray();
            for (JSONObject c : store.contactsOf(call.user)) {
                JSONObject item = new JSONObject();
                for (String key : LIST_KEYS) {
                    item.put(key, c.get(key));
                }
                items.put(item.put("age", age(c)));
            }
            return new JSONObject().put("items", items);
        });
        server.route("/patient/getpatientbyid.json", true, call -> detail(store, contact(store, call, "id")));
        server.route("/patient/add.json", true, call -> add(store, call));
        server.route("/patient/update.json", true, call -> {
            JSONObject c = contact(store, call, "id");
            JSONObject body = call.body;
            if (body.has("cardNo")) {
                checkNew(store, call, body.optString("name"), body.optString("cardNo"), c);
                c.put("name", body.optString("name")).put("cardNo", body.optString("cardNo"));
            }
            if (!body.optString("mobile").equals(c.optString("mobile"))) {
                c.put("mobile", body.optString("mobile")).put("verified", 0);
            }
            c.put("sex", body.optInt("sex", c.optInt("sex"))).put("birthday", body.optString("birthday"));
            setDefault(store, call, c, body.optInt("isDefault"));
            return new JSONObject();
        });
        server.route("/patient/delete.json", true, call -> {
            store.contactsOf(call.user).remove(contact(store, call, "id"));
            return new JSONObject();
        });
        server.route("/rest/member/contact/getCheckCode.json", true, call -> {
            String mobile = call.body.optString("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail(1, "请输入正确的手机号");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.checkCodes.put(mobile, new Store.CheckCode(code, call.body.optInt("type"),
                    System.currentTimeMillis() + AccountHandlers.CHECK_CODE_LIFETIME_MS));
            store.lastCheckCode = code;
            System.out.println("[backend] contact check code for " + mobile + ": " + code);
            return new JSONObject();
        });
        server.route("/rest/member/contact/verifyCheckCode.json", true, call -> {
            JSONObject c = contact(store, call, "contactId");
            String mobile = call.body.optString("mobile");
            Store.CheckCode kept = store.checkCodes.get(mobile);
            if (kept == null || kept.type != TYPE_CONTACT_MOBILE || !kept.code.equals(call.body.optString("checkCode"))) {
                throw new Fail(1, "验证码错误");
            }
            if (System.currentTimeMillis() > kept.expiresAt) {
                throw new Fail(2, "验证码已过期，请重新获取");
            }
            store.checkCodes.remove(mobile);
            c.put("mobile", mobile).put("verified", 1);
            return new JSONObject();
        });
        server.route("/card/add.json", true, call -> {
            JSONObject c = contact(store, call, "patientId");
            String card = call.body.optString("medicalCard");
            if (card.isEmpty()) {
                throw new Fail(1, "请输入卡号");
            }
            JSONArray cards = c.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).getString("medicalCard").equals(card)) {
                    throw new Fail(1, "该卡已绑定");
                }
            }
            cards.put(new JSONObject().put("medicalCard", card).put("cardType", call.body.optString("cardType"))
                    .put("hospitalId", call.body.optString("hospitalId")));
            c.put("healthCard", card);
            return new JSONObject();
        });
    }

    /** The caller's contact whose id is under the key, else a refusal. */
    static JSONObject contact(Store store, Call call, String key) throws Exception {
        String id = call.body.optString(key);
        for (JSONObject c : store.contactsOf(call.user)) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        throw new Fail(1, "就诊人不存在");
    }

    private static JSONObject add(Store store, Call call) throws Exception {
        JSONObject body = call.body;
        String name = body.optString("name");
        String cardNo = body.optString("cardNo");
        checkNew(store, call, name, cardNo, null);
        JSONObject c = new JSONObject().put("id", String.valueOf(store.nextContactId++))
                .put("name", name).put("cardNo", cardNo).put("mobile", body.optString("mobile"))
                .put("provinceId", body.optString("provinceId")).put("cityId", body.optString("cityId"))
                .put("areaId", body.optString("areaId")).put("address", body.optString("address"))
                .put("healthCard", body.optString("healthCard")).put("birthday", body.optString("birthday"))
                .put("sex", body.optInt("sex", 3)).put("relation", body.optInt("relation", 5))
                .put("verified", body.optString("mobile").equals(call.user.mobile) ? 1 : 0)
                .put("isDefault", 0).put("cards", new JSONArray());
        store.contactsOf(call.user).add(c);
        setDefault(store, call, c, body.optInt("isDefault"));
        return new JSONObject().put("patientId", c.getString("id"));
    }

    /** Name and identity card must be given, and the card not be another contact's of the account. */
    private static void checkNew(Store store, Call call, String name, String cardNo, JSONObject self) throws Exception {
        if (name.isEmpty()) {
            throw new Fail(1, "请输入就诊人姓名");
        }
        if (!cardNo.matches("\\d{17}[\\dXx]")) {
            throw new Fail(1, "身份证号码格式不正确");
        }
        for (JSONObject c : store.contactsOf(call.user)) {
            if (c != self && c.getString("cardNo").equalsIgnoreCase(cardNo)) {
                throw new Fail(1, "该就诊人已存在");
            }
        }
    }

    /** isDefault 1 makes the contact the only default one; the first contact is the default. */
    private static void setDefault(Store store, Call call, JSONObject c, int isDefault) throws Exception {
        List<JSONObject> all = store.contactsOf(call.user);
        if (isDefault == 1 || all.size() == 1) {
            for (JSONObject other : all) {
                other.put("isDefault", 0);
            }
            c.put("isDefault", 1);
        } else {
            c.put("isDefault", 0);
        }
    }

    private static JSONObject detail(Store store, JSONObject c) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : new String[] {"id", "name", "mobile", "cardNo", "provinceId", "cityId", "areaId",
                "address", "healthCard", "birthday", "sex", "relation", "verified", "isDefault"}) {
            out.put(key, c.get(key));
        }
        return out.put("provinceName", areaName(store, c.getString("provinceId")))
                .put("cityName", areaName(store, c.getString("cityId")))
                .put("areaName", areaName(store, c.getString("areaId")))
                .put("age", age(c));
    }

    private static String areaName(Store store, String areaId) throws Exception {
        JSONObject area = store.area(areaId);
        return area == null ? "" : area.optString("areaName");
    }

    /** Whole years since the birthday (yyyy-MM-dd), else since the identity card's birth date; 0 when unknown. */
    static int age(JSONObject c) {
        String birth = c.optString("birthday").replace("-", "");
        if (!birth.matches("\\d{8}.*")) {
            String card = c.optString("cardNo");
            birth = card.length() == 18 ? card.substring(6, 14) : "";
        }
        if (!birth.matches("\\d{8}.*")) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(birth.substring(0, 4));
        int md = Integer.parseInt(birth.substring(4, 8));
        int years = now.get(Calendar.YEAR) - y;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) {
            years--;
        }
        return Math.max(0, years);
    }
}
