/*
 * Binds a recommendation block of three picture-and-text product slots plus a header image, a
 * template title and two divider views. The constructor caches the views and gives each of the
 * three parent layouts a click handler with a fixed index: 0, 1 and 2. On a click the handler
 * reports that index and the imageLink of the matching entry in the list given by setViewData. The
 * report goes to the listener set through setRecomendProductItemListener; with no listener the
 * click does nothing. The adapter must call both setters before clicks arrive.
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

import java.util.List;

public class HomeProductRecommendViewHolder extends RecyclerView.ViewHolder{
    /**
     * 图标内容
     */
    private LinearLayout mLlParentOne,mLlParentTwo,mLlParentThree;
    /**
     * The fourth image view is looked up by the header ad id rather than a product slot id, and it
     * gets no click handler here.
     */
    public SimpleDraweeView mSimpleDraweeViewProductOne, mSimpleDraweeViewProductTwo, mSimpleDraweeViewProductThree, mSimpleDraweeViewProductFour;
    public TextView mTvTitleOne, mTvTitleTwo, mTvTitleThree, mTvContentOne, mTvContentTwo, mTvContentThree;
    /**
     * 图标标题
     */
    public RelativeLayout mRelativeLayoutTitle;
    public TextView mTextViewTemplateTitle;
    public View mViewCutOff, mViewLine;

    public HomeProductRecommendViewHolder(View itemView) {
        super(itemView);

        // The divider views are only looked up here; nothing in this class changes them.
        mViewLine = itemView.findViewById(R.id.view_gj_pic_text_line);
        mViewCutOff = itemView.findViewById(R.id.view_gj_pic_text_cut_off);

        mTextViewTemplateTitle = (TextView) itemView.findViewById(R.id.gj_list_home_header_recommend_title);
        mRelativeLayoutTitle = (RelativeLayout) itemView.findViewById(R.id.rl_gj_pic_text_three_title_parent);
        mTvTitleOne = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_title_one);
        mTvTitleTwo = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_title_two);
        mTvTitleThree = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_title_three);
        mTvContentOne = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_content_one);
        mTvContentTwo = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_content_two);
        mTvContentThree = (TextView) itemView.findViewById(R.id.tv_gj_home_pic_text_content_three);
        mSimpleDraweeViewProductOne = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_recommend_one);
        mSimpleDraweeViewProductTwo = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_recommend_two);
        mSimpleDraweeViewProductThree = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_home_recommend_three);
        mSimpleDraweeViewProductFour = (SimpleDraweeView) itemView.findViewById(R.id.iv_gj_header_ad);

        mLlParentOne = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_recommend_one_parent);
        mLlParentTwo = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_recommend_two_parent);
        mLlParentThree = (LinearLayout) itemView.findViewById(R.id.ll_gj_home_recommend_three_parent);

        // These indices are fixed, not adapter positions, so the list must hold at least three
        // entries; each handler reads its own index from it.
        mLlParentOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecommendProductItemListener != null) {
                    mOnRecommendProductItemListener.onRecommendProductItemClickListener(0,
                            mImgTxtListEntityList.get(0).imageLink);
                }
            }
        });

        mLlParentTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecommendProductItemListener != null) {
                    mOnRecommendProductItemListener.onRecommendProductItemClickListener(1,
                            mImgTxtListEntityList.get(1).imageLink);
                }
            }
        });

        mLlParentThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecommendProductItemListener != null) {
                    mOnRecommendProductItemListener.onRecommendProductItemClickListener(2,
                            mImgTxtListEntityList.get(2).imageLink);
                }
            }
        });
    }

    /**
     * Entry list of the block, read only by the click handlers. setViewData stores the reference,
     * so later changes to the passed list show up in clicks.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtListEntityList;

    /**
     * 为ViewHolder提供原始数据
     * @param imgTxtListEntityList
     */
    public void setViewData(List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtListEntityList) {
        this.mImgTxtListEntityList = imgTxtListEntityList;
    }

    /**
     * 自定义回调接口
     */
    public interface OnRecommendProductItemListener {
        /**
         * Receives the slot index, 0 to 2, and that entry's imageLink as the jump scheme.
         */
        void onRecommendProductItemClickListener(int position, String jumpSchemeUrl);
    }

    /**
     * Null until set; each handler checks it before calling.
     */
    private OnRecommendProductItemListener mOnRecommendProductItemListener;
    public void setRecomendProductItemListener(OnRecommendProductItemListener onRecommendProductItemListener) {
        this.mOnRecommendProductItemListener = onRecommendProductItemListener;
    }
}
