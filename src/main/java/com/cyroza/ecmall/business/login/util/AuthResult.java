/*
 * Parses a third-party authorization result string into its status, memo and result parts, then
 * splits the result part on '&' to extract result_code and auth_code. All parsing happens once in
 * the constructor, and a null or empty input leaves every field null.
 */
package com.cyroza.ecmall.business.login.util;

import android.text.TextUtils;

/**
 * 支付宝授权结果: 形如 resultStatus={9000};memo={..};result={success=true&result_code=200&auth_code=..}
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Items are not trimmed, so a space after ';' stops that key from matching. resultStatus
        // is tested before result because every resultStatus item also starts with "result".
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
        if (!TextUtils.isEmpty(result)) {
            // For example, "success=true&result_code=200&auth_code=abc" gives resultCode "200" and
            // authCode "abc"; any other pairs are ignored.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code")) {
                    resultCode = value.substring("result_code=".length());
                } else if (value.startsWith("auth_code")) {
                    authCode = value.substring("auth_code=".length());
                }
            }
        }
    }

    /** key={value} 里的 value */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Returns null unless the item has the exact form key={...}: "memo={x}" gives "x", while
        // "memo=x" gives null.
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    /** 9000 授权成功 */
    public String getResultStatus() {
        return resultStatus;
    }

    /** 200 授权成功 */
    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
