package com.cyroza.ecmall.core.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义内容对话框的基类：子类提供布局并初始化其中的视图
 */
public abstract class AbstractCustomDialog extends Dialog {

    public AbstractCustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * 对话框布局
     */
    protected abstract int getLayoutId();

    /**
     * 布局设置好之后初始化视图
     */
    protected abstract void initView();
}
