/*
 * Binds one steward reminder row and turns taps into a call on OnStewardRemindItemListener. The
 * constructor caches the row's views and gives both the outer layout and the order detail text the
 * same click handling. Each handler looks up the entry at the holder's adapter position in the
 * list set by setViewData and skips entries of the excluded order type. For any other entry it
 * passes the entry's state, number, time, type code, source, message type and shipping group id,
 * plus a type name from getOrderType. The adapter must set both the data and the listener before
 * taps arrive.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.StewardRemindBean;

import java.util.List;

public class HomeStewardRemindChildViewHolder extends RecyclerView.ViewHolder{
    public RelativeLayout mRlTop;
    public LinearLayout mLlParent;
    public SimpleDraweeView mSimpleDraweeView;
    public TextView mTvType,mTvStatus,mTvOrderDetail,mTvOrderTime;
    public View mViewLine;

    public HomeStewardRemindChildViewHolder(View itemView) {
        super(itemView);
        mRlTop = (RelativeLayout) itemView.findViewById(R.id.rl_gj_home_steward_remind_top);
        mViewLine = itemView.findViewById(R.id.view_gj_home_steward_line);
        mLlParent = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_steward_remind_parent);
        // Taps on the detail text are handled by that view's own listener below, which sends the
        // same payload.
        mLlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, NO_POSITION (-1) would be used as a list index.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // items of order type 10485760 are not clickable
                if (mOnStewardRemindItemListener != null &&
                        mDataEntities.get(getAdapterPosition()).orderType != 10485760) {
                    // Each argument is read again from the entry at the current adapter position;
                    // orderType is passed both as a name through getOrderType and as its raw code.
                    mOnStewardRemindItemListener.onStewardItemClickListener(mDataEntities.get(getAdapterPosition()).orderState,
                            getOrderType(mDataEntities.get(getAdapterPosition()).orderType),
                            mDataEntities.get(getAdapterPosition()).orderNo,
                            mDataEntities.get(getAdapterPosition()).orderTime,
                            mDataEntities.get(getAdapterPosition()).orderType,
                            mDataEntities.get(getAdapterPosition()).msgSrc,
                            mDataEntities.get(getAdapterPosition()).messageType,
                            mDataEntities.get(getAdapterPosition()).shippingGroupId);
                }
            }
        });
        mSimpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_steward_order_ic);
        mTvType = (TextView) itemView.findViewById(R.id.tv_gj_home_steward_order_type);
        mTvStatus = (TextView) itemView.findViewById(R.id.tv_gj_home_steward_status);
        mTvOrderDetail = (TextView) itemView.findViewById(R.id.tv_gj_home_steward_content);
        mTvOrderTime = (TextView) itemView.findViewById(R.id.tv_gj_home_steward_order_time);
        // Same checks and payload as the row handler, so a tap on the text and a tap elsewhere in
        // the row report the same entry.
        mTvOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnStewardRemindItemListener != null &&
                        mDataEntities.get(getAdapterPosition()).orderType != 10485760) {
                    mOnStewardRemindItemListener.onStewardItemClickListener(mDataEntities.get(getAdapterPosition()).orderState,
                            getOrderType(mDataEntities.get(getAdapterPosition()).orderType),
                            mDataEntities.get(getAdapterPosition()).orderNo,
                            mDataEntities.get(getAdapterPosition()).orderTime,
                            mDataEntities.get(getAdapterPosition()).orderType,
                            mDataEntities.get(getAdapterPosition()).msgSrc,
                            mDataEntities.get(getAdapterPosition()).messageType,
                            mDataEntities.get(getAdapterPosition()).shippingGroupId);
                }
            }
        });
    }

    /**
     * Returns the fixed name "order" whatever typeNum is, so each click reports the same type name
     * and only the raw code tells types apart.
     */
    private String getOrderType(int typeNum) {
        return "order";
    }

    /**
     * List shared with the adapter; it must contain an entry at every position this holder is
     * bound to.
     */
    private List<StewardRemindBean.BodyEntity.DataEntity> mDataEntities;

    /**
     * 为ViewHolder提供原始数据
     * @param dataEntityList
     */
    public void setViewData(List<StewardRemindBean.BodyEntity.DataEntity> dataEntityList) {
        this.mDataEntities = dataEntityList;
    }

    /**
     * 自定义回调接口
     */
    public interface OnStewardRemindItemListener {
        /**
         * Gets the entry's fields in this order: state, type name, number, time, raw type code,
         * message source, message type and shipping group id.
         */
        void onStewardItemClickListener(String orderState,
                                        String orderTypeName,
                                        String orderNo,
                                        long orderTime,
                                        int orderTypeCode,
                                        int msgsrc,
                                        int messageType,
                                        String shippingGroupId);
    }

    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnStewardRemindItemListener mOnStewardRemindItemListener;
    public void setOnStewardRemindItemListener(OnStewardRemindItemListener onStewardRemindItemListener) {
        this.mOnStewardRemindItemListener = onStewardRemindItemListener;
    }
}
