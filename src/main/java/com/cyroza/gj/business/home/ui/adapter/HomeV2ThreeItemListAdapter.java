/*
 * Binds a template's image-and-text entries into cells that show a title, an image, the volatile1
 * text and an optional tag view. Tapping a cell passes the entry's image link to the
 * GoToWebViewListener. The isSpecial flag is fixed at construction, so the tag view is shown or
 * hidden the same way in every cell. The template's list is kept by reference and its size is the
 * item count.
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

import java.util.List;

public class HomeV2ThreeItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<HomeDataBeanV2Response.BodyBean.TempletListBean.ImgTxtTempletBean.ImgTxtListBean> dataList;
    private Context context;
    /**
     * Set once from the constructor's primitive argument, so it is never null when unboxed in
     * onBindViewHolder.
     */
    private Boolean isSpecial;
    private HomeV2ListAdapter.GoToWebViewListener goToWebViewListener;

    /**
     * The template's getImgTxtList result becomes the backing list without a copy, so it must be
     * non-null for getItemCount.
     */
    public HomeV2ThreeItemListAdapter(Context context, HomeDataBeanV2Response.BodyBean.TempletListBean.ImgTxtTempletBean imgTxtTempletBean, boolean isSpecial, HomeV2ListAdapter.GoToWebViewListener goToWebViewListener) {
        inflater = LayoutInflater.from(context);
        dataList = imgTxtTempletBean.getImgTxtList();
        this.context = context;
        this.isSpecial = isSpecial;
        this.goToWebViewListener = goToWebViewListener;
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the title, image, tag and content views once per inflated cell. It searches itemView,
     * which is the view passed to super.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewTitle;
        SimpleDraweeView mSimpleDraweeViewPro;
        TextView mTextViewSpecial;
        TextView mTextViewContent;

        public ChildViewHolder(View view) {
            super(view);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.tv_gj_title);
            mSimpleDraweeViewPro = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_pro);
            mTextViewSpecial = (TextView) itemView.findViewById(R.id.tv_gj_special);
            mTextViewContent = (TextView) itemView.findViewById(R.id.tv_gj_content);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        holder.mTextViewTitle.setText(dataList.get(position).getTxtTitle());
        ImageUtils.with(context).loadImage(dataList.get(position).getImageUrl(), holder.mSimpleDraweeViewPro,
                -1, false, new ImageUtils.OnImageLoadListener() {
                    @Override
                    public void onImageLoad(boolean isSuccess) {

                    }
                });
        // The handler captures the bound position and passes that entry's image link to the
        // listener, which must be non-null when a click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebViewListener.goToWebView(dataList.get(position).getImageLink());
            }
        });
        // Shows volatile1 as is, with no currency prefix added.
        holder.mTextViewContent.setText(dataList.get(position).getVolatile1());
        // Sets visibility on every bind, even though isSpecial never changes, so each cell
        // reflects the flag whether it is new or recycled.
        if (isSpecial) {
            holder.mTextViewSpecial.setVisibility(View.VISIBLE);
        } else {
            holder.mTextViewSpecial.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gj_item_home_v2_three, parent, false);
        return new ChildViewHolder(view);
    }
}
