/*
 * Response bean extending MResponseV2 that exposes all of its data as public fields with no
 * accessors. It holds outer String flags, a long tsrp, and a BodyEntity with three int counters
 * and a list of DataEntity records.
 */
package com.cyroza.gj.business.home.bean;

import com.cyroza.mobile.core.http.MResponseV2;

import java.util.List;

public class StewardRemindBean extends MResponseV2 {

    public String isActivated;
    public String isSessionExpired;
    public long tsrp;
    public String isSuccess;
    public BodyEntity body;

    public static class BodyEntity {
        public int page;
        public int total;
        public int tpage;
        /**
         * Null until assigned, so any code walking the records must check both body and data for
         * null.
         */
        public List<DataEntity> data;

        public static class DataEntity {
            /**
             * Times appear in two forms: ctime and utime are Strings, while orderTime and
             * stateUpdateTime are longs that read 0 when unset.
             */
            public String ctime;
            public String userId;
            public String messageContent;
            public String subOrderNo;
            public String goodsName;
            public int orderType;
            /**
             * messageState, serviceCompany and businessTypeName are Object, so their runtime type
             * must be checked before use.
             */
            public Object messageState;
            public int ifRead;
            public String shippingGroupId;
            public Object serviceCompany;
            public Object businessTypeName;
            public String id;
            public long orderTime;
            public String goodsPic;
            public long stateUpdateTime;
            public int msgCate;
            public int messageType;
            public String orderState;
            public String orderNo;
            public String utime;
            public int msgSrc;
            public String orderStateDesc;
        }
    }
}
