/*
 * Base for share parameters: subclasses pass title, content and target URL up, and only the target
 * URL is kept and exposed.
 */
package com.cyroza.gj.core.share.params;

/**
 * 分享参数: 标题、内容、跳转链接
 */
public abstract class BaseShareParam {
    private final String targetUrl;

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
