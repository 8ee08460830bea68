/*
 * Parses the response text into a JSONObject once, in the constructor, and records success from
 * its isSuccess field.
 */
package com.cyroza.ecmall.core.task.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把返回文本读成 JSONObject: isSuccess 为 "isSuccess":"Y", 内容不是 JSON 时 jsContent 为空对象
 */
public class JsonResult {
    public boolean isSuccess;
    public JSONObject jsContent;

    public JsonResult(String result) {
        try {
            jsContent = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object, such as an array, ends up here, which makes
            // isSuccess false.
            jsContent = new JSONObject();
        }
        isSuccess = "Y".equalsIgnoreCase(jsContent.optString("isSuccess"));
    }
}
