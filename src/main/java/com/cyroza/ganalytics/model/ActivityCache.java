package com.cyroza.ganalytics.model;

/**
 * 当前 Activity 的类名和类的 hashCode，供其第一个 Fragment 的 PV 使用
 */
public class ActivityCache {

    public String name;
    public int hashCode;
}
