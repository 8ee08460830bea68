/*
 * Pages the adapter's picture-and-text carousel ViewPager on a timer. BANNER_NEXT advances one
 * page and queues itself again after CHANGE_TIME (2000 ms), BANNER_PAUSE cancels the queued step,
 * and BANNER_RESUME queues a new one. The adapter is reached only through a weak reference, so
 * messages handled after it is gone do nothing.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 类的功能说明：图文轮播Banner图片每2秒自动轮番
 */
public class HomePicTextCarouselHandler extends Handler {

    public static final int BANNER_NEXT = 0;
    public static final int BANNER_PAUSE = 1;
    public static final int BANNER_RESUME = 2;
    public static final int CHANGE_TIME = 2000;

    private WeakReference<HomeListAdapter> weakReference;

    public HomePicTextCarouselHandler(WeakReference<HomeListAdapter> weakReference) {
        this.weakReference = weakReference;
    }

    @Override public void handleMessage(Message msg) {
        HomeListAdapter homeListAdapter = weakReference.get();
        if (homeListAdapter != null) {
            //关闭循环消息
            if (homeListAdapter.mHandlerPicTextCarousel.hasMessages(BANNER_NEXT)) {
                homeListAdapter.mHandlerPicTextCarousel.removeMessages(BANNER_NEXT);
            }
            switch (msg.what) {
                case BANNER_NEXT:
                    //切换到下一页
                    int currentItem = homeListAdapter.mViewPagerPicTextCarousel.getCurrentItem();
                    // Moves to the current index plus one, for example from 2 to 3; this handler
                    // never resets the index to the start.
                    homeListAdapter.mViewPagerPicTextCarousel.setCurrentItem(++currentItem);
                    //发送循环消息
                    homeListAdapter.mHandlerPicTextCarousel.sendEmptyMessageDelayed(BANNER_NEXT, CHANGE_TIME);
                    break;
                case BANNER_PAUSE:
                    //停止轮播
                    removeMessages(BANNER_NEXT);
                    break;
                case BANNER_RESUME:
                    //重新轮播
                    homeListAdapter.mHandlerPicTextCarousel.sendEmptyMessageDelayed(BANNER_NEXT, CHANGE_TIME);
                    break;
                default:
                    break;
            }
        }
    }
}
