/*
 * Row model for the city picker list, holding a group letter, a city name and code, a row type, an
 * expanded flag and the city's district list. Only type, expand and zoneList can change after
 * construction.
 */
package com.cyroza.gj.business.home.bean;

import java.util.List;

/**
 * 选择城市列表的一行。type 0 为城市行，1 为展开后的区县行(zoneList 为该城市的区县)。
 */
public class AddressSelectData {

    /** 分组字母，热门城市为 "热门" */
    private String start;
    /** 城市名 */
    private String value;
    /** 城市区划编码，没有编码时为 -1 */
    private Long id;
    /**
     * Defaults to 0, a city row, until setType is called.
     */
    private int type;
    /**
     * False until set, so rows start collapsed.
     */
    private boolean expand;
    /**
     * Null until setZoneList is called.
     */
    private List<Zone> zoneList;

    /**
     * The primitive long argument is boxed into the Long field, so getId never returns null for
     * rows made here.
     */
    public AddressSelectData(String start, String value, long id) {
        this.start = start;
        this.value = value;
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public String getValue() {
        return value;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<Zone> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * 区县
     */
    public static class Zone {
        private String zoneName;
        private Long divisionCode;
        /** 所属城市 */
        private String cityName;

        /**
         * divisionCode is boxed the same way, so getDivisionCode never returns null for zones made
         * here.
         */
        public Zone(String zoneName, long divisionCode, String cityName) {
            this.zoneName = zoneName;
            this.divisionCode = divisionCode;
            this.cityName = cityName;
        }

        public String getZoneName() {
            return zoneName;
        }

        public Long getDivisionCode() {
            return divisionCode;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
