/*
 * setAdapter rebuilds every child and clears the selection. A click on a tag first updates the
 * selection through toggleSelect and then calls the listener. Selection is kept as child
 * positions, and setChildSelected is the one place that changes both that set and the view's
 * selected state, which keeps the two in step.
 */
package com.cyroza.ecmall.core.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：标签由 TagAdapter 生成。
 * 点击标签回调 OnTagClickListener；setMaxSelectCount 大于 0 时点击同时切换标签的选中状态
 * (最多选中这么多个，为 1 时点另一个标签会换选)。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mOnTagClickListener;
    /**
     * -1 keeps selection off until setMaxSelectCount is given a positive value.
     */
    private int mMaxSelectCount = -1;
    private final Set<Integer> mSelectedPositions = new HashSet<Integer>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * 最多可选中的标签数，0 或负数表示不做选中
     */
    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
        if (count > 0) {
            // Lowering the limit deselects extra tags in HashSet iteration order, which is not the
            // order they were clicked.
            while (mSelectedPositions.size() > count) {
                Integer first = mSelectedPositions.iterator().next();
                setChildSelected(first, false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelectedPositions.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            tagView.setDuplicateParentStateEnabled(false);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView, lp);
        }
    }

    private void toggleSelect(int position) {
        if (mMaxSelectCount <= 0) {
            return;
        }
        if (mSelectedPositions.contains(position)) {
            setChildSelected(position, false);
        } else if (mMaxSelectCount == 1) {
            for (Integer selected : new HashSet<Integer>(mSelectedPositions)) {
                setChildSelected(selected, false);
            }
            setChildSelected(position, true);
        } else if (mSelectedPositions.size() < mMaxSelectCount) {
            setChildSelected(position, true);
        }
    }

    private void setChildSelected(int position, boolean selected) {
        if (selected) {
            mSelectedPositions.add(position);
        } else {
            mSelectedPositions.remove(position);
        }
        // Positions equal child indexes because setAdapter adds the children in adapter order. If
        // no child exists at the position, only the set is updated.
        View child = getChildAt(position);
        if (child != null) {
            child.setSelected(selected);
        }
    }
}
