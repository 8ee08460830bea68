/*
 * Badge writer for one launcher package: executeBadge sends a single broadcast whose three extras
 * carry the app package, the count and the launch-activity class under fully qualified keys. The
 * count passes through unchanged, so remove() sends 0; any send failure is rethrown as
 * ShortcutBadgeException, which callers of executeBadge must handle.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * Solid 桌面：广播 com.majeur.launcher.intent.action.UPDATE_BADGE
 */
public class SolidHomeBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "com.majeur.launcher.intent.action.UPDATE_BADGE";

    public SolidHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.majeur.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_PACKAGE", getContextPackageName());
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_COUNT", badgeCount);
        intent.putExtra("com.majeur.launcher.intent.extra.BADGE_CLASS", getEntryActivityName());
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
