/*
 * Image view that adds pinch zoom and, once zoomed in, one-finger panning, drawing through a
 * shared matrix. Each touch event goes to a ScaleGestureDetector first, then a switch tracks the
 * last finger position and the mZooming flag. While the flag is set, events are consumed so the
 * base view fires no click, and on ACTION_UP it gets a cancel instead. The scale listener and the
 * pan step both change mMatrix, clamp its translation and redraw, and onDraw applies mMatrix to
 * the canvas.
 */
package com.cyroza.gj.business.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可双指缩放、缩放后可拖动的 SimpleDraweeView。缩放范围 1~4 倍，点击事件照常分发。
 */
public class ZoomableSimpleDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Holds the total zoom and pan that onDraw applies; its scale matches mScale because onScale
     * is the only place that scales it.
     */
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Current total zoom, kept within MIN_SCALE and MAX_SCALE.
     */
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    /**
     * Set when a second finger goes down or a pan moves the image, and cleared only on
     * ACTION_DOWN, so it lasts for the rest of that gesture.
     */
    private boolean mZooming;

    public ZoomableSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The product is clamped, and the factor actually applied is derived from it: at
                // scale 3.5 a 1.5x gesture aims for 5.25, clamps to 4, and applies 4 / 3.5, about
                // 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mZooming = false;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mZooming = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a finger still down so the next move does
                // not jump: if pointer 0 lifts, pointer 1 is used, otherwise pointer 0.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remain);
                mLastY = event.getY(remain);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger, no scale in progress and a zoom above 1, since at
                // scale 1 the image already fills the view.
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    limitTranslation();
                    invalidate();
                    mZooming = true;
                }
                // The last position updates on every move, even without a pan, so a later pan
                // starts from where the finger is now.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        if (mZooming) {
            // 缩放或拖动中不当作点击
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The base view gets a copy changed to ACTION_CANCEL, so it clears its pressed
                // state without performing a click; the copy is recycled afterwards.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 图片边缘不离开控件边缘
     */
    private void limitTranslation() {
        // Clamps the offset so the scaled image keeps covering the view: with width 100 and scale
        // 2, the x offset stays between -100 and 0.
        float[] values = new float[9];
        mMatrix.getValues(values);
        float maxX = 0;
        float minX = getWidth() - getWidth() * mScale;
        float maxY = 0;
        float minY = getHeight() - getHeight() * mScale;
        float x = Math.max(minX, Math.min(maxX, values[Matrix.MTRANS_X]));
        float y = Math.max(minY, Math.min(maxY, values[Matrix.MTRANS_Y]));
        values[Matrix.MTRANS_X] = x;
        values[Matrix.MTRANS_Y] = y;
        mMatrix.setValues(values);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix applies only to this draw; restoreToCount undoes it so later drawing is
        // unaffected.
        int save = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
