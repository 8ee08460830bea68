/*
 * Stand-in for the cptr pull-to-refresh library's container (com.chanven.lib.cptr.PtrFrameLayout,
 * not served by any registry): holds a header and one content view. Pulling the content down
 * (when the handler allows) moves both down by finger travel / resistance; releasing past
 * header height * ratio starts a refresh (PtrHandler.onRefreshBegin), otherwise the header goes
 * back in durationToClose ms. While refreshing the header stays shown (keepHeaderWhenRefresh);
 * refreshComplete() closes it in durationToCloseHeader ms. autoRefresh(atOnce) opens the header
 * and starts a refresh without a gesture. Only the members the app calls.
 */
package com.chanven.lib.cptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Moves the header and content with offsetTopAndBottom and reports status changes only through the
 * onStatusChange hook for subclasses. The library instead notifies PtrUIHandler objects registered
 * with addPtrUIHandler, and this stub has no such registration.
 */
public class PtrFrameLayout extends ViewGroup {

    protected static final byte PTR_STATUS_INIT = 1;
    protected static final byte PTR_STATUS_PREPARE = 2;
    protected static final byte PTR_STATUS_LOADING = 3;
    protected static final byte PTR_STATUS_COMPLETE = 4;

    protected View mHeaderView;
    protected View mContent;
    private PtrHandler mPtrHandler;

    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mDisableWhenHorizontalMove = false;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mLoadMoreEnable = false;

    private byte mStatus = PTR_STATUS_INIT;
    /** how far the content is pulled down, in px */
    private int mCurrentPos = 0;
    private int mHeaderHeight = 0;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mBeingDragged;
    private boolean mHorizontalMove;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Here attrs only reach ViewGroup. The library's PtrFrameLayout also reads its XML attributes,
     * such as resistance, durations, and header and content ids. In this stub those settings take
     * effect only through the setters.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that isn't the built-in header becomes the content, and any further
        // children are silently kept but never moved. The library throws an IllegalStateException
        // when it is given more than two children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
    }

    // ---- settings ----

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    /** Load-more at the bottom; stored only (the app turns it off). */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    // ---- refresh ----

    /** Opens the header and starts a refresh: at once, or when the header is fully open. */
    public void autoRefresh(final boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        onStatusChange();
        if (atOnce) {
            performRefresh();
        }
        animateTo(mHeaderHeight, mDurationToCloseHeader, new Runnable() {
            @Override
            public void run() {
                if (!atOnce) {
                    performRefresh();
                }
                if (!mKeepHeaderWhenRefresh && mStatus == PTR_STATUS_LOADING) {
                    animateTo(0, mDurationToClose, null);
                }
            }
        });
    }

    /** The refresh is over: the header closes in durationToCloseHeader ms. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        onStatusChange();
        animateTo(0, mDurationToCloseHeader, null);
    }

    private void performRefresh() {
        mStatus = PTR_STATUS_LOADING;
        onStatusChange();
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private int getOffsetToRefresh() {
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    /** For subclasses that show the status in the header. */
    protected void onStatusChange() {
    }

    protected byte getStatus() {
        return mStatus;
    }

    protected boolean isOverRefreshLine() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    // ---- moving ----

    private void setPos(int pos) {
        pos = Math.max(0, pos);
        int delta = pos - mCurrentPos;
        boolean wasOver = isOverRefreshLine();
        if (delta != 0) {
            mCurrentPos = pos;
            if (mHeaderView != null) {
                mHeaderView.offsetTopAndBottom(delta);
            }
            if (mContent != null) {
                mContent.offsetTopAndBottom(delta);
            }
            invalidate();
        }
        if (mCurrentPos == 0 && (mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE)) {
            mStatus = PTR_STATUS_INIT;
            onStatusChange();
        } else if (wasOver != isOverRefreshLine()) {
            onStatusChange();
        }
    }

    private void movePos(float delta) {
        if (mStatus == PTR_STATUS_INIT && delta > 0) {
            mStatus = PTR_STATUS_PREPARE;
            onStatusChange();
        }
        setPos((int) (mCurrentPos + delta));
        if (mPullToRefresh && mStatus == PTR_STATUS_PREPARE && isOverRefreshLine()) {
            performRefresh();
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && isOverRefreshLine()) {
            performRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            if (mKeepHeaderWhenRefresh) {
                animateTo(mHeaderHeight, mDurationToClose, null);
            } else {
                animateTo(0, mDurationToCloseHeader, null);
            }
        } else if (mStatus == PTR_STATUS_COMPLETE) {
            animateTo(0, mDurationToCloseHeader, null);
        } else {
            animateTo(0, mDurationToClose, null);
        }
    }

    private void animateTo(int to, int duration, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (duration <= 0 || to == mCurrentPos) {
            setPos(to);
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mCurrentPos, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPos((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                mBeingDragged = false;
                mHorizontalMove = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                float offset = (ev.getY() - mLastY) / mResistance;
                mLastY = ev.getY();
                if (mDisableWhenHorizontalMove && !mBeingDragged && !mHorizontalMove
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMove = true;
                }
                if (mHorizontalMove) {
                    return super.dispatchTouchEvent(ev);
                }
                if (!mBeingDragged && Math.abs(dy) < mTouchSlop) {
                    return super.dispatchTouchEvent(ev);
                }
                boolean moveDown = offset > 0;
                boolean canMoveUp = mCurrentPos > 0;
                if (moveDown && !canMoveUp && !mBeingDragged) {
                    boolean can = mPtrHandler == null
                            ? !mContent.canScrollVertically(-1)
                            : mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                    if (!can) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                if (moveDown || canMoveUp || mBeingDragged) {
                    if (!mBeingDragged) {
                        mBeingDragged = true;
                        if (mAnimator != null) {
                            mAnimator.cancel();
                            mAnimator = null;
                        }
                        // the content stops handling this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (!moveDown && !canMoveUp) {
                        return true;
                    }
                    movePos(offset);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    // ---- measure / layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, childWidthSpec, 0,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (mContent != null) {
            measureChildWithMargins(mContent, childWidthSpec, 0, childHeightSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int headerTop = top + lp.topMargin + mCurrentPos - mHeaderHeight;
            mHeaderView.layout(left + lp.leftMargin, headerTop,
                    left + lp.leftMargin + mHeaderView.getMeasuredWidth(), headerTop + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int contentTop = top + lp.topMargin + mCurrentPos;
            mContent.layout(left + lp.leftMargin, contentTop,
                    left + lp.leftMargin + mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
