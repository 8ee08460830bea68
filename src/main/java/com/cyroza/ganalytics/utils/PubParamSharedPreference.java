/*
 * Stores the analytics common parameters as named keys in the pubSp preference file through
 * GMSharedPreference. Each getter and setter pair maps one constant key to one typed value. String
 * getters default to an empty string, long getters and the int flag to 0, and the boolean to
 * false. Writes go through apply() in the wrapper, so a value set here can be read back at once in
 * the same process.
 */
package com.cyroza.ganalytics.utils;

import android.content.Context;

/**
 * 公共参数的保存(文件 pubSp)
 */
public class PubParamSharedPreference {

    /**
     * These strings are the exact keys stored in the file; renaming one leaves values already
     * saved under the old key unread.
     */
    private static final String F_INSTALL = "fInstall";
    private static final String AK = "ak";
    private static final String SID = "sid";
    private static final String SID_TIME = "sidTime";
    private static final String UID = "uid";
    private static final String MEMORY = "memory";
    private static final String IS_EXIT = "isExit";
    private static final String AV = "av";
    private static final String C = "c";
    private static final String IC = "ic";
    private static final String LL = "ll";
    private static final String PAGE_ID = "pageId";
    private static final String CID = "cid";
    private static final String MAC = "macAddress";
    private static final String RESOLUTION = "resolution";

    /**
     * Every accessor reads and writes through this one wrapper.
     */
    private GMSharedPreference mSp;

    public PubParamSharedPreference(Context context) {
        mSp = new GMSharedPreference(context, GMSharedPreference.SharedPreferenceName.pubSp);
    }

    /**
     * 0 未设置，1 首次安装待上报，-1 已上报
     */
    public int getFInstall() {
        // 0 means the flag has never been written.
        return mSp.getIntValue(F_INSTALL, 0);
    }

    public void setFInstall(int fInstall) {
        // Any int is stored as given; nothing here checks it against the three documented states.
        mSp.setIntValue(F_INSTALL, fInstall);
    }

    public String getAk() {
        return mSp.getStringValue(AK, "");
    }

    public void setAk(String ak) {
        mSp.setStringValue(AK, ak);
    }

    public long getSid() {
        // 0 means no session id has been stored yet.
        return mSp.getLongValue(SID, 0);
    }

    public void setSid(long sid) {
        mSp.setLongValue(SID, sid);
    }

    public long getSidTime() {
        // Utils.isOutofSession subtracts a value like this from System.currentTimeMillis(), so an
        // unset 0 makes that check report a timeout.
        return mSp.getLongValue(SID_TIME, 0);
    }

    public void setSidTime(long sidTime) {
        mSp.setLongValue(SID_TIME, sidTime);
    }

    public String getUid() {
        return mSp.getStringValue(UID, "");
    }

    public void setUid(String uid) {
        mSp.setStringValue(UID, uid);
    }

    public String getMemory() {
        return mSp.getStringValue(MEMORY, "");
    }

    public void setMemory(String memory) {
        mSp.setStringValue(MEMORY, memory);
    }

    public boolean getIsExit() {
        // False when the key has never been set.
        return mSp.getBooleanValue(IS_EXIT, false);
    }

    public void setIsExit(boolean isExit) {
        mSp.setBooleanValue(IS_EXIT, isExit);
    }

    public String getAv() {
        return mSp.getStringValue(AV, "");
    }

    public void setAv(String av) {
        mSp.setStringValue(AV, av);
    }

    public String getC() {
        return mSp.getStringValue(C, "");
    }

    public void setC(String c) {
        mSp.setStringValue(C, c);
    }

    public String getIc() {
        return mSp.getStringValue(IC, "");
    }

    public void setIc(String ic) {
        mSp.setStringValue(IC, ic);
    }

    public String getLl() {
        return mSp.getStringValue(LL, "");
    }

    public void setLl(String ll) {
        mSp.setStringValue(LL, ll);
    }

    public String getPageId() {
        return mSp.getStringValue(PAGE_ID, "");
    }

    public void setPageId(String pageId) {
        mSp.setStringValue(PAGE_ID, pageId);
    }

    public String getCid() {
        return mSp.getStringValue(CID, "");
    }

    public void setCid(String cid) {
        mSp.setStringValue(CID, cid);
    }

    public String getMac() {
        return mSp.getStringValue(MAC, "");
    }

    public void setMac(String mac) {
        mSp.setStringValue(MAC, mac);
    }

    public String getResoution() {
        // Empty string until a value has been stored.
        return mSp.getStringValue(RESOLUTION, "");
    }

    public void setResoution(String resoution) {
        mSp.setStringValue(RESOLUTION, resoution);
    }
}
