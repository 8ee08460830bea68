/*
 * Pager adapter for the picture-and-text carousel, built the same way as the banner adapter. A few
 * views are repeated over a very long position range by modulo. Each view is reused for every
 * position that maps to it, and a tap posts an event on the default EventBus with that entry's
 * imageLink.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.gj.business.home.bean.HomeDataBean;
import com.cyroza.gj.business.home.bean.HomePicTextCarouselEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页图文轮播的页面适配器。多于一页时可以一直往后翻(HomePicTextCarouselHandler 只做 ++)，
 * 第 position 页显示第 position % size 条。点击发出 HomePicTextCarouselEvent(imageLink)。
 */
public class HomePicTextCarouselPagerAdapter extends PagerAdapter {

    /**
     * One reusable view per carousel entry.
     */
    private List<View> mViews;
    /**
     * Read only when a tap happens, to pick the link for the tapped view.
     */
    private List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> mImgTxtList;

    public HomePicTextCarouselPagerAdapter(Context context, List<View> views, WeakReference<HomeListAdapter> adapterReference,
                                           List<HomeDataBean.Body.TempletListEntity.ImgTxtTempletEntity.ImgTxtListEntity> imgTxtList) {
        this.mViews = views;
        this.mImgTxtList = imgTxtList;
    }

    @Override
    public int getCount() {
        // At least two views turn on looping; 0 or 1 views give that many pages.
        return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: 4 views and position 10 give 10 % 4 = 2.
        final int index = position % mViews.size();
        View view = mViews.get(index);
        // A view can still be attached to another page's slot, and it must be detached before it
        // can be added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The listener is replaced on each instantiation; every position that maps to this view
        // binds the same index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePicTextCarouselEvent event = new HomePicTextCarouselEvent();
                // Taking the index modulo the entry count keeps the lookup in range if there are
                // more views than entries.
                event.setmSchemeUrl(mImgTxtList.get(index % mImgTxtList.size()).imageLink);
                EventBus.getDefault().post(event);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Removes the view only from this container; if a newer page has claimed it, it stays
        // there.
        if (view.getParent() == container) {
            container.removeView(view);
        }
    }
}
