/*
 * Part of the backend stand-in (see StubServer): one HTTP reply.
 */
package com.cyroza.stub.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new Gson();

    public int status = 200;
    public String contentType = "application/json;charset=UTF-8";
    public byte[] body = new byte[0];
    public final Map<String, List<String>> headers = new LinkedHashMap<>();

    public static Reply json(String json) {
        Reply r = new Reply();
        r.body = json.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** Serialises a Map, List or bean with Gson. */
    public static Reply json(Object value) {
        return json(GSON.toJson(value));
    }

    public static Reply text(String text, String contentType) {
        Reply r = json(text);
        r.contentType = contentType;
        return r;
    }

    public static Reply bytes(byte[] bytes, String contentType) {
        Reply r = new Reply();
        r.body = bytes;
        r.contentType = contentType;
        return r;
    }

    public static Reply status(int status, String message) {
        Reply r = text(message, "text/plain;charset=UTF-8");
        r.status = status;
        return r;
    }

    public Reply header(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }

    public Reply cookie(String name, String value) {
        return header("Set-Cookie", name + "=" + value + "; Path=/");
    }
}
