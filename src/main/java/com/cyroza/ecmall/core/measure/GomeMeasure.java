package com.cyroza.ecmall.core.measure;

/**
 * 统计相关的常量
 */
public class GomeMeasure {
    /** 页面跳转时带上的上一页页面名(Intent extra) */
    public static final String PRE_PAGE_NAME = "prePageName";
}
