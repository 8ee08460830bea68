package com.cyroza.ecmall.core.wap.plugins.bean.title;

import com.cyroza.ecmall.core.wap.plugins.bean.title.share.ShareInfo;

/**
 * 标题栏右侧按钮
 */
public class RightMenu {
    public String type;//按钮类型, 如 callback、share
    public String icon;//图标地址, 无图标时显示title
    public String title;
    public String data;//type为callback时回传给网页的json
    public ShareInfo shareInfo;//type为share时的分享内容
}
