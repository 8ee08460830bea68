/*
 * Holds a list of region entries, each with codes, a name, a level and a parent division code and
 * name, plus three status values and a numeric field. It extends MResponseV2, and every method
 * only returns or assigns one field.
 */
package com.cyroza.gj.business.home.bean;

import com.cyroza.mobile.core.http.MResponseV2;

import java.util.List;

public class AddressSelectResponse extends MResponseV2 {

    /**
     * These three status fields are typed Object, not boolean, so a getter may return null, a
     * Boolean, a String or any other object, and callers must check the type before use;
     * HomeDataBean.Body types the same names as String.
     */
    private Object isActivated;
    private Object isSessionExpired;
    private Object isSuccess;
    /**
     * As a primitive long this reads 0 when never set, so 0 can't be told apart from an absent
     * value.
     */
    private long tsrp;
    /**
     * Null until setBody is called; the setter keeps the given list reference, so later changes to
     * that list show through getBody.
     */
    private List<BodyBean> body;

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

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * One region entry; divisionCode and parentDivisionCode are Strings here while
     * AddressZoneRequest holds a division code as a Long, so moving a code between them needs a
     * conversion.
     */
    public static class BodyBean {

        private String arcode;
        private String arname;
        private String fl;
        private String pinyinCode;
        /**
         * Primitive int, so an unset level reads as 0.
         */
        private int lvl;
        private String daId;
        private String divisionCode;
        private String parentDivisionCode;
        private String parentDivisionName;
        /**
         * Typed Object, so nested sub-regions come back in whatever form was stored and need a
         * type check before use.
         */
        private Object subRegions;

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

        public Object getSubRegions() {
            return subRegions;
        }

        public void setSubRegions(Object subRegions) {
            this.subRegions = subRegions;
        }
    }
}
