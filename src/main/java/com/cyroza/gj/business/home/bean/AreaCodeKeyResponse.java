/*
 * Status response whose body is a string-to-string map, so it keeps whatever keys the body
 * carries; unlike AddressSelectResponse it extends no base class. The nested BodyBean binds one
 * fixed key instead of a map.
 */
package com.cyroza.gj.business.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AreaCodeKeyResponse {

    private Object isActivated;
    private Object isSessionExpired;
    private Object isSuccess;
    /**
     * Primitive long, so it reads 0 when unset.
     */
    private long tsrp;
    /**
     * Null until setBody is called; the setter keeps the given map reference.
     */
    private Map<String,String> body;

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

    public Map<String,String> getBody() {
        return body;
    }

    public void setBody(Map<String,String> body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * Gson binds the JSON key named here onto this field, since a Java field name can't start
         * with a digit.
         */
        @SerializedName("130102")
        private String code130102;

        public String get_$130102() {
            return code130102;
        }

        public void set_$130102(String code130102) {
            this.code130102 = code130102;
        }
    }
}
