/*
 * Part of the backend stand-in (see StubServer): the home (首页) and address (选择地区) areas, the
 * ApiGJ paths of those jobs, computed from the request and the data files under stubs/data/home:
 *   GET  /mobile/gj/home/areaCodeKey?key=K          area code -> CMS page URL on this server, for the
 *                                                   channel K of area_pages.json (pages that exist only);
 *                                                   the other districts of areas.json: the default page
 *   GET  /mobile/wap/promotion/promscms/<page>.jsp   a CMS page (pages/<page>.json) in the
 *   GET  /wap/promotion/promscms/<page>.jsp          HomeDataBeanV2Response shape; "/mobile/..." paths
 *                                                   in the data are made absolute on this server
 *   GET  /mobile/gj/home/homeData?cityCode=C        the old (v1) home data: the page of area C, else
 *                                                   the default page
 *   GET  /mobile/gj/home/stewardRemind              the session user's reminders (steward_reminds.json,
 *                                                   by login name), newest first, 3 a page
 *   GET  /mobile/gj/home/promo?id=X                 the web page a home picture or shortcut links to
 *   GET  /mobile/wap/order/orderTrackGJ.html?otn=   order tracking pages the reminders lead to, from
 *   GET  /mobile/wap/order/orderTrackPlus.html?oid=  the reminder data of that order number
 *   GET  /mobile/gj/address/hotZoneList             hot cities (hot_cities.json; their CMS area codes)
 *   GET  /mobile/gj/address/addressList             all cities with the pinyin initial (fl)
 *   GET  /mobile/gj/address/zoneList?divisionCode=  the districts of a city (its division code or
 *                                                   its CMS area code)
 *   GET  /mobile/gj/address/locationToCode?location=lat,lng   the nearest district (within 200 km)
 *   POST /mobile/gj/address/saveSelectArea          stores the session user's chosen area (JSON body)
 *   GET  /mobile/gj/address/selectSelectArea        the session user's stored area
 */
package com.cyroza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class HomeRoutes {

    private static final String BASE = "/mobile/gj/";
    private static final String[] CMS_PATHS = {"/mobile/wap/promotion/promscms/", "/wap/promotion/promscms/"};
    /** the page served when an area has none (the app's default CMS page name) */
    private static final String DEFAULT_PAGE = "homeNgLrnuxwYBNOz";
    private static final String HOME_CHANNEL = "channelNg010";
    private static final int STEWARD_PAGE_SIZE = 3;
    private static final double MAX_DISTANCE_KM = 200;

    private final StubServer server;
    /** user id -> the area the user chose (SelectSelectAreaResult.BodyBean shape) */
    private final Map<String, JsonObject> selectedAreas = new ConcurrentHashMap<>();

    private HomeRoutes(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        HomeRoutes h = new HomeRoutes(s);
        s.route("GET", BASE + "home/areaCodeKey", h::areaCodeKey);
        s.route("GET", BASE + "home/homeData", h::homeData);
        s.route("GET", BASE + "home/stewardRemind", h::stewardRemind);
        s.route("GET", BASE + "home/promo", h::promo);
        s.route("GET", "/mobile/wap/order/orderTrackGJ.html", req -> h.orderTrack(req, "otn"));
        s.route("GET", "/mobile/wap/order/orderTrackPlus.html", req -> h.orderTrack(req, "oid"));
        s.route("GET", BASE + "address/hotZoneList", h::hotZoneList);
        s.route("GET", BASE + "address/addressList", h::addressList);
        s.route("GET", BASE + "address/zoneList", h::zoneList);
        s.route("GET", BASE + "address/locationToCode", h::locationToCode);
        s.route("POST", BASE + "address/saveSelectArea", h::saveSelectArea);
        s.route("GET", BASE + "address/selectSelectArea", h::selectSelectArea);
        String[] pages = dataDir("home/pages").list();
        if (pages != null) {
            for (String file : pages) {
                if (file.endsWith(".json")) {
                    final String page = file.substring(0, file.length() - ".json".length());
                    for (String path : CMS_PATHS) {
                        s.route("GET", path + page + ".jsp", req -> h.cmsPage(req, page));
                    }
                }
            }
        }
    }

    private static File dataDir(String name) {
        return new File(System.getProperty("gj.stubs.dir", "stubs/data"), name);
    }

    private static JsonElement data(String name) throws Exception {
        return JsonParser.parseString(StubServer.data(name));
    }

    private static boolean pageExists(String page) {
        return page != null && page.matches("[A-Za-z0-9_]+") && new File(dataDir("home/pages"), page + ".json").isFile();
    }

    // ------------------------------------------------------------------ home

    private Reply areaCodeKey(Req req) throws Exception {
        String key = req.param("key");
        JsonObject channels = data("home/area_pages.json").getAsJsonObject();
        JsonObject body = new JsonObject();
        if (key != null && channels.has(key)) {
            for (Map.Entry<String, JsonElement> e : channels.getAsJsonObject(key).entrySet()) {
                String page = e.getValue().getAsString();
                if (pageExists(page)) {
                    body.addProperty(e.getKey(), origin(req) + CMS_PATHS[0] + page + ".jsp");
                }
            }
            // every other district of the address data: the default page, as for the old home data
            for (JsonElement p : data("home/areas.json").getAsJsonArray()) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                    for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                        String code = d.getAsJsonObject().get("code").getAsString();
                        if (!body.has(code)) {
                            body.addProperty(code, origin(req) + CMS_PATHS[0] + DEFAULT_PAGE + ".jsp");
                        }
                    }
                }
            }
        }
        JsonObject r = envelope("Y");
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply cmsPage(Req req, String page) throws Exception {
        JsonObject data = absolute(req, data("home/pages/" + page + ".json")).getAsJsonObject();
        JsonObject body = new JsonObject();
        JsonObject pageInfo = data.has("pageInfo") ? data.getAsJsonObject("pageInfo") : new JsonObject();
        pageInfo.addProperty("pageUrl", origin(req) + req.path);
        body.add("pageInfo", pageInfo);
        body.addProperty("serverTime", now());
        body.addProperty("isActivated", "Y");
        body.addProperty("isSessionExpired", server.store.sessionUser(req) == null ? "Y" : "N");
        body.addProperty("successMessage", "");
        body.addProperty("isSuccess", "Y");
        body.add("templetList", data.get("templetList"));
        JsonObject r = new JsonObject();
        r.addProperty("rpco", 200);
        r.addProperty("tsrp", System.currentTimeMillis());
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply homeData(Req req) throws Exception {
        String cityCode = req.param("cityCode");
        JsonObject channel = data("home/area_pages.json").getAsJsonObject().getAsJsonObject(HOME_CHANNEL);
        String page = DEFAULT_PAGE;
        if (cityCode != null && channel != null && channel.has(cityCode) && pageExists(channel.get(cityCode).getAsString())) {
            page = channel.get(cityCode).getAsString();
        }
        JsonObject data = absolute(req, data("home/pages/" + page + ".json")).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("isSuccess", "Y");
        body.addProperty("isActivated", "Y");
        body.addProperty("isSessionExpired", server.store.sessionUser(req) == null ? "Y" : "N");
        body.addProperty("successMessage", "");
        body.addProperty("serverTime", now());
        body.add("templetList", data.get("templetList"));
        body.add("pageInfo", data.get("pageInfo"));
        JsonObject r = status(200, "");
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply stewardRemind(Req req) throws Exception {
        User u = server.store.sessionUser(req);
        int page = 1;
        String p = req.param("page");
        if (p != null && p.matches("\\d{1,6}") && Integer.parseInt(p) > 0) {
            page = Integer.parseInt(p);
        }
        List<JsonObject> items = new ArrayList<>();
        if (u != null) {
            JsonObject all = data("home/steward_reminds.json").getAsJsonObject();
            if (all.has(u.loginName)) {
                long now = System.currentTimeMillis();
                for (JsonElement e : all.getAsJsonArray(u.loginName)) {
                    items.add(stewardItem(req, u, e.getAsJsonObject(), now));
                }
            }
            items.sort((a, b) -> Long.compare(b.get("stateUpdateTime").getAsLong(), a.get("stateUpdateTime").getAsLong()));
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * STEWARD_PAGE_SIZE; i < Math.min(items.size(), page * STEWARD_PAGE_SIZE); i++) {
            data.add(items.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("total", items.size());
        body.addProperty("tpage", (items.size() + STEWARD_PAGE_SIZE - 1) / STEWARD_PAGE_SIZE);
        body.add("data", data);
        JsonObject r = u == null ? notLoggedIn() : status(200, "");
        r.add("body", body);
        return Reply.json(r);
    }

    private JsonObject stewardItem(Req req, User u, JsonObject d, long now) {
        long updated = now - d.get("minutesAgo").getAsLong() * 60000L;
        long ordered = now - d.get("orderHoursAgo").getAsLong() * 3600000L;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"orderNo", "subOrderNo", "shippingGroupId", "goodsName", "messageContent",
                "orderState", "orderStateDesc"}) {
            o.addProperty(k, str(d, k));
        }
        for (String k : new String[]{"orderType", "msgSrc", "messageType", "msgCate"}) {
            o.addProperty(k, d.get(k).getAsInt());
        }
        String pic = str(d, "goodsPic");
        // pictures come without a scheme, as the app expects ("http:" is put in front)
        o.addProperty("goodsPic", pic != null && pic.startsWith("/") ? "//" + host(req) + pic : pic);
        o.addProperty("id", str(d, "orderNo") + "-" + d.get("messageType").getAsInt());
        o.addProperty("userId", u.id);
        o.addProperty("orderTime", ordered);
        o.addProperty("stateUpdateTime", updated);
        o.addProperty("ctime", format(updated));
        o.addProperty("utime", format(updated));
        o.addProperty("ifRead", 0);
        o.add("messageState", JsonNull.INSTANCE);
        o.add("serviceCompany", JsonNull.INSTANCE);
        o.add("businessTypeName", JsonNull.INSTANCE);
        return o;
    }

    private Reply promo(Req req) throws Exception {
        String id = req.param("id");
        JsonObject promos = data("home/promos.json").getAsJsonObject();
        if (id == null || !promos.has(id)) {
            return Reply.status(404, "no such promotion: " + id);
        }
        JsonObject p = promos.getAsJsonObject(id);
        return html(str(p, "title"), "<p>" + escape(str(p, "desc")) + "</p>");
    }

    private Reply orderTrack(Req req, String numberParam) throws Exception {
        String number = req.param(numberParam);
        JsonObject all = data("home/steward_reminds.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> user : all.entrySet()) {
            for (JsonElement e : user.getValue().getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                if (number != null && number.equals(str(d, "orderNo"))) {
                    String content = "<p id=\"order\">订单号：" + escape(number) + "</p>"
                            + "<p id=\"goods\">" + escape(str(d, "goodsName")) + "</p>"
                            + "<p id=\"state\">" + escape(str(d, "orderStateDesc")) + "</p>"
                            + "<p id=\"message\">" + escape(str(d, "messageContent")) + "</p>";
                    return html("订单跟踪", content);
                }
            }
        }
        return html("订单跟踪", "<p id=\"state\">未找到订单 " + escape(number) + "</p>");
    }

    // ------------------------------------------------------------------ address

    private Reply hotZoneList(Req req) throws Exception {
        JsonArray templets = new JsonArray();
        for (JsonElement t : data("home/hot_cities.json").getAsJsonObject().getAsJsonArray("templets")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject hot = e.getAsJsonObject();
                if (findCity(str(hot, "divisionCode")) != null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("cityName", str(hot, "cityName"));
                    d.addProperty("onlineAreaCode", str(hot, "onlineAreaCode"));
                    list.add(d);
                }
            }
            JsonObject templet = new JsonObject();
            templet.addProperty("templetCode", "hotCityTemplet");
            templet.addProperty("displayName", str(t.getAsJsonObject(), "title"));
            templet.add("dataList", list);
            templets.add(templet);
        }
        JsonObject body = new JsonObject();
        body.add("templetList", templets);
        JsonObject r = status(200, "");
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply addressList(Req req) throws Exception {
        JsonArray body = new JsonArray();
        for (JsonElement p : data("home/areas.json").getAsJsonArray()) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                JsonObject o = region(city, 2, province);
                String pinyin = str(city, "pinyin");
                o.addProperty("pinyinCode", pinyin);
                o.addProperty("fl", pinyin.substring(0, 1).toUpperCase(Locale.ROOT));
                body.add(o);
            }
        }
        JsonObject r = status(200, "");
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply zoneList(Req req) throws Exception {
        JsonObject[] city = findCity(req.param("divisionCode"));
        JsonArray body = new JsonArray();
        if (city == null) {
            JsonObject r = status(404, "城市不存在");
            r.add("body", body);
            return Reply.json(r);
        }
        for (JsonElement d : city[1].getAsJsonArray("districts")) {
            body.add(region(d.getAsJsonObject(), 3, city[1]));
        }
        JsonObject r = status(200, "");
        r.add("body", body);
        return Reply.json(r);
    }

    private Reply locationToCode(Req req) throws Exception {
        String location = req.param("location");
        double lat;
        double lng;
        try {
            String[] parts = location.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            JsonObject r = new JsonObject();
            r.addProperty("status", 2);
            r.addProperty("message", "参数错误: location");
            return Reply.json(r);
        }
        JsonObject bestProvince = null;
        JsonObject bestCity = null;
        JsonObject bestDistrict = null;
        double best = Double.MAX_VALUE;
        for (JsonElement p : data("home/areas.json").getAsJsonArray()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                    JsonObject district = d.getAsJsonObject();
                    double km = distanceKm(lat, lng, district.get("lat").getAsDouble(), district.get("lng").getAsDouble());
                    if (km < best) {
                        best = km;
                        bestProvince = p.getAsJsonObject();
                        bestCity = c.getAsJsonObject();
                        bestDistrict = district;
                    }
                }
            }
        }
        JsonObject r = new JsonObject();
        if (bestDistrict == null || best > MAX_DISTANCE_KM) {
            r.addProperty("status", 1);
            r.addProperty("message", "该位置不在服务范围内");
            return Reply.json(r);
        }
        JsonObject component = new JsonObject();
        component.addProperty("country", "中国");
        component.addProperty("province", str(bestProvince, "name"));
        component.addProperty("city", str(bestCity, "name"));
        component.addProperty("district", str(bestDistrict, "name"));
        component.addProperty("adcode", str(bestDistrict, "code"));
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", lat);
        loc.addProperty("lng", lng);
        JsonObject result = new JsonObject();
        result.add("location", loc);
        result.addProperty("formatted_address", str(bestProvince, "name")
                + (str(bestProvince, "name").equals(str(bestCity, "name")) ? "" : str(bestCity, "name"))
                + str(bestDistrict, "name"));
        result.add("addressComponent", component);
        r.addProperty("status", 0);
        r.add("result", result);
        return Reply.json(r);
    }

    private Reply saveSelectArea(Req req) throws Exception {
        User u = server.store.sessionUser(req);
        if (u == null) {
            return Reply.json(notLoggedIn());
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(status(400, "请求格式错误"));
        }
        String code = str(request, "arcode");
        JsonObject area = findArea(code);
        if (area == null) {
            return Reply.json(status(400, "区域不存在"));
        }
        // "dw" when the area was located rather than chosen
        area.add("fl", request.has("fl") ? request.get("fl") : JsonNull.INSTANCE);
        selectedAreas.put(u.id, area);
        JsonObject r = status(200, "保存成功");
        r.add("body", JsonNull.INSTANCE);
        return Reply.json(r);
    }

    private Reply selectSelectArea(Req req) {
        User u = server.store.sessionUser(req);
        if (u == null) {
            return Reply.json(notLoggedIn());
        }
        JsonObject area = selectedAreas.get(u.id);
        JsonObject r = area == null ? status(404, "未选择地区") : status(200, "");
        r.add("body", area == null ? JsonNull.INSTANCE : area.deepCopy());
        return Reply.json(r);
    }

    /** A region row (AddressSelectResponse.BodyBean shape) of a city (lvl 2) or a district (lvl 3). */
    private static JsonObject region(JsonObject area, int lvl, JsonObject parent) {
        JsonObject o = new JsonObject();
        o.addProperty("arcode", str(area, "code"));
        o.addProperty("arname", str(area, "name"));
        o.add("fl", JsonNull.INSTANCE);
        o.add("pinyinCode", JsonNull.INSTANCE);
        o.addProperty("lvl", lvl);
        o.add("daId", JsonNull.INSTANCE);
        o.addProperty("divisionCode", str(area, "code"));
        o.addProperty("parentDivisionCode", str(parent, "code"));
        o.addProperty("parentDivisionName", str(parent, "name"));
        return o;
    }

    /** {province, city} of a city's division code or of its online (CMS) area code, or null. */
    private static JsonObject[] findCity(String code) throws Exception {
        if (code == null) {
            return null;
        }
        for (JsonElement t : data("home/hot_cities.json").getAsJsonObject().getAsJsonArray("templets")) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("cities")) {
                if (code.equals(str(e.getAsJsonObject(), "onlineAreaCode"))) {
                    code = str(e.getAsJsonObject(), "divisionCode");
                }
            }
        }
        for (JsonElement p : data("home/areas.json").getAsJsonArray()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                if (code.equals(str(c.getAsJsonObject(), "code"))) {
                    return new JsonObject[]{p.getAsJsonObject(), c.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The region row of a district or city code, or null. */
    private static JsonObject findArea(String code) throws Exception {
        if (code == null) {
            return null;
        }
        for (JsonElement p : data("home/areas.json").getAsJsonArray()) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (code.equals(str(city, "code"))) {
                    return region(city, 2, province);
                }
                for (JsonElement d : city.getAsJsonArray("districts")) {
                    if (code.equals(str(d.getAsJsonObject(), "code"))) {
                        return region(d.getAsJsonObject(), 3, city);
                    }
                }
            }
        }
        return null;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject envelope(String isSuccess) {
        JsonObject r = new JsonObject();
        r.addProperty("isActivated", "Y");
        r.addProperty("isSessionExpired", "N");
        r.addProperty("isSuccess", isSuccess);
        r.addProperty("tsrp", System.currentTimeMillis());
        return r;
    }

    private static JsonObject status(int status, String msg) {
        JsonObject r = envelope(status == 200 ? "Y" : "N");
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject notLoggedIn() {
        JsonObject r = status(401, "用户未登录");
        r.addProperty("isSessionExpired", "Y");
        return r;
    }

    private static String host(Req req) {
        String host = req.header("Host");
        return host == null ? "127.0.0.1:" + StubServer.PORT : host;
    }

    private static String origin(Req req) {
        return "http://" + host(req);
    }

    /** A copy of the data with every string that starts with "/mobile/" made absolute on this server. */
    private static JsonElement absolute(Req req, JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), absolute(req, entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(absolute(req, item));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/mobile/")) {
            return new JsonPrimitive(origin(req) + e.getAsString());
        }
        return e;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static Reply html(String title, String content) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                + content + "</body></html>";
        return Reply.text(page, "text/html;charset=UTF-8");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
