/*
 * Part of the backend stand-in (see StubServer): the app's version check (ecmall UpdateUtils posts
 * {"versionCode","versionName","appId"} as form field "body" to SERVER_URL + /update/checkVersion.jsp)
 * and the download of the update package. The newest version is read from
 * stubs/data/update/version.json on every request; a newer version is offered only when that file's
 * updateCode is higher than the one the app sends. The answer is signed as the app's
 * ApkCheckUtils.checkSign expects: HMAC-SHA1 over "result@upgradeURL@diffUpdate@diffUrl@upgradeSwitch@needForce"
 * with the key the app and this server share. Packages are served from stubs/data/update/ with
 * Range support (206 / 416), as the app's resuming downloaders ask.
 * The server's state, which a run may change as an operator would: the release it offers (fields
 * published over version.json), the key it signs with, packages taken down (404) and a stalled link
 * (package replies wait until released).
 */
package com.cyroza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UpdateRoutes {
    static final String CHECK_PATH = "/mobile/update/checkVersion.jsp";
    static final String PACKAGE_PREFIX = "/mobile/update/apk/";
    /** The signing key the app's GSecret holds too. */
    private static final String SIGN_KEY = "gj-placeholder-sign-key";

    /** Fields of the offered release published over version.json. */
    private static final Map<String, String> published = new ConcurrentHashMap<>();
    private static volatile String signKey = SIGN_KEY;
    /** While set, package replies wait until released (a stalled link). */
    private static volatile CountDownLatch stall;

    private UpdateRoutes() {
    }

    /** Publishes a release: key/value pairs over version.json (updateCode, versionName, apkFile, needForce, upgradeSwitch, forceRemarks). */
    public static void publish(String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            published.put(keyValues[i], keyValues[i + 1]);
        }
    }

    /** Signs version answers with another key (one the app does not share). */
    public static void signWith(String key) {
        signKey = key;
    }

    /** Stalls the link: package replies wait until releaseDownloads() (at most 20 s). */
    public static void stallDownloads() {
        stall = new CountDownLatch(1);
    }

    public static void releaseDownloads() {
        CountDownLatch s = stall;
        stall = null;
        if (s != null) {
            s.countDown();
        }
    }

    /** Back to the release of version.json, the shared key, no stall. */
    public static void reset() {
        published.clear();
        signKey = SIGN_KEY;
        releaseDownloads();
    }

    static void register(StubServer s) {
        s.route(null, CHECK_PATH, req -> check(s, req));
        s.route(null, PACKAGE_PREFIX + "*", UpdateRoutes::download);
    }

    private static Reply check(StubServer s, Req req) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        String body = req.param("body");
        String appCode = null;
        if (body != null && !body.isEmpty()) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            appCode = request.has("versionCode") && !request.get("versionCode").isJsonNull()
                    ? request.get("versionCode").getAsString() : null;
        }
        if (appCode == null || appCode.isEmpty()) {
            out.put("isSuccess", "N");
            out.put("isSessionExpired", "N");
            out.put("failCode", "400");
            out.put("failReason", "缺少版本号");
            return Reply.json(out);
        }
        JsonObject latest = JsonParser.parseString(StubServer.data("update/version.json")).getAsJsonObject();
        for (Map.Entry<String, String> e : published.entrySet()) {
            latest.addProperty(e.getKey(), e.getValue());
        }
        boolean newer = compareVersions(text(latest, "updateCode"), appCode) > 0;

        String result = newer ? "Y" : "N";
        String upgradeURL = "";
        String diffUpdate = "";
        String diffUrl = "";
        String upgradeSwitch = "";
        String needForce = "";
        out.put("isSuccess", "Y");
        out.put("isSessionExpired", "N");
        out.put("result", result);
        if (newer) {
            String host = req.header("Host");
            String base = host != null ? "http://" + host : s.url("");
            upgradeURL = base + PACKAGE_PREFIX + text(latest, "apkFile");
            upgradeSwitch = text(latest, "upgradeSwitch");
            needForce = text(latest, "needForce");
            diffUpdate = "N";
            out.put("versionName", text(latest, "versionName"));
            out.put("upgradeURL", upgradeURL);
            out.put("diffUpdate", diffUpdate);
            out.put("diffUrl", diffUrl);
            out.put("upgradeSwitch", upgradeSwitch);
            out.put("needForce", needForce);
            out.put("forceRemarks", text(latest, "forceRemarks"));
        }
        out.put("sn", sign(result + "@" + upgradeURL + "@" + diffUpdate + "@" + diffUrl + "@" + upgradeSwitch + "@" + needForce));
        return Reply.json(out);
    }

    private static Reply download(Req req) throws Exception {
        String name = req.path.substring(PACKAGE_PREFIX.length());
        CountDownLatch s = stall;
        if (s != null) {
            s.await(20, TimeUnit.SECONDS);
        }
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            return Reply.status(404, "no such package: " + name);
        }
        File file = new File(new File(System.getProperty("gj.stubs.dir", "stubs/data"), "update"), name);
        if (!file.isFile()) {
            return Reply.status(404, "no such package: " + name);
        }
        byte[] all = Files.readAllBytes(file.toPath());
        String type = "application/vnd.android.package-archive";
        String range = req.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return Reply.bytes(all, type).header("Accept-Ranges", "bytes");
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        long start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
        long end = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Long.parseLong(bounds[1].trim()) : all.length - 1;
        end = Math.min(end, all.length - 1);
        if (start >= all.length || start > end) {
            Reply r = Reply.status(416, "range not satisfiable").header("Content-Range", "bytes */" + all.length);
            return r;
        }
        Reply r = Reply.bytes(Arrays.copyOfRange(all, (int) start, (int) end + 1), type)
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        r.status = 206;
        return r;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Dotted versions compared part by part as numbers (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
