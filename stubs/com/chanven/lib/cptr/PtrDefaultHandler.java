/*
 * Stand-in for the cptr pull-to-refresh library's (com.chanven.lib.cptr, not served by any
 * registry) default handler: a pull may start when the content cannot scroll further up.
 */
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
