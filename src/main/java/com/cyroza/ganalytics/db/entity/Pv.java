/*
 * One page-view record, stored in the PV table and uploaded in the pv list.
 * PublicParam.getNativeToJsPubParam also reads it, copying pid, cn and t into the H5 page's lpid,
 * lcn and lst. GMUploadManager inserts these when preUpload receives type 2. Gson and greenDAO
 * both work from the field names, so renaming a field changes the JSON contract with H5 and the
 * server as well as the table columns.
 */
package com.cyroza.ganalytics.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 页面浏览(表 PV)，H5 传来的 PV 也用此结构(字段名即与 JS 约定的 json 键)
 * t 时间, sid 会话id, pid 页面id, uid 用户id, cn 页面类名, lpid/lcn/lst 上一页面的 pid/类名/时间
 */
@Entity
public class Pv {

    @Id(autoincrement = true)
    private Long id;
    private long t;
    private long sid;
    private String pid;
    private String uid;
    private String cn;
    private String lpid;
    private String lcn;
    /**
     * lst is a time value like t; for an H5 page it comes from the previous native page's t.
     */
    private long lst;

    public Pv(Long id, long t, long sid, String pid, String uid, String cn, String lpid, String lcn, long lst) {
        this.id = id;
        this.t = t;
        this.sid = sid;
        this.pid = pid;
        this.uid = uid;
        this.cn = cn;
        this.lpid = lpid;
        this.lcn = lcn;
        this.lst = lst;
    }

    public Pv() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getT() {
        return this.t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public long getSid() {
        return this.sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getLpid() {
        return this.lpid;
    }

    public void setLpid(String lpid) {
        this.lpid = lpid;
    }

    public String getLcn() {
        return this.lcn;
    }

    public void setLcn(String lcn) {
        this.lcn = lcn;
    }

    public long getLst() {
        return this.lst;
    }

    public void setLst(long lst) {
        this.lst = lst;
    }
}
