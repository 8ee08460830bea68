/*
 * Stand-in for SmartRefreshLayout's (com.scwang.smartrefresh 1.0.x, not served by any registry)
 * pull-up (load more) listener.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
