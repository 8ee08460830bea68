/*
 * Row of small dot views centered horizontally; each dot's look follows its selected state through
 * a selector drawable.
 */
package com.cyroza.gj.business.home.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cyroza.gj.R;
import com.cyroza.gj.business.common.util.UnitTransform;

/**
 * 分页指示点：setPointCount 放入若干个点，setSelectedPosition 点亮其中一个(选中态)
 */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 重建 count 个点，选中第一个
     */
    public void setPointCount(Context context, int count) {
        removeAllViews();
        int size = UnitTransform.dp2px(context, 6);
        int margin = UnitTransform.dp2px(context, 3);
        for (int i = 0; i < count; i++) {
            View point = new View(context);
            point.setBackgroundResource(R.drawable.gj_home_indicator_point_selector);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(point, params);
        }
        setSelectedPosition(0);
    }

    /**
     * A position outside 0 to count - 1 leaves every dot unselected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
