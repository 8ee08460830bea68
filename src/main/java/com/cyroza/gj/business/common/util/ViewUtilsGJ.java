/*
 * Reads the status bar height from the platform's dimension resource.
 */
package com.cyroza.gj.business.common.util;

import android.content.Context;

/**
 * 界面工具
 */
public class ViewUtilsGJ {

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and that case gives the 0 result.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
