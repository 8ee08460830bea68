/*
 * Holds only the display name of one search-type choice.
 */
package com.cyroza.ecmall.core.widget.searchbar;

/**
 * 搜索类型(搜索框左侧的筛选项)
 */
public class SearchType {
    /** 显示的类型名称 */
    public String typeDes;

    public SearchType(String typeDes) {
        this.typeDes = typeDes;
    }
}
