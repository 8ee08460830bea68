/*
 * Draws a fixed-length, round-capped arc that rotates by elapsed time rather than per frame, so
 * its speed stays constant at any frame rate. onSizeChanged fixes a centred square bounds. onDraw
 * advances the angle from the last frame time and schedules the next frame while visible. Becoming
 * visible resets the clock.
 */
package com.cyroza.ecmall.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cyroza.ecmall.theme.R;

/**
 * 转圈的加载进度：一段圆弧绕中心匀速旋转。
 * 属性 barColor(弧的颜色)、barWidth(弧的粗细)。
 */
public class ProgressWheel extends View {
    /**
     * Used when the barColor attribute is absent.
     */
    private static final int DEFAULT_BAR_COLOR = 0xFFEF3030;
    /** 每秒转过的角度 */
    private static final float SPIN_SPEED = 270f;
    /**
     * Sweep of the drawn arc in degrees, which leaves a 90-degree gap.
     */
    private static final float ARC_LENGTH = 270f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mBarColor = DEFAULT_BAR_COLOR;
    private int mBarWidth;
    private float mAngle;
    /**
     * Uptime of the last drawn frame. 0 means there was no previous frame, so the next draw does
     * not advance the angle.
     */
    private long mLastTime;

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default width is 3dp, e.g. 9 px at density 3. The barWidth attribute overrides it.
        mBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
            mBarColor = a.getColor(R.styleable.ProgressWheel_barColor, mBarColor);
            mBarWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, mBarWidth);
            a.recycle();
        }
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        applyPaint();
    }

    private void applyPaint() {
        mBarPaint.setColor(mBarColor);
        mBarPaint.setStrokeWidth(mBarWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mBarWidth / 2f;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // The bounds are inset by half the stroke so the stroke stays inside the square. Example:
        // a 100×60 view, no padding and a 6 px bar give size 60, left 20 and bounds (23, 3, 77,
        // 57).
        mBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (mLastTime != 0) {
            // Example: 16 ms between frames advances 270 × 16 / 1000 = 4.32 degrees. The modulo
            // keeps the angle below 360.
            mAngle = (mAngle + SPIN_SPEED * (now - mLastTime) / 1000f) % 360f;
        }
        mLastTime = now;
        // Subtracting 90 moves angle 0 from the three o'clock position to the top.
        canvas.drawArc(mBounds, mAngle - 90, ARC_LENGTH, false, mBarPaint);
        if (getVisibility() == VISIBLE) {
            // The next frame is requested only while this view is VISIBLE. Otherwise the animation
            // stops after this draw.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Clearing the clock keeps the first frame after reappearing from jumping by the whole
            // time the view was hidden.
            mLastTime = 0;
            invalidate();
        }
    }
}
