/*
 * Converts dp values to pixels using the display density.
 */
package com.cyroza.ecmall.core.widget.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenAttributeUtil {

    /**
     * dp 转 px(四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
