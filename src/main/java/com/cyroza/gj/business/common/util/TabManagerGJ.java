/*
 * Sets a bottom-tab icon from two downloaded bitmaps by building a selected/normal state drawable,
 * with a bundled resource as the fallback; the singleton holds no state.
 */
package com.cyroza.gj.business.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * 底部导航图标：用网络下发的两张图(普通/选中)拼成选择器
 */
public class TabManagerGJ {

    private static TabManagerGJ mInstance;

    public static TabManagerGJ getInstance() {
        if (mInstance == null) {
            synchronized (TabManagerGJ.class) {
                if (mInstance == null) {
                    mInstance = new TabManagerGJ();
                }
            }
        }
        return mInstance;
    }

    /**
     * 两张图都有时设置为 选中->selected、其它->normal 的选择器；缺一张时用本地的 defaultRes
     */
    public void setBottomTabBg(Context context, int defaultRes, ImageView imageView, Bitmap normal, Bitmap selected) {
        // If either bitmap is missing, for example because one download failed, both are dropped
        // and the local resource is shown, so a tab never shows a mixed pair.
        if (normal == null || selected == null) {
            imageView.setImageResource(defaultRes);
            return;
        }
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first entry that matches, and the empty state
        // set matches every state, so the selected entry must be added first or it would never
        // show.
        drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), selected));
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normal));
        imageView.setImageDrawable(drawable);
    }
}
