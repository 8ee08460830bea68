/*
 * Plain data holder for a title bar defined by the page, with nested holders for the search box
 * and for the list of right-side buttons.
 */
package com.cyroza.ecmall.core.wap.plugins.bean.title;

import java.util.List;

/**
 * 网页设置的标题栏: 背景色、标题(或搜索框)、右侧按钮. 颜色不带'#'
 */
public class TitleInfo {
    public String bgColor;
    public String title;
    public String titleColor;
    public Search search;
    public Menus menus;

    /**
     * 无标题时显示的搜索框
     */
    public static class Search {
        public String hint;
        public String action;
    }

    public static class Menus {
        public List<RightMenu> rightMenus;
    }
}
