/*
 * One click event, stored as a greenDAO entity in the EVENT table and serialized by Gson as an
 * element of the ev upload list. Field names therefore act both as column sources and as JSON
 * keys, so renaming one changes the table and the uploaded data. A new row keeps id null so the
 * database assigns it; GMUploadManager later deletes sent rows through these same entity objects.
 */
package com.cyroza.ganalytics.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 点击事件(表 EVENT)
 * cn 页面类名, eid 事件id(view路径), pid 页面id, sid 会话id, uid 用户id, t 时间, i 自定义标记
 */
@Entity
public class Event {

    @Id(autoincrement = true)
    private Long id;
    private String cn;
    private String eid;
    private String pid;
    /**
     * sid and t are primitives, so an unset value is 0, not null.
     */
    private long sid;
    private String uid;
    private long t;
    private String i;

    /**
     * All-fields constructor of the form greenDAO uses when reading rows back; its parameter order
     * must match the fields.
     */
    public Event(Long id, String cn, String eid, String pid, long sid, String uid, long t, String i) {
        this.id = id;
        this.cn = cn;
        this.eid = eid;
        this.pid = pid;
        this.sid = sid;
        this.uid = uid;
        this.t = t;
        this.i = i;
    }

    public Event() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getEid() {
        return this.eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getSid() {
        return this.sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getT() {
        return this.t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getI() {
        return this.i;
    }

    public void setI(String i) {
        this.i = i;
    }
}
