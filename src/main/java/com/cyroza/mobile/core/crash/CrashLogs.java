package com.cyroza.mobile.core.crash;

/**
 * 崩溃日志上报的应答解析，与 ecmall 的崩溃上报同一接口、同一应答，解析交给它
 */
public class CrashLogs {

    /**
     * @return 上报成功为 true
     */
    public static Boolean parseCrashLogsResult(String json) {
        return com.cyroza.ecmall.core.util.crush.CrashLogs.parseCrashLogsResult(json);
    }
}
