/*
 * Builds the request for a coordinates-to-address lookup and turns the reply into a chain of
 * InventoryDivision nodes. createRequestLevelFourLocationJson serializes longitude and latitude.
 * parser maps the JSON reply onto the fields with fastjson and rejects unsuccessful replies.
 * saveFourLocation then turns a parsed result into a town node linked upward to district, city and
 * province.
 */
package com.cyroza.ecmall.core.util.location.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 根据经纬度取得的四级地址(省、市、区/县、镇/街道的编码和名称)。
 * 请求 {"longitude":"..","latitude":".."}；
 * 应答 {"isSuccess":"Y","provinceId":"..","provinceName":"..","cityId":..,"cityName":..,
 * "districtId":..,"districtName":..,"townId":..,"townName":..}
 */
public class LevelFourLocation {
    /**
     * Has a setter for the JSON parser but no getter; parser reads it directly to decide success.
     */
    private String isSuccess;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String townId;
    private String townName;

    /**
     * Both values are passed as strings, so they appear quoted in the JSON.
     */
    public static String createRequestLevelFourLocationJson(String longitude, String latitude) {
        JSONObject json = new JSONObject();
        json.put("longitude", longitude);
        json.put("latitude", latitude);
        return json.toJSONString();
    }

    /**
     * @return 解析结果；应答为空、不是 JSON 或 isSuccess 不是 "Y" 时为 null
     */
    public static LevelFourLocation parser(String response) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            LevelFourLocation location = JSON.parseObject(response, LevelFourLocation.class);
            // The comparison ignores case, so "y" also passes; a reply without isSuccess leaves
            // the field null and fails.
            if (location == null || !"Y".equalsIgnoreCase(location.isSuccess)) {
                return null;
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把四级地址转成镇/街道一级的 InventoryDivision(逐级指向上级)，编码或名称不全时返回 null
     */
    public static InventoryDivision saveFourLocation(LevelFourLocation location) {
        if (location == null) {
            return null;
        }
        // All eight values must be non-empty; a single blank one, for example an empty townName,
        // returns null and no partial chain is built.
        String[] values = {location.provinceId, location.provinceName, location.cityId, location.cityName,
                location.districtId, location.districtName, location.townId, location.townName};
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
        }
        // Levels 1 to 4 are fixed here, and each lower node's parentDivision points to the node
        // built just before it.
        InventoryDivision province = new InventoryDivision(1);
        province.divisionCode = location.provinceId;
        province.divisionName = location.provinceName;

        InventoryDivision city = new InventoryDivision(2);
        city.divisionCode = location.cityId;
        city.divisionName = location.cityName;
        city.parentDivision = province;

        InventoryDivision district = new InventoryDivision(3);
        district.divisionCode = location.districtId;
        district.divisionName = location.districtName;
        district.parentDivision = city;

        InventoryDivision town = new InventoryDivision(4);
        town.divisionCode = location.townId;
        town.divisionName = location.townName;
        town.parentDivision = district;
        // The caller gets only the town node and reaches the rest through parentDivision: town,
        // then district, city and province, whose parent is null.
        return town;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
