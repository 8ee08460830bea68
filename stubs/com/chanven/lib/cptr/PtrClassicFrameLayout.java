/*
 * Stand-in for the cptr pull-to-refresh library's classic container
 * (com.chanven.lib.cptr.PtrClassicFrameLayout, not served by any registry): a PtrFrameLayout with
 * a built-in header that shows a spinner and the pull status in text.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header here is just a small spinner and one line of status text. The library's classic
 * header also has a rotating arrow and a last-updated line, which this stub leaves out.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TextView mTitle;
    private ProgressBar mProgress;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        header.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        header.addView(mProgress);
        mTitle = new TextView(getContext());
        mTitle.setTextColor(Color.parseColor("#666666"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setPadding(pad / 2, 0, 0, 0);
        header.addView(mTitle);
        setHeaderView(header);
        onStatusChange();
    }

    @Override
    protected void onStatusChange() {
        if (mTitle == null) {
            return;
        }
        switch (getStatus()) {
            case PTR_STATUS_LOADING:
                mProgress.setVisibility(View.VISIBLE);
                mTitle.setText("正在刷新...");
                break;
            case PTR_STATUS_COMPLETE:
                mProgress.setVisibility(View.GONE);
                mTitle.setText("刷新完成");
                break;
            default:
                mProgress.setVisibility(View.GONE);
                mTitle.setText(isOverRefreshLine() && getStatus() == PTR_STATUS_PREPARE ? "释放刷新" : "下拉刷新");
                break;
        }
    }
}
