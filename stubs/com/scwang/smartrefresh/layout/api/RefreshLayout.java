/*
 * Stand-in for SmartRefreshLayout's (com.scwang.smartrefresh 1.0.x, not served by any registry)
 * refresh-layout interface, as handed to the listeners: ends a refresh or a load-more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishLoadmore();
}
