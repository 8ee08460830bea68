/*
 * Part of the backend stand-in (see StubServer): the "mine" (我的) area and the analytics upload.
 * - GET /mobile/gj/mine/mineInfo, /mobile/gj/mine/userInfo (ApiGJ.getMineInfo / getUserInfo): computed
 *   for the session user (Store.sessionUser) from the user store and the member records in
 *   stubs/data/mine/members.json (order counts, coupons, cards... are counted from the record's lists).
 * - GET <channel page> of the mine adverts (ApiGJ.mineAdvertData): the CMS channel data of
 *   stubs/data/mine/promscms/<channel>.json, served at the path of the app's CMS URL
 *   (/wap/promotion/promscms/<channel>.jsp) and under the server URL (/mobile/wap/promotion/promscms/...);
 *   paths in the data that start with "/" are made absolute on this server (the pictures are
 *   WebRoutes' /mobile/web/img/<w>x<h>.png).
 * - POST /mobile/gmclick/upload.jsp: the analytics upload (ganalytics GMUploadManager); every body
 *   received is kept so a run can read it back (analyticsUploads()).
 */
package com.cyroza.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MineRoutes {

    /** The analytics uploads received, oldest first (each the JSON the app posted). */
    private static final List<JsonObject> ANALYTICS = Collections.synchronizedList(new ArrayList<JsonObject>());

    private static final Gson GSON = new Gson();

    private MineRoutes() {
    }

    static void register(final StubServer s) {
        s.route("GET", "/mobile/gj/mine/mineInfo", req -> mineInfo(s, req));
        s.route("GET", "/mobile/gj/mine/userInfo", req -> userInfo(s, req));
        File cms = new File(System.getProperty("gj.stubs.dir", "stubs/data"), "mine/promscms");
        String[] channels = cms.list();
        if (channels != null) {
            for (String file : channels) {
                if (file.endsWith(".json")) {
                    final String channel = file.substring(0, file.length() - ".json".length());
                    s.route("GET", "/wap/promotion/promscms/" + channel + ".jsp", req -> advert(s, channel));
                    s.route("GET", "/mobile/wap/promotion/promscms/" + channel + ".jsp", req -> advert(s, channel));
                }
            }
        }
        s.route("POST", "/mobile/gmclick/upload.jsp", req -> analytics(req));
    }

    /** The analytics uploads received so far (copies), oldest first. */
    public static List<JsonObject> analyticsUploads() {
        synchronized (ANALYTICS) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject o : ANALYTICS) {
                copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    // ---------------------------------------------------------------- mine info / user info

    private static Reply mineInfo(StubServer s, Req req) throws Exception {
        User u = s.store.sessionUser(req);
        if (u == null) {
            return notLoggedIn();
        }
        JsonObject m = member(u);
        JsonObject data = new JsonObject();
        JsonArray orders = array(m, "orders");
        int noPayment = 0, reminder = 0, logistics = 0, install = 0, maintain = 0, refund = 0;
        JsonArray commentItems = new JsonArray();
        int getPeas = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            String state = str(o, "state");
            if ("topay".equals(state)) {
                noPayment++;
            } else if ("reminder".equals(state)) {
                reminder++;
            } else if ("shipping".equals(state)) {
                logistics++;
            } else if ("install".equals(state)) {
                install++;
            } else if ("repair".equals(state)) {
                maintain++;
            } else if ("refund".equals(state)) {
                refund++;
            } else if ("done".equals(state)) {
                for (JsonElement ie : array(o, "items")) {
                    JsonObject item = ie.getAsJsonObject();
                    if (item.has("commented") && item.get("commented").getAsBoolean()) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("otn", str(o, "otn"));
                    c.addProperty("odtp", o.has("odtp") ? o.get("odtp").getAsInt() : 0);
                    for (String k : new String[]{"gdna", "gdsid", "spgid", "price", "proId", "spnm"}) {
                        c.addProperty(k, str(item, k));
                    }
                    c.addProperty("gdiul", absolute(s, str(item, "gdiul")));
                    commentItems.add(c);
                    getPeas += item.has("evaluatePeas") ? item.get("evaluatePeas").getAsInt() : 0;
                }
            }
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int coupons = 0;
        for (JsonElement e : array(m, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean used = c.has("used") && c.get("used").getAsBoolean();
            String expire = str(c, "expire");
            if (!used && (expire == null || expire.compareTo(today) >= 0)) {
                coupons++;
            }
        }
        data.addProperty("memberLevel", m.has("memberLevel") ? str(m, "memberLevel") : "G1");
        data.addProperty("nick", u.nickName);
        data.addProperty("hporturl", absolute(s, str(m, "hporturl")));
        data.addProperty("peasNum", m.has("peasNum") ? m.get("peasNum").getAsInt() : 0);
        data.addProperty("couponNum", coupons);
        data.addProperty("memberCardNum", array(m, "memberCards").size());
        data.addProperty("nvoiceNum", array(m, "invoices").size());
        data.addProperty("deviceNum", array(m, "devices").size());
        data.addProperty("noPaymentNum", noPayment);
        data.addProperty("reminderNum", reminder);
        data.addProperty("logisticsNum", logistics);
        data.addProperty("installNum", install);
        data.addProperty("maintainNum", maintain);
        data.addProperty("refundOrderNum", refund);
        data.addProperty("appraiseNum", commentItems.size());
        data.addProperty("commentGoodNum", commentItems.size());
        data.addProperty("getPeasNum", getPeas);
        data.add("commentGoodsItem", commentItems);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("page", 1);
        body.addProperty("tpage", 1);
        body.addProperty("total", 1);
        return Reply.json(ok(body));
    }

    private static Reply userInfo(StubServer s, Req req) throws Exception {
        User u = s.store.sessionUser(req);
        if (u == null) {
            return notLoggedIn();
        }
        JsonObject m = member(u);
        JsonObject body = new JsonObject();
        body.addProperty("email", str(m, "email"));
        body.addProperty("hporturl", absolute(s, str(m, "hporturl")));
        body.addProperty("mbsn", str(m, "mbsn"));
        body.addProperty("mobile", u.mobile);
        body.addProperty("nick", u.nickName);
        body.addProperty("region", str(m, "region"));
        body.addProperty("sex", m.has("sex") ? m.get("sex").getAsInt() : 0);
        body.addProperty("sign", str(m, "sign"));
        return Reply.json(ok(body));
    }

    /** The member record of the user (matched on id, login name or mobile), or an empty one. */
    private static JsonObject member(User u) throws Exception {
        JsonArray all = JsonParser.parseString(StubServer.data("mine/members.json")).getAsJsonArray();
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            String key = str(m, "user");
            if (key != null && (key.equals(u.id) || key.equals(u.loginName) || key.equals(u.mobile))) {
                return m;
            }
        }
        return new JsonObject();
    }

    private static JsonObject ok(JsonObject body) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("msg", "");
        r.addProperty("isActivated", "Y");
        r.addProperty("isSessionExpired", "N");
        r.addProperty("isSuccess", "Y");
        r.addProperty("tsrp", System.currentTimeMillis());
        r.add("body", body);
        return r;
    }

    private static Reply notLoggedIn() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 401);
        r.addProperty("msg", "用户未登录");
        r.addProperty("isActivated", "Y");
        r.addProperty("isSessionExpired", "Y");
        r.addProperty("isSuccess", "N");
        r.addProperty("tsrp", System.currentTimeMillis());
        return Reply.json(r);
    }

    // ---------------------------------------------------------------- adverts

    private static Reply advert(StubServer s, String channel) throws Exception {
        JsonObject page = JsonParser.parseString(StubServer.data("mine/promscms/" + channel + ".json")).getAsJsonObject();
        JsonArray templets = array(page, "templetList");
        for (JsonElement t : templets) {
            JsonObject floor = t.getAsJsonObject().getAsJsonObject("floorPhotoTemplet");
            if (floor == null) {
                continue;
            }
            for (JsonElement ie : array(floor, "imgList")) {
                JsonObject img = ie.getAsJsonObject();
                img.addProperty("imageUrl", absolute(s, str(img, "imageUrl")));
                img.addProperty("promsUrl", absolute(s, str(img, "promsUrl")));
            }
        }
        long now = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.add("pageInfo", page.get("pageInfo"));
        body.addProperty("serverTime", String.valueOf(now));
        body.addProperty("isActivated", "Y");
        body.addProperty("isSessionExpired", "N");
        body.addProperty("successMessage", "");
        body.addProperty("isSuccess", "Y");
        body.add("templetList", templets);
        JsonObject r = new JsonObject();
        r.addProperty("isActivated", "Y");
        r.addProperty("isSessionExpired", "N");
        r.addProperty("isSuccess", "Y");
        r.addProperty("tsrp", now);
        r.add("body", body);
        return Reply.json(r);
    }

    // ---------------------------------------------------------------- analytics

    private static Reply analytics(Req req) {
        JsonObject upload;
        try {
            upload = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.status(400, "not a JSON object");
        }
        ANALYTICS.add(upload);
        JsonObject received = new JsonObject();
        for (String k : new String[]{"se", "pv", "ev"}) {
            received.addProperty(k, array(upload, k).size());
        }
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", "Y");
        r.add("received", received);
        return Reply.json(GSON.toJson(r));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A path starting with "/" becomes a URL on this server; anything else is kept. */
    private static String absolute(StubServer s, String value) {
        return value != null && value.startsWith("/") ? s.url(value) : value;
    }
}
