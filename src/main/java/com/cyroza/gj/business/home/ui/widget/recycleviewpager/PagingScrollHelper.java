/*
 * Snaps a RecyclerView to pages one view-width (or height) wide. offsetX and offsetY are rebuilt
 * by adding up every onScrolled delta, and the offset where a drag began is kept. A fling moves
 * one page away from that start page. When scrolling goes idle, it either reports a newly reached
 * page or smooth-scrolls to the nearest allowed page. That scroll later goes idle again on a page
 * boundary. Call setUpRecycleView before anything else, because the other methods read
 * mRecyclerView.
 */
package com.cyroza.gj.business.home.ui.widget.recycleviewpager;

import android.support.v7.widget.RecyclerView;

/**
 * 让 RecyclerView 按页滚动：一页为 RecyclerView 的宽(竖向时为高)。
 * 快速滑动翻到前/后一页；慢慢拖动松手时，超过半页翻页，否则回到原页。停在新的一页时回调 onPageChange。
 */
public class PagingScrollHelper {

    private enum Orientation {HORIZONTAL, VERTICAL, NONE}

    private RecyclerView mRecyclerView;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    /** 当前滚动距离 */
    private int offsetX = 0;
    private int offsetY = 0;
    /** 开始拖动时的滚动距离 */
    private int startX = 0;
    private int startY = 0;
    /**
     * The last page passed to the listener; resting again on the same page fires nothing.
     */
    private int lastPageIndex = 0;
    private onPageChangeListener mOnPageChangeListener;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (isReplaced(recyclerView, this)) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startX = offsetX;
                startY = offsetY;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onIdle();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isReplaced(recyclerView, this)) {
                return;
            }
            offsetX += dx;
            offsetY += dy;
        }
    };

    private final RecyclerView.OnFlingListener mOnFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (mOrientation == Orientation.NONE) {
                return false;
            }
            int velocity = mOrientation == Orientation.VERTICAL ? velocityY : velocityX;
            int page = getStartPageIndex();
            if (velocity > 0) {
                page++;
            } else if (velocity < 0) {
                page--;
            }
            scrollToPage(page);
            return true;
        }
    };

    /**
     * 同一个 RecyclerView 又装上了别的 PagingScrollHelper 时，这个就不再工作
     */
    private boolean isReplaced(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        if (recyclerView.getOnFlingListener() != mOnFlingListener) {
            recyclerView.removeOnScrollListener(listener);
            return true;
        }
        return false;
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        // The listeners are attached before the orientation is read; updateLayoutManger needs
        // mRecyclerView set.
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(mOnFlingListener);
        recyclerView.addOnScrollListener(mOnScrollListener);
        updateLayoutManger();
    }

    /**
     * 换了 LayoutManager 后调用：重新判断方向，滚动距离归零
     */
    public void updateLayoutManger() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            if (layoutManager.canScrollVertically()) {
                mOrientation = Orientation.VERTICAL;
            } else if (layoutManager.canScrollHorizontally()) {
                mOrientation = Orientation.HORIZONTAL;
            } else {
                mOrientation = Orientation.NONE;
            }
        }
        offsetX = 0;
        offsetY = 0;
        startX = 0;
        startY = 0;
        lastPageIndex = 0;
    }

    /**
     * Rounds up: a range of 2160 with a 1080-wide page gives 2. Returns 0 before setup, with no
     * usable orientation, or before the view has a size.
     */
    public int getPageCount() {
        if (mRecyclerView == null || mOrientation == Orientation.NONE) {
            return 0;
        }
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            return 0;
        }
        int range = mOrientation == Orientation.VERTICAL
                ? mRecyclerView.computeVerticalScrollRange() : mRecyclerView.computeHorizontalScrollRange();
        return (range + pageSize - 1) / pageSize;
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private int getPageSize() {
        return mOrientation == Orientation.VERTICAL ? mRecyclerView.getHeight() : mRecyclerView.getWidth();
    }

    private int getOffset() {
        return mOrientation == Orientation.VERTICAL ? offsetY : offsetX;
    }

    private int getStartPageIndex() {
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            return 0;
        }
        int start = mOrientation == Orientation.VERTICAL ? startY : startX;
        return start / pageSize;
    }

    private void onIdle() {
        if (mOrientation == Orientation.NONE) {
            return;
        }
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            return;
        }
        int offset = getOffset();
        // Example: an offset of 2160 with 1080-wide pages rests on page 2, which is reported if it
        // differs from the last one.
        if (offset % pageSize == 0) {
            // 停在一页上
            int index = offset / pageSize;
            // Resetting the start here makes the next fling count from the page just reached.
            startX = offsetX;
            startY = offsetY;
            if (index != lastPageIndex) {
                lastPageIndex = index;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageChange(index);
                }
            }
            return;
        }
        // 拖动后松手：超过半页就翻页
        int start = mOrientation == Orientation.VERTICAL ? startY : startX;
        int page = start / pageSize;
        int moved = offset - start;
        // Example: a start of 1080 and an offset of 1700 move 620, more than 540, so it goes to
        // page 2. An offset of 1500 moves 420 and falls back to page 1.
        if (Math.abs(moved) > pageSize / 2) {
            page += moved > 0 ? 1 : -1;
        }
        scrollToPage(page);
    }

    private void scrollToPage(int page) {
        int pageCount = getPageCount();
        // Clamps to the first page, and to the last one only when a page count is known. The
        // distance is the target page start minus the current offset.
        if (page < 0) {
            page = 0;
        }
        if (pageCount > 0 && page > pageCount - 1) {
            page = pageCount - 1;
        }
        int distance = page * getPageSize() - getOffset();
        if (mOrientation == Orientation.VERTICAL) {
            mRecyclerView.smoothScrollBy(0, distance);
        } else {
            mRecyclerView.smoothScrollBy(distance, 0);
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
