/*
 * Fallback badge writer that sends the generic BADGE_COUNT_UPDATE broadcast with badge_count,
 * package name and launch-activity class, the same keys AsusHomeLauncher uses minus
 * badge_vip_count. The count passes through unchanged, and any send failure is rethrown as
 * ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认：广播 android.intent.action.BADGE_COUNT_UPDATE(不认识的桌面也用它，桌面不支持时没有效果)
 */
public class DefaultBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public DefaultBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        // A fresh empty list on each call: this writer names no launcher package of its own.
        return new ArrayList<String>();
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", getContextPackageName());
        intent.putExtra("badge_count_class_name", getEntryActivityName());
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
