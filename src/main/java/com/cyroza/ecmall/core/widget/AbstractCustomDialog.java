/*
 * Abstract dialog base that only passes a context and a theme resource to the platform Dialog
 * constructor.
 */
package com.cyroza.ecmall.core.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义内容对话框的基类
 */
public abstract class AbstractCustomDialog extends Dialog {

    public AbstractCustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
