/*
 * Binds a single-column picture-and-text row: a title, content, a date, an image and two divider
 * views. Tapping the parent layout posts a HomeListPicTextEvent with the imageLink of the first
 * stored entry, whatever the adapter position. The list is set by setViewData and read at click
 * time, so it must be set on each bind before a tap.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomeListPicTextEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图文单栏模块
 */
public class HomePicTextSingleViewHolder extends RecyclerView.ViewHolder {
    public View mViewLine;
    public View mViewCutOff;
    public SimpleDraweeView mSimpleDraweeViewProduct;
    public TextView mTvContent;
    public TextView mTvTitle;
    public TextView mTvDate;
    private LinearLayout mLlParent;

    public HomePicTextSingleViewHolder(View itemView) {
        super(itemView);
        mViewLine = itemView.findViewById(R.id.view_gj_pic_text_one_line);
        mViewCutOff = itemView.findViewById(R.id.view_gj_pic_text_one_cut_off);
        mSimpleDraweeViewProduct = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_header_ad);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_content);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_title);
        mTvDate = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_single_date);
        mLlParent = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_pic_text_parent);
        mLlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListPicTextEvent homeListEvent = new HomeListPicTextEvent();
                // The index is always 0, unlike the new-product card, which uses the adapter
                // position; the list needs at least one entry.
                homeListEvent.setmSchemeUrl(mImgTxtListEntityList.get(0).imageLink);
                EventBus.getDefault().post(homeListEvent);
            }
        });
    }

    /**
     * Holds the reference passed to setViewData, so a later change to that list shows up on the
     * next tap.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntityList;
    public void setViewData(List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntityList){
        mImgTxtListEntityList = imgTxtListEntityList;
    }
}
