/*
 * Share parameters for a web page, passing title, content and target URL straight to the base
 * class.
 */
package com.cyroza.gj.core.share.params;

/**
 * 分享网页
 */
public class ShareParamWebPage extends BaseShareParam {

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}
