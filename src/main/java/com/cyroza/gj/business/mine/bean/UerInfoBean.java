/*
 * Holds the user profile reply as public fields on top of the inherited response. SettingActivity
 * checks the inherited status and reads body.mobile and body.nick from it.
 */
package com.cyroza.gj.business.mine.bean;

import com.cyroza.mobile.core.http.MResponseV2;

public class UerInfoBean extends MResponseV2{

    public String isActivated;
    public String isSessionExpired;
    public String isSuccess;
    public long tsrp;
    public BodyEntity body;

    public static class BodyEntity {
        public String email;
        public String hporturl;
        public String mbsn;
        public String mobile;
        public String nick;
        public String region;
        public int sex;
        public String sign;

    }
}
