/*
 * Response bean extending MResponseV2. The outer object carries Object-typed flags, a long tsrp
 * and one BodyBean describing a single area, using the same nine field names as SelectAreaRequest.
 * No method does more than store or return its field, so the body is null until setBody is called
 * and each field keeps whatever value was assigned.
 */
package com.cyroza.gj.business.home.bean;

import com.cyroza.mobile.core.http.MResponseV2;

public class SelectSelectAreaResult extends MResponseV2{

    /**
     * The flags are Object rather than Boolean or String, so any comparison needs a type check
     * first.
     */
    private Object isActivated;
    private Object isSessionExpired;
    private Object isSuccess;
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long tsrp;

    private BodyBean body;

    public Object getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(Object isActivated) {
        this.isActivated = isActivated;
    }

    public Object getIsSessionExpired() {
        return isSessionExpired;
    }

    public void setIsSessionExpired(Object isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public Object getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Object isSuccess) {
        this.isSuccess = isSuccess;
    }

    public long getTsrp() {
        return tsrp;
    }

    public void setTsrp(long tsrp) {
        this.tsrp = tsrp;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Single area record. arcode, arname, fl and parentDivisionName are Strings, lvl is an int,
     * and the other four fields are Object.
     */
    public static class BodyBean {
        private String arcode;
        private String arname;
        private String fl;
        /**
         * pinyinCode, daId, divisionCode and parentDivisionCode are Object, so a caller passing
         * them to SelectAreaRequest's String setters must cast or convert them first. A cast of
         * null stays null.
         */
        private Object pinyinCode;
        /**
         * int, defaulting to 0 when unset, the same type as SelectAreaRequest's lvl.
         */
        private int lvl;
        private Object daId;
        private Object divisionCode;
        private Object parentDivisionCode;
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

        public Object getPinyinCode() {
            return pinyinCode;
        }

        public void setPinyinCode(Object pinyinCode) {
            this.pinyinCode = pinyinCode;
        }

        public int getLvl() {
            return lvl;
        }

        public void setLvl(int lvl) {
            this.lvl = lvl;
        }

        public Object getDaId() {
            return daId;
        }

        public void setDaId(Object daId) {
            this.daId = daId;
        }

        public Object getDivisionCode() {
            return divisionCode;
        }

        public void setDivisionCode(Object divisionCode) {
            this.divisionCode = divisionCode;
        }

        public Object getParentDivisionCode() {
            return parentDivisionCode;
        }

        public void setParentDivisionCode(Object parentDivisionCode) {
            this.parentDivisionCode = parentDivisionCode;
        }

        public String getParentDivisionName() {
            return parentDivisionName;
        }

        public void setParentDivisionName(String parentDivisionName) {
            this.parentDivisionName = parentDivisionName;
        }
    }
}
