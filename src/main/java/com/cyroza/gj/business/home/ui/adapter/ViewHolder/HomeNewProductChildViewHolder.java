/*
 * Binds one card in the new-product list. Tapping the card posts a HomeListNewProductEvent
 * carrying the imageLink of the entry at the holder's adapter position. The list is supplied
 * through setViewData and read at click time, so it must be the same list the adapter displays, or
 * positions will point at the wrong entries.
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
import com.cyroza.gj.business.home.bean.HomeListNewProductEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeNewProductChildViewHolder extends RecyclerView.ViewHolder {
    public TextView mTemplateName;
    public SimpleDraweeView mSimpleDraweeViewProduct;
    public TextView mTvTitle;
    public TextView mTvContent;
    public RelativeLayout mRlNewProduct;
    public TextView mTextViewPrice;
    private LinearLayout mLlParent;

    public HomeNewProductChildViewHolder(View itemView) {
        super(itemView);
        mTemplateName = (TextView) itemView.findViewById(R.id.gj_list_home_header_recommend_new);
        mSimpleDraweeViewProduct = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_new_product_ic);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_gj_header_title);
        mTvContent = (TextView) itemView.findViewById(R.id.tv_gj_home_new_product_content);
        mRlNewProduct = (RelativeLayout) itemView.findViewById(R.id.rl_gj_home_new_product);
        mTextViewPrice = (TextView) itemView.findViewById(R.id.tv_gj_header_item_price);
        mLlParent = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_list_new_product);
        mLlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time, so it stays correct after items shift.
                // NO_POSITION (-1) means the item is being removed or laid out, and the tap is
                // dropped instead of indexing -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                HomeListNewProductEvent homeListNewProductEvent = new HomeListNewProductEvent();
                // Tapping the third card, for example, gives position 2 and sends entry 2's
                // imageLink; this is the imageLink field, not a scheme.
                homeListNewProductEvent.setmSchemeUrl(mImgTxtListEntities.get(position).imageLink);
                EventBus.getDefault().post(homeListNewProductEvent);
            }
        });
    }
    /**
     * Holds the whole row list rather than one item, because the click looks entries up by adapter
     * position.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntities;
    public void setViewData(List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities){
        mImgTxtListEntities = imgTxtListEntities;
    }

}
