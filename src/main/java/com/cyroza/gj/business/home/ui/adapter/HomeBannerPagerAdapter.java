/*
 * Pager adapter that shows a fixed list of banner views in a loop. It reports each page as a slot
 * in a very long range and maps every position back onto the list by modulo. Each view is reused
 * for every position that maps to it. A tap posts an event on the default EventBus carrying the
 * matching focus photo's promsUrl.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomeListAdvEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页 Banner 的页面适配器。多于一页时可以一直往后翻(HomeBannerHandler 只做 ++)，
 * 第 position 页显示第 position % size 张图。点击一张图发出 HomeListAdvEvent(promsUrl)。
 */
public class HomeBannerPagerAdapter extends PagerAdapter {

    /**
     * Views are reused across positions, one per banner image.
     */
    private List<View> mViews;
    private List<HomeDataBean.Body.TempletListEntity.FocusPhotoListTemplet> mFocusPhotoList;

    /**
     * Only the view list and the photo list are kept; the photo list is read later, when a tap
     * happens.
     */
    public HomeBannerPagerAdapter(Context context, List<View> views, WeakReference<HomeListAdapter> adapterReference,
                                  List<HomeDataBean.Body.TempletListEntity.FocusPhotoListTemplet> focusPhotoList) {
        this.mViews = views;
        this.mFocusPhotoList = focusPhotoList;
    }

    @Override
    public int getCount() {
        // Zero views gives 0 pages and one view gives exactly 1, so looping only starts at two;
        // this is also why instantiateItem never takes a modulo by zero.
        return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 views, position 7 maps to 7 % 3 = 1, the second view.
        final int index = position % mViews.size();
        View view = mViews.get(index);
        // 同一张图的 View 可能还挂在别的页上
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The listener is set again on every instantiation, so the last index bound to a view
        // wins; it is the same for any position that maps to that view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListAdvEvent event = new HomeListAdvEvent();
                // The second modulo keeps the lookup inside the photo list even when it is shorter
                // than the view list.
                event.setmSchemeUrl(mFocusPhotoList.get(index % mFocusPhotoList.size()).promsUrl);
                EventBus.getDefault().post(event);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // View 会被后面的页重用，只有仍挂在这个容器上时才移除
        View view = (View) object;
        // If a later page has already re-parented this view, the view is left where it is.
        if (view.getParent() == container) {
            container.removeView(view);
        }
    }
}
