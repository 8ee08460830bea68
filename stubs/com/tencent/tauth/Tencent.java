/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (QQ sign-in). No QQ app and no QQ
 * server exist here, so a login answers "cancelled" unless a test's own call has handed it an
 * authorisation through authorize(...). The authorisation is used up by the next login; the
 * access token it grants stays valid for UserInfo.getUserInfo.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static String pendingOpenId;
    private static String pendingAccessToken;
    private static String pendingExpiresIn;
    /** access tokens granted so far -> the QQ nickname they read */
    private static final Map<String, String> grantedNicknames = new HashMap<>();

    private Tencent() {
    }

    /**
     * Test hook: the next login is authorised by the QQ account openid, granting accessToken; the
     * account's nickname is what UserInfo then reads with that token.
     */
    public static synchronized void authorize(String openid, String accessToken, String expiresIn, String nickname) {
        pendingOpenId = openid;
        pendingAccessToken = accessToken;
        pendingExpiresIn = expiresIn;
        grantedNicknames.put(accessToken, nickname);
    }

    /**
     * Stand-in bookkeeping for UserInfo: the nickname of the account that granted the token, or
     * null when the token was never granted.
     */
    public static synchronized String grantedNickname(String accessToken) {
        return grantedNicknames.get(accessToken);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Asks QQ for an authorisation; the answer reaches the listener on the main thread, as QQ's
     * authorisation screen would return it.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer;
        synchronized (Tencent.class) {
            if (pendingOpenId == null) {
                answer = null;
            } else {
                answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                    answer.put("openid", pendingOpenId);
                    answer.put("access_token", pendingAccessToken);
                    answer.put("expires_in", pendingExpiresIn);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                pendingOpenId = null;
                pendingAccessToken = null;
                pendingExpiresIn = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(answer);
                }
            }
        });
        return 0;
    }
}
