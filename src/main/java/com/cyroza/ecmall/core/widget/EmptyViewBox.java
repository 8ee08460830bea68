/*
 * Inflates one empty-state layer the first time a show method runs, then reuses it and changes
 * only the message text and the reload button's visibility. The layer, message view and button are
 * created together in ensureEmptyLayout and stay null until then, so hideAll before any show does
 * nothing. Reload clicks go to whichever listener is set at the moment of the click.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyroza.ecmall.core.R;

/**
 * 盖在目标视图上的空状态层：无数据(文字)、无网络、加载失败，后两种带"重新加载"按钮。
 * 空状态层在第一次显示时加到目标视图所在的位置：父布局是 FrameLayout（滚动视图除外）/ RelativeLayout 时
 * 作为目标的兄弟加在它上面，否则用一个 FrameLayout 把目标和空状态层一起包起来。
 */
public class EmptyViewBox implements EmptyViewListener {

    public interface OnEmptyClickListener {
        void reload(View v);
    }

    private Context mContext;
    private View mTargetView;
    private View mEmptyLayout;
    private TextView mMessageView;
    private Button mReloadButton;
    private OnEmptyClickListener mOnEmptyClickListener;

    public EmptyViewBox(Context context, View targetView) {
        mContext = context;
        mTargetView = targetView;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        mOnEmptyClickListener = listener;
    }

    @Override
    public void hideAll() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 无数据，显示 message
     */
    public void showNullDataLayout(String message) {
        show(message, false);
    }

    /**
     * 无网络
     */
    public void showNoNetConnLayout() {
        show(mContext.getString(R.string.can_not_conntect_network_please_check_network_settings), true);
    }

    /**
     * 加载失败
     */
    @Override
    public void showLoadFailedLayout() {
        show(mContext.getString(R.string.core_empty_load_failed), true);
    }

    private void show(String message, boolean canReload) {
        if (!ensureEmptyLayout()) {
            return;
        }
        mMessageView.setText(message);
        mReloadButton.setVisibility(canReload ? View.VISIBLE : View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        // bringToFront keeps the layer above any siblings added after it.
        mEmptyLayout.bringToFront();
    }

    /**
     * @return 空状态层已加到界面上
     */
    private boolean ensureEmptyLayout() {
        if (mEmptyLayout != null) {
            return true;
        }
        // With no target, or a target not yet in a ViewGroup, nothing is created and show does
        // nothing. A later call tries again, because mEmptyLayout is still null.
        if (mTargetView == null || !(mTargetView.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) mTargetView.getParent();
        // Inflating against the parent with attachToRoot false gives the layer layout params of
        // the parent's kind without adding it yet.
        mEmptyLayout = LayoutInflater.from(mContext).inflate(R.layout.core_empty_view_box, parent, false);
        mMessageView = (TextView) mEmptyLayout.findViewById(R.id.empty_view_message);
        mReloadButton = (Button) mEmptyLayout.findViewById(R.id.empty_view_reload);
        // The listener field is read at click time, so it can be set before or after the first
        // show.
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmptyClickListener != null) {
                    mOnEmptyClickListener.reload(v);
                }
            }
        });
        // 空状态层接住点击，不让点击落到下面的目标视图
        mEmptyLayout.setClickable(true);

        ViewGroup.LayoutParams targetParams = mTargetView.getLayoutParams();
        int index = parent.indexOfChild(mTargetView);
        // Adding at index + 1 draws the layer just above the target, and copying the target's
        // params makes it cover the same area. Scroll views are excluded because they accept only
        // one child.
        if (parent instanceof FrameLayout && !(parent instanceof ScrollView)
                && !(parent instanceof HorizontalScrollView)) {
            parent.addView(mEmptyLayout, index + 1, new FrameLayout.LayoutParams(
                    (FrameLayout.LayoutParams) targetParams));
        } else if (parent instanceof RelativeLayout) {
            parent.addView(mEmptyLayout, index + 1, new RelativeLayout.LayoutParams(
                    (RelativeLayout.LayoutParams) targetParams));
        } else {
            FrameLayout wrapper = new FrameLayout(mContext);
            // The target is detached before it goes into the wrapper, since a view can have only
            // one parent. The wrapper then takes the target's slot and its original params, so the
            // surrounding layout keeps its shape.
            parent.removeViewAt(index);
            wrapper.addView(mTargetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(mEmptyLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(wrapper, index, targetParams);
        }
        // The layer starts hidden, and show makes it visible after setting its text.
        mEmptyLayout.setVisibility(View.GONE);
        return true;
    }
}
