/*
 * Draws an N-cell code entry on top of an EditText. The length filter from setFigures caps input
 * at N chars, onMeasure splits the width into N equal cells with fixed gaps, and onDraw paints one
 * underline and at most one character per cell in place of the normal text. onSelectionChanged
 * keeps the cursor at the end, and onTextChanged forwards each change to the listener and reports
 * completion when the length reaches N.
 */
package org.gome.widget.verification;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 验证码输入框：一个 EditText，按位数画出 N 个格子，每格一个字符，格子下方画横线，
 * 已输入和当前输入位置的横线高亮。输入满位数时回调 onInputCompleted。
 */
public class VerificationEditText extends EditText implements VerificationAction {

    private static final int DEFAULT_FIGURES = 6;
    private static final int LINE_NORMAL_COLOR = Color.parseColor("#DDDDDD");
    private static final int LINE_SELECTED_COLOR = Color.parseColor("#FF5C5C");

    private int mFigures;
    private int mCellMargin;
    private int mLineHeight;
    private int mCellWidth;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private OnVerificationCodeChangedListener mListener;

    public VerificationEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCellMargin = dp2px(10);
        mLineHeight = dp2px(2);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The background and cursor are removed and long-press is disabled, so only the drawn
        // cells show and text can't be selected or pasted through the long-press menu.
        setBackgroundDrawable(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFigures(DEFAULT_FIGURES);
    }

    @Override
    public void setFigures(int figures) {
        mFigures = figures;
        // Replaces any existing input filters with this single length filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        // Cell width depends on the count, so layout is redone before the next draw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mFigures > 0) {
            // Example: width 1080px, no padding, 30px gaps (10dp at density 3) and 6 cells give
            // (1080 - 5*30) / 6 = 155px each; integer division drops any remainder.
            mCellWidth = (width - getPaddingLeft() - getPaddingRight() - mCellMargin * (mFigures - 1)) / mFigures;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // Unless the height is fixed, the view is sized to square cells plus vertical
                // padding.
                height = mCellWidth + getPaddingTop() + getPaddingBottom();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不调用 super：文字和光标由格子自己画
        CharSequence text = getText();
        int length = text.length();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        // Centers the text vertically: ascent is negative, so with top 0, bottom 155, ascent -40
        // and descent 10 the baseline is 77.5 + 15 = 92.5.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mFigures; i++) {
            int left = getPaddingLeft() + i * (mCellWidth + mCellMargin);
            int right = left + mCellWidth;
            // 已输入的格子和当前输入位置高亮
            boolean selected = i < length || (i == length && hasFocus());
            mLinePaint.setColor(selected ? LINE_SELECTED_COLOR : LINE_NORMAL_COLOR);
            canvas.drawRect(left, bottom - mLineHeight, right, bottom, mLinePaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), (left + right) / 2f, baseline, mTextPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调到这里，此时监听还没设置
        if (mListener != null) {
            mListener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
            // Completion fires on every change that leaves the length at mFigures, not just once.
            if (text.length() == mFigures) {
                mListener.onInputCompleted(text);
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终在末尾，只能从后往前删
        int end = getText() == null ? 0 : getText().length();
        // setSelection calls back here with the end position, which passes this check, so the
        // correction does not loop.
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }

    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates, so 2dp at density 2.625 gives
        // 5px, not 5.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
