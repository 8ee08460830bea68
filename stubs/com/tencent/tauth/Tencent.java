/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (QQ sign-in). No QQ app and no QQ
 * server exist here: a login starts the AssistActivity stand-in for a result, which answers
 * "cancelled" unless a test's own call has handed it an authorisation through authorize(...); the
 * calling activity's onActivityResult passes the answer to onActivityResultData. The authorisation
 * is used up by the next login; the access token it grants stays valid for UserInfo.getUserInfo.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** the request code of a login, and the result extra that carries its answer */
    private static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";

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

    /**
     * Stand-in bookkeeping for AssistActivity: the authorisation a test has set, as the JSON answer
     * QQ gives, or null (cancelled). It is used up.
     */
    public static synchronized String takeAuthorisation() {
        if (pendingOpenId == null) {
            return null;
        }
        JSONObject answer = new JSONObject();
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
        return answer.toString();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Asks QQ for an authorisation: starts AssistActivity for a result; the activity's
     * onActivityResult hands the answer to onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AssistActivity.class), REQUEST_LOGIN);
        return 0;
    }

    /** Passes a login's answer to the listener; false when the result is not a login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
