/*
 * Event holder with public fields only. msgSrc, shippingGroupId and orderState share names and
 * types with StewardRemindBean.BodyEntity.DataEntity.
 */
package com.cyroza.gj.business.home.bean;

public class StewardRemindBeanEvent {
    public int msgSrc;          // 消息来源
    public String shippingGroupId;          // 配送组id
    public long dodt;
    public int odtype;                         // 订单类别
    public String subotn;                   // 当前订单号
    public String orderState;
    public String oid;                  // 订单号
    public String showItemName;        // 显示的商品信息

    /**
     * resumeType is a primitive int, so it reads 0 until set.
     */
    public int resumeType;
}
