/*
 * Response bean extending MResponseV2. It adds the same three Object flags and long tsrp as the
 * other responses here, but its body is typed plain Object. The getters and setters only store and
 * return values.
 */
package com.cyroza.gj.business.home.bean;

import com.cyroza.mobile.core.http.MResponseV2;

public class SaveSelectAreaResult extends MResponseV2 {

    private Object isActivated;
    private Object isSessionExpired;
    private Object isSuccess;
    /**
     * Server time in milliseconds, a long as in the other response beans of this package.
     */
    private long tsrp;
    /**
     * body is typed Object, so no structure is imposed on it. A reader must check its runtime type
     * before casting, and a null body passes through unchanged.
     */
    private Object body;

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

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
