/*
 * Request bean extending BaseRequest that adds three fields: chaid, od and srcid. chaid and srcid
 * are boxed Integer rather than int, so all three fields start as null until set.
 */
package com.cyroza.gj.business.home.bean;

import retrofit2.BaseRequest;

public class PaySignRequest extends BaseRequest{

    private Integer chaid;
    private String od;
    private Integer srcid;

    public Integer getChaid() {
        return chaid;
    }

    public void setChaid(Integer chaid) {
        this.chaid = chaid;
    }

    public String getOd() {
        return od;
    }

    public void setOd(String od) {
        this.od = od;
    }

    public Integer getSrcid() {
        return srcid;
    }

    public void setSrcid(Integer srcid) {
        this.srcid = srcid;
    }

}
