/*
 * Part of the backend stand-in (see StubServer): the server's state. Users (loaded from
 * stubs/data/login/users.json by the login routes), sessions and the SMS outbox that a run reads as a
 * user reads an SMS.
 */
package com.cyroza.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** users by id */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** session token (cookie SCN) -> user id */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<String[]> outbox = new ArrayList<>();

    public User userByLogin(String loginName) {
        for (User u : users.values()) {
            if (loginName != null && (loginName.equals(u.loginName) || loginName.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session for the user; the reply carries the cookies the app reads. */
    public Reply login(User u, Reply reply) {
        String scn = UUID.randomUUID().toString().replace("-", "");
        sessions.put(scn, u.id);
        return reply.cookie("DYN_USER_ID", u.id).cookie("DYN_USER_CONFIRM", u.confirm).cookie("SCN", scn);
    }

    /** The logged-in user of a request (cookies DYN_USER_ID, DYN_USER_CONFIRM and SCN must agree), or null. */
    public User sessionUser(Req req) {
        String id = sessions.get(String.valueOf(req.cookies.get("SCN")));
        User u = id == null ? null : users.get(id);
        if (u == null || !u.id.equals(req.cookies.get("DYN_USER_ID")) || !u.confirm.equals(req.cookies.get("DYN_USER_CONFIRM"))) {
            return null;
        }
        return u;
    }

    public void logout(Req req) {
        sessions.remove(String.valueOf(req.cookies.get("SCN")));
    }

    /** "Sends" an SMS: puts a new 6-digit code for the mobile into the outbox and returns it. */
    public synchronized String sendSms(String mobile) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        outbox.add(new String[]{mobile, code, String.valueOf(System.currentTimeMillis())});
        return code;
    }

    /** The newest code sent to the mobile, or null. */
    public synchronized String lastSms(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(mobile)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    /** True when the code is the newest one sent to the mobile within maxAgeMillis. */
    public synchronized boolean checkSms(String mobile, String code, long maxAgeMillis) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String[] sms = outbox.get(i);
            if (sms[0].equals(mobile)) {
                return sms[1].equals(code) && System.currentTimeMillis() - Long.parseLong(sms[2]) <= maxAgeMillis;
            }
        }
        return false;
    }
}
