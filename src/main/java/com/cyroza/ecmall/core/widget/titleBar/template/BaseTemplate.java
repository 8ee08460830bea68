package com.cyroza.ecmall.core.widget.titleBar.template;

/**
 * 标题栏模板：构造时调用 initView 建立自己的视图
 */
public interface BaseTemplate {

    void initView();
}
