/*
 * Request bean extending BaseRequest that carries one area entry as nine fields, each stored and
 * returned unchanged through its getter and setter. Its field names match
 * SelectSelectAreaResult.BodyBean one for one, so values read from that body can be copied across.
 * However, pinyinCode, daId, divisionCode and parentDivisionCode are Object there and String here,
 * so they need a cast or conversion on the way in.
 */
package com.cyroza.gj.business.home.bean;

import retrofit2.BaseRequest;

public class SelectAreaRequest extends BaseRequest{

    private String arcode;
    private String arname;
    private String fl;
    private String pinyinCode;
    /**
     * lvl is a primitive int, so an unset level reads as 0 rather than null.
     */
    private int lvl;
    private String daId;
    private String divisionCode;
    private String parentDivisionCode;
    private String parentDivisionName;

    public String getArcode() {
        return arcode;
    }

    public void setArcode(String arcode) {
        this.arcode = arcode;
    }

    public String getArname() {
        return arname;
    }

    public void setArname(String arname) {
        this.arname = arname;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getPinyinCode() {
        return pinyinCode;
    }

    public void setPinyinCode(String pinyinCode) {
        this.pinyinCode = pinyinCode;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getDaId() {
        return daId;
    }

    public void setDaId(String daId) {
        this.daId = daId;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getParentDivisionCode() {
        return parentDivisionCode;
    }

    public void setParentDivisionCode(String parentDivisionCode) {
        this.parentDivisionCode = parentDivisionCode;
    }

    public String getParentDivisionName() {
        return parentDivisionName;
    }

    public void setParentDivisionName(String parentDivisionName) {
        this.parentDivisionName = parentDivisionName;
    }
}
