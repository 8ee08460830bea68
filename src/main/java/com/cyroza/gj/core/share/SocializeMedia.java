/*
 * Share targets, each with a display label and the package checked for installation. Declaration
 * order sets the menu order, and two pairs of constants share one package name.
 */
package com.cyroza.gj.core.share;

/**
 * 分享平台: 显示名称和平台应用的包名
 */
public enum SocializeMedia {
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_MONMENT("微信朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo");

    public final String label;
    public final String packageName;

    SocializeMedia(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
