/*
 * Part of the backend stand-in (see StubServer): the account service the login module calls
 * (paths of com.cyroza.ecmall.business.login.util.Constants, the logout path of
 * com.cyroza.gj.service.UrlConstants and the WeChat path of com.cyroza.gj.wxapi.WechatLoginTask).
 * Users come from stubs/data/login/users.json; sessions, SMS codes and the outbox are the Store's.
 * Requests carry their JSON in the form field "body" (query or form); replies are the JSON the tasks
 * parse ("isSuccess" Y/N, "failCode", "failReason", plus the fields of each bean).
 *
 * What the stand-in does for real: password checks, image captchas (asked once an account has 3
 * failed attempts, or a device has asked for 3 register SMS codes), SMS codes through Store.sendSms /
 * checkSms, registration, profile, logout, password reset and change, binding of a mobile or of a
 * third-party account. Each client gets a JSESSIONID cookie, which holds its captchas and a pending
 * third-party sign-in or forced binding.
 * The stand-in has no token exchange with QQ, WeChat or Alipay: it takes the openid / code / auth
 * code the app hands it as the provider's account id, and looks it up in the users' thirdParty map.
 * Other quick-login providers answer on a login page that stays "cancelled" unless a test has
 * authorised it (authorizeQuickLogin).
 */
package com.cyroza.stub.server;

import com.cyroza.ecmall.business.login.util.LoginConfig;
import com.cyroza.mobile.frame.util.crypto.AESUtils;
import com.cyroza.mobile.frame.util.crypto.MobileMD5;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the app's account calls under /mobile. register builds one LoginRoutes over the
 * StubServer's Store, loads users, quick-login providers and agreements from data files, and maps
 * each path to a handler. Each request is wrapped in a Call, which takes its JSON from the body
 * field, a raw JSON body or a multipart part, and reuses or mints the JSESSIONID that keys a
 * Client holding single-use captcha answers and pending binding state. Handlers share in-memory
 * counters of failed logins and SMS sends; these decide when an image captcha is demanded. Several
 * flows need their calls in order: checkCode before a captcha-guarded call, an SMS send before its
 * code check, thirdPartyLogin before bindMobile, and resetValidateCode before resetPassword within
 * 30 minutes.
 */
public final class LoginRoutes {
    /** AppConstants.SERVER_URL = http://127.0.0.1:<port>/mobile */
    static final String BASE = "/mobile";
    private static final long SMS_MAX_AGE = 10 * 60 * 1000L;
    private static final long RESET_TOKEN_AGE = 30 * 60 * 1000L;
    private static final int CAPTCHA_AFTER_FAILURES = 3;
    private static final int CAPTCHA_AFTER_SMS = 3;
    /** the key SubmitBindPhoneCodeTask encrypts the new password with */
    private static final String BIND_PHONE_PWD_KEY = "REPLACE_WITH_KEY";
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern BIND_PASSWORD = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
    /** the keys the app encrypts its device id ("c") with, and the id's form (a UUID) */
    private static final String[] DEVICE_KEYS = {"<CAPTCHA_DES_KEY>", "DES_KEY_PLACEHOLDER"};
    private static final Pattern DEVICE_ID = Pattern.compile("^[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}$");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static LoginRoutes instance;

    /** per JSESSIONID */
    private static final class Client {
        final Map<String, String> captchas = new ConcurrentHashMap<>();
        /** "provider:accountId" of a third-party sign-in waiting for a mobile */
        volatile String pendingIdentity;
        volatile String pendingNickName;
        /** a user who must bind a mobile before logging in (identifyLevel 3) */
        volatile String forceBindUserId;
        volatile String forceBindMobile;
    }

    private interface Fn {
        Reply handle(Call c) throws Exception;
    }

    private final Store store;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    /** captcha id -> text */
    private final Map<String, String> captchaTexts = new ConcurrentHashMap<>();
    /** "kind:account" -> failed attempts */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** "kind:device or mobile" -> SMS codes sent */
    private final Map<String, Integer> smsSent = new ConcurrentHashMap<>();
    /** password reset token -> {userId, expiry millis} */
    private final Map<String, String[]> resetTokens = new ConcurrentHashMap<>();
    /** quick-login code -> authorised provider account id (test hook) */
    private final Map<String, String> quickAuth = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, Integer> buryingPoints = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100000000L);
    private final JsonObject quickLogin;
    private final JsonArray agreements;
    private final Random random = new Random();
    private volatile String lastCaptcha;

    private LoginRoutes(Store store) {
        this.store = store;
        try {
            for (User u : GSON.fromJson(StubServer.data("login/users.json"), User[].class)) {
                store.users.put(u.id, u);
                nextId.set(Math.max(nextId.get(), Long.parseLong(u.id)));
            }
            quickLogin = JsonParser.parseString(StubServer.data("login/quicklogin.json")).getAsJsonObject();
            agreements = JsonParser.parseString(StubServer.data("login/agreements.json")).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(StubServer s) {
        LoginRoutes r = new LoginRoutes(s.store);
        synchronized (LoginRoutes.class) {
            instance = r;
        }
        // login, logout, profile
        r.on(s, "/profile/userLogin.jsp", r::userLogin);
        r.on(s, "/profile/userLogout.jsp", r::logout);
        r.on(s, "/profile/user.jsp", r::profile);
        r.on(s, "/profile/autoLogin.jsp", r::profile);
        r.on(s, "/profile/fastLogin.jsp", r::fastLogin);
        r.on(s, "/profile/modifyUserInfo.jsp", r::modifyUserInfo);
        r.on(s, "/profile/avatar.jsp", r::avatar);
        r.on(s, "/profile/plusImToken.jsp", r::plusImToken);
        // captcha, burying point
        r.on(s, "/profile/checkCode.jsp", r::checkCode);
        r.on(s, "/profile/captcha.jsp", r::captchaImage);
        r.on(s, "/profile/checkIsNeedCaptcha.jsp", r::checkIsNeedCaptcha);
        r.on(s, "/profile/buryingPoint.jsp", r::buryingPoint);
        // SMS codes
        r.on(s, "/profile/generateMobileVerifictioncode.jsp", r::generateMobileCode);
        r.on(s, "/profile/validateMobileVerifictioncode.jsp", r::bindSessionMobile);
        r.on(s, "/groupon/virtual/setModMobile.jsp", r::bindSessionMobile);
        r.on(s, "/profile/validateMobileVerifyCode.jsp", r::validateMobileCode);
        r.on(s, "/profile/vaccount/validateVerifyCode.jsp", r::validateMobileCode);
        // register
        r.on(s, "/profile/newRegister.jsp", r::newRegister);
        r.on(s, "/profile/userRegister.jsp", r::userRegister);
        r.on(s, "/profile/vaccount/sendLoginPassword.jsp", r::sendCode);
        r.on(s, "/profile/vaccount/fastRegister.jsp", r::fastRegister);
        // find password
        r.on(s, "/profile/pwdreset/checkUserName.jsp", r::resetCheckUserName);
        r.on(s, "/profile/pwdreset/validateVerifyCode.jsp", r::resetValidateCode);
        r.on(s, "/profile/pwdreset/resetPassword.jsp", r::resetPassword);
        // store member: StoreMemberRoutes
        // third-party sign-in and binding
        r.on(s, "/profile/quicklogin/quickLoginList.jsp", r::quickLoginList);
        r.on(s, "/profile/quicklogin/icon.jsp", r::quickLoginIcon);
        r.on(s, "/profile/quicklogin/quickLoginUrl.jsp", r::quickLoginUrl);
        r.on(s, "/profile/quicklogin/quickLoginPage.jsp", r::quickLoginPage);
        // QQ's access_token only has to be non-empty. Unlike QQ's own service, nothing validates
        // it or checks that it belongs to the openid.
        r.on(s, "/profile/quicklogin/qqQuickLogin.jsp", c -> r.thirdPartyLogin(c, "qq", c.s("openid"), c.s("access_token"), c.s("nickName")));
        r.on(s, "/profile/quicklogin/alipaySign.jsp", r::alipaySign);
        // The Alipay auth code is used both as the account id and as the token. At Alipay an auth
        // code is single-use and is exchanged for a stable user id. Here the code itself is the
        // account, so a test must send the same code each time to reach the same bound user. The
        // WeChat route below works the same way with its OAuth code.
        r.on(s, "/profile/quicklogin/alipayQuickLogin.jsp", c -> r.thirdPartyLogin(c, "alipay", c.s("authCode"), c.s("authCode"), null));
        r.on(s, "/profile/quicklogin/wechatQuickLoginRedirect.jsp", c -> r.thirdPartyLogin(c, "wechat", c.s("code"), c.s("code"), null));
        r.on(s, "/profile/quicklogin/bindMobileSendCode.jsp", r::bindMobileSendCode);
        r.on(s, "/profile/quicklogin/bindMobile.jsp", r::bindMobile);
        r.on(s, "/profile/forceBindMobileSendCode.jsp", r::forceBindSendCode);
        r.on(s, "/profile/forceBindMobile.jsp", r::forceBind);
        // agreements
        r.on(s, "/profile/agreement/accountAgreement.jsp", r::accountAgreement);
        r.on(s, "/profile/agreement/accountSetting.jsp", r::accountSetting);
        r.on(s, "/profile/agreement/agreementPage.jsp", r::agreementPage);
    }

    private void on(StubServer s, String path, Fn fn) {
        s.route(null, BASE + path, req -> fn.handle(new Call(req)));
    }

    /* ------------------------------------------------------------------ test hooks */

    /** The text of the newest image captcha, as the user reads it off the picture (null: none yet). */
    public static String lastCaptcha() {
        LoginRoutes r = get();
        return r == null ? null : r.lastCaptcha;
    }

    /**
     * Authorises the next visit of the login page of a quick-login provider (e.g. "weibo") for the
     * provider's account accountId.
     */
    public static void authorizeQuickLogin(String loginCode, String accountId) {
        get().quickAuth.put(loginCode, accountId);
    }

    /**
     * For StoreMemberRoutes: the text of the captcha of that type the client (JSESSIONID) was shown,
     * used up; null when none is waiting.
     */
    static String takeCaptcha(String sessionId, String codeType) {
        LoginRoutes r = get();
        Client client = r == null || sessionId == null ? null : r.clients.get(sessionId);
        return client == null ? null : client.captchas.remove(codeType);
    }

    private static synchronized LoginRoutes get() {
        return instance;
    }

    /* ------------------------------------------------------------------ one request */

    private final class Call {
        final Req req;
        final JsonObject body;
        final String sessionId;
        final boolean newSession;

        Call(Req req) {
            this.req = req;
            String raw = req.param("body");
            if (raw == null && req.form.isEmpty() && req.bodyText().trim().startsWith("{")) {
                raw = req.bodyText();
            }
            if (raw == null && header("Content-Type").startsWith("multipart/form-data")) {
                raw = multipart(req).get("body");
            }
            JsonObject parsed = new JsonObject();
            try {
                if (raw != null && !raw.trim().isEmpty()) {
                    parsed = JsonParser.parseString(raw).getAsJsonObject();
                }
            } catch (RuntimeException e) {
                parsed = new JsonObject();
            }
            body = parsed;
            String id = req.cookies.get("JSESSIONID");
            newSession = id == null || id.isEmpty();
            sessionId = newSession ? UUID.randomUUID().toString().replace("-", "") : id;
        }

        String header(String name) {
            String v = req.header(name);
            return v == null ? "" : v;
        }

        /** a string field of the JSON body, null when absent */
        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        Client client() {
            return clients.computeIfAbsent(sessionId, k -> new Client());
        }

        /** http://host/mobile, as the client reached the server */
        String base() {
            String host = header("Host");
            return "http://" + (host.isEmpty() ? "127.0.0.1:" + StubServer.PORT : host) + BASE;
        }

        Reply reply(Reply r) {
            if (newSession) {
                r.cookie("JSESSIONID", sessionId);
            }
            return r;
        }

        Reply json(Map<String, Object> m) {
            return reply(Reply.json(GSON.toJson(m)));
        }

        Reply html(String title, String text) {
            return reply(Reply.text("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                    + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>", "text/html;charset=UTF-8"));
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", "Y");
        return m;
    }

    static Map<String, Object> fail(String code, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", "N");
        m.put("failCode", code == null ? "" : code);
        m.put("failReason", reason);
        return m;
    }

    /** the reply to a call that needs a logged-in user when there is none */
    private static Map<String, Object> notLoggedIn(Call c) {
        if (c.req.cookies.containsKey("SCN")) {
            Map<String, Object> m = fail("", "登录已过期，请重新登录");
            m.put("isSessionExpired", "Y");
            return m;
        }
        return fail("", "用户未登录");
    }

    /** the fields of UserProfile */
    private static Map<String, Object> profileOf(User u, Map<String, Object> m) {
        m.put("profileId", u.id);
        m.put("loginName", u.loginName);
        m.put("nickName", u.nickName);
        m.put("memberIcon", u.memberIcon);
        m.put("gradeName", u.gradeName);
        m.put("mobile", u.mobile);
        m.put("referralCode", u.referralCode);
        m.put("storeNo", u.storeNo);
        m.put("orgNo", u.orgNo);
        m.put("isStoreUser", u.isStoreUser);
        m.put("virtualAccountStatus", u.virtualAccountStatus);
        m.put("isNewProfile", u.isNewProfile);
        m.put("isActivated", u.isActivated);
        m.put("identifyLevel", u.identifyLevel);
        return m;
    }

    private User userByLogin(String name) {
        return name == null || name.trim().isEmpty() ? null : store.userByLogin(name.trim());
    }

    private User userByThirdParty(String provider, String account) {
        for (User u : store.users.values()) {
            if (u.thirdParty != null && account.equals(u.thirdParty.get(provider))) {
                return u;
            }
        }
        return null;
    }

    private int count(Map<String, Integer> counter, String key) {
        Integer n = counter.get(key);
        return n == null ? 0 : n;
    }

    private int increment(Map<String, Integer> counter, String key) {
        return counter.merge(key, 1, Integer::sum);
    }

    /** checks and uses up the client's captcha of that type */
    private boolean captchaOk(Call c, String codeType, String text) {
        String expected = c.client().captchas.remove(codeType);
        return expected != null && text != null && expected.equalsIgnoreCase(text.trim());
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The app's own AES (AESUtils.encryptToBase64) undone: Base64 -> hex -> AESUtils.decryptFromHex. */
    private static String aesDecrypt(String base64, String key) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64);
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return AESUtils.decryptFromHex(hex.toString(), key);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject parseObject(String json) {
        try {
            return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private User newUser(String loginName, String mobile, String password, String nickName) {
        User u = new User();
        u.id = String.valueOf(nextId.incrementAndGet());
        u.loginName = loginName;
        u.mobile = mobile == null ? "" : mobile;
        u.password = password;
        u.nickName = nickName;
        u.confirm = UUID.randomUUID().toString().replace("-", "");
        u.gender = "";
        u.memberIcon = "";
        u.gradeName = "普通会员";
        u.isActivated = u.mobile.isEmpty() ? "N" : "Y";
        u.identifyLevel = u.mobile.isEmpty() ? "2" : "1";
        u.referralCode = "GJ" + u.id.substring(u.id.length() - 6);
        u.memberCard = "";
        u.storeNo = "";
        u.orgNo = "";
        u.isStoreUser = "N";
        u.virtualAccountStatus = "N";
        u.isNewProfile = "Y";
        store.users.put(u.id, u);
        return u;
    }

    private static String defaultNickName(String mobile) {
        return "用户" + (mobile != null && mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : "");
    }

    /**
     * Logs the user in (session cookies), or, when the user must first bind a mobile
     * (identifyLevel 3, not activated), answers "N" and keeps the user for the forced binding.
     */
    private Reply loginOrForceBind(Call c, User u) {
        Map<String, Object> m;
        if ("N".equalsIgnoreCase(u.isActivated) && "3".equals(u.identifyLevel)) {
            c.client().forceBindUserId = u.id;
            m = fail("", "为了您的账号安全，请先绑定手机号");
            m.put("isActivated", u.isActivated);
            m.put("identifyLevel", u.identifyLevel);
            m.put("isNeedCaptcha", false);
            return c.json(m);
        }
        m = profileOf(u, ok());
        m.put("isNeedCaptcha", false);
        return store.login(u, c.json(m));
    }

    /* ------------------------------------------------------------------ login, logout, profile */

    private Reply userLogin(Call c) {
        String name = c.s("loginName");
        String password = c.s("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            return c.json(fail("E000", "请输入账号和密码"));
        }
        name = name.trim();
        User u = userByLogin(name);
        if (u == null) {
            return c.json(fail("E002", "该账号尚未注册，是否立即注册？"));
        }
        String key = "login:" + u.id;
        if (count(failures, key) >= CAPTCHA_AFTER_FAILURES && !captchaOk(c, "normalLogin", c.s("captcha"))) {
            Map<String, Object> m = fail("E003", c.s("captcha") == null || c.s("captcha").isEmpty()
                    ? "请输入图片验证码" : "图片验证码错误，请重新输入");
            m.put("isNeedCaptcha", true);
            return c.json(m);
        }
        if (!password.equals(u.password)) {
            int n = increment(failures, key);
            Map<String, Object> m = fail("", "账号或密码错误");
            m.put("isNeedCaptcha", n >= CAPTCHA_AFTER_FAILURES);
            return c.json(m);
        }
        failures.remove(key);
        Map<String, Object> storeCheck = StoreMemberRoutes.checkBeforeLogin(c.sessionId, u);
        if (storeCheck != null) {
            storeCheck.put("isNeedCaptcha", false);
            return c.json(storeCheck);
        }
        return loginOrForceBind(c, u);
    }

    private Reply logout(Call c) {
        store.logout(c.req);
        return c.json(ok());
    }

    private Reply profile(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        Map<String, Object> m = profileOf(u, ok());
        m.put("isNeedCaptcha", false);
        return c.json(m);
    }

    private Reply fastLogin(Call c) {
        LoginConfig config = LoginConfig.getInstance();
        String reqTime = c.s("reqTime");
        String reqInfo = c.s("reqInfo");
        String sign = c.s("sign");
        if (reqTime == null || reqInfo == null || sign == null
                || !sign.equals(reqTime + reqInfo + MobileMD5.encrypt(config.fastLoginMd5Key, "utf-8"))) {
            return c.json(fail("E000", "签名错误"));
        }
        JsonObject info = parseObject(aesDecrypt(reqInfo, config.fastLoginAesKey));
        if (info == null) {
            return c.json(fail("E000", "请求参数错误"));
        }
        String mobile = str(info, "mobile");
        String type = str(info, "type");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E000", "请输入正确的手机号"));
        }
        User u = userByLogin(mobile);
        if (u == null || !mobile.equals(u.mobile)) {
            return c.json(fail("E002", "该手机号尚未注册，请先注册"));
        }
        String key = "fast:" + mobile;
        if ("1".equals(type)) {
            boolean needCaptcha = count(failures, key) >= CAPTCHA_AFTER_FAILURES
                    || count(smsSent, key) >= CAPTCHA_AFTER_SMS;
            if (needCaptcha && !captchaOk(c, "fastLogin", str(info, "captcha"))) {
                Map<String, Object> m = fail("E003", "请输入正确的图片验证码");
                m.put("isNeedCaptcha", true);
                return c.json(m);
            }
            store.sendSms(mobile);
            increment(smsSent, key);
            Map<String, Object> m = ok();
            m.put("isNeedCaptcha", false);
            return c.json(m);
        }
        if ("2".equals(type)) {
            if (!store.checkSms(mobile, str(info, "verifyCode"), SMS_MAX_AGE)) {
                increment(failures, key);
                return c.json(fail("E001", "短信验证码错误或已过期"));
            }
            failures.remove(key);
            smsSent.remove(key);
            return loginOrForceBind(c, u);
        }
        return c.json(fail("E000", "请求参数错误"));
    }

    private Reply modifyUserInfo(Call c) throws IOException {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        String nickName = c.s("nickName");
        String gender = c.s("gender");
        if (nickName != null && !nickName.trim().isEmpty()) {
            u.nickName = nickName.trim();
        }
        if (gender != null && !gender.isEmpty()) {
            u.gender = gender;
        }
        if (c.header("Content-Type").startsWith("multipart/form-data")) {
            byte[] image = multipartFile(c.req, "image");
            if (image != null && image.length > 0) {
                avatars.put(u.id, image);
                u.memberIcon = c.base() + "/profile/avatar.jsp?id=" + u.id + "&v=" + image.length + "-" + System.currentTimeMillis();
            }
        }
        return c.json(ok());
    }

    private Reply avatar(Call c) {
        byte[] image = avatars.get(String.valueOf(c.req.param("id")));
        return image == null ? Reply.status(404, "no avatar") : Reply.bytes(image, "image/jpeg");
    }

    private Reply plusImToken(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        Map<String, Object> m = ok();
        m.put("imToken", c.req.cookies.get("SCN"));
        return c.json(m);
    }

    /* ------------------------------------------------------------------ captcha, burying point */

    private Reply checkCode(Call c) {
        String codeType = c.s("codeType");
        if (codeType == null || codeType.isEmpty()) {
            return c.json(fail("E000", "缺少验证码类型"));
        }
        String text = String.format("%04d", random.nextInt(10000));
        String id = UUID.randomUUID().toString().replace("-", "");
        c.client().captchas.put(codeType, text);
        captchaTexts.put(id, text);
        lastCaptcha = text;
        Map<String, Object> m = ok();
        m.put("photoUrl", "/profile/captcha.jsp?id=" + id);
        return c.json(m);
    }

    private Reply captchaImage(Call c) {
        String text = captchaTexts.get(String.valueOf(c.req.param("id")));
        if (text == null) {
            return Reply.status(404, "no such captcha");
        }
        return Reply.bytes(Png.captcha(text, random), "image/png");
    }

    /**
     * the device of the register SMS calls: the id the "c" field carries DES-encrypted (each client
     * task encrypts it with its own key: CheckIsNeedCaptchaTask, GetMobileVerifyCodeTask), else the client
     */
    private static String device(Call c) {
        String marker = c.s("c");
        if (marker == null || marker.isEmpty()) {
            return "register:" + c.sessionId;
        }
        for (String key : DEVICE_KEYS) {
            String id = desDecrypt(marker, key);
            if (id != null && DEVICE_ID.matcher(id).matches()) {
                return "register:" + id;
            }
        }
        return "register:" + marker;
    }

    /** DES/ECB/PKCS5Padding with the first 8 bytes of the key, Base64 text (as the app's DESUtils); null if it fails */
    private static String desDecrypt(String base64, String key) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                    .generateSecret(new javax.crypto.spec.DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Reply checkIsNeedCaptcha(Call c) {
        Map<String, Object> m = ok();
        m.put("isNeedCaptcha", count(smsSent, device(c)) >= CAPTCHA_AFTER_SMS ? "Y" : "N");
        return c.json(m);
    }

    private Reply buryingPoint(Call c) {
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            increment(buryingPoints, e.getKey() + ":" + e.getValue());
        }
        return c.json(ok());
    }

    /* ------------------------------------------------------------------ SMS codes */

    private Reply generateMobileCode(Call c) {
        String mobile = c.s("mobile");
        String operateType = c.s("operateType");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E001", "请输入正确的手机号"));
        }
        if ("11".equals(operateType)) {
            if (userByLogin(mobile) != null) {
                return c.json(fail("E0002", "手机号码已注册"));
            }
            String device = device(c);
            if (count(smsSent, device) >= CAPTCHA_AFTER_SMS) {
                String captcha = c.s("captcha");
                if (captcha == null || captcha.isEmpty()) {
                    return c.json(fail("E003", "请输入图片验证码"));
                }
                if (!captchaOk(c, "fastRegister", captcha)) {
                    return c.json(fail("E000", "图片验证码错误，请重新输入！"));
                }
            }
            increment(smsSent, device);
        } else if ("0".equals(operateType)) {
            User owner = userByLogin(mobile);
            User me = store.sessionUser(c.req);
            if (me == null) {
                return c.json(notLoggedIn(c));
            }
            if (owner != null && owner != me) {
                return c.json(fail("E004", "该手机号已被其他账号绑定"));
            }
        }
        store.sendSms(mobile);
        return c.json(ok());
    }

    /** checks the code and makes the mobile the logged-in user's (activates it) */
    private Reply bindSessionMobile(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        String mobile = c.s("mobile");
        User owner = userByLogin(mobile);
        if (owner != null && owner != u) {
            return c.json(fail("E004", "该手机号已被其他账号绑定"));
        }
        if (mobile == null || !store.checkSms(mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        u.mobile = mobile;
        u.isActivated = "Y";
        u.identifyLevel = "1";
        return c.json(ok());
    }

    private Reply validateMobileCode(Call c) {
        String mobile = c.s("mobile");
        if (mobile == null || !store.checkSms(mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        return c.json(ok());
    }

    private Reply sendCode(Call c) {
        String mobile = c.s("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E001", "请输入正确的手机号"));
        }
        store.sendSms(mobile);
        return c.json(ok());
    }

    /* ------------------------------------------------------------------ register */

    private Reply newRegister(Call c) {
        LoginConfig config = LoginConfig.getInstance();
        String reqTime = c.s("reqTime");
        String reqInfo = c.s("reqInfo");
        String sign = c.s("sign");
        if (reqTime == null || reqInfo == null || sign == null
                || !sign.equals(reqTime + reqInfo + MobileMD5.encrypt(config.newRegisterMd5Key, "utf-8"))) {
            return c.json(fail("E000", "签名错误"));
        }
        JsonObject info = parseObject(aesDecrypt(reqInfo, config.newRegisterAesKey));
        if (info == null) {
            return c.json(fail("E000", "请求参数错误"));
        }
        String mobile = str(info, "mobile");
        String password = str(info, "passWord");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E001", "请输入正确的手机号"));
        }
        if (userByLogin(mobile) != null) {
            return c.json(fail("E0002", "该手机号已注册"));
        }
        if (!store.checkSms(mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return c.json(fail("E005", "请输入6-20位密码"));
        }
        smsSent.remove(device(c));
        User u = newUser(mobile, mobile, password, defaultNickName(mobile));
        return loginOrForceBind(c, u);
    }

    private Reply userRegister(Call c) {
        String loginName = c.s("loginName");
        String password = c.s("password");
        if (loginName == null || loginName.trim().isEmpty()) {
            return c.json(fail("E000", "请输入用户名"));
        }
        if (userByLogin(loginName) != null) {
            return c.json(fail("E0002", "该用户名已被注册"));
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return c.json(fail("E005", "请输入6-20位密码"));
        }
        if (!password.equals(c.s("confirmPassword"))) {
            return c.json(fail("E006", "两次输入的密码不一致"));
        }
        User u = newUser(loginName.trim(), "", password, loginName.trim());
        return loginOrForceBind(c, u);
    }

    /** registers (or logs in) the owner of a mobile with an SMS code, no password needed */
    private Reply fastRegister(Call c) {
        String mobile = c.s("mobile");
        if (mobile == null || !store.checkSms(mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        User u = userByLogin(mobile);
        if (u == null) {
            u = newUser(mobile, mobile, UUID.randomUUID().toString().substring(0, 12), defaultNickName(mobile));
            u.virtualAccountStatus = "Y";
        }
        return loginOrForceBind(c, u);
    }

    /* ------------------------------------------------------------------ find password */

    private Reply resetCheckUserName(Call c) {
        if (!captchaOk(c, "findPassword", c.s("captcha"))) {
            return c.json(fail("E003", "图片验证码错误，请重新输入"));
        }
        User u = userByLogin(c.s("loginName"));
        if (u == null) {
            return c.json(fail("E002", "该账号不存在"));
        }
        if (u.mobile == null || u.mobile.isEmpty()) {
            return c.json(fail("E007", "该账号未绑定手机，请联系客服找回密码"));
        }
        store.sendSms(u.mobile);
        Map<String, Object> m = ok();
        m.put("selectId", u.id);
        m.put("mobile", mask(u.mobile));
        return c.json(m);
    }

    private Reply resetValidateCode(Call c) {
        String loginName = c.s("loginName");
        User u = userByLogin(loginName != null ? loginName : c.s("mobile"));
        if (u == null || u.mobile == null || u.mobile.isEmpty()) {
            return c.json(fail("E002", "该账号不存在"));
        }
        if (!store.checkSms(u.mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        resetTokens.put(token, new String[]{u.id, String.valueOf(System.currentTimeMillis() + RESET_TOKEN_AGE)});
        Map<String, Object> m = ok();
        m.put("selectId", u.id);
        m.put("mobile", mask(u.mobile));
        m.put("token", token);
        return c.json(m);
    }

    private Reply resetPassword(Call c) {
        String[] token = c.s("token") == null ? null : resetTokens.get(c.s("token"));
        if (token == null || Long.parseLong(token[1]) < System.currentTimeMillis() || !token[0].equals(c.s("selectId"))) {
            return c.json(fail("E008", "验证已失效，请重新获取短信验证码"));
        }
        User u = store.users.get(token[0]);
        String key = LoginConfig.getInstance().findPasswordKey;
        String password = aesDecrypt(c.s("password"), key);
        String confirm = aesDecrypt(c.s("confirmPassword"), key);
        if (password == null || !password.equals(confirm)) {
            return c.json(fail("E006", "两次输入的密码不一致"));
        }
        if (password.length() < 6 || password.length() > 20) {
            return c.json(fail("E005", "请输入6-20位密码"));
        }
        String loginName = c.s("loginName");
        if (u == null || userByLogin(loginName) != u
                || !MobileMD5.encrypt(loginName + password + key, "utf-8").equals(c.s("sign"))) {
            return c.json(fail("E000", "签名错误"));
        }
        resetTokens.remove(c.s("token"));
        u.password = password;
        failures.remove("login:" + u.id);
        return c.json(ok());
    }

    /* ------------------------------------------------------------------ third-party sign-in */

    private Reply quickLoginList(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : quickLogin.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("loginName", str(o, "loginName"));
            item.put("loginCode", str(o, "loginCode"));
            item.put("imgPath", c.base() + "/profile/quicklogin/icon.jsp?code=" + str(o, "loginCode"));
            list.add(item);
        }
        Map<String, Object> m = ok();
        m.put("quickloginResponse", list);
        m.put("announcement", str(quickLogin, "announcement"));
        m.put("highlightcontent", str(quickLogin, "highlightcontent"));
        return c.json(m);
    }

    private JsonObject quickLoginEntry(String code) {
        for (JsonElement e : quickLogin.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("loginCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply quickLoginIcon(Call c) {
        JsonObject entry = quickLoginEntry(c.req.param("code"));
        if (entry == null) {
            return Reply.status(404, "no such login");
        }
        return Reply.bytes(Png.solid(60, 60, Integer.parseInt(str(entry, "color").substring(1), 16)), "image/png");
    }

    /** the web login page of a provider the app has no SDK for */
    private Reply quickLoginUrl(Call c) {
        String code = c.s("quickLoginCode");
        JsonObject entry = code == null ? null : quickLoginEntry(code);
        if (entry == null || "qq".equals(code) || "wechart".equals(code) || "alipay".equals(code) || "gomestores".equals(code)) {
            return c.json(fail("E000", "不支持的登录方式"));
        }
        Map<String, Object> m = ok();
        m.put("codeUrl", c.base() + "/profile/quicklogin/quickLoginPage.jsp?code=" + code);
        return c.json(m);
    }

    private Reply quickLoginPage(Call c) {
        String code = c.req.param("code");
        JsonObject entry = code == null ? null : quickLoginEntry(code);
        if (entry == null) {
            return c.html("登录失败", "不支持的登录方式");
        }
        String account = quickAuth.remove(code);
        if (account == null) {
            return c.html(str(entry, "loginName") + "授权", "用户已取消授权");
        }
        User u = userByThirdParty(code, account);
        if (u == null) {
            return c.html(str(entry, "loginName") + "授权", "该账号尚未绑定，请使用其他方式登录");
        }
        return store.login(u, c.html(str(entry, "loginName") + "授权", "登录成功"));
    }

    /**
     * QQ / Alipay / WeChat: a bound account logs in; otherwise the client must bind a mobile
     * (failCode 6001) and the sign-in waits for it.
     */
    private Reply thirdPartyLogin(Call c, String provider, String account, String token, String nickName) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            return c.json(fail("E000", "授权信息不完整，请重新授权"));
        }
        User u = userByThirdParty(provider, account);
        if (u == null) {
            Client client = c.client();
            client.pendingIdentity = provider + ":" + account;
            client.pendingNickName = nickName;
            return c.json(fail("6001", "请绑定手机号"));
        }
        return loginOrForceBind(c, u);
    }

    private Reply alipaySign(Call c) {
        Map<String, Object> m = ok();
        m.put("signRequest", "apiname=com.alipay.account.auth&app_id=2016000000000001&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie"
                + "&target_id=" + UUID.randomUUID().toString().replace("-", "") + "&sign_type=RSA");
        return c.json(m);
    }

    private Reply bindMobileSendCode(Call c) {
        if (c.client().pendingIdentity == null) {
            return c.json(fail("401", "授权已失效，请重新登录"));
        }
        String mobile = c.s("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E001", "请输入正确的手机号"));
        }
        store.sendSms(mobile);
        if (userByLogin(mobile) == null) {
            return c.json(fail("400", "该手机号未注册，请设置登录密码"));
        }
        return c.json(ok());
    }

    private Reply bindMobile(Call c) {
        Client client = c.client();
        String identity = client.pendingIdentity;
        if (identity == null) {
            return c.json(fail("401", "授权已失效，请重新登录"));
        }
        String mobile = c.s("mobile");
        if (mobile == null || !store.checkSms(mobile, c.s("code"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        User u = userByLogin(mobile);
        if (u == null) {
            String password = aesDecrypt(c.s("pwd"), BIND_PHONE_PWD_KEY);
            if (password == null || !BIND_PASSWORD.matcher(password).matches()) {
                return c.json(fail("E005", "请输入6-20位字母、数字或下划线的密码"));
            }
            String nick = client.pendingNickName;
            u = newUser(mobile, mobile, password, nick == null || nick.isEmpty() ? defaultNickName(mobile) : nick);
        }
        int colon = identity.indexOf(':');
        u.thirdParty.put(identity.substring(0, colon), identity.substring(colon + 1));
        client.pendingIdentity = null;
        client.pendingNickName = null;
        return store.login(u, c.json(ok()));
    }

    /** the user being force-bound: the logged-in one, or the one whose login asked for a binding */
    private User forceBindUser(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null && c.client().forceBindUserId != null) {
            u = store.users.get(c.client().forceBindUserId);
        }
        return u;
    }

    private Reply forceBindSendCode(Call c) {
        User u = forceBindUser(c);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        String mobile = c.s("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("E001", "请输入正确的手机号"));
        }
        User owner = userByLogin(mobile);
        if (owner != null && owner != u) {
            return c.json(fail("E004", "该手机号已被其他账号绑定"));
        }
        store.sendSms(mobile);
        c.client().forceBindMobile = mobile;
        return c.json(ok());
    }

    private Reply forceBind(Call c) {
        User u = forceBindUser(c);
        if (u == null) {
            return c.json(notLoggedIn(c));
        }
        Client client = c.client();
        String mobile = client.forceBindMobile;
        if (mobile == null || !store.checkSms(mobile, c.s("code"), SMS_MAX_AGE)) {
            return c.json(fail("E001", "短信验证码错误或已过期"));
        }
        u.mobile = mobile;
        u.isActivated = "Y";
        u.identifyLevel = "1";
        client.forceBindMobile = null;
        client.forceBindUserId = null;
        return store.login(u, c.json(ok()));
    }

    /* ------------------------------------------------------------------ agreements */

    private Reply accountAgreement(Call c) {
        String type = c.s("type");
        if (type == null || type.isEmpty()) {
            return c.json(fail("E000", "缺少协议类型"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : agreements) {
            JsonObject o = e.getAsJsonObject();
            if (o.getAsJsonArray("types").contains(JsonParser.parseString("\"" + type + "\""))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", str(o, "title"));
                item.put("url", c.base() + "/profile/agreement/agreementPage.jsp?id=" + str(o, "id"));
                list.add(item);
            }
        }
        Map<String, Object> m = ok();
        m.put("contentList", list);
        return c.json(m);
    }

    private Reply accountSetting(Call c) {
        return c.json(store.sessionUser(c.req) == null ? notLoggedIn(c) : ok());
    }

    private Reply agreementPage(Call c) {
        String id = c.req.param("id");
        String type = c.req.param("type");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>协议</title></head><body>");
        int found = 0;
        for (JsonElement e : agreements) {
            JsonObject o = e.getAsJsonObject();
            boolean match = id != null ? id.equals(str(o, "id"))
                    : type != null && o.getAsJsonArray("types").contains(JsonParser.parseString("\"" + type + "\""));
            if (match) {
                found++;
                html.append("<h3>").append(esc(str(o, "title"))).append("</h3><p>").append(esc(str(o, "content"))).append("</p>");
            }
        }
        if (found == 0) {
            return Reply.status(404, "no such agreement");
        }
        return c.reply(Reply.text(html.append("</body></html>").toString(), "text/html;charset=UTF-8"));
    }

    /* ------------------------------------------------------------------ helpers */

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String boundary(Req req) {
        String type = req.header("Content-Type");
        int i = type == null ? -1 : type.indexOf("boundary=");
        if (i < 0) {
            return null;
        }
        String b = type.substring(i + "boundary=".length());
        int semi = b.indexOf(';');
        b = semi < 0 ? b : b.substring(0, semi);
        return b.replace("\"", "").trim();
    }

    /** the parts of a multipart/form-data body by name (text parts as UTF-8) */
    private static Map<String, String> multipart(Req req) {
        Map<String, String> parts = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : multipartBytes(req).entrySet()) {
            parts.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static byte[] multipartFile(Req req, String name) {
        return multipartBytes(req).get(name);
    }

    private static Map<String, byte[]> multipartBytes(Req req) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String boundary = boundary(req);
        if (boundary == null) {
            return parts;
        }
        // ISO-8859-1 keeps one char per byte, so offsets in the string are offsets in the body
        String all = new String(req.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headerEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, start);
            if (headerEnd < 0 || next < 0 || headerEnd > next) {
                break;
            }
            String headers = all.substring(start, headerEnd);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                parts.put(name, all.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2;
        }
        return parts;
    }

    /** PNG pictures drawn by hand (no AWT, so no fonts are needed): captcha digits, solid icons */
    static final class Png {
        private static final String[] DIGITS = {
                "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

        static byte[] solid(int w, int h, int rgb) {
            int[] px = new int[w * h];
            java.util.Arrays.fill(px, rgb);
            return encode(w, h, px);
        }

        /** the digits in dark blocks of 6x6 pixels on a light ground with a few noise dots */
        static byte[] captcha(String text, Random random) {
            int scale = 6;
            int w = text.length() * 4 * scale + 2 * scale;
            int h = 7 * scale;
            int[] px = new int[w * h];
            java.util.Arrays.fill(px, 0xF0F0F0);
            for (int i = 0; i < text.length(); i++) {
                String glyph = DIGITS[text.charAt(i) - '0'];
                int x0 = scale + i * 4 * scale;
                for (int gy = 0; gy < 5; gy++) {
                    for (int gx = 0; gx < 3; gx++) {
                        if (glyph.charAt(gy * 3 + gx) == '1') {
                            for (int y = 0; y < scale; y++) {
                                for (int x = 0; x < scale; x++) {
                                    px[(scale + gy * scale + y) * w + x0 + gx * scale + x] = 0x1F3A93;
                                }
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < w * h / 40; i++) {
                px[random.nextInt(w * h)] = 0x999999;
            }
            return encode(w, h, px);
        }

        private static byte[] encode(int w, int h, int[] rgb) {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                    for (int y = 0; y < h; y++) {
                        z.write(0);
                        for (int x = 0; x < w; x++) {
                            int p = rgb[y * w + x];
                            z.write(p >> 16 & 0xff);
                            z.write(p >> 8 & 0xff);
                            z.write(p & 0xff);
                        }
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                int32(ihdr, w);
                int32(ihdr, h);
                ihdr.write(new byte[]{8, 2, 0, 0, 0});
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            int32(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            int32(out, (int) crc.getValue());
        }

        private static void int32(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24 & 0xff);
            out.write(v >>> 16 & 0xff);
            out.write(v >>> 8 & 0xff);
            out.write(v & 0xff);
        }
    }
}
