// Stand-in for the app's backend server (the real one cannot be had): the in-memory store, seeded from seed.json.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Everything the stand-in holds. Handlers use it under the store's lock. */
class Store {

    static final String SEED_RESOURCE = "seed.json";
    static final String SEED_FILE = "stubs/com/talvetor/backend/seed.json";

    static class Account {
        String userId;
        String mobile;
        String passwordMd5;
        String userName = "";
        String identityCard = "";
        String email = "";
        String sex = "3";
        String headImage = "";
        String healthCard = "";
        String gmtCreated;

        JSONObject toJson() throws Exception {
            return new JSONObject().put("userId", userId).put("mobile", mobile)
                    .put("passwordMd5", passwordMd5).put("userName", userName)
                    .put("identityCard", identityCard).put("email", email).put("sex", sex)
                    .put("headImage", headImage).put("healthCard", healthCard)
                    .put("gmtCreated", gmtCreated);
        }
    }

    static class CheckCode {
        final String code;
        final int type;
        final long expiresAt;

        CheckCode(String code, int type, long expiresAt) {
            this.code = code;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    final JSONObject seed;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<String, CheckCode> checkCodes = new HashMap<String, CheckCode>();
    String lastCheckCode;
    private long nextUserId = 100001;
    // Areas' state: one block per area below.
    // Account (AccountHandlers): tokens dropped by a later login of the same account (answered
    // -6), and third-party accounts bound to an account, keyed extAppid + "/" + extUserId.
    final java.util.Set<String> replacedTokens = new java.util.HashSet<String>();
    final Map<String, Account> bindings = new HashMap<String, Account>();
    // Contacts and uploads: each account's patients in the order added, the files
    // uploaded by path, and the next ids.
    final Map<String, java.util.List<JSONObject>> contacts = new HashMap<String, java.util.List<JSONObject>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    long nextContactId = 700001;
    long nextFileId = 1;
    // Video consult: the applications in the order made, the online reminders set
    // ("userId_scheduleId") and the next consult id.
    final java.util.List<VideoHandlers.Consult> videoConsults = new java.util.ArrayList<VideoHandlers.Consult>();
    final java.util.Set<String> videoReminds = new java.util.HashSet<String>();
    long nextVideoConsultId = 900001;

    java.util.List<JSONObject> contactsOf(Account account) {
        java.util.List<JSONObject> list = contacts.get(account.userId);
        if (list == null) {
            list = new java.util.ArrayList<JSONObject>();
            contacts.put(account.userId, list);
        }
        return list;
    }

    JSONObject area(String areaId) throws Exception {
        JSONArray areas = seedList("areas");
        for (int i = 0; i < areas.length(); i++) {
            if (areas.getJSONObject(i).optString("areaId").equals(areaId)) {
                return areas.getJSONObject(i);
            }
        }
        return null;
    }
    // Doctors (DoctorHandlers): followed doctors and hospitals per user id (in the order
    // followed; a hospital follow keeps its record id), reviews (seeded and voted), publications,
    // and applications to become a doctor's patient.
    final Map<String, java.util.List<String>> doctorFavorites = new HashMap<String, java.util.List<String>>();
    final Map<String, Map<String, String>> hospitalFavorites = new HashMap<String, Map<String, String>>();
    final java.util.List<JSONObject> doctorComments = new java.util.ArrayList<JSONObject>();
    final java.util.List<JSONObject> doctorPublications = new java.util.ArrayList<JSONObject>();
    final java.util.List<JSONObject> doctorApplications = new java.util.ArrayList<JSONObject>();
    long nextDoctorAreaId = 80001;
    // Emergency 120, feedback and statistics: first-aid contacts by userId, pushed
    // positions, feedback, and the statistics beacons' query strings.
    final Map<String, java.util.List<JSONObject>> firstAidPatients = new HashMap<String, java.util.List<JSONObject>>();
    long nextFirstAidId = 3001;
    final java.util.List<JSONObject> pushedPositions = new java.util.ArrayList<JSONObject>();
    final java.util.List<JSONObject> feedbacks = new java.util.ArrayList<JSONObject>();
    final java.util.List<String> statisticBeacons = new java.util.ArrayList<String>();
    // Case history: every user's dossiers by id (CaseHandlers.addDossier makes one) and the next ids.
    final Map<String, JSONObject> dossiers = new LinkedHashMap<String, JSONObject>();
    long nextDossierId = 600001;
    long nextFeedbackId = 1;
    // Consults: before-visit consults and after-visit conversations by id; ids count up.
    final Map<String, ConsultHandlers.Consult> consults = new LinkedHashMap<String, ConsultHandlers.Consult>();
    final Map<String, ConsultHandlers.Session> sessions = new LinkedHashMap<String, ConsultHandlers.Session>();
    long nextConsultId = 800001;
    long nextReplyId = 1;

    Store(JSONObject seed) {
        this.seed = seed;
    }

    /** Reads seed.json from the class path, else from the stubs folder under the working directory. */
    static Store load() throws IOException {
        return new Store(readJson(SEED_RESOURCE));
    }

    /** Reads a JSON file beside this class (an area's own seed file), from the class path or the stubs folder. */
    static JSONObject readJson(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(new File(new File(SEED_FILE).getParentFile(), name));
        }
        try {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("bad seed file " + name, e);
        } finally {
            in.close();
        }
    }

    JSONArray seedList(String key) {
        JSONArray list = seed.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    JSONObject hospital(String hospitalId) throws Exception {
        JSONArray hospitals = seedList("hospitals");
        for (int i = 0; i < hospitals.length(); i++) {
            if (hospitals.getJSONObject(i).optString("hospitalId").equals(hospitalId)) {
                return hospitals.getJSONObject(i);
            }
        }
        return null;
    }

    Account accountByMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    Account addAccount(String mobile, String passwordMd5, String gmtCreated) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.mobile = mobile;
        account.passwordMd5 = passwordMd5;
        account.gmtCreated = gmtCreated;
        accounts.put(account.userId, account);
        return account;
    }
}
