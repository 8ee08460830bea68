/*
 * Badge writer for one launcher package: executeBadge sends one broadcast with the package, the
 * launch-activity class, the count as text and a flag that says whether to show it. Failures while
 * sending are wrapped in ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * 索尼桌面：广播 com.sonyericsson.home.action.UPDATE_BADGE，数量为 0 时不显示
 */
public class SonyHomeBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "com.sonyericsson.home.action.UPDATE_BADGE";

    public SonyHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.sonyericsson.home");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getContextPackageName());
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", getEntryActivityName());
        // The count goes as a string, e.g. 5 becomes "5"; the SHOW_MESSAGE flag below is false for
        // 0 and for negative counts, so those are not shown whatever the text says.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeCount));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badgeCount > 0);
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
