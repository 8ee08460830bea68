/*
 * Carries one order item's fields plus a type string, with no behaviour of its own.
 */
package com.cyroza.gj.business.mine.bean;

public class MineOrderEvent {
    public int odtp;
    public String otn;
    public String gdsid;
    public String gdiul;
    public String gdna;
    public String spgid;
    public String spnm;
    public String type;
}
