/*
 * Custom view that draws the 26 capital letters in equal vertical slots between the paddings and
 * turns touch positions into slot indexes. It highlights the touched slot and tints the background
 * while a finger is down. The listener fires only when the touched slot changes, so moving within
 * one letter does not repeat the callback.
 */
package com.cyroza.gj.business.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 字母索引条。手指按下或滑到一个字母上时回调该字母(大写)。
 */
public class AddressSideBar extends View {

    /**
     * Letters are drawn top to bottom in this order, and the listener receives these exact
     * strings.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * May be null, in which case touches only redraw the view.
     */
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** 当前按住的字母下标，-1 为没有 */
    private int choose = -1;
    private final Paint paint = new Paint();

    public AddressSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sets the text to 12sp by scaling with the font-aware density, so the size follows the
        // user's font setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the space between the paddings is divided into slots; drawing stops while the view
        // has no usable height.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        // Example: a usable height of 520 gives 20 per letter, so "A" is centered 10 below the top
        // padding.
        float singleHeight = (float) height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#27ADEA") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of (descent + ascent) moves the baseline so the glyph sits centered
            // on the slot's middle.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: with a usable height of 520, a touch 105 below the top padding gives 105 / 520
        // * 26 = 5.25, which becomes 5, "F". Casting truncates toward zero, so a touch up to one
        // slot above the padding still yields 0, "A".
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Clearing the choice means the next press fires the callback again, even on the
                // same letter.
                choose = -1;
                invalidate();
                break;
            // Down, move and any other action tint the background and may change the selection.
            default:
                setBackgroundColor(Color.parseColor("#1A000000"));
                // Out-of-range indexes (below the last letter, or more than one slot above the
                // first) only tint the view.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Consumes every event, so the view keeps receiving the moves and the final up of a
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
