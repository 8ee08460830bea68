/*
 * Pages the adapter's banner ViewPager automatically through delayed messages. Each BANNER_NEXT
 * moves one page forward and posts the next BANNER_NEXT after CHANGE_TIME milliseconds (2000);
 * BANNER_PAUSE stops that loop and BANNER_RESUME starts it again. The adapter is held only weakly,
 * so messages that arrive after it has been collected do nothing.
 */
package com.cyroza.gj.business.home.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 类的功能说明Banner图片每2秒自动轮番
 */
public class HomeBannerHandler extends Handler {

    public static final int BANNER_NEXT = 0;
    public static final int BANNER_PAUSE = 1;
    public static final int BANNER_RESUME = 2;
    public static final int CHANGE_TIME = 2000;

    private WeakReference<HomeListAdapter> weakReference;

    public HomeBannerHandler(WeakReference<HomeListAdapter> weakReference) {
        this.weakReference = weakReference;
    }

    @Override public void handleMessage(Message msg) {
        HomeListAdapter homeListAdapter = weakReference.get();
        if (homeListAdapter != null) {
            //关闭循环消息
            if (homeListAdapter.mHandlerBanner.hasMessages(BANNER_NEXT)) {
                homeListAdapter.mHandlerBanner.removeMessages(BANNER_NEXT);
            }
            switch (msg.what) {
                case BANNER_NEXT:
                    //切换到下一页
                    int currentItem = homeListAdapter.mViewPagerBanner.getCurrentItem();
                    Log.e("TAG", "BANNER_NEXT==当前页" + currentItem);
                    // The index only increases, for example 3, then 4, then 5, every two seconds;
                    // no wrap-around happens here.
                    homeListAdapter.mViewPagerBanner.setCurrentItem(++currentItem);
                    //发送循环消息
                    homeListAdapter.mHandlerBanner.sendEmptyMessageDelayed(BANNER_NEXT, CHANGE_TIME);
                    break;
                case BANNER_PAUSE:
                    //停止轮播
                    removeMessages(BANNER_NEXT);
                    break;
                case BANNER_RESUME:
                    //重新轮播
                    homeListAdapter.mHandlerBanner.sendEmptyMessageDelayed(BANNER_NEXT, CHANGE_TIME);
                    break;
                default:
                    break;
            }
        }
    }
}
