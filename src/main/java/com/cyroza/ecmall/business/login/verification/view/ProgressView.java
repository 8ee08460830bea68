/*
 * Draws a horizontal bar split at mProgress times the view's width: the left part is filled with a
 * two-colour gradient and the right part with a flat background colour. The starting fraction
 * comes from a styled XML attribute. setProgress replaces the fraction and clears the cached
 * rectangles, so the next onDraw rebuilds them from the measured size.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyroza.ecmall.login.R;

public class ProgressView extends View {

    private Paint mForegroundPaint;
    private Paint mBackgroundPaint;
    private float mProgress;
    /**
     * Cached draw rectangles; null means onDraw must rebuild them, which setProgress forces.
     */
    private RectF mForeRect;
    private RectF mBackRect;
    private static final int DEFAULT_START_COLOR = Color.parseColor("#FF9595");
    private static final int DEFAULT_END_COLOR = Color.parseColor("#FF5C5C");

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#DDDDDD"));

        mForegroundPaint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Defaults to 0 when the attribute is absent, which leaves the foreground rectangle
        // zero-wide.
        mProgress = typedArray.getFloat(R.styleable.ProgressView_verification_progress, 0);
        typedArray.recycle();
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
        mForeRect = null;
        mBackRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangles are built from the measured size on the first draw and kept until
        // setProgress clears them.
        if (mForeRect == null || mBackRect == null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // For example, progress 0.4 on a 200 px wide view gives 80, so the foreground spans 0
            // to 80 and the background spans 80 to 200.
            float splitPoint = mProgress * width;
            mForeRect = new RectF(0, 0, splitPoint, height);
            mBackRect = new RectF(splitPoint, 0, width, height);

            // The gradient spans the whole view diagonally, not just the foreground, so the colour
            // at the split point depends on the progress; CLAMP holds the end colours beyond the
            // edges.
            LinearGradient grad = new LinearGradient(0, 0, width, height, DEFAULT_START_COLOR, DEFAULT_END_COLOR, Shader.TileMode.CLAMP);
            mForegroundPaint.setShader(grad);
        }

        canvas.drawRect(mForeRect, mForegroundPaint);
        canvas.drawRect(mBackRect, mBackgroundPaint);
    }

}
