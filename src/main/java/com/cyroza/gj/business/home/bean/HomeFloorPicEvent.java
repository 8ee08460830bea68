/*
 * Carries one scheme URL string through an unchecked getter and setter. It reads null until set.
 */
package com.cyroza.gj.business.home.bean;

/**
 * 首页图片楼层广告位EVENTBUS。
 */

public class HomeFloorPicEvent {
    private String mSchemeUrl;
    public String getmSchemeUrl() {
        return mSchemeUrl;
    }
    public void setmSchemeUrl(String mSchemeUrl) {
        this.mSchemeUrl = mSchemeUrl;
    }
}
