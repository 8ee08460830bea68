/*
 * Settings object built through its nested Builder; a fresh Builder leaves both flags false.
 */
package com.cyroza.ganalytics.manager;

/**
 * 埋点配置：appkey，是否关闭统计，是否打印日志
 */
public class GMConfig {

    public String appkey;
    public boolean isCloseAnalytics;
    public boolean isShowLogger;

    public static class Builder {

        private boolean isCloseAnalytics;
        private boolean isShowLogger;

        public Builder setShowLogger(boolean showLogger) {
            isShowLogger = showLogger;
            return this;
        }

        public Builder setCloseAnalytics(boolean closeAnalytics) {
            isCloseAnalytics = closeAnalytics;
            return this;
        }

        /**
         * build copies only the two flags; the Builder never sets appkey, so it stays null until
         * assigned on the result.
         */
        public GMConfig build() {
            GMConfig config = new GMConfig();
            config.isCloseAnalytics = isCloseAnalytics;
            config.isShowLogger = isShowLogger;
            return config;
        }
    }
}
