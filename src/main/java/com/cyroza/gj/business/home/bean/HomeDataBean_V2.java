/*
 * Model for one row of the home list, pairing a row type with the template that row shows.
 */
package com.cyroza.gj.business.home.bean;

/**
 * 首页列表数据
 */
public class HomeDataBean_V2 {

    /**
     * 首页列表的一行：dataType 为 HomeV2ListAdapter 的条目类型，data 为这一行用到的模板
     */
    public static class HomeData {
        private int dataType;
        /**
         * Null until setData is called; dataType defaults to 0.
         */
        private HomeDataBeanV2Response.BodyBean.TempletListBean data;

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public HomeDataBeanV2Response.BodyBean.TempletListBean getData() {
            return data;
        }

        public void setData(HomeDataBeanV2Response.BodyBean.TempletListBean data) {
            this.data = data;
        }
    }
}
