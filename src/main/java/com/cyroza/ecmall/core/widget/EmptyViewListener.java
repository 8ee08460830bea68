/*
 * Implemented by EmptyViewBox, whose load-failed state also shows a reload button.
 */
package com.cyroza.ecmall.core.widget;

/**
 * 页面空状态的切换(请求成功隐藏、失败显示加载失败)
 */
public interface EmptyViewListener {

    void hideAll();

    void showLoadFailedLayout();
}
