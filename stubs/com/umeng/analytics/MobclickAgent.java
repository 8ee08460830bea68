/*
 * Stand-in for the Umeng analytics SDK's page-time agent (com.umeng.analytics.MobclickAgent, not
 * served by any registry). Plain stand-in: analytics are not sent anywhere, so both calls do
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
