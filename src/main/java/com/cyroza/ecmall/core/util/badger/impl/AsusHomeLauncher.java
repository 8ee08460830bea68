/*
 * Badge writer for a single launcher package: executeBadge sends one broadcast carrying the count,
 * app package and launch-activity class under the badge_count keys. It uses the same action and
 * the same three keys as DefaultBadger and adds only badge_vip_count; send failures are wrapped in
 * ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * 华硕桌面：广播 android.intent.action.BADGE_COUNT_UPDATE(数量、包名、启动页)
 */
public class AsusHomeLauncher extends ShortcutBadger {
    public static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public AsusHomeLauncher(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.asus.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", getContextPackageName());
        intent.putExtra("badge_count_class_name", getEntryActivityName());
        // Always 0; only badge_count follows the caller's value.
        intent.putExtra("badge_vip_count", 0);
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
