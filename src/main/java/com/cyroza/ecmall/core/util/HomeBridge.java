/*
 * Builds or starts the scheme intent for the home screen, attaching the requested tab index (0 to
 * 4 per the TAB constants) as the "currentTab" extra.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.R;

public class HomeBridge {
    public static final String K_CURRENT_TAB = "currentTab";
    public static final int TAB_IM = 0;
    public static final int TAB_SHOPPING = 1;
    public static final int TAB_CIRCLE = 2;
    public static final int TAB_SHOPCART = 3;
    public static final int TAB_MEMBER_CENTER = 4;

    /**
     * 生成跳转到首页的Intent
     */
    public static Intent jumpHomeIntent(Context context, int currentTab) {
        Intent intent = null;
        intent = JumpUtils.jumpIntentFixedProcessName(context, R.string.home_GomeEMallActivity);
        // When the scheme cannot be resolved for this process, the intent is null and is returned
        // as null, so callers must check it.
        if (intent != null) {
            intent.putExtra(K_CURRENT_TAB, currentTab);
        }
        return intent;
    }

    public static void jumpHome(Context context, int currentTab) {
        Intent intent = null;
        intent = JumpUtils.jumpIntentFixedProcessName(context, R.string.home_GomeEMallActivity);
        // An unresolved intent is dropped, so jumpHome then does nothing.
        if (intent != null) {
            intent.putExtra(K_CURRENT_TAB, currentTab);
            context.startActivity(intent);
        }
    }
}
