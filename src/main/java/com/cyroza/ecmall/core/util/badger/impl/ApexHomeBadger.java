/*
 * Badge writer for the one launcher package listed in getSupportLaunchers: executeBadge sends a
 * single broadcast carrying the app package, the count and the launch-activity class under the
 * keys package, count and class. The count passes through unchanged, so remove() sends 0; any send
 * failure is rethrown as ShortcutBadgeException for executeBadge callers to handle.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * Apex 桌面：广播 com.anddoes.launcher.COUNTER_CHANGED(包名、数量、启动页)
 */
public class ApexHomeBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "com.anddoes.launcher.COUNTER_CHANGED";

    public ApexHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.anddoes.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("package", getContextPackageName());
        intent.putExtra("count", badgeCount);
        intent.putExtra("class", getEntryActivityName());
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
