/*
 * Holds the reply for the mine page as plain public fields with no logic of its own. The top level
 * adds status flags and a timestamp to the inherited response. Body carries paging counters (page,
 * tpage, total) and one data object, which holds per-category counts, profile text and a list of
 * comment goods items.
 */
package com.cyroza.gj.business.mine.bean;

import com.cyroza.mobile.core.http.MResponseV2;

import java.util.List;

/**
 * 我的页面的bean
 */

public class MineInfoBean extends MResponseV2{

    /**
     * These flags are kept as strings, not booleans, so any check on them must compare text.
     */
    public String isActivated;
    public String isSessionExpired;
    public String isSuccess;
    public long tsrp;
    public BodyEntity body;

    public static class BodyEntity {

        public DataEntity data;
        public int page;
        public int tpage;
        public int total;

        public static class DataEntity {

            public int appraiseNum;
            public int commentGoodNum;
            public int couponNum;
            public int deviceNum;
            public String hporturl;
            public int memberCardNum;
            public String memberLevel;
            public String nick;
            public int nvoiceNum;
            public int logisticsNum;
            public int maintainNum;
            public int installNum;
            public int reminderNum;
            public int getPeasNum;
            public int peasNum;
            public int noPaymentNum;
            public int refundOrderNum;
            public List<CommentGoodsItemEntity> commentGoodsItem;

            public static class CommentGoodsItemEntity  {

                public String gdiul;
                public String gdna;
                public String gdsid;
                public int odtp;
                public String otn;
                public String spgid;
                public String price;
                public String proId;
                /**
                 * Typed Object, unlike the other item fields, so a reader must test its runtime
                 * type before using it.
                 */
                public Object spnm;

            }
        }
    }
}
