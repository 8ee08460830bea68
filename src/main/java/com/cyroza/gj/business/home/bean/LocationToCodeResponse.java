/*
 * Holds the parsed reply of a coordinate-to-region lookup: a status code and, two levels down, the
 * province, district and district code. The shown code only reads fields and never assigns them.
 */
package com.cyroza.gj.business.home.bean;

/**
 * 经纬度转区域的结果。status 为 0 时成功
 */
public class LocationToCodeResponse {

    /**
     * An instance whose status was never assigned reads 0 here, the same value the class comment
     * treats as success.
     */
    private int status;
    /**
     * May be null; getResult does not guard it, so check it before calling getAddressComponent.
     */
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private AddressComponentBean addressComponent;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public static class AddressComponentBean {
            /** 省 */
            private String province;
            /** 区县 */
            private String district;
            /** 区县编码 */
            private String adcode;

            public String getProvince() {
                return province;
            }

            public String getDistrict() {
                return district;
            }

            public String getAdcode() {
                return adcode;
            }
        }
    }
}
