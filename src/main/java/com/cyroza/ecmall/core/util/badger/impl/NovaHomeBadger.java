/*
 * Badge writer for one launcher package that writes to a content provider instead of broadcasting:
 * executeBadge inserts a row holding the tag "package/activity" and the count. Any exception from
 * the insert, including one for a URI that no installed provider serves, is wrapped in
 * ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * Nova 桌面(TeslaUnread)：写入内容提供者 content://com.teslacoilsw.notifier/unread_count
 * (tag = 包名/启动页，count = 数量)
 */
public class NovaHomeBadger extends ShortcutBadger {
    private static final String CONTENT_URI = "content://com.teslacoilsw.notifier/unread_count";

    public NovaHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.teslacoilsw.launcher");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        ContentValues values = new ContentValues();
        // Built by string concatenation, so when there is no launch activity the tag becomes
        // "package/null".
        values.put("tag", getContextPackageName() + "/" + getEntryActivityName());
        values.put("count", badgeCount);
        try {
            mContext.getContentResolver().insert(Uri.parse(CONTENT_URI), values);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to write unread count", e);
        }
    }
}
