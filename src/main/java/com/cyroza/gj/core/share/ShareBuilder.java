/*
 * Holds per-platform share settings collected through a chained Builder. The built object keeps
 * the Builder itself rather than a copy, so later setter calls on the same Builder change what
 * getAppId returns.
 */
package com.cyroza.gj.core.share;

import android.content.Context;

/**
 * 各分享平台的配置(应用id、授权范围、默认分享图片)
 */
public class ShareBuilder {
    private final Builder config;

    private ShareBuilder(Builder builder) {
        config = builder;
    }

    /**
     * 平台的应用id(新浪为appKey), 未配置时为null
     */
    public String getAppId(SocializeMedia media) {
        switch (media) {
            case QQ:
            case QZONE:
                return config.qqAppId;
            case WEIXIN:
            case WEIXIN_MONMENT:
                return config.wxAppId;
            default:
                return config.sinaAppKey;
        }
    }

    /**
     * Each setter stores one value and returns this, so calls chain; any setting left out stays
     * null or 0.
     */
    public static class Builder {
        private int defaultShareImage;
        private String qqAppId;
        private String qqScope;
        private String wxAppId;
        private String sinaAppKey;
        private String sinaRedirectUrl;
        private String sinaScope;

        public Builder(Context context) {
        }

        public Builder setDefaultShareImage(int defaultShareImage) {
            this.defaultShareImage = defaultShareImage;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setQqScope(String qqScope) {
            this.qqScope = qqScope;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setSinaAppKey(String sinaAppKey) {
            this.sinaAppKey = sinaAppKey;
            return this;
        }

        public Builder setSinaRedirectUrl(String sinaRedirectUrl) {
            this.sinaRedirectUrl = sinaRedirectUrl;
            return this;
        }

        public Builder setSinaScope(String sinaScope) {
            this.sinaScope = sinaScope;
            return this;
        }

        /**
         * Wraps this Builder without copying it.
         */
        public ShareBuilder build() {
            return new ShareBuilder(this);
        }
    }
}
