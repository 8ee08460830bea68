/*
 * Converts dp to pixels using the display density.
 */
package com.cyroza.gj.business.common.util;

import android.content.Context;

/**
 * 单位换算
 */
public class UnitTransform {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 7 dp at density 1.5 is 10.5, plus
        // 0.5 gives 11.
        return (int) (dp * density + 0.5f);
    }
}
