/*
 * Binds a list of image-and-text entries into two-line child rows of a RecyclerView.
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills the title,
 * content, price text and product image for the entry at the bound position. The constructor keeps
 * the list by reference and its size is the item count, so the list must be non-null. Changes to
 * the list appear only after the owner notifies the adapter.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomePicTextTwoLineViewHolderChild;

import java.util.List;

public class HomePicTextTwoLineChildAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Backing rows, held by reference; getItemCount reads its size directly.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities;
    private LayoutInflater mLayoutInflater;
    private char symbol = 165;//货币符
    private String mTemplateName;

    public HomePicTextTwoLineChildAdapter(List<HomeDataBean.Body.TempletListEntity
            .ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities, Context context, String templateName) {
        this.imgTxtListEntities = imgTxtListEntities;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mTemplateName = templateName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomePicTextTwoLineViewHolderChild(mLayoutInflater.inflate(
                R.layout.gj_list_item_home_pic_text_two_line_child, viewGroup, false));
    }

    /**
     * Each bind gives the holder the whole list through setViewData, not just the current entry,
     * so the holder can reach every sibling entry. The price view shows the entry's volatile1 text
     * unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((HomePicTextTwoLineViewHolderChild) viewHolder).mTvTitle.setText(imgTxtListEntities.get(position).txtTitle);
        ((HomePicTextTwoLineViewHolderChild) viewHolder).mTvContent.setText(imgTxtListEntities.get(position).txtContent);
        ((HomePicTextTwoLineViewHolderChild) viewHolder).mTextViewPrice.setText(imgTxtListEntities.get(position).volatile1);
        ((HomePicTextTwoLineViewHolderChild) viewHolder).setViewData(imgTxtListEntities);
        // The image load passes -1 and false to ImageUtils with an empty callback, so the outcome
        // of the load is ignored.
        ImageUtils.with(mContext).loadImage(imgTxtListEntities.get(position).imageUrl, ((HomePicTextTwoLineViewHolderChild) viewHolder).mSimpleDraweeViewProduct,
                -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return imgTxtListEntities.size();
    }
}
