/*
 * Stand-in for the Baidu location SDK's (com.baidu.location, not served by any registry) location
 * result: the kind of fix (getLocType), the coordinate and, when asked for, the city and district.
 */
package com.baidu.location;

public class BDLocation {

    /** fix from the GPS */
    public static final int TypeGpsLocation = 61;
    /** no fix could be had (no permission, no provider, timeout) */
    public static final int TypeCriteriaException = 62;
    /** fix from the network (cell / Wi-Fi) */
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private String city;
    private String district;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
