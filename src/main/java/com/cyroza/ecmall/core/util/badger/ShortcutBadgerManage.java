/*
 * Static entry points that set or clear the launcher badge count, each resolving a fresh badger
 * through ShortcutBadgerFactory on every call.
 */
package com.cyroza.ecmall.core.util.badger;

import android.content.Context;

public class ShortcutBadgerManage {
    /**
     * 设置角标数量
     *
     * @param context
     * @param msgCount 消息数量
     */
    public static void setBadgerCount(Context context, int msgCount) {
        ShortcutBadger shortcutBadger = ShortcutBadgerFactory.getShortcutBadger(context);
        try {
            // Failures from the badger are swallowed, so the caller cannot tell whether the count
            // was shown.
            shortcutBadger.executeBadge(msgCount);
        } catch (ShortcutBadger.ShortcutBadgeException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 删除角标
     *
     * @param context
     */
    public static void remove(Context context) {
        ShortcutBadger shortcutBadger = ShortcutBadgerFactory.getShortcutBadger(context);
        // Unlike setBadgerCount, there is no catch here, so exceptions from remove reach the
        // caller.
        shortcutBadger.remove();
    }
}
