/*
 * Part of the stand-in for the app's REST servers (see ApiServer): the access API handshake the
 * app's sk.evlenex.isauth RenewAccessToken runs (instance-key.json → nonce.json →
 * access-token.json, each answer signed with the HMAC-SHA256 "hash" the app verifies), logout,
 * access-token checks for every ads API call, the minimal accounts the isauth login, account-data
 * and Facebook-session calls need, and phone-number verification.
 */
package sk.evlenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AccessApi {

    static final int OK = 0;
    static final int MISSING_PARAMETER = 104;
    static final int INVALID_PARAMETER_TYPE = 105;
    static final int BAD_HASH = 106;
    static final int UNAUTHORIZED = 201;
    static final int UNAUTHORIZED_INSTANCE = 202;
    static final int UNAUTHORIZED_API_ACCESS = 203;
    static final int EXPIRED_TOKEN = 301;
    static final int EXPIRED_PASSWORD_CODE = 305;
    static final int EXPIRED_FB_TOKEN = 306;
    static final int INCORRECT_PASSWORD = 401;
    static final int BLOCKED_ACCOUNT = 402;
    static final int UNSIGNED_USER = 412;
    static final int UNKNOWN_ACCOUNT_TYPE = 414;
    static final int VERIFY_CODE_WRONG = 417;
    static final int VERIFY_CODE_EXPIRED = 418;

    private static final long NONCE_TTL = 300;
    private static final long SMS_CODE_TTL = 600;
    private static final SecureRandom RANDOM = new SecureRandom();

    final String appId;
    final String apiKey;
    private final long tokenTtl;

    private static final class Instance {
        String insKey;
        String devId;
    }

    private static final class Session {
        String insId;
        String login;
        long expires;
    }

    private static final class Sms {
        String code;
        long expires;
        boolean verified;
    }

    private final Map<String, Instance> instances = new HashMap<>();
    private final Map<String, String> nonces = new HashMap<>();
    private final Map<String, Long> nonceExpiry = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, String> passwordCodes = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> fbTokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();

    AccessApi(String appId, String apiKey, long tokenTtlSeconds, JsonArray accountData) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.tokenTtl = tokenTtlSeconds;
        for (JsonElement e : accountData) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("login").getAsString(), a);
            if (a.has("fbLongToken")) {
                fbTokens.put(a.get("fbLongToken").getAsString(), a.get("login").getAsString());
            }
        }
    }

    /** An answer: the envelope code and its data object. */
    static final class Reply {
        final int code;
        final JsonObject data;

        Reply(int code, JsonObject data) {
            this.code = code;
            this.data = data;
        }
    }

    static Reply ok(JsonObject data) {
        return new Reply(OK, data);
    }

    static Reply error(int code, String message) {
        JsonObject data = new JsonObject();
        if (message != null) {
            data.addProperty("emptyText", message);
        }
        return new Reply(code, data);
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** HMAC-SHA256 keyed with {@code key} over {@code message}, lower-case hex (as AuthUtil.encodeHmacSHA256). */
    static String hmac(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // wall-clock time: under Robolectric, System.currentTimeMillis() is the tests' fake clock
    private static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    private static String signedAnswer(String code, String data, String base, String file) {
        return "code=" + code + "&data=[" + data + "]&http_method=POST&status=OK&url=" + base + file;
    }

    // ------------------------------------------------------------------ handshake

    synchronized Reply instanceKey(JsonObject body, String base) {
        String app = str(body, "app_id");
        String dev = str(body, "dev_id");
        String ins = str(body, "ins_id");
        if (blank(app) || blank(dev) || blank(ins) || blank(str(body, "hash"))) {
            return error(MISSING_PARAMETER, null);
        }
        if (!app.equals(appId)) {
            return error(UNAUTHORIZED_API_ACCESS, null);
        }
        String expected = hmac(apiKey, "app_id=" + app + "&dev_id=" + dev + "&http_method=POST&ins_id=" + ins
                + "&url=" + base + "instance-key.json");
        if (!expected.equals(str(body, "hash"))) {
            return error(BAD_HASH, null);
        }
        // a new key for this installation; an older key of the same ins_id stops working
        Instance instance = new Instance();
        instance.insKey = randomHex(16);
        instance.devId = dev;
        instances.put(ins, instance);
        tokens.values().removeIf(s -> s.insId.equals(ins));
        JsonObject data = new JsonObject();
        data.addProperty("ins_key", instance.insKey);
        data.addProperty("hash", hmac(apiKey, signedAnswer("0", "ins_key=" + instance.insKey, base, "instance-key.json")));
        return ok(data);
    }

    synchronized Reply nonce(JsonObject body, String base) {
        String app = str(body, "app_id");
        String dev = str(body, "dev_id");
        String ins = str(body, "ins_id");
        if (blank(app) || blank(dev) || blank(ins) || blank(str(body, "hash"))) {
            return error(MISSING_PARAMETER, null);
        }
        if (!app.equals(appId)) {
            return error(UNAUTHORIZED_API_ACCESS, null);
        }
        Instance instance = instances.get(ins);
        if (instance == null || !instance.devId.equals(dev)) {
            return error(UNAUTHORIZED_INSTANCE, null);
        }
        String expected = hmac(apiKey + instance.insKey, "app_id=" + app + "&dev_id=" + dev + "&http_method=POST&ins_id="
                + ins + "&url=" + base + "nonce.json");
        if (!expected.equals(str(body, "hash"))) {
            return error(BAD_HASH, null);
        }
        String nonce = randomHex(16);
        nonces.put(nonce, ins);
        nonceExpiry.put(nonce, now() + NONCE_TTL);
        JsonObject data = new JsonObject();
        data.addProperty("nonce", nonce);
        data.addProperty("hash", hmac(apiKey + instance.insKey, signedAnswer("0", "nonce=" + nonce, base, "nonce.json")));
        return ok(data);
    }

    synchronized Reply accessToken(JsonObject body, String base) {
        String app = str(body, "app_id");
        String dev = str(body, "dev_id");
        String ins = str(body, "ins_id");
        String nonce = str(body, "nonce");
        String login = str(body, "login");
        String pswd = str(body, "pswd");
        String pswdCode = str(body, "pswd_code");
        if (blank(app) || blank(dev) || blank(ins) || blank(nonce) || blank(str(body, "hash"))) {
            return error(MISSING_PARAMETER, null);
        }
        if (!app.equals(appId)) {
            return error(UNAUTHORIZED_API_ACCESS, null);
        }
        Instance instance = instances.get(ins);
        if (instance == null || !instance.devId.equals(dev)) {
            return error(UNAUTHORIZED_INSTANCE, null);
        }
        StringBuilder signed = new StringBuilder("app_id=" + app + "&dev_id=" + dev + "&http_method=POST&ins_id=" + ins);
        if (login != null) {
            signed.append("&login=").append(login);
        }
        signed.append("&nonce=").append(nonce);
        if (pswd != null) {
            signed.append("&pswd=").append(pswd);
        }
        if (pswdCode != null) {
            signed.append("&pswd_code=").append(pswdCode);
        }
        signed.append("&url=").append(base).append("access-token.json");
        String key = apiKey + instance.insKey;
        if (!hmac(key, signed.toString()).equals(str(body, "hash"))) {
            return error(BAD_HASH, null);
        }
        // a nonce is good once, for the instance it was issued to, until it expires
        String nonceIns = nonces.remove(nonce);
        Long expiry = nonceExpiry.remove(nonce);
        if (!ins.equals(nonceIns) || expiry == null || expiry < now()) {
            return error(BAD_HASH, "Neplatný alebo použitý nonce.");
        }

        String user = null;
        String newCode = null;
        if (login != null) {
            user = new String(Base64.getDecoder().decode(login), StandardCharsets.UTF_8);
            JsonObject account = accounts.get(user);
            if (account == null) {
                return error(INCORRECT_PASSWORD, null);
            }
            if (account.has("blocked") && account.get("blocked").getAsBoolean()) {
                return error(BLOCKED_ACCOUNT, null);
            }
            if (pswd != null) {
                String password = decryptPassword(pswd, instance.insKey);
                if (!account.get("password").getAsString().equals(password)) {
                    return error(INCORRECT_PASSWORD, null);
                }
                newCode = randomHex(12);
                passwordCodes.put(user, newCode);
            } else if (pswdCode == null || !pswdCode.equals(passwordCodes.get(user))) {
                return error(pswdCode == null ? INCORRECT_PASSWORD : EXPIRED_PASSWORD_CODE, null);
            }
        }
        String token = newSession(ins, user);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        String hashed = "access_token=" + token;
        if (newCode != null) {
            data.addProperty("pswd_code", newCode);
            hashed += "&pswd_code=" + newCode;
        }
        data.addProperty("hash", hmac(key, signedAnswer("0", hashed, base, "access-token.json")));
        return ok(data);
    }

    /** AuthUtil.encyptPassword reversed: AES/CBC/NoPadding, IV = first 16 chars of the API key, key = instance key. */
    private String decryptPassword(String pswd, String insKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(insKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(apiKey.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(pswd));
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            return new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String newSession(String ins, String login) {
        String token = randomHex(20);
        Session s = new Session();
        s.insId = ins;
        s.login = login;
        s.expires = now() + tokenTtl;
        tokens.put(token, s);
        return token;
    }

    synchronized Reply logout(JsonObject body, String base) {
        int check = checkToken(body);
        if (check != OK) {
            return error(check, null);
        }
        Session s = tokens.remove(str(body, "access_token"));
        JsonObject data = new JsonObject();
        data.addProperty("hash", hmac(apiKey + instances.get(s.insId).insKey, signedAnswer("0", "", base, "logout.json")));
        return ok(data);
    }

    /**
     * The code an ads/access call gets for the signed params it sent: 0 when the access token is
     * known, unexpired and issued to this app's installation; else a code RetrofitManager renews on.
     */
    synchronized int checkToken(JsonObject params) {
        String token = str(params, "access_token");
        if (!appId.equals(str(params, "app_id"))) {
            return UNAUTHORIZED_API_ACCESS;
        }
        Session s = blank(token) ? null : tokens.get(token);
        if (s == null) {
            return UNAUTHORIZED;
        }
        if (!s.insId.equals(str(params, "ins_id"))) {
            return UNAUTHORIZED_INSTANCE;
        }
        if (s.expires < now()) {
            tokens.remove(token);
            return EXPIRED_TOKEN;
        }
        return OK;
    }

    private synchronized JsonObject signedInAccount(JsonObject params) {
        Session s = tokens.get(str(params, "access_token"));
        return s == null || s.login == null ? null : accounts.get(s.login);
    }

    // ------------------------------------------------------------------ accounts and FB session

    Reply privateAccount(JsonObject params) {
        JsonObject account = signedInAccount(params);
        if (account == null || !"private".equals(str(account, "type"))) {
            // not signed in, or a firm account: the app then asks for the firm account
            return error(UNSIGNED_USER, null);
        }
        JsonObject data = new JsonObject();
        data.add("addresses", account.has("addresses") ? account.get("addresses") : new JsonArray());
        data.addProperty("name", str(account, "name"));
        data.add("rating", account.has("rating") ? account.get("rating") : new JsonObject());
        return ok(data);
    }

    Reply firmAccount(JsonObject params) {
        JsonObject account = signedInAccount(params);
        if (account == null) {
            return error(UNSIGNED_USER, null);
        }
        if (!"firm".equals(str(account, "type"))) {
            return error(UNKNOWN_ACCOUNT_TYPE, null);
        }
        JsonObject data = new JsonObject();
        data.add("addresses", account.has("addresses") ? account.get("addresses") : new JsonArray());
        data.add("firm", account.has("firm") ? account.get("firm") : new JsonObject());
        data.addProperty("isFirm", true);
        return ok(data);
    }

    /** GET auth: trade the stored Facebook long-term token for a new access token and long-term token. */
    synchronized Reply fbLogin(JsonObject params) {
        String ins = str(params, "ins_id");
        if (!appId.equals(str(params, "app_id"))) {
            return error(UNAUTHORIZED_API_ACCESS, null);
        }
        if (blank(ins) || !instances.containsKey(ins)) {
            return error(UNAUTHORIZED_INSTANCE, null);
        }
        JsonObject inner = params.has("data") && params.get("data").isJsonObject() ? params.getAsJsonObject("data") : null;
        String oauth = str(inner, "oauth_token");
        String login = oauth == null ? null : fbTokens.remove(oauth);
        if (login == null) {
            return error(EXPIRED_FB_TOKEN, null);
        }
        String longToken = randomHex(24);
        fbTokens.put(longToken, login);
        JsonObject data = new JsonObject();
        data.addProperty("nick", str(accounts.get(login), "nick"));
        data.addProperty("access_token", newSession(ins, login));
        data.addProperty("long_oauth_token", longToken);
        data.addProperty("auth_type", 21);
        return ok(data);
    }

    /** DELETE auth: end the Facebook session (its long-term token and this access token). */
    synchronized Reply fbLogout(JsonObject params) {
        int check = checkToken(params);
        if (check != OK) {
            return error(check, null);
        }
        Session s = tokens.get(str(params, "access_token"));
        if (s.login == null) {
            return error(UNSIGNED_USER, null);
        }
        fbTokens.values().removeIf(s.login::equals);
        tokens.remove(str(params, "access_token"));
        JsonObject data = new JsonObject();
        data.addProperty("nick", str(accounts.get(s.login), "nick"));
        data.addProperty("auth_type", 21);
        return ok(data);
    }

    // ------------------------------------------------------------------ phone verification

    /** POST phoneverification/verify: "sends" a code (printed to the server log, kept for {@link ApiServer#sentSmsCode}). */
    synchronized Reply sendSmsCode(JsonObject params) {
        String phone = normalizePhone(str(params, "phone"));
        if (phone == null) {
            return error(MISSING_PARAMETER, null);
        }
        Sms s = new Sms();
        s.code = String.format("%04d", RANDOM.nextInt(10000));
        s.expires = now() + SMS_CODE_TTL;
        sms.put(phone, s);
        System.out.println("[stubserver] SMS to " + phone + ": verification code " + s.code);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return ok(data);
    }

    synchronized String smsCode(String phone) {
        Sms s = sms.get(normalizePhone(phone));
        return s == null ? null : s.code;
    }

    /** POST phoneverification/verify/code: checks the code and returns the proof ("verify_crypt"). */
    synchronized Reply verifySmsCode(JsonObject params) {
        String phone = normalizePhone(str(params, "phone"));
        String code = str(params, "code");
        if (phone == null || blank(code)) {
            return error(MISSING_PARAMETER, null);
        }
        Sms s = sms.get(phone);
        if (s == null || !s.code.equals(code)) {
            return error(VERIFY_CODE_WRONG, null);
        }
        if (s.expires < now()) {
            return error(VERIFY_CODE_EXPIRED, null);
        }
        s.verified = true;
        JsonObject data = new JsonObject();
        data.addProperty("verify_crypt", hmac(apiKey, "phone=" + phone));
        return ok(data);
    }

    /** GET phoneverification/verify/code: whether the number was verified with this proof. */
    synchronized Reply checkSmsVerification(JsonObject params) {
        String phone = normalizePhone(str(params, "phone"));
        String crypt = str(params, "verify_crypt");
        if (phone == null || blank(crypt)) {
            return error(MISSING_PARAMETER, null);
        }
        Sms s = sms.get(phone);
        if (s == null || !s.verified || !hmac(apiKey, "phone=" + phone).equals(crypt)) {
            return error(VERIFY_CODE_WRONG, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("verified", true);
        return ok(data);
    }

    private static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        String p = phone.replaceAll("[^0-9+]", "");
        return p.isEmpty() ? null : p;
    }
}
