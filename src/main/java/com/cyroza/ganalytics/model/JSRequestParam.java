package com.cyroza.ganalytics.model;

/**
 * 传给 H5 的统计参数：公共参数，会话，用户，以及当前原生页面(作为 H5 页面的上一页面)
 */
public class JSRequestParam {

    public PublicParam pub;
    public long sid;
    public String uid;
    public String lpid;
    public String lcn;
    public long lst;
}
