/*
 * Builds a title bar from a layout resource that holds three LinearLayout slots (left, middle,
 * right) and a divider line. Callers append views to a slot with the setLeft, setMiddle and
 * setRight overloads, each of which also tags that slot with true. setCustom instead replaces
 * every child of the bar with a single view.
 */
package com.cyroza.ecmall.core.widget.titleBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyroza.ecmall.core.R;

/**
 * <p>
 * 默认只有三个容器,左(对应title_bar_left_ll)、右(对应title_bar_right_ll)、中(对应title_bar_middle_ll)<br>
 * 可以通过这三个容器设置想要的布局<br>
 * 若需要做完全自定义则调用{@link #setCustom(View, int)}<br>
 * </p>
 */
public class TitleBar extends FrameLayout {
    private LinearLayout mLeft;
    private LinearLayout mRight;
    private LinearLayout mMiddle;
    private View.OnClickListener mOnClickListener;
    private View mLine;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all constructors; attrs are not read. The slot and line fields must be found here
     * because every setter uses them.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_bar_layout, this);
        mLeft = (LinearLayout) this.findViewById(R.id.title_bar_left_ll);
        mRight = (LinearLayout) this.findViewById(R.id.title_bar_right_ll);
        mMiddle = (LinearLayout) this.findViewById(R.id.title_bar_middle_ll);
        mLine = this.findViewById(R.id.title_line);
    }

    /**
     * Keeps the listener in a field as well as registering it on the bar itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Appends rather than replaces, so repeated calls stack views in the slot. A null view is
     * ignored and leaves the tag unchanged.
     */
    public void setLeft(View view) {
        if (view != null) {
            mLeft.addView(view);
            mLeft.setTag(true);
        }
    }

    /**
     * Overwrites the view's existing layout params with wrap-content params that carry the given
     * gravity.
     */
    public void setLeft(View view, int gravity) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mLeft.addView(view);
            mLeft.setTag(true);
        }
    }

    public void setMiddle(View view) {
        if (view != null) {
            mMiddle.addView(view);
            mMiddle.setTag(true);
        }
    }

    public void setMiddle(View view, int gravity) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mMiddle.addView(view);
            mMiddle.setTag(true);
        }
    }

    public void setRight(View view) {
        if (view != null) {
            mRight.addView(view);
            mRight.setTag(true);
        }
    }

    /**
     * Unlike the left and middle variants, the view fills the slot's height.
     */
    public void setRight(View view, int gravity) {
        if (view != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            mRight.addView(view);
            mRight.setTag(true);
        }
    }

    /**
     * Only visibility changes; views already added stay in the slot.
     */
    public void showOrHideRight(boolean isShow) {
        if (mRight != null) {
            if (isShow) {
                mRight.setVisibility(View.VISIBLE);
            } else {
                mRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if the layout has no title_line view.
     */
    public void setHideLine(boolean isHide) {
        if (mLine != null) {
            mLine.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Removes the slots and the line from the bar. Later calls to setLeft, setMiddle, setRight,
     * showOrHideRight and setHideLine then act on views that are no longer attached.
     */
    public void setCustom(View view) {
        if (view != null) {
            this.removeAllViews();
            this.addView(view);
        }
    }


    /**
     * Same as setCustom(View), but places the view at wrap-content size with the given gravity in
     * the frame.
     */
    public void setCustom(View view, int gravity) {
        if (view != null) {
            this.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            view.setLayoutParams(lp);
            this.addView(view);
        }
    }
}
