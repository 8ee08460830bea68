/*
 * Builds the password recovery request JSON through JsonUtils and parses the step one reply with
 * fastjson.
 */
package com.cyroza.ecmall.business.login.bean;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.mobile.frame.util.JsonUtils;

import java.util.Map;

/**
 * 找回密码
 */
public class FindPassWordEntity {

    public static String createRequestJson(Map<String, String> params) {
        return JsonUtils.createRequestJson(params);
    }

    /**
     * Malformed content prints the stack trace and returns null, so callers must check for null
     * before reading selectId, mobile or token.
     */
    public static FindPasswordStep1 parseStep1Json(String content) {
        try {
            return JSON.parseObject(content, FindPasswordStep1.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 账号校验 / 短信验证码校验的返回: 找回密码的账号和设置新密码用的凭证
     */
    public static class FindPasswordStep1 extends BaseResponse {
        public String selectId;
        public String mobile;
        public String token;
    }
}
