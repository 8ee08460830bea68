/*
 * Public-field holder for a bottom tab list; each child has the same seven fields as
 * HomeDataBean's BottomColumnListEntity, with no methods or logic.
 */
package com.cyroza.gj.business.home.bean;

import java.util.List;

public class HomeBottomTabBean {

    public List<HomeBottomTabBeanChild> bottomColumnList;

    public static class HomeBottomTabBeanChild {

        public String promsName;
        public String promsUrl;
        public int promsType;
        public String defaultImageUrl;
        public String selectImageUrl;
        public String scheme;
        public String plugId;
    }
}
