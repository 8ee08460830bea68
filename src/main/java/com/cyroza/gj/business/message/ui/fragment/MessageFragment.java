/*
 * Tab fragment that shows the message web page through the shared web fragment base.
 */
package com.cyroza.gj.business.message.ui.fragment;

import com.cyroza.ecmall.core.wap.wap.GomeWapFragment;
import com.cyroza.gj.app.AppConstants;

/**
 * 首页"消息"tab: 消息网页
 */
public class MessageFragment extends GomeWapFragment {

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * 加载(刷新)消息页
     */
    public void loadData() {
        loadUrl(AppConstants.messageUrl);
    }
}
