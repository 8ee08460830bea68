/*
 * One app-launch record, kept in the LAUNCHER table and sent as an element of the se upload list;
 * GMUploadManager stores these when preUpload receives type 1. A null id lets the database assign
 * the key, and Gson writes the field names as JSON keys.
 */
package com.cyroza.ganalytics.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 启动事件(表 LAUNCHER)
 * t 时间, sid 会话id, lt 启动类型(1首次安装 2杀进程后启动 3切换前台 4锁屏后回到前台), m 内存"总|可用"
 */
@Entity
public class Launcher {

    @Id(autoincrement = true)
    private Long id;
    private long t;
    private long sid;
    private int lt;
    private String m;

    public Launcher(Long id, long t, long sid, int lt, String m) {
        this.id = id;
        this.t = t;
        this.sid = sid;
        this.lt = lt;
        this.m = m;
    }

    public Launcher() {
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

    public int getLt() {
        return this.lt;
    }

    public void setLt(int lt) {
        this.lt = lt;
    }

    public String getM() {
        return this.m;
    }

    public void setM(String m) {
        this.m = m;
    }
}
