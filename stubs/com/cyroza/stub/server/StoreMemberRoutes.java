/*
 * Part of the backend stand-in (see StubServer): the store-member ("hqm") service and the member-card
 * service the login module calls: store-member login with the card number, the card password reset,
 * the SMS checks a store member passes before the card becomes an online account, the upgrade that
 * sets the account's login password, and the bind-card / change-card-name SMS checks
 * (paths of com.cyroza.ecmall.business.login.util.Constants and of
 * com.cyroza.ecmall.business.login.verification.constant.UrlConstants).
 *
 * Store members are users with a memberCard (stubs/data/login/users.json and
 * stubs/data/login/store_members.json). A card has its own password (cardPassword; none = the
 * account's) and the mobile the store keeps for it (cardMobile; none = the account's mobile). A card
 * whose account has no login password yet has never been upgraded to an online account.
 * A card login that needs an SMS check first answers one of the failCodes the app branches on, and
 * sends the code into the Store's outbox:
 *   5420  not upgraded; the store's mobile is free: verify it, then set a login password;
 *   5440  not upgraded; the store's mobile is already another account's: verify the old mobile, then
 *         a new mobile, then set a login password;
 *   5410  upgraded, but the store's mobile differs from the account's: after a confirmation, verify
 *         the store's mobile (the card then moves to the account's), then set the login password
 *         again; the account login of such a member answers the same check.
 * A card with no mobile kept answers a "是否咨询客服" question; a normal account's name answers a
 * "是否...登录" question. The check in progress is kept per client (JSESSIONID cookie); a passed
 * check logs the member in (session cookies) so that the upgrade can set the password.
 */
package com.cyroza.stub.server;

import static com.cyroza.stub.server.LoginRoutes.fail;
import static com.cyroza.stub.server.LoginRoutes.mask;
import static com.cyroza.stub.server.LoginRoutes.ok;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class StoreMemberRoutes {
    private static final String BASE = "/mobile";
    private static final long SMS_MAX_AGE = 10 * 60 * 1000L;
    /** digits of the codes Store.sendSms makes, and the seconds before a code may be sent again */
    private static final int DIGIT = 6;
    private static final int TTL = 60;
    private static final int CAPTCHA_AFTER_FAILURES = 3;
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TIPS = "收不到验证码？&lt;br/&gt;1. 请确认手机号是否为您在门店办卡时预留的手机号"
            + "&lt;br/&gt;2. 请检查短信是否被手机安全软件拦截&lt;br/&gt;3. 如仍未收到，请致电客服热线400-000-0000";

    /** the SMS check a client is in (per JSESSIONID) */
    private static final class Check {
        String userId;
        String failCode;
        /** the mobile the latest code went to */
        String codeMobile;
        /** 5440: the old mobile is verified, the new one is next */
        boolean newPhoneStage;
        /** bind card: the mobile whose code was verified */
        String bindMobile;
        String verifiedBindMobile;
        /** change card name: the mobile the code went to */
        String nameMobile;
        /** a member who passed the check and may now set the login password */
        String upgradeUserId;
    }

    private interface Fn {
        Reply handle(Call c) throws Exception;
    }

    private static StoreMemberRoutes instance;

    private final Store store;
    private final Map<String, Check> checks = new ConcurrentHashMap<>();
    /** "hqm:card" -> failed attempts */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private StoreMemberRoutes(Store store) {
        this.store = store;
        try {
            for (User u : GSON.fromJson(StubServer.data("login/store_members.json"), User[].class)) {
                store.users.put(u.id, u);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void register(StubServer s) {
        StoreMemberRoutes r = new StoreMemberRoutes(s.store);
        synchronized (StoreMemberRoutes.class) {
            instance = r;
        }
        // store member (login.util.Constants)
        r.on(s, "/profile/profileNewRequire/hqm/storeMemberLogin.jsp", r::storeMemberLogin);
        r.on(s, "/profile/profileNewRequire/hqm/resetCardPassword.jsp", r::resetCardPassword);
        r.on(s, "/profile/profileNewRequire/hqm/upgradePassword.jsp", r::upgradePassword);
        r.on(s, "/profile/profileNewRequire/hqm/cancelVerifictioncode.jsp", r::cancelCheck);
        // store member SMS check (verification UrlConstants)
        r.on(s, "/profile/profileNewRequire/hqm/sendMobileVerifictioncode.jsp", r::sendCheckCode);
        r.on(s, "/profile/profileNewRequire/hqm/validateMobileVerifictioncode.jsp", r::validateCheckCode);
        // member cards of the logged-in user
        r.on(s, "/profile/profileCard/cardBindInfo.jsp", r::cardBindInfo);
        r.on(s, "/profile/profileCard/bindCardSendCode.jsp", r::bindCardSendCode);
        r.on(s, "/profile/profileCard/bindCardValidateCode.jsp", r::bindCardValidateCode);
        r.on(s, "/profile/profileCard/bindCardAbleBindCards.jsp", r::ableBindCards);
        r.on(s, "/profile/profileCard/changeCardUserNameSendCode.jsp", r::changeNameSendCode);
        r.on(s, "/profile/profileCard/changeCardUserNameValidateCode.jsp", r::changeNameValidateCode);
    }

    private void on(StubServer s, String path, Fn fn) {
        s.route(null, BASE + path, req -> fn.handle(new Call(req)));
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

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Check check() {
            return checks.computeIfAbsent(sessionId, k -> new Check());
        }

        Reply json(Map<String, Object> m) {
            Reply r = Reply.json(GSON.toJson(m));
            if (newSession) {
                r.cookie("JSESSIONID", sessionId);
            }
            return r;
        }
    }

    private static Map<String, Object> notLoggedIn() {
        return fail("", "用户未登录");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private User userByCard(String card) {
        if (empty(card)) {
            return null;
        }
        for (User u : store.users.values()) {
            if (card.equals(u.memberCard)) {
                return u;
            }
        }
        return null;
    }

    private static String cardMobile(User u) {
        return u.cardMobile == null ? u.mobile : u.cardMobile;
    }

    private static boolean upgraded(User u) {
        return !empty(u.password);
    }

    /** the account (other than u) that logs in with the mobile, or null */
    private User otherOwner(String mobile, User u) {
        User owner = empty(mobile) ? null : store.userByLogin(mobile);
        return owner == u ? null : owner;
    }

    /** sends a code to the mobile and fills the fields the code screen reads */
    private Map<String, Object> sendCode(Map<String, Object> m, String mobile, String tipsTitle) {
        store.sendSms(mobile);
        m.put("digit", DIGIT);
        m.put("ttl", TTL);
        m.put("hqmBindTips", tipsTitle + mask(mobile));
        m.put("hqmLoginIntroduce", TIPS);
        return m;
    }

    /* ------------------------------------------------------------------ store-member login */

    private Reply storeMemberLogin(Call c) {
        String card = c.s("loginName");
        String password = c.s("password");
        if (empty(card) || empty(password)) {
            return c.json(fail("", "请输入会员卡号和密码"));
        }
        card = card.trim();
        User u = userByCard(card);
        if (u == null) {
            if (!card.isEmpty() && store.userByLogin(card) != null) {
                return c.json(fail("", "该账号不是门店会员卡号，是否使用普通账号登录？"));
            }
            return c.json(fail("", "会员卡号或密码错误"));
        }
        String key = "hqm:" + card;
        // the captcha the client was shown must match; after 3 failures one is needed anyway
        String shown = LoginRoutes.takeCaptcha(c.sessionId, "hqmLogin");
        int failed = failures.getOrDefault(key, 0);
        if (shown != null || failed >= CAPTCHA_AFTER_FAILURES) {
            String captcha = c.s("captcha");
            if (shown == null || captcha == null || !shown.equalsIgnoreCase(captcha.trim())) {
                Map<String, Object> m = fail("", "请输入正确的图片验证码");
                m.put("isNeedCaptcha", "Y");
                return c.json(m);
            }
        }
        boolean passwordOk = password.equals(u.cardPassword == null ? u.password : u.cardPassword)
                || upgraded(u) && password.equals(u.password);
        if (!passwordOk) {
            int n = failures.merge(key, 1, Integer::sum);
            Map<String, Object> m = fail("", "会员卡号或密码错误");
            m.put("isNeedCaptcha", shown != null || n >= CAPTCHA_AFTER_FAILURES ? "Y" : "N");
            return c.json(m);
        }
        failures.remove(key);
        if (empty(cardMobile(u))) {
            return c.json(fail("", "该会员卡未在门店预留手机号，是否咨询客服？"));
        }
        Map<String, Object> m = checkFor(c.sessionId, u);
        if (m != null) {
            m.put("isNeedCaptcha", "N");
            return c.json(m);
        }
        m = ok();
        m.put("isActivated", u.isActivated);
        m.put("isNeedCaptcha", "N");
        checks.remove(c.sessionId);
        return store.login(u, c.json(m));
    }

    /**
     * For the account login (LoginRoutes): the SMS check a store member must pass before logging in
     * (the code is sent), or null when none is due.
     */
    static Map<String, Object> checkBeforeLogin(String sessionId, User u) {
        StoreMemberRoutes r = get();
        return r == null || empty(u.memberCard) || empty(cardMobile(u)) ? null : r.checkFor(sessionId, u);
    }

    private static synchronized StoreMemberRoutes get() {
        return instance;
    }

    /** the check the member with a kept mobile must pass (its code sent, the check kept for the client), or null */
    private Map<String, Object> checkFor(String sessionId, User u) {
        String kept = cardMobile(u);
        Check check = new Check();
        check.userId = u.id;
        check.codeMobile = kept;
        Map<String, Object> m;
        if (!upgraded(u)) {
            User owner = otherOwner(kept, u);
            check.failCode = owner == null ? "5420" : "5440";
            m = fail(check.failCode, owner == null ? "门店会员首次登录，请验证门店预留手机号"
                    : "门店预留手机号已被其他账号使用，请先验证该手机号");
        } else if (!kept.equals(u.mobile)) {
            check.failCode = "5410";
            m = fail(check.failCode, "门店预留手机号与登录手机号不一致，请验证门店预留手机号");
            m.put("msgAlertContent", "确认后门店会员卡预留手机号将由" + mask(kept) + "更换为" + mask(u.mobile));
        } else {
            return null;
        }
        sendCode(m, kept, "验证码已发送至您在门店预留的手机");
        checks.put(sessionId, check);
        return m;
    }

    /** type "2": the code again, to the mobile of the check's step; type "1": a code to a new mobile (5440) */
    private Reply sendCheckCode(Call c) {
        Check check = checks.get(c.sessionId);
        if (check == null || check.userId == null) {
            return c.json(fail("", "验证已失效，请重新登录"));
        }
        String mobile = c.s("mobile");
        Map<String, Object> m = ok();
        if (empty(mobile)) {
            sendCode(m, check.codeMobile, "验证码已发送至");
            return c.json(m);
        }
        if (!check.newPhoneStage) {
            return c.json(fail("", "请先验证原手机号"));
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return c.json(fail("", "请输入正确的手机号"));
        }
        if (otherOwner(mobile, store.users.get(check.userId)) != null) {
            return c.json(fail("", "该手机号已被其他账号使用，请更换手机号"));
        }
        check.codeMobile = mobile;
        sendCode(m, mobile, "验证码已发送至新手机号");
        return c.json(m);
    }

    private Reply validateCheckCode(Call c) {
        Check check = checks.get(c.sessionId);
        User u = check == null || check.userId == null ? null : store.users.get(check.userId);
        if (u == null) {
            return c.json(fail("", "验证已失效，请重新登录"));
        }
        if (!store.checkSms(check.codeMobile, c.s("code"), SMS_MAX_AGE)) {
            return c.json(fail("", "短信验证码错误或已过期"));
        }
        if ("5440".equals(check.failCode) && !check.newPhoneStage) {
            check.newPhoneStage = true;
            Map<String, Object> m = ok();
            m.put("hqmNewPhoneTips", "原手机号" + mask(check.codeMobile) + "已被其他账号使用，请输入新的手机号码，验证后将作为您的登录账号");
            return c.json(m);
        }
        if ("5410".equals(check.failCode)) {
            u.cardMobile = u.mobile;
        } else {
            u.loginName = check.codeMobile;
            u.mobile = check.codeMobile;
            u.cardMobile = check.codeMobile;
        }
        u.isActivated = "Y";
        u.identifyLevel = "1";
        Check done = new Check();
        done.upgradeUserId = u.id;
        checks.put(c.sessionId, done);
        return store.login(u, c.json(ok()));
    }

    private Reply cancelCheck(Call c) {
        checks.remove(c.sessionId);
        return c.json(ok());
    }

    /** sets the login password of the member who has just passed the SMS check */
    private Reply upgradePassword(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn());
        }
        Check check = checks.get(c.sessionId);
        if (check == null || !u.id.equals(check.upgradeUserId)) {
            return c.json(fail("", "请先完成手机验证"));
        }
        String password = c.s("password");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return c.json(fail("E005", "请输入6-20位密码"));
        }
        u.password = password;
        checks.remove(c.sessionId);
        return c.json(ok());
    }

    /** a new card password, sent by SMS to the mobile the store keeps for the card */
    private Reply resetCardPassword(Call c) {
        User u = userByCard(c.s("cardId"));
        if (u == null) {
            return c.json(fail("3001", "会员卡号不存在"));
        }
        if (upgraded(u)) {
            return c.json(fail("3004", "该会员卡已升级为管家账号，请使用登录手机号" + mask(u.mobile) + "找回密码"));
        }
        String phone = c.s("phone");
        if (empty(phone) || !phone.equals(cardMobile(u))) {
            return c.json(fail("3002", "手机号与门店预留手机号不一致"));
        }
        u.cardPassword = store.sendSms(phone);
        failures.remove("hqm:" + u.memberCard);
        return c.json(ok());
    }

    /* ------------------------------------------------------------------ member cards */

    private Reply cardBindInfo(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn());
        }
        Map<String, Object> m = ok();
        m.put("activeMobileTip", "请输入您在门店办理会员卡时预留的手机号，验证后可将该手机号下的会员卡绑定到账号" + mask(u.mobile));
        return c.json(m);
    }

    private Reply bindCardSendCode(Call c) {
        if (store.sessionUser(c.req) == null) {
            return c.json(notLoggedIn());
        }
        String mobile = c.s("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return c.json(fail("", "请输入正确的手机号"));
        }
        Check check = c.check();
        check.bindMobile = mobile;
        check.verifiedBindMobile = null;
        store.sendSms(mobile);
        Map<String, Object> m = ok();
        m.put("digit", DIGIT);
        m.put("ttl", TTL);
        m.put("successMessage", "验证码已发送至" + mask(mobile));
        m.put("hqmLoginIntroduce", TIPS);
        return c.json(m);
    }

    private Reply bindCardValidateCode(Call c) {
        if (store.sessionUser(c.req) == null) {
            return c.json(notLoggedIn());
        }
        Check check = checks.get(c.sessionId);
        String mobile = c.s("mobile");
        if (check == null || mobile == null || !mobile.equals(check.bindMobile)
                || !store.checkSms(mobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("", "短信验证码错误或已过期"));
        }
        check.verifiedBindMobile = mobile;
        return c.json(ok());
    }

    /** the cards kept under the verified mobile that are not the user's own */
    private Reply ableBindCards(Call c) {
        User me = store.sessionUser(c.req);
        if (me == null) {
            return c.json(notLoggedIn());
        }
        Check check = checks.get(c.sessionId);
        if (check == null || check.verifiedBindMobile == null) {
            return c.json(fail("", "请先完成手机验证"));
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u != me && !empty(u.memberCard) && check.verifiedBindMobile.equals(cardMobile(u))) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("cardNo", u.memberCard);
                card.put("storeNo", u.storeNo);
                card.put("cardUserName", u.nickName);
                cards.add(card);
            }
        }
        Map<String, Object> m = ok();
        m.put("cardList", cards);
        if (cards.isEmpty()) {
            m.put("bindNewCardTip", "手机号" + mask(check.verifiedBindMobile) + "下没有可绑定的门店会员卡，您可以创建新的会员卡");
        }
        return c.json(m);
    }

    /** a code to the mobile the store keeps for the user's card */
    private Reply changeNameSendCode(Call c) {
        User u = store.sessionUser(c.req);
        if (u == null) {
            return c.json(notLoggedIn());
        }
        if (empty(u.memberCard) || empty(cardMobile(u))) {
            return c.json(fail("", "您还没有门店会员卡"));
        }
        c.check().nameMobile = cardMobile(u);
        store.sendSms(cardMobile(u));
        Map<String, Object> m = ok();
        m.put("ttl", TTL);
        return c.json(m);
    }

    private Reply changeNameValidateCode(Call c) {
        if (store.sessionUser(c.req) == null) {
            return c.json(notLoggedIn());
        }
        Check check = checks.get(c.sessionId);
        if (check == null || check.nameMobile == null || !store.checkSms(check.nameMobile, c.s("verifyCode"), SMS_MAX_AGE)) {
            return c.json(fail("", "短信验证码错误或已过期"));
        }
        Map<String, Object> m = ok();
        m.put("cardUserNameTip", "会员卡姓名需与身份证件一致，修改后请到门店核实");
        return c.json(m);
    }
}
