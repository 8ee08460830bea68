/*
 * Holds the banner's ViewPager and the RadioGroup used as its page indicator, both found once in
 * the constructor. Nothing here binds pages or keeps the indicator in sync.
 */
package com.cyroza.gj.business.home.ui.adapter.ViewHolder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.cyroza.gj.R;

/**
 * 类描述: Banner布局
 */
public class HomeBannerViewHolder extends RecyclerView.ViewHolder {
    public ViewPager mViewPager;
    public RadioGroup mRadioGroup;
    public HomeBannerViewHolder(View view) {
        super(view);
        mViewPager = (ViewPager) view.findViewById(R.id.gj_home_banner_vp);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.gj_home_banner_indicator);
    }
}
