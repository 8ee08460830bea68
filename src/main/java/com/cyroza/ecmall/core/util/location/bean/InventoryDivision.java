/*
 * Holds one administrative division; following parentDivision links from a level-4 node up to
 * level 1 gives the full address.
 */
package com.cyroza.ecmall.core.util.location.bean;

import java.io.Serializable;

/**
 * 行政区划的一级：1 省、2 市、3 区/县、4 镇/街道，parentDivision 指向上一级
 */
public class InventoryDivision implements Serializable {
    private static final long serialVersionUID = 1L;

    public String divisionCode;
    public String divisionName;
    /** 列表里是否展开 */
    public boolean isExpland;
    public InventoryDivision parentDivision;
    public int divisionLevel;

    public InventoryDivision(int divisionLevel) {
        this.divisionLevel = divisionLevel;
    }
}
