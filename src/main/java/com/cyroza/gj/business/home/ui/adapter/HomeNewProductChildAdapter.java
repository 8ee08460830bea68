/*
 * Binds a list of image-and-text entries into product rows, each showing a title, content text, a
 * price text and an image loaded through ImageUtils. Only the first row shows the template-name
 * header, and only when that name is non-empty. The list is kept by reference, so its current size
 * decides getItemCount.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.ui.adapter.ViewHolder.HomeNewProductChildViewHolder;

import java.util.List;

/**
 * 功能描述  首页新品列表适配器
 */
public class HomeNewProductChildAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities;
    private char symbol = '\u00A5';
    private String mTemplateName;

    /**
     * templateName may be null or empty; in that case no row shows the header.
     */
    public HomeNewProductChildAdapter(List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntities,
            Context context, String templateName) {
        this.imgTxtListEntities = imgTxtListEntities;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mTemplateName = templateName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeNewProductChildViewHolder(
                mLayoutInflater.inflate(R.layout.gj_list_item_home_new_product_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header is hidden explicitly on every other row, and on row 0 when there is no name,
        // because a recycled holder may still be showing it.
        if (position == 0 && !TextUtils.isEmpty(mTemplateName)) {
            ((HomeNewProductChildViewHolder) holder).mRlNewProduct.setVisibility(View.VISIBLE);
            ((HomeNewProductChildViewHolder) holder).mTemplateName.setText(mTemplateName);
        } else {
            ((HomeNewProductChildViewHolder) holder).mRlNewProduct.setVisibility(View.GONE);
        }
        ((HomeNewProductChildViewHolder) holder).mTvTitle.setText(imgTxtListEntities.get(position).txtTitle);
        ((HomeNewProductChildViewHolder) holder).mTvContent.setText(imgTxtListEntities.get(position).txtContent);
        ((HomeNewProductChildViewHolder) holder).mTextViewPrice.setText(imgTxtListEntities.get(position).volatile1);
        ((HomeNewProductChildViewHolder) holder).setViewData(imgTxtListEntities);
        // Loads each row's imageUrl into its drawee view; the empty listener means success and
        // failure are not acted on.
        ImageUtils.with(mContext)
                .loadImage(imgTxtListEntities.get(position).imageUrl,
                        ((HomeNewProductChildViewHolder) holder).mSimpleDraweeViewProduct,
                        -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean success) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        return imgTxtListEntities.size();
    }
}
