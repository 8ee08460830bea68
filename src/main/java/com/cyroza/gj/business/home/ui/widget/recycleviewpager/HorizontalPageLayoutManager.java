/*
 * Lays out RecyclerView items as horizontal pages of a fixed grid. On every full layout it
 * computes a frame for every item on one long virtual strip. Then fill attaches only the items
 * whose frames cross the visible window, at positions shifted by offsetX, and recycles the rest.
 * Scrolling just changes offsetX and refills. The scroll-range methods report offset,
 * page-multiple width and one page, which PagingScrollHelper uses to count pages. The
 * PageDecorationLastJudge methods answer grid-position questions from rows and columns alone.
 */
package com.cyroza.gj.business.home.ui.widget.recycleviewpager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页的网格布局：每页 rows 行 columns 列，一页宽度等于 RecyclerView 的可用宽度，
 * 第 i 个条目在第 i / (rows * columns) 页。条目高度取第一个条目测量出的高度。
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {

    private final int rows;
    private final int columns;
    /**
     * Items per page; rows and columns must be positive, since page and slot math divides by them.
     */
    private final int onePageSize;

    /** 横向滚动距离 */
    private int offsetX = 0;
    /** 所有页的总宽度 */
    private int totalWidth = 0;
    /**
     * Integer division of the usable width by columns, e.g. 1080 / 4 = 270. Any remainder pixels
     * stay empty at each page's right edge.
     */
    private int itemWidth = 0;
    /**
     * One height shared by every row, taken from item 0.
     */
    private int itemHeight = 0;
    /** 每个条目在整条内容里的位置(不含 padding、不减去滚动距离) */
    private final List<Rect> itemFrames = new ArrayList<>();

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Resetting everything here lets the next data set start at the first page with no stale
        // frames.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            totalWidth = 0;
            itemFrames.clear();
            return;
        }
        // Nothing is laid out in the pre-layout pass; the real pass does all of it.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        int usableWidth = getUsableWidth();
        itemWidth = usableWidth / columns;

        // 用第一个条目量出条目高度
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureItem(probe);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) probe.getLayoutParams();
        itemHeight = getDecoratedMeasuredHeight(probe) + lp.topMargin + lp.bottomMargin;
        // The probe goes back to scrap so that fill can reuse it for position 0 instead of
        // inflating a new view.
        detachAndScrapView(probe, recycler);

        // Rounds up: 10 items at 8 per page give 2 pages, and the strip is 2 usable widths wide.
        int pageCount = (getItemCount() + onePageSize - 1) / onePageSize;
        totalWidth = pageCount * usableWidth;
        itemFrames.clear();
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int index = i % onePageSize;
            int row = index / columns;
            int column = index % columns;
            // Example with 2 rows, 4 columns and 1080 usable: item 9 is on page 1, slot 1, row 0,
            // column 1, so left = 1080 + 270 = 1350 and top = 0.
            int left = page * usableWidth + column * itemWidth;
            int top = row * itemHeight;
            itemFrames.add(new Rect(left, top, left + itemWidth, top + itemHeight));
        }
        // Re-clamps the kept offset after the item count or width changes, so it never points past
        // the last page.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - usableWidth));
        fill(recycler);
    }

    private void measureItem(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect insets = new Rect();
        calculateItemDecorationsForChild(child, insets);
        // The width is exact: the slot width minus decoration insets and margins, floored at 0.
        int width = Math.max(0, itemWidth - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The height comes from the item's own layout height, e.g. wrap content measures its
        // natural height.
        int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                getPaddingTop() + getPaddingBottom() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin,
                lp.height, canScrollVertically());
        child.measure(widthSpec, heightSpec);
    }

    /**
     * 只摆放与可见区域相交的条目，其它的回收
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        // The visible window in strip coordinates is the range from offsetX up to, but not
        // including, offsetX plus the usable width. A frame ending exactly at its left edge is
        // skipped.
        int visibleLeft = offsetX;
        int visibleRight = offsetX + getUsableWidth();
        for (int i = 0; i < itemFrames.size(); i++) {
            Rect frame = itemFrames.get(i);
            if (frame.right <= visibleLeft || frame.left >= visibleRight) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureItem(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Converts strip coordinates to view coordinates by adding padding and subtracting the
            // scroll offset.
            int left = getPaddingLeft() + frame.left - offsetX + lp.leftMargin;
            int top = getPaddingTop() + frame.top + lp.topMargin;
            layoutDecorated(child, left, top,
                    left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
        }
        // Copies the list first because recycling a view removes it from the scrap list during the
        // loop.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalWidth - getUsableWidth());
        // Example: offsetX 1000, dx 300 and maxOffset 1080 give 1080, so only 80 is consumed.
        // Returning less than dx tells RecyclerView it hit an edge.
        int newOffset = Math.max(0, Math.min(maxOffset, offsetX + dx));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        if (consumed != 0) {
            fill(recycler);
        }
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Jumps to the start of the page holding the position, e.g. position 9 at 8 per page gives
        // one usable width. The layout it requests then re-clamps this offset.
        offsetX = position / onePageSize * getUsableWidth();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Always a whole number of pages, so range divided by page width gives the page count.
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getUsableWidth();
    }

    @Override
    public boolean isPageLast(int position) {
        // True for the last slot of each full page, e.g. positions 7 and 15 at 8 per page.
        return (position + 1) % onePageSize == 0;
    }

    @Override
    public boolean isLastRow(int position) {
        // With 2 rows and 4 columns, slots 4 to 7 of every page are the last row.
        return (position % onePageSize) / columns == rows - 1;
    }

    @Override
    public boolean isLastColumn(int position) {
        // With 4 columns, positions 3, 7, 11 and so on.
        return (position + 1) % columns == 0;
    }
}
