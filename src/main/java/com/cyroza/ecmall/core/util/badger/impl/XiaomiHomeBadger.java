/*
 * Badge writer for the launcher packages listed in getSupportLaunchers: executeBadge sends one
 * broadcast that names the component as "package/activity" and carries the count as text. Send
 * failures become ShortcutBadgeException.
 */
package com.cyroza.ecmall.core.util.badger.impl;

import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.badger.ShortcutBadger;

import java.util.Arrays;
import java.util.List;

/**
 * 小米桌面：广播 android.intent.action.APPLICATION_MESSAGE_UPDATE(组件名、数量文字，0 时为空)
 */
public class XiaomiHomeBadger extends ShortcutBadger {
    public static final String INTENT_ACTION = "android.intent.action.APPLICATION_MESSAGE_UPDATE";

    public XiaomiHomeBadger(Context context) {
        super(context);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.miui.miuilite", "com.miui.home", "com.miui.miuihome", "com.miui.miuihome2", "com.miui.mihome", "com.miui.mihome2");
    }

    @Override
    public void executeBadge(int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(INTENT_ACTION);
        // Built by string concatenation, so with no launch activity the component text is
        // "package/null".
        intent.putExtra("android.intent.extra.update_application_component_name",
                getContextPackageName() + "/" + getEntryActivityName());
        // Only exactly 0 maps to the empty text; any other value is sent as its decimal string,
        // e.g. 12 becomes "12" and -1 becomes "-1".
        intent.putExtra("android.intent.extra.update_application_message_text",
                badgeCount == 0 ? "" : String.valueOf(badgeCount));
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            throw new ShortcutBadgeException("unable to send badge broadcast", e);
        }
    }
}
