/*
 * Fills each child of a ViewFlipper with one steward reminder entry (status, message, update time
 * and order image). It switches three indicator images as the flipper changes page, and turns a
 * tap on an entry into a StewardRemindBeanEvent posted on the default EventBus. All of this is
 * wired in the constructor. Child i is bound to list entry i, and its clickable parent layout is
 * tagged with i, which onClick later reads back to pick the entry.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.common.util.TimeToDateUtil;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.bean.StewardRemindBeanEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeStewardRemindViewBinder implements
        View.OnClickListener {

    /**
     * Entries are kept in the same order as the flipper children, and the click path reads them
     * again later. The list must hold at least as many entries as the flipper has children,
     * because both binding and clicks index it by child position.
     */
    private List<StewardRemindBean.BodyEntity.DataEntity> mDataEntities;
    private Context mContext;
    /**
     * With three children, indicators one, two and three mark positions 0, 1 and 2. With two
     * children only one and three are used, and with a single child only two is shown.
     */
    private ImageView mIndicatorOne;
    private ImageView mIndicatorThree;
    private ImageView mIndicatorTwo;

    public HomeStewardRemindViewBinder(final ViewFlipper viewFlipper, List<StewardRemindBean.BodyEntity.DataEntity> stewardRemindList, Context context, ImageView indicatorOne, ImageView indicatorTwo, ImageView indicatorThree) {

        this.mIndicatorOne = indicatorOne;
        this.mIndicatorTwo = indicatorTwo;
        this.mIndicatorThree = indicatorThree;
        this.mContext = context;

        mDataEntities = stewardRemindList;

        // Only the per-child binding depends on this check; the animation listener and the
        // flipping calls below run either way.
        if (viewFlipper != null && viewFlipper.getChildCount() > 0) {

            for (int i = 0; i < viewFlipper.getChildCount(); i++) {

                View childView = viewFlipper.getChildAt(i);

                SimpleDraweeView orderImageView = (SimpleDraweeView) childView.findViewById(R.id.iv_gj_home_steward_order_ic);

                TextView statusView = (TextView) childView.findViewById(R.id.tv_gj_home_steward_status);

                TextView contentView = (TextView) childView.findViewById(R.id.tv_gj_home_steward_content);

                LinearLayout mParent = (LinearLayout) childView.findViewById(R.id.ll_gj_home_steward_remind_parent);

                TextView mUpdateTime= (TextView) childView.findViewById(R.id.tv_gj_home_steward_order_time);

                // The tag is the link to onClick, which reads it back as an Integer to index
                // mDataEntities; for example, tapping the second child handles entry 1.
                mParent.setOnClickListener(this);

                mParent.setTag(i);

                // The shown time is the today/yesterday prefix worked out from the raw
                // stateUpdateTime, followed with no separator by a time formatted from that value
                // divided by 1000.
                String TodayOrYesterday = TimeToDateUtil.getTodayOrYesterday(mDataEntities.get(i).stateUpdateTime);

                String date = TimeToDateUtil.getDatefromTime(mDataEntities.get(i).stateUpdateTime / 1000);

                String mTime = TimeToDateUtil.getDate(date);

                contentView.setText(mDataEntities.get(i).messageContent);

                statusView.setText(mDataEntities.get(i).orderStateDesc);

                mUpdateTime.setText(TodayOrYesterday+mTime);

                // 是虚拟订单或延保订单
                if (mDataEntities.get(i).orderType == 10485760 && TextUtils.isEmpty(mDataEntities.get(i).goodsPic)) {// 虚拟订单

                    // Type 10485760 (0xA00000, labelled "虚拟订单" by getOrderType) with no goods
                    // picture gets a fixed placeholder image. A non-empty goodsPic skips this
                    // branch and falls to the third one.
                    String picUrl = "http://images.example/T1YkW_BmVT1RCvBVdK.png";

                    Glide.with(mContext).load(picUrl).into(orderImageView);

                } else if (mDataEntities.get(i).orderType == 6291456 && TextUtils.isEmpty(mDataEntities.get(i).goodsPic)) {// 延保订单

                    // Type 6291456 (0x600000, "延保订单") with no goods picture gets its own fixed
                    // placeholder image.
                    String picUrl = "http://images.example/T1FZDgB5xT1RCvBVdK.png";

                    Glide.with(mContext).load(picUrl).into(orderImageView);

                } else if (!TextUtils.isEmpty(mDataEntities.get(i).goodsPic)) {

                    // A goodsPic that does not start with "http", such as one beginning with "//",
                    // gets "http:" in front. When goodsPic is empty for any other type, no image
                    // is loaded and the view is left untouched.
                    String picUrl;

                    if (mDataEntities.get(i).goodsPic.startsWith("http")) {

                        picUrl = mDataEntities.get(i).goodsPic;

                    } else {

                        picUrl = "http:" + mDataEntities.get(i).goodsPic;
                    }

                    Glide.with(mContext).load(picUrl).into(orderImageView);

                }

            }

            // A single child shows only the middle indicator; two or three children start on
            // indicator one, matching position 0.
            if (viewFlipper.getChildCount() == 1) {

                mIndicatorTwo.setVisibility(View.VISIBLE);
                mIndicatorThree.setVisibility(View.GONE);
                mIndicatorOne.setVisibility(View.GONE);

            } else {

                mIndicatorTwo.setVisibility(View.GONE);
                mIndicatorThree.setVisibility(View.GONE);
                mIndicatorOne.setVisibility(View.VISIBLE);
            }

        }

        // Each time the incoming animation starts, the listener reads the current view's Integer
        // tag and shows the indicator for that position. Child counts other than two or three
        // leave the indicators as they were set above.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                switch (viewFlipper.getChildCount()) {

                    case 3:

                        int mCurrentPosition = (Integer) viewFlipper.getCurrentView().getTag();

                        View mCurrentView = null;
                        if (mCurrentPosition == 0) {
                            mCurrentView = viewFlipper.getChildAt(0);
                        } else if (mCurrentPosition == 1) {
                            mCurrentView = viewFlipper.getChildAt(1);
                        } else if (mCurrentPosition == 2) {
                            mCurrentView = viewFlipper.getChildAt(2);
                        }

                        if (mCurrentView != null) {

                            if (mCurrentPosition == 0) {

                                mIndicatorTwo.setVisibility(View.GONE);
                                mIndicatorOne.setVisibility(View.VISIBLE);
                                mIndicatorThree.setVisibility(View.GONE);

                            } else if (mCurrentPosition == 1) {

                                mIndicatorTwo.setVisibility(View.VISIBLE);
                                mIndicatorOne.setVisibility(View.GONE);
                                mIndicatorThree.setVisibility(View.GONE);

                            } else {

                                mIndicatorTwo.setVisibility(View.GONE);
                                mIndicatorOne.setVisibility(View.GONE);
                                mIndicatorThree.setVisibility(View.VISIBLE);

                            }

                        }
                        break;
                    // With two children, position 0 shows indicator one and any other position
                    // shows indicator three, so indicator two stays hidden.
                    case 2:
                        int mCurrentPosition2 = (Integer) viewFlipper.getCurrentView().getTag();

                        View mCurrentView2 = null;
                        if (mCurrentPosition2 == 0) {
                            mCurrentView2 = viewFlipper.getChildAt(0);
                        } else if (mCurrentPosition2 == 1) {
                            mCurrentView2 = viewFlipper.getChildAt(1);
                        }

                        if (mCurrentView2 != null) {

                            if (mCurrentPosition2 == 0) {

                                mIndicatorTwo.setVisibility(View.GONE);
                                mIndicatorOne.setVisibility(View.VISIBLE);
                                mIndicatorThree.setVisibility(View.GONE);

                            } else {

                                mIndicatorTwo.setVisibility(View.GONE);
                                mIndicatorOne.setVisibility(View.GONE);
                                mIndicatorThree.setVisibility(View.VISIBLE);

                            }
                        }

                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Auto-flipping depends on the list size, not the child count: more than one entry starts
        // it, and an empty or single-entry list stops it.
        if (stewardRemindList.size() > 1) {

            viewFlipper.startFlipping();

        } else {

            viewFlipper.stopFlipping();
        }

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_gj_home_steward_remind_parent) {

            int position = (Integer) v.getTag();
            setChildViewListener(position);

        }

    }

    /**
     * Entries of type 10485760 post nothing, so a tap on them does nothing here. For all other
     * types each field is copied as is, except showItemName, which is the label from getOrderType.
     */
    private void setChildViewListener(int position) {

        if (!(mDataEntities.get(position).orderType == 10485760)) {

            StewardRemindBeanEvent mBeanEvent = new StewardRemindBeanEvent();

            mBeanEvent.orderState = mDataEntities.get(position).orderState;

            mBeanEvent.showItemName = getOrderType(mDataEntities.get(position).orderType);

            mBeanEvent.oid = mDataEntities.get(position).orderNo;

            mBeanEvent.subotn = mDataEntities.get(position).subOrderNo;

            mBeanEvent.dodt = mDataEntities.get(position).orderTime;

            mBeanEvent.odtype = mDataEntities.get(position).orderType;

            mBeanEvent.msgSrc = mDataEntities.get(position).msgSrc;

            mBeanEvent.resumeType = mDataEntities.get(position).messageType;

            mBeanEvent.shippingGroupId = mDataEntities.get(position).shippingGroupId;

            EventBus.getDefault().post(mBeanEvent);

        }
    }

    /**
     * Each code is compared in turn against a fixed set of values, and any code not listed, such
     * as 0, keeps the default "实物订单". For example, 0x400002 yields "清洗订单", while 0x200001,
     * 0x200002 and 0x800000 all give the default label.
     */
    private String getOrderType(int odtype) {
        String showItemName = "实物订单";
        if (odtype == 0x200001) {
            showItemName = "实物订单";
        }
        if (odtype == 0x200002) {
            showItemName = "实物订单";
        }
        if (odtype == 0x400001) {
            showItemName = "维修订单";
        }
        if (odtype == 0x400002) {
            showItemName = "清洗订单";
        }
        if (odtype == 0x400003) {
            showItemName = "回收订单";
        }
        if (odtype == 0x400004) {
            showItemName = "安装订单";
        }
        if (odtype == 0x600000) {
            showItemName = "延保订单";
        }
        if (odtype == 0x800000) {
            showItemName = "实物订单";
        }
        if (odtype == 0xA00000) {
            showItemName = "虚拟订单";
        }
        if (odtype == 0xA00001) {
            showItemName = "标准化平台订单";
        }
        return showItemName;
    }
}
