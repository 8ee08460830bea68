/*
 * Stand-in for SmartRefreshLayout's (com.scwang.smartrefresh 1.0.x, not served by any registry)
 * pull-down listener.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
