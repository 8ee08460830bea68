/*
 * Base for launcher icon badge writers: each subclass names the launcher packages it supports and
 * implements executeBadge with whatever broadcast or provider write that launcher expects. Shared
 * helpers supply the app package name and the class of its launch activity, which the subclasses
 * put into their payloads, and remove() clears the badge by writing a count of 0.
 */
package com.cyroza.ecmall.core.util.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 桌面图标角标(未读数)的写入器，每种桌面一个实现，由 ShortcutBadgerFactory 按当前桌面选择
 */
public abstract class ShortcutBadger {

    protected Context mContext;

    public ShortcutBadger(Context context) {
        mContext = context;
    }

    /**
     * 支持的桌面包名
     */
    public abstract List<String> getSupportLaunchers();

    /**
     * 设置角标数，0 表示去掉角标
     */
    public abstract void executeBadge(int badgeCount) throws ShortcutBadgeException;

    /**
     * 去掉角标
     */
    public void remove() {
        try {
            // Any ShortcutBadgeException is caught and only its stack trace printed, so remove()
            // never throws to its caller.
            executeBadge(0);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }
    }

    protected String getContextPackageName() {
        return mContext.getPackageName();
    }

    /**
     * 启动页(桌面图标对应的页面)的类名，没有时为 null
     */
    protected String getEntryActivityName() {
        // Uses the package's own launch intent; with no such intent or no component in it, the
        // result is null and subclasses pass that null on.
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(getContextPackageName());
        if (launch == null) {
            return null;
        }
        ComponentName component = launch.getComponent();
        return component == null ? null : component.getClassName();
    }

    public static class ShortcutBadgeException extends Exception {
        public ShortcutBadgeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
