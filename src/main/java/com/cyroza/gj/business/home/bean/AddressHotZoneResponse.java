/*
 * Response bean for hot cities, nested as body, then template list, then data list. It has only
 * getters, so its fields hold whatever the response deserializer put there.
 */
package com.cyroza.gj.business.home.bean;

import java.util.List;

/**
 * 热门城市(cms 模板格式)：body.templetList[].dataList[] 为城市
 */
public class AddressHotZoneResponse {

    /**
     * Null when the response has no body, so callers need to check each level: body, templetList
     * and dataList may each be null.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<TempletListBean> templetList;

        public List<TempletListBean> getTempletList() {
            return templetList;
        }

        public static class TempletListBean {
            private List<DataListBean> dataList;

            public List<DataListBean> getDataList() {
                return dataList;
            }

            public static class DataListBean {
                private String cityName;
                /**
                 * 城市区划编码，可能为空
                 */
                private String onlineAreaCode;

                public String getCityName() {
                    return cityName;
                }

                public String getOnlineAreaCode() {
                    return onlineAreaCode;
                }
            }
        }
    }
}
