// Stand-in for the app's backend server (the real one cannot be had): account, check-code and profile calls.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;

import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;

/**
 * Register, login and logout, third-party login, check codes, passwords and the profile. Passwords
 * are kept as lowercase hex MD5 of the UTF-8 password, the form login sends; register,
 * findpassword and modifypassword send the password RSA-encrypted with the app's public key,
 * decrypted here with the matching key, and it must pass the app's rule (6-16 printable ASCII).
 * A login or a bound third-party login makes the account's earlier tokens invalid.
 */
class AccountHandlers {

    /** PKCS#8 DER (Base64) of the private key matching the app's public key. */
    private static final String PRIVATE_KEY =
            "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAMP8jA4tJdbpatkyqPWpUYMe1YTlay/StU41g/4/xz2Y116A4BqM"
            + "sgyYvQxky0C3j96R+TWj0ul0adZLPqXn+LPjqTfi7+5gEqsSKKkoaCAS7VIEnmifl+bkZBsPy8hgyOsM0yvPBtygEREZmAN4Mh95"
            + "fSCSQ8b00XETRXZ9/FhrAgMBAAECgYEAmayhNUx5azbDrWNn0JjfbWz0B6zMi0cxGw4jXW0tEUOTPGrZTngb9HyfX+R461oD2YWk"
            + "X0cBzkSV6I4/pV9rRmNoaQ8EXwPuCUSqV9yCGOJPKPdXBHxV/YUR+c+QFcrC5HCOFQipn8kT3rS9BhVzoWGfcHhKiIQflERsDZUe"
            + "noECQQDhuvDL864t6lPPXw8Po94Q35pvoEalyROSDdJwZo8I1enBEZUZDB8u2QuhLCV9kh6P6iV/MjQhLLg+NF2ykv3xAkEA3kSJ"
            + "4ysg4640DoBeQx8Ott6S53hOE72FDcBcGnlX5apbFsczPgvqKh8iQvqb3o87IeIepS1Y90WrSDPRv+SQGwJBAJ0tkHJTkZtDKWyi"
            + "IlifoAdby6uijM7vvoLawQenQj3Cxeu8FHfGawgx9dkaZliToFhRkB6LlKTtALW/vOaVV+ECQHNkUdHGSkTp48zDiCyAqzr1Qn85"
            + "Tg+hjLoe67Iy3Rc24iNpN4k21lMX5smvIczhv2lP42kNqep2GP5bKMHe/5ECQQDJ7KKnPu2yJw2zVCb28pyJjKy4wqJiY8d34zw6"
            + "EA+oxbY5rJtSTwt5o9IL5OFuZOSE4QiY/OS5U2ih71yFsF5v";

    static final int TYPE_REGISTER = 1;
    static final int TYPE_FIND_PASSWORD = 2;
    static final int TYPE_CHANGE_MOBILE = 3;
    /** Flag the app reads as "mobile complaint" on getcode (UserRegOperationFailedException). */
    static final int FLAG_MOBILE_COMPLAINT = 5;
    static final long CHECK_CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** The password rule of the app's RegexUtil.isPassword. */
    static final String PASSWORD_RULE = "[\\x21-\\x7e]{6,16}";

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        final Store store = server.store;
        try {
            seed(store);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.route("/common/checkcode/getcode.json", false, call -> getCode(store, call));
        server.route("/common/checkcode/verify.json", false, call -> {
            checkCode(store, call.body.optString("mobile"), call.body.optString("checkCode"),
                    call.body.optInt("type"));
            return new JSONObject();
        });
        server.route("/user/account/register.json", false, call -> {
            String mobile = call.body.optString("loginId");
            checkCode(store, mobile, call.body.optString("checkCode"), TYPE_REGISTER);
            if (store.accountByMobile(mobile) != null) {
                throw new Fail(1, "该手机号已注册");
            }
            store.addAccount(mobile, md5(password(call.body.optString("password"))),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.checkCodes.remove(mobile);
            return new JSONObject();
        });
        server.route("/user/account/login.json", false, call -> {
            Store.Account account = store.accountByMobile(call.body.optString("loginId"));
            if (account == null) {
                throw new Fail(1, "该账号不存在");
            }
            if (!account.passwordMd5.equalsIgnoreCase(call.body.optString("password"))) {
                throw new Fail(2, "用户名或密码错误");
            }
            return new JSONObject().put("authentication", newToken(store, account))
                    .put("userId", account.userId);
        });
        // Needs no valid token: a logout with an expired one still succeeds.
        server.route("/user/account/logout.json", false, call -> {
            store.tokens.remove(call.token);
            return new JSONObject();
        });
        server.route("/user/account/extlogin.json", false, call -> {
            Store.Account account = store.bindings.get(
                    call.body.optString("extAppid") + "/" + call.body.optString("extUserId"));
            if (account == null) {
                return new JSONObject().put("isBind", 0);
            }
            return new JSONObject().put("isBind", 1).put("authentication", newToken(store, account))
                    .put("userId", account.userId);
        });
        server.route("/user/account/findpassword.json", false, call -> {
            String mobile = call.body.optString("mobile");
            checkCode(store, mobile, call.body.optString("checkCode"), TYPE_FIND_PASSWORD);
            Store.Account account = store.accountByMobile(mobile);
            if (account == null) {
                throw new Fail(1, "该手机号未注册");
            }
            account.passwordMd5 = md5(password(call.body.optString("password")));
            store.checkCodes.remove(mobile);
            return new JSONObject();
        });
        server.route("/user/account/modifypassword.json", true, call -> {
            if (!call.user.passwordMd5.equals(md5(decrypt(call.body.optString("oldPwd"))))) {
                throw new Fail(2, "原密码错误");
            }
            call.user.passwordMd5 = md5(password(call.body.optString("newPwd")));
            return new JSONObject();
        });
        server.route("/user/profile/getinfo.json", true, call -> profile(call.user));
        server.route("/user/profile/updateinfo.json", true, call -> updateInfo(store, call));
    }

    private static JSONObject getCode(Store store, Call call) throws Exception {
        String mobile = call.body.optString("mobile");
        int type = call.body.optInt("type");
        boolean registered = store.accountByMobile(mobile) != null;
        if (type == TYPE_REGISTER && registered) {
            // A null message: the app's checkFlag lets only such a reply through to
            // checkFlagForCheckCode, which raises the complaint.
            throw new Fail(FLAG_MOBILE_COMPLAINT, null);
        }
        if (type == TYPE_FIND_PASSWORD && !registered) {
            throw new Fail(1, "该手机号未注册");
        }
        if (type == TYPE_CHANGE_MOBILE && registered) {
            throw new Fail(1, "该手机号已被其他账号使用");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.checkCodes.put(mobile, new Store.CheckCode(code, type,
                System.currentTimeMillis() + CHECK_CODE_LIFETIME_MS));
        store.lastCheckCode = code;
        System.out.println("[backend] check code for " + mobile + " (type " + type + "): " + code);
        return new JSONObject();
    }

    /** Reads the seeded accounts and their third-party bindings (seed-account.json). */
    private static void seed(Store store) throws Exception {
        JSONArray accounts = Store.readJson("seed-account.json").getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            Store.Account account = store.addAccount(a.getString("mobile"), md5(a.getString("password")),
                    a.getString("gmtCreated"));
            account.userName = a.optString("userName");
            account.identityCard = a.optString("identityCard");
            account.sex = a.optString("sex", account.sex);
            JSONArray bindings = a.getJSONArray("bindings");
            for (int j = 0; j < bindings.length(); j++) {
                JSONObject b = bindings.getJSONObject(j);
                store.bindings.put(b.getString("extAppid") + "/" + b.getString("extUserId"), account);
            }
        }
    }

    /** A new token for the account; its earlier tokens are answered -6 from now on. */
    private static String newToken(Store store, Store.Account account) {
        for (java.util.Iterator<java.util.Map.Entry<String, Store.Account>> it = store.tokens.entrySet().iterator();
                it.hasNext(); ) {
            java.util.Map.Entry<String, Store.Account> entry = it.next();
            if (entry.getValue() == account) {
                store.replacedTokens.add(entry.getKey());
                it.remove();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, account);
        XmppAccounts.set(account.userId, token);
        return token;
    }

    /** The decrypted password, refused unless it keeps the app's rule. */
    private static String password(String encrypted) throws Exception {
        String password = decrypt(encrypted);
        if (!password.matches(PASSWORD_RULE)) {
            throw new Fail(3, "密码长度必须为6-16位数字、字母及符号");
        }
        return password;
    }

    private static void checkCode(Store store, String mobile, String code, int type) throws Fail {
        Store.CheckCode kept = store.checkCodes.get(mobile);
        if (kept == null || kept.type != type || !kept.code.equals(code)) {
            throw new Fail(1, "验证码错误");
        }
        if (System.currentTimeMillis() > kept.expiresAt) {
            throw new Fail(2, "验证码已过期，请重新获取");
        }
    }

    private static JSONObject updateInfo(Store store, Call call) throws Exception {
        Store.Account user = call.user;
        JSONObject body = call.body;
        if (body.has("checkCode")) {
            // modifyMobile: a new mobile confirmed by a check code; the reply carries a new token.
            String mobile = body.optString("mobile");
            checkCode(store, mobile, body.optString("checkCode"), TYPE_CHANGE_MOBILE);
            if (store.accountByMobile(mobile) != null) {
                throw new Fail(1, "该手机号已被其他账号使用");
            }
            user.mobile = mobile;
            store.checkCodes.remove(mobile);
            return new JSONObject().put("authentication", newToken(store, user));
        }
        if (body.has("name")) {
            user.userName = body.optString("name");
        }
        if (body.has("identityNo")) {
            user.identityCard = body.optString("identityNo");
        }
        if (body.has("sex")) {
            user.sex = body.optString("sex");
        }
        if (body.has("email")) {
            user.email = body.optString("email");
        }
        return new JSONObject();
    }

    private static JSONObject profile(Store.Account a) throws Exception {
        int verified = a.userName.isEmpty() || a.identityCard.isEmpty() ? 0 : 1;
        return new JSONObject().put("userId", a.userId).put("loginName", a.mobile)
                .put("mobile", a.mobile).put("email", a.email).put("userName", a.userName)
                .put("identityCard", a.identityCard).put("regType", 1)
                .put("healthCard", a.healthCard).put("age", age(a.identityCard))
                .put("headImage", a.headImage).put("sex", a.sex)
                .put("isModName", verified == 1 ? 0 : 1).put("modNameDesc", "")
                .put("isModMobile", 1).put("modMobileDesc", "")
                .put("isRealNameVerify", verified).put("gmtCreated", a.gmtCreated);
    }

    /** Age from the birth date in an 18-digit identity card number, else "". */
    private static String age(String idCard) throws Exception {
        if (idCard.length() != 18) {
            return "";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyyMMdd").parse(idCard.substring(6, 14)));
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            years--;
        }
        return String.valueOf(years);
    }

    static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
