/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout 1.0.x, not
 * served by any registry): a container of one content view. Pulling down at the top (or up at the
 * bottom) moves the content by half the finger travel; releasing past 60dp calls the refresh (or
 * load-more) listener and holds the content there until finishRefresh()/finishLoadmore(), which
 * move it back. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, which shows a header or footer view in the space a pull opens, this stub
 * draws none: it only shifts its first child with setTranslationY and calls the listeners, so any
 * header the app expects to see stays blank.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final int DURATION = 250;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private int mState = STATE_NONE;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** content offset: positive = pulled down, negative = pulled up */
    private float mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            animateOffset(0);
        }
    }

    @Override
    public void finishLoadmore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            animateOffset(0);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void animateOffset(float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mState != STATE_NONE) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshListener != null && !content.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mLoadmoreListener != null && !content.canScrollVertically(1)) {
                    mDragging = true;
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = mOffset + (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // a pull started downwards stays a refresh pull, upwards a load-more pull
                if ((ev.getY() - mDownY > 0) != (offset > 0)) {
                    offset = 0;
                }
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mTriggerDistance && mRefreshListener != null) {
                    mState = STATE_REFRESHING;
                    animateOffset(mTriggerDistance);
                    mRefreshListener.onRefresh(this);
                } else if (mOffset <= -mTriggerDistance && mLoadmoreListener != null) {
                    mState = STATE_LOADING;
                    animateOffset(-mTriggerDistance);
                    mLoadmoreListener.onLoadmore(this);
                } else {
                    animateOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
