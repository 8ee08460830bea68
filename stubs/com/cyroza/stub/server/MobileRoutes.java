/*
 * Part of the backend stand-in (see StubServer): the device-fingerprint upload of
 * com.cyroza.ecmall.core.task.DeviceInfoTask (AppConstants.URL_DEVICE_FINGERPRINT_URL).
 *   POST /mobile/common/deviceFingerprint.jsp   form field "body" = {attr, sha1, version, appid}:
 *        attr is the device facts as JSON, DES/ECB/PKCS5 with the key both sides share, Base64;
 *        sha1 = hex SHA-1 of the salt + that JSON. A body that decrypts and matches its digest is
 *        kept (fingerprints()) and answered "isSuccess":"Y"; anything else "N" with a reason.
 */
package com.cyroza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class MobileRoutes {

    /** The key and salt the app's DeviceInfoTask uses for this upload. */
    private static final String DES_KEY = "DESKEY00";
    private static final String SALT = "SALT_PLACEHOLDER";

    private static final List<JsonObject> FINGERPRINTS = Collections.synchronizedList(new ArrayList<JsonObject>());

    private MobileRoutes() {
    }

    static void register(StubServer s) {
        s.route("POST", "/mobile/common/deviceFingerprint.jsp", MobileRoutes::deviceFingerprint);
    }

    /** The device facts received (decrypted), oldest first, each with the "appid" it came with. */
    public static List<JsonObject> fingerprints() {
        synchronized (FINGERPRINTS) {
            List<JsonObject> copy = new ArrayList<>();
            for (JsonObject o : FINGERPRINTS) {
                copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    private static Reply deviceFingerprint(Req req) {
        JsonObject reply = new JsonObject();
        JsonObject facts;
        try {
            JsonObject body = JsonParser.parseString(req.param("body")).getAsJsonObject();
            String json = decrypt(body.get("attr").getAsString());
            if (!sha1(SALT + json).equals(body.get("sha1").getAsString())) {
                return fail(reply, "校验失败");
            }
            facts = JsonParser.parseString(json).getAsJsonObject();
            facts.addProperty("appid", body.has("appid") ? body.get("appid").getAsString() : null);
        } catch (Exception e) {
            return fail(reply, "设备信息有误");
        }
        FINGERPRINTS.add(facts);
        reply.addProperty("isSuccess", "Y");
        return Reply.json(reply.toString());
    }

    private static Reply fail(JsonObject reply, String reason) {
        reply.addProperty("isSuccess", "N");
        reply.addProperty("failReason", reason);
        return Reply.json(reply.toString());
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String sha1(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
