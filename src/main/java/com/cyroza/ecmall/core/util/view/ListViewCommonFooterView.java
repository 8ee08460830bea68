/*
 * A list footer that shows one of six loading states. setFooterState switches the progress wheel,
 * the message text and the visibility of the whole footer, and getStatus reports the last state
 * set. Each constructor inflates the same load_more layout through initView, which caches the
 * child views and hides the footer, so it starts GONE to match the initial STATE_NO_LOAD.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.theme.widget.ProgressWheel;

public class ListViewCommonFooterView extends LinearLayout {
    public static final int STATE_LOADDING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_NO_NET = 2;
    public static final int STATE_LOAD_FAIL = 3;
    public static final int STATE_NO_LOAD = 4;
    public static final int STATE_MORE = 5;
    private RelativeLayout btmLoadingView;
    private View mLayout;
    private ProgressWheel mProgressBar;
    private TextView mLoaddingText;
    /**
     * Starts as STATE_NO_LOAD, which matches the GONE set in initView, so an early
     * setFooterState(STATE_NO_LOAD) call changes nothing.
     */
    private int mState = ListViewCommonFooterView.STATE_NO_LOAD;

    public ListViewCommonFooterView(Context context) {
        super(context);
        initView(context);
    }

    public ListViewCommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewCommonFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added to this LinearLayout, so the explicit
        // MATCH_PARENT params set next are what size it inside the footer.
        mLayout = LayoutInflater.from(context).inflate(R.layout.load_more, null);
        mLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(mLayout);
        btmLoadingView = (RelativeLayout) mLayout
                .findViewById(R.id.loadding_more_main);
        mProgressBar = (ProgressWheel) mLayout
                .findViewById(R.id.loading_progress_bar);
        mLoaddingText = (TextView) mLayout
                .findViewById(R.id.load_message);
        // The footer stays hidden until a state other than STATE_NO_LOAD is set.
        setVisibility(GONE);
    }

    public void setFooterState(int status) {
        // Repeating the current state does nothing, so two STATE_LOADDING calls in a row leave the
        // views exactly as the first call set them.
        if (status != mState) {
            // The new value is stored before the branches, so getStatus reports a code that
            // matches no branch even though no view changes.
            mState = status;
            // Loading is the only state that shows the progress wheel; every other visible state
            // hides it and sets its own message.
            if (status == STATE_LOADDING) {
                setVisibility(VISIBLE);
                btmLoadingView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mLoaddingText.setText("加载中...");

            } else if (status == STATE_NO_MORE) {
                setVisibility(VISIBLE);
                btmLoadingView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mLoaddingText.setText("没有更多了");
            } else if (status == STATE_LOAD_FAIL) {
                setVisibility(VISIBLE);
                btmLoadingView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mLoaddingText.setText("数据加载失败,请稍后重试");
            } else if (status == STATE_NO_NET) {
                setVisibility(VISIBLE);
                btmLoadingView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mLoaddingText.setText(R.string.can_not_conntect_network_please_check_network_settings);
            } else if (status == STATE_NO_LOAD) {
                // The wheel and text are left untouched here because the whole footer is hidden.
                setVisibility(GONE);
                btmLoadingView.setVisibility(GONE);
            } else if (status == STATE_MORE) {
                setVisibility(VISIBLE);
                btmLoadingView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mLoaddingText.setText("上拉加载更多");
            }
        }
    }

    public int getStatus() {
        return mState;
    }


    public void setFooterBackground(final Drawable bg) {
        // Applies to the inflated inner layout, not to this footer view itself.
        mLayout.setBackgroundDrawable(bg);
    }
}
