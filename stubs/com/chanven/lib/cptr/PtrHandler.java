/*
 * Stand-in for the cptr pull-to-refresh library's (com.chanven.lib.cptr, not served by any
 * registry) refresh handler: says whether a pull may start and is told when a refresh begins.
 */
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** True when the content is at its top, so pulling down shows the header. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh has begun; call frame.refreshComplete() when the work is done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
