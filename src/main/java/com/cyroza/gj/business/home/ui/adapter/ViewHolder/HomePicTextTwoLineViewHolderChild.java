/*
 * Binds one entry of a nested picture-and-text list. The constructor caches the image, title,
 * content, price and layout views and wires a click on the outer linear layout. The adapter passes
 * the whole entry list through setViewData. On a click the holder reads the entry at its current
 * adapter position and posts a HomePicTextTwoLineEvent carrying that entry's imageLink on the
 * default EventBus, so any subscriber handles it and no listener is passed in.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomePicTextTwoLineEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePicTextTwoLineViewHolderChild extends RecyclerView.ViewHolder{
    public TextView mTemplateName;
    public SimpleDraweeView mSimpleDraweeViewProduct;
    public TextView mTvTitle;
    public TextView mTvContent;
    public RelativeLayout mRlNewProduct;
    public TextView mTextViewPrice;
    private LinearLayout mLlParent;

    public HomePicTextTwoLineViewHolderChild(View itemView) {
        super(itemView);

        mTemplateName = (TextView) itemView.findViewById(R.id.gj_list_home_header_recommend_new);
        mSimpleDraweeViewProduct = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_new_product_ic);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_gj_header_title);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_gj_home_new_product_content);
        mRlNewProduct = (RelativeLayout) itemView.findViewById(R.id.rl_gj_home_new_product);
        mTextViewPrice = (TextView) itemView.findViewById(R.id.tv_gj_header_item_price);

        mLlParent = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_list_new_product);

        // The parent layout may be absent from the inflated row; without it no click handling is
        // attached.
        if (mLlParent != null) {
            mLlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed or not yet laid out reports NO_POSITION, which would
                    // be an invalid list index.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    HomePicTextTwoLineEvent homeListNewProductEvent = new HomePicTextTwoLineEvent();
                    homeListNewProductEvent.setmSchemeUrl(mImgTxtListEntities.get(getAdapterPosition()).imageLink);
                    EventBus.getDefault().post(homeListNewProductEvent);
                }
            });
        }

    }

    /**
     * List shared with the adapter and read only on click; it must hold an entry at every position
     * this holder can be bound to, since the click indexes it directly.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntities;

    /**
     * 为ViewHolder提供原始数据
     * @param imgTxtListEntities
     */
    public void setViewData(List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities) {
        this.mImgTxtListEntities = imgTxtListEntities;
    }
}
