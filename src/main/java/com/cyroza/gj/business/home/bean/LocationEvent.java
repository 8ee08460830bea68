/*
 * Holds two public string fields that are read and written directly, without accessors.
 */
package com.cyroza.gj.business.home.bean;

public class LocationEvent {

    /**
     * 经纬标志地址
     */
    public String locationName;

    /**
     * 城市code
     */
    public String locationCode;

}
