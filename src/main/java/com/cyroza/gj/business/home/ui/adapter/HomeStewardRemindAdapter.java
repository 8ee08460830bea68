/*
 * Lists order reminder entries from a StewardRemindBean. The constructor takes body.data only when
 * the status is 200, and getItemCount applies the same checks so rows are requested only when that
 * list exists. onBindViewHolder fills each row with the message, the status, a formatted update
 * time, an order type label from getOrderType and a picture. Only the first row shows the header
 * area and the third row hides its divider. The picture is a fixed fallback for two order types
 * that lack goodsPic, otherwise goodsPic itself.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.common.util.TimeToDateUtil;
import com.cyroza.gj.business.home.bean.StewardRemindBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeStewardRemindChildViewHolder;

import java.util.List;

class HomeStewardRemindAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private HomeStewardRemindChildViewHolder.OnStewardRemindItemListener mOnStewardRemindItemListener;
    private StewardRemindBean mStewardRemindBean;
    /**
     * Rows shown by the adapter; null when the response status or body is unusable.
     */
    private List<StewardRemindBean.BodyEntity.DataEntity> mDataEntityList;

    public HomeStewardRemindAdapter(Context context, StewardRemindBean stewardRemindBean) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mStewardRemindBean = stewardRemindBean;
        // The bean must be non-null here. When the status is not 200 or the body is null the list
        // stays null, but getItemCount then returns 0, so onBindViewHolder never reads it.
        mDataEntityList = mStewardRemindBean.getStatus() == 200 && mStewardRemindBean.body != null
                ? mStewardRemindBean.body.data : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomeStewardRemindChildViewHolder(mLayoutInflater.inflate(R.layout.gj_list_item_home_steward_remind_child, viewGroup, false));
    }

    /**
     * The listener and the full list are handed to the holder on every bind, so a recycled holder
     * always sees the current values.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((HomeStewardRemindChildViewHolder) viewHolder).setOnStewardRemindItemListener(mOnStewardRemindItemListener);
        ((HomeStewardRemindChildViewHolder) viewHolder).setViewData(mDataEntityList);

        // Only row 0 shows the top header and every other row hides it. Both branches are needed
        // because holders are recycled: a holder that once showed the header would otherwise keep
        // showing it.
        if (position == 0) {
            ((HomeStewardRemindChildViewHolder) viewHolder).mRlTop.setVisibility(View.VISIBLE);
        } else {
            ((HomeStewardRemindChildViewHolder) viewHolder).mRlTop.setVisibility(View.GONE);
        }

        // The row at position 2 hides its divider and every other row shows one. With three rows
        // this leaves no line under the last row; with more rows, later rows show dividers again.
        if (position == 2) {
            ((HomeStewardRemindChildViewHolder) viewHolder).mViewLine.setVisibility(View.GONE);
        } else {
            ((HomeStewardRemindChildViewHolder) viewHolder).mViewLine.setVisibility(View.VISIBLE);
        }

        // stateUpdateTime is divided by 1000 before both TimeToDateUtil calls. The two resulting
        // strings come from the same value and are joined with a space for the order time view.
        String timeInter = TimeToDateUtil.getDates(mDataEntityList.get(position).stateUpdateTime / 1000);
        String clockTime = TimeToDateUtil.getDate(TimeToDateUtil.getDatefromTime(mDataEntityList.get(position).stateUpdateTime / 1000));

        ((HomeStewardRemindChildViewHolder) viewHolder).mTvOrderDetail.setText(mDataEntityList.get(position).messageContent);
        ((HomeStewardRemindChildViewHolder) viewHolder).mTvStatus.setText(mDataEntityList.get(position).orderStateDesc);
        ((HomeStewardRemindChildViewHolder) viewHolder).mTvOrderTime.setText(timeInter + " " + clockTime);
        ((HomeStewardRemindChildViewHolder) viewHolder).mTvType.setText(getOrderType(mDataEntityList.get(position).orderType));
        // The image branches are tested in order. Order types 10485760 and 6291456 with an empty
        // goodsPic get a fixed fallback image. Any row with a non-empty goodsPic loads that
        // picture. A row with an empty goodsPic and any other type loads nothing here.
        if (mDataEntityList.get(position).orderType == 10485760 && TextUtils.isEmpty(mDataEntityList.get(position).goodsPic)) {
            String url = "http://images.example/T1YkW_BmVT1RCvBVdK.png";
            ImageUtils.with(mContext).loadImage(url,
                    ((HomeStewardRemindChildViewHolder) viewHolder).mSimpleDraweeView, -1,
                    false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean isSuccess) {

                        }
                    });
        } else if (mDataEntityList.get(position).orderType == 6291456 && TextUtils.isEmpty(mDataEntityList.get(position).goodsPic)) {
            String url = "http://images.example/T1FZDgB5xT1RCvBVdK.png";
            ImageUtils.with(mContext).loadImage(url,
                    ((HomeStewardRemindChildViewHolder) viewHolder).mSimpleDraweeView, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean isSuccess) {

                        }
                    });
        } else if (!TextUtils.isEmpty(mDataEntityList.get(position).goodsPic)) {
            // A goodsPic that does not start with "http" gets "http:" prepended, so a
            // scheme-relative value that begins with two slashes becomes a full http address.
            // Values that start with "http", including https ones, are used unchanged.
            String url;
            if (mDataEntityList.get(position).goodsPic.startsWith("http")) {
                url = mDataEntityList.get(position).goodsPic;
            } else {
                url = "http:" + mDataEntityList.get(position).goodsPic;
            }

            ImageUtils.with(mContext).loadImage(url,
                    ((HomeStewardRemindChildViewHolder) viewHolder).mSimpleDraweeView, -1, false, new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean isSuccess) {

                        }
                    });

        }
    }

    /**
     * Maps a numeric order type to a display label through independent if checks. The codes are
     * distinct, so at most one check matches. Any unknown code keeps the initial default label,
     * which several known codes also map to.
     */
    private String getOrderType(int orderType) {
        String type = "实物订单";
        if (orderType == 2097153) {
            type = "实物订单";
        }
        if (orderType == 2097154) {
            type = "实物订单";
        }
        if (orderType == 4194305) {
            type = "维修订单";
        }
        if (orderType == 4194306) {
            type = "清洗订单";
        }
        if (orderType == 4194307) {
            type = "回收订单";
        }
        if (orderType == 4194308) {
            type = "安装订单";
        }
        if (orderType == 6291456) {
            type = "延保订单";
        }
        if (orderType == 8388608) {
            type = "实物订单";
        }
        if (orderType == 10485760) {
            type = "虚拟订单";
        }
        if (orderType == 10485761) {
            type = "标准化平台订单";
        }
        return type;
    }

    /**
     * A span whose drawing step only turns underlining off on the paint, so the text it covers
     * draws without an underline even when another span would underline it.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * If the TextView's text is Spannable, covers it from index 0 to its full length with a
     * NoUnderlineSpan. The span is set on the object returned by getText, so the change applies to
     * the text currently shown. Non-spannable text is left unchanged, and each spannable call also
     * writes a log line.
     */
    private void removeHyperLinkUnderline(TextView tv) {
        CharSequence ss = tv.getText();
        if (ss instanceof Spannable) {
            Log.i("test", "true");
            Spannable spannable = ((Spannable) tv.getText());
            NoUnderlineSpan nolin = new NoUnderlineSpan();
            spannable.setSpan(nolin, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same status and null checks as the constructor, so a non-zero count happens
        // only when mDataEntityList was assigned. An empty list also yields 0.
        return mStewardRemindBean != null && mStewardRemindBean.getStatus() == 200 &&
                mStewardRemindBean.body != null && mStewardRemindBean.body.data != null
                && mStewardRemindBean.body.data.size() > 0 ? mStewardRemindBean.body.data.size() : 0;
    }

    /**
     * Only stores the listener; each holder receives it on its next bind.
     */
    public void setItemListener(HomeStewardRemindChildViewHolder.OnStewardRemindItemListener onStewardRemindItemListener) {
        mOnStewardRemindItemListener = onStewardRemindItemListener;
    }
}
