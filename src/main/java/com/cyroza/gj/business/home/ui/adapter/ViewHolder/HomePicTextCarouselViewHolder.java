/*
 * Holds the ViewPager and RadioGroup indicator for the picture-and-text carousel, both looked up
 * once in the constructor. It has the same shape as the banner holder but binds different view
 * IDs.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.cyroza.gj.R;

/**
 * 图文轮播
 */
public class HomePicTextCarouselViewHolder extends RecyclerView.ViewHolder {
    public ViewPager mViewPager;
    public RadioGroup mRadioGroup;
    public HomePicTextCarouselViewHolder(View itemView) {
        super(itemView);
        mViewPager = (ViewPager) itemView.findViewById(R.id.gj_home_pic_text_carousel_vp);
        mRadioGroup = (RadioGroup) itemView.findViewById(R.id.gj_home_pic_text_carousel_indicator);
    }
}
