/*
 * Turns the server reply to a crash-log upload into three outcomes: true, false, or null when the
 * reply is empty or not valid JSON.
 */
package com.cyroza.ecmall.core.util.crush;

import org.json.JSONObject;

/**
 * 崩溃日志上报的应答解析。应答为 {"isSuccess":"Y"} 形式
 */
public class CrashLogs {

    /**
     * @return 上报成功为 true，失败为 false；应答为空或不是 JSON 时为 null
     */
    public static Boolean parseCrashLogsResult(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A missing isSuccess yields an empty string, so the result is false rather than null.
            return "Y".equalsIgnoreCase(obj.optString("isSuccess"));
        } catch (Exception e) {
            return null;
        }
    }
}
