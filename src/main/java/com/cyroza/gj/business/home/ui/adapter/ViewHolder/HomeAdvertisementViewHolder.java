/*
 * Shows one big image on the left, two small images on the right, and a title. Each image tap
 * posts a HomeListAdvEvent on the default EventBus carrying the scheme of the matching entry. The
 * click listeners are attached once in the constructor but read the lists stored by setViewData,
 * so setViewData must be called on every bind before a tap; otherwise a recycled holder posts the
 * previous item's scheme. The mapping is fixed: left to bigImgList[0], right top to
 * smallImgList[0], right bottom to smallImgList[1].
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomeListAdvEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大小广告布局
 */
public class HomeAdvertisementViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextViewTitleName;
    public RelativeLayout mRelativeLayoutTitleParent;
    public SimpleDraweeView mImageViewLeft;
    public SimpleDraweeView mImageViewRightTop;
    public SimpleDraweeView mImageViewRightBottom;
    public View viewMargin;
    public HomeAdvertisementViewHolder(View itemView) {
        super(itemView);
        mTextViewTitleName = (TextView) itemView.findViewById(R.id.gj_list_home_header_recommend_title);
        mRelativeLayoutTitleParent = (RelativeLayout) itemView.findViewById(R.id.rl_gj_pic_text_three_title_parent);
        mImageViewLeft = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_left);
        mImageViewRightTop = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_right_top);
        mImageViewRightBottom = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_adv_right_bottom);
        viewMargin = itemView.findViewById(R.id.gj_big_small_pic_margin);
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListAdvEvent homeListEvent = new HomeListAdvEvent();
                // The left image always uses the first big-image entry, so that list needs at
                // least one entry.
                homeListEvent.setmSchemeUrl(mBigImgListEntityList.get(0).scheme);
                EventBus.getDefault().post(homeListEvent);
            }
        });
        mImageViewRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListAdvEvent homeListEvent = new HomeListAdvEvent();
                // The right top image uses small-image index 0.
                homeListEvent.setmSchemeUrl(mSmallImgList.get(0).scheme);
                EventBus.getDefault().post(homeListEvent);
            }
        });
        mImageViewRightBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListAdvEvent homeListEvent = new HomeListAdvEvent();
                // The right bottom image uses small-image index 1, so the small list needs two
                // entries for both right images to work.
                homeListEvent.setmSchemeUrl(mSmallImgList.get(1).scheme);
                EventBus.getDefault().post(homeListEvent);
            }
        });
    }

    /**
     * Set by setViewData and read only inside the click handlers, so a tap sees whatever item was
     * bound last.
     */
    List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> mBigImgListEntityList;
    List<HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity.BigImgListEntity> mSmallImgList;
    public void  setViewData(HomeDataBean.Body.TempletListEntity.BigSmallTempletEntity bigSmallTempletEntity){
        // Stores references to the entity's own lists, not copies, so later changes to those lists
        // affect the next tap.
        mBigImgListEntityList = bigSmallTempletEntity.bigImgList;
        mSmallImgList = bigSmallTempletEntity.smallImgList;
    }
}
