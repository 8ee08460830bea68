/*
 * Shows a template's image-and-text entries as cards. Each card has a title, a product image, a
 * price line and a buy button. Tapping the card or the buy button passes the entry's image link to
 * the GoToWebViewListener given to the constructor. The list comes from the template's
 * getImgTxtList and its size is the item count.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.home.bean.HomeDataBeanV2Response;

import java.util.ArrayList;
import java.util.List;

public class HomeV2AdvPagerAdapter extends RecyclerView.Adapter<HomeV2AdvPagerAdapter.MyViewHolder> {
    /**
     * After construction this holds the template's list by reference; getItemCount reads its size,
     * so that list must be non-null.
     */
    private List<HomeDataBeanV2Response.BodyBean.TempletListBean.ImgTxtTempletBean.ImgTxtListBean> dataList = new ArrayList<>();
    private Context context;

    /**
     * Receives the link on every card or buy-button click; it must be non-null before a click
     * happens.
     */
    private HomeV2ListAdapter.GoToWebViewListener goToWebViewListener;


    public HomeV2AdvPagerAdapter(Context context, HomeDataBeanV2Response.BodyBean.TempletListBean.ImgTxtTempletBean imgTxtTempletBean, HomeV2ListAdapter.GoToWebViewListener goToWebViewListener) {
        dataList = imgTxtTempletBean.getImgTxtList();
        this.context = context;
        this.goToWebViewListener = goToWebViewListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gj_item_home_v2_pager, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.mTextViewTitle.setText(dataList.get(position).getTxtTitle());
        ImageUtils.with(context).loadImage(dataList.get(position).getImageUrl(), holder.mSimpleDraweeViewPro,
                -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
        // Both click handlers capture the position bound here, so they open the link of the entry
        // that was at that position at bind time. Rebinding a recycled holder replaces both
        // handlers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebViewListener.goToWebView(dataList.get(position).getImageLink());
            }
        });
        // Prefixes a currency sign to volatile1. String concatenation turns a null volatile1 into
        // the text "null" after the sign.
        holder.mTextViewContent.setText("¥" + dataList.get(position).getVolatile1());
        holder.mTextViewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToWebViewListener.goToWebView(dataList.get(position).getImageLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the four child views once per inflated card, so each bind only sets their contents.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewTitle;
        SimpleDraweeView mSimpleDraweeViewPro;
        TextView mTextViewContent;
        TextView mTextViewBuy;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.tv_gj_title);
            mSimpleDraweeViewPro = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_pro);
            mTextViewContent = (TextView) itemView.findViewById(R.id.tv_gj_content);
            mTextViewBuy = (TextView) itemView.findViewById(R.id.tv_gj_buy);
        }
    }
}
