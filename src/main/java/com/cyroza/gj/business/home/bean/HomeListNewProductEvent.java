/*
 * Carries one scheme URL string through an unchecked getter and setter. It reads null until set.
 */
package com.cyroza.gj.business.home.bean;

/**
 * 首页列表[新品]广告位EVENTBUS。
 */

public class HomeListNewProductEvent {
    private String mSchemeUrl;
    public String getmSchemeUrl() {
        return mSchemeUrl;
    }
    public void setmSchemeUrl(String mSchemeUrl) {
        this.mSchemeUrl = mSchemeUrl;
    }
}
