/*
 * Size and unit helpers: the getScreen methods read the resources' DisplayMetrics, the getDisplay
 * methods ask the WindowManager's default Display, and the dp helpers multiply by density.
 */
package com.cyroza.mobile.frame.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /** 屏幕宽(像素, 按资源的 DisplayMetrics) */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** 显示区域宽(像素, 按 WindowManager 的默认 Display) */
    public static int getDisplayWidth(Context context) {
        return displaySize(context).x;
    }

    public static int getDisplayHeight(Context context) {
        return displaySize(context).y;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * getScreenDensity(context);
    }

    public static int dpToPxInt(Context context, int dp) {
        // Rounds by adding 0.5 and then truncating: at density 2.75, 10dp gives 27.5 + 0.5 = 28px.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // Same rounding as dpToPxInt but takes a float dp; the cast truncates toward zero, so
        // -10dp at density 2.75 gives -27 rather than -28.
        return (int) (dp * getScreenDensity(context) + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static Point displaySize(Context context) {
        // Needs a context that provides the WindowManager service; getSize fills the Point in
        // place.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
