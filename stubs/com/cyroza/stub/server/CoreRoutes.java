/*
 * Part of the backend stand-in (see StubServer): the answers behind the core URLs of
 * com.cyroza.ecmall.core.app.AppConstants. Each request's JSON comes in the form field "body"
 * (GTask); replies carry "isSuccess":"Y"/"N".
 *   POST /mobile/common/crashLogs.jsp            keeps an uploaded crash log {appName, crashLogs}
 *   POST /mobile/common/levelFourLocationByLongitudeAndLatitude.jsp
 *                                                {longitude, latitude} -> the four-level address of the
 *                                                nearest district (stubs/data/home/areas.json) and its
 *                                                nearest town (stubs/data/core/towns.json)
 *   POST /mobile/profile/wapLotteryUserValidation.jsp
 *                                                "isSessionExpired":"N" when the request's cookies
 *                                                DYN_USER_ID, DYN_USER_CONFIRM and SCN belong to an open
 *                                                session, else "Y"
 */
package com.cyroza.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CoreRoutes {

    /** Crash logs received, oldest first. */
    static final List<String> CRASH_LOGS = Collections.synchronizedList(new ArrayList<String>());

    static void register(StubServer s) {
        final StubServer server = s;
        s.route("POST", "/mobile/common/crashLogs.jsp", CoreRoutes::crashLogs);
        s.route("POST", "/mobile/common/levelFourLocationByLongitudeAndLatitude.jsp", CoreRoutes::levelFourLocation);
        s.route("POST", "/mobile/profile/wapLotteryUserValidation.jsp", req -> userValidation(server, req));
    }

    private static JsonObject requestBody(Req req) {
        String body = req.param("body");
        if (body == null || body.isEmpty()) {
            body = req.bodyText();
        }
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonObject result(boolean ok, String failReason) {
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", ok ? "Y" : "N");
        if (!ok) {
            r.addProperty("failReason", failReason);
        }
        return r;
    }

    private static Reply crashLogs(Req req) {
        JsonObject body = requestBody(req);
        String log = body.has("crashLogs") && !body.get("crashLogs").isJsonNull() ? body.get("crashLogs").getAsString() : "";
        if (log.trim().isEmpty()) {
            return Reply.json(result(false, "日志内容为空"));
        }
        CRASH_LOGS.add(log);
        return Reply.json(result(true, null));
    }

    private static Reply levelFourLocation(Req req) throws Exception {
        JsonObject body = requestBody(req);
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(body.get("longitude").getAsString());
            lat = Double.parseDouble(body.get("latitude").getAsString());
        } catch (Exception e) {
            return Reply.json(result(false, "经纬度有误"));
        }
        if (Double.isNaN(lng) || Double.isNaN(lat) || Math.abs(lng) > 180 || Math.abs(lat) > 90) {
            return Reply.json(result(false, "经纬度有误"));
        }
        JsonObject province = null;
        JsonObject city = null;
        JsonObject district = null;
        double best = Double.MAX_VALUE;
        for (JsonElement p : JsonParser.parseString(StubServer.data("home/areas.json")).getAsJsonArray()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                    double dist = distance(d.getAsJsonObject(), lat, lng);
                    if (dist < best) {
                        best = dist;
                        province = p.getAsJsonObject();
                        city = c.getAsJsonObject();
                        district = d.getAsJsonObject();
                    }
                }
            }
        }
        JsonObject towns = JsonParser.parseString(StubServer.data("core/towns.json")).getAsJsonObject();
        String districtCode = district == null ? null : district.get("code").getAsString();
        if (districtCode == null || !towns.has(districtCode)) {
            return Reply.json(result(false, "暂不支持该地区"));
        }
        JsonObject town = null;
        best = Double.MAX_VALUE;
        for (JsonElement t : towns.getAsJsonArray(districtCode)) {
            double dist = distance(t.getAsJsonObject(), lat, lng);
            if (dist < best) {
                best = dist;
                town = t.getAsJsonObject();
            }
        }
        JsonObject r = result(true, null);
        r.addProperty("provinceId", province.get("code").getAsString());
        r.addProperty("provinceName", province.get("name").getAsString());
        r.addProperty("cityId", city.get("code").getAsString());
        r.addProperty("cityName", city.get("name").getAsString());
        r.addProperty("districtId", districtCode);
        r.addProperty("districtName", district.get("name").getAsString());
        r.addProperty("townId", town.get("code").getAsString());
        r.addProperty("townName", town.get("name").getAsString());
        return Reply.json(r);
    }

    /** Squared distance in degrees, longitude scaled by cos(latitude); enough to pick the nearest. */
    private static double distance(JsonObject place, double lat, double lng) {
        double dLat = place.get("lat").getAsDouble() - lat;
        double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private static Reply userValidation(StubServer s, Req req) {
        User user = s.store.sessionUser(req);
        JsonObject r = result(true, null);
        r.addProperty("isSessionExpired", user == null ? "Y" : "N");
        return Reply.json(r);
    }
}
