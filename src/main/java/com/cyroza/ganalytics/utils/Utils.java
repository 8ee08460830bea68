/*
 * Session helpers: a session id counted in seconds from a fixed offset, and a 30-minute timeout
 * test against a start time stored in milliseconds.
 */
package com.cyroza.ganalytics.utils;

/**
 * 会话工具
 */
public class Utils {

    /** 2011-01-01 00:00:00 (北京时间) 的毫秒数 */
    private static final long TIME_2011 = 1293811200000L;

    /** 会话超时：切到后台超过30分钟再回来算新会话 */
    private static final long SESSION_TIME_OUT = 30 * 60 * 1000L;

    /**
     * 从2011年起到现在的秒数，用作会话id
     */
    public static long getTimeSecondFrom2011() {
        // Integer division drops the sub-second part: 90,500 ms past the offset gives 90.
        return (System.currentTimeMillis() - TIME_2011) / 1000;
    }

    /**
     * 会话是否超时
     *
     * @param sidTime 会话开始的时间(毫秒)
     */
    public static boolean isOutofSession(long sidTime) {
        // The comparison is strict: exactly 1,800,000 ms after sidTime still counts as the same
        // session.
        return System.currentTimeMillis() - sidTime > SESSION_TIME_OUT;
    }
}
