/*
 * Badge writer for one launcher package that reports the same count twice, once keyed by component
 * and once by package name. executeBadge builds both intents first and then sends them in order
 * inside one try, so a failure on the first send skips the second and either failure surfaces as a
 * single ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * HTC 桌面：发两个广播，com.htc.launcher.action.SET_NOTIFICATION(组件、数量)
 * 和 com.htc.launcher.action.UPDATE_SHORTCUT(包名、数量)
 */
public class NewHtcHomeBadger extends ShortcutBadger {
    public static final String INTENT_SET_NOTIFICATION = "com.htc.launcher.action.SET_NOTIFICATION";
    public static final String INTENT_UPDATE_SHORTCUT = "com.htc.launcher.action.UPDATE_SHORTCUT";

    public NewHtcHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.htc.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent notification = new Intent(INTENT_SET_NOTIFICATION);
        String entry = getEntryActivityName();
        // Without a launch activity the COMPONENT extra is left out and this intent carries only
        // the count; flattenToShortString writes "package/.Class" when the class lies inside the
        // package, e.g. "com.a/.Main".
        if (entry != null) {
            ComponentName component = new ComponentName(getContextPackageName(), entry);
            notification.putExtra("com.htc.launcher.extra.COMPONENT", component.flattenToShortString());
        }
        notification.putExtra("com.htc.launcher.extra.COUNT", badgeCount);

        Intent shortcut = new Intent(INTENT_UPDATE_SHORTCUT);
        shortcut.putExtra("packagename", getContextPackageName());
        shortcut.putExtra("count", badgeCount);
        try {
            mContext.sendBroadcast(notification);
            mContext.sendBroadcast(shortcut);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
