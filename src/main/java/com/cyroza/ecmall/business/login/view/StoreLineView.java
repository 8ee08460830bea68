/*
 * Underline view whose onDraw fills the whole view with the normal colour, then overlays the focus
 * colour from the left over mProgress of the width. startAnimation drives mProgress from 0 to 1
 * over ANIM_DURATION, invalidating on each frame. The value stays at 1 after the animation ends.
 */
package com.cyroza.ecmall.business.login.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyroza.ecmall.login.R;

/**
 * 输入框下划线：灰色底线，首次输入时一条高亮线从左向右展开
 */
public class StoreLineView extends View {
    /**
     * Milliseconds, as ValueAnimator.setDuration takes them.
     */
    private static final long ANIM_DURATION = 300;

    private Paint mNormalPaint;
    private Paint mFocusPaint;
    /**
     * 高亮线占宽度的比例，0 到 1
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public StoreLineView(Context context) {
        this(context, null);
    }

    public StoreLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalPaint = new Paint();
        mNormalPaint.setColor(getResources().getColor(R.color.store_line_view_normal));
        mFocusPaint = new Paint();
        mFocusPaint.setColor(getResources().getColor(R.color.store_line_view_focus));
    }

    /**
     * 播放高亮线展开动画
     */
    public void startAnimation() {
        // Cancels a running animation first, so two animators never write mProgress at once. This
        // method is an overload, not View.startAnimation(Animation).
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mNormalPaint);
        if (mProgress > 0) {
            // For example, a width of 300 and a progress of 0.5 give a focus bar 150 px wide.
            canvas.drawRect(0, 0, width * mProgress, height, mFocusPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view leaves the window; mProgress keeps its last value.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
