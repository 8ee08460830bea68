/*
 * Static builders of org.json request bodies for registration, password reset and phone
 * activation, plus a fastjson parser for the activation reply. Each builder returns the JSON text.
 * For example, mobile m and code c given to createActivateMobile produce
 * {"mobile":"m","verifyCode":"c"}. The keys are string literals and the values are strings, so the
 * JSONException catches are not reached in practice.
 */
package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 / 找回密码 / 手机激活的请求体拼装和返回解析
 */
public class Register {

    /**
     * 找回密码: 设置新密码
     *
     * @param selectId  找回密码的账号
     * @param loginName 登录名
     * @param enPwd     加密后的新密码
     * @param enCfPwd   加密后的确认密码
     * @param sign      签名
     * @param token     验证码校验通过后服务器给的凭证
     */
    public static String createRequestNewPassword(String selectId, String loginName, String enPwd, String enCfPwd,
                                                  String sign, String token) {
        // A null argument drops its key rather than writing null, because org.json's put removes
        // the mapping for a null value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("selectId", selectId);
            obj.put("loginName", loginName);
            // The keys differ from the parameter names: enPwd is sent as password and enCfPwd as
            // confirmPassword.
            obj.put("password", enPwd);
            obj.put("confirmPassword", enCfPwd);
            obj.put("sign", sign);
            obj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 手机号快速注册
     */
    public static String createFasterRegister(String mobile, String verifyCode, String mac, String imei) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("verifyCode", verifyCode);
            // mac and imei go out under the keys phoneMac and phoneImei, as in the username
            // registration body.
            obj.put("phoneMac", mac);
            obj.put("phoneImei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 用户名注册
     */
    public static String createRequestRegister(String loginName, String email, String password, String confirmPassword,
                                               String captcha, String referralCode, String mac, String imei) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginName", loginName);
            obj.put("email", email);
            obj.put("password", password);
            obj.put("confirmPassword", confirmPassword);
            // An empty string is kept as an empty value, so the server receives every key whose
            // argument is non-null.
            obj.put("captcha", captcha);
            obj.put("referralCode", referralCode);
            obj.put("phoneMac", mac);
            obj.put("phoneImei", imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 手机激活: 校验短信验证码
     */
    public static String createActivateMobile(String mobile, String verifyCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Content that is not valid JSON prints the stack trace and returns null, and fastjson also
     * returns null for empty content.
     */
    public static PhoneActivation parseActivateMobile(String content) {
        try {
            return JSON.parseObject(content, PhoneActivation.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
