/*
 * A vertical, horizontally centered item that inflates an icon view and a name view into itself.
 * Both views are public so ThirdLoginAdapter can fill them directly.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 第三方登录入口：上面图标，下面名称
 */
public class ThirdLoginView extends LinearLayout {
    public SimpleDraweeView iconView;
    public TextView nameView;

    public ThirdLoginView(Context context) {
        this(context, null);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // attachToRoot true adds the layout's children under this view before the lookups below
        // run.
        LayoutInflater.from(context).inflate(R.layout.login_third_login_view, this, true);
        iconView = (SimpleDraweeView) findViewById(R.id.third_login_icon);
        nameView = (TextView) findViewById(R.id.third_login_name);
    }

    /**
     * 设置图标宽高
     */
    public void setIconParams(int width, int height) {
        // Edits the existing params instead of creating new ones, so the parent's params type is
        // kept; setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconView.setLayoutParams(params);
    }
}
