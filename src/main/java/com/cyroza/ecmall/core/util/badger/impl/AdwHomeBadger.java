/*
 * Badge writer for the launcher packages listed in getSupportLaunchers: executeBadge puts the app
 * package, launch-activity class and count into the extras PNAME, CNAME and COUNT of one
 * broadcast. The count passes through unchanged, and any failure while sending is wrapped in
 * ShortcutBadgeException, which remove() in the base class swallows.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * ADW 桌面：广播 org.adw.launcher.counter.SEND(包名、启动页、数量)
 */
public class AdwHomeBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "org.adw.launcher.counter.SEND";

    public AdwHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("org.adw.launcher", "org.adwfreak.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("PNAME", getContextPackageName());
        intent.putExtra("CNAME", getEntryActivityName());
        intent.putExtra("COUNT", badgeCount);
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
