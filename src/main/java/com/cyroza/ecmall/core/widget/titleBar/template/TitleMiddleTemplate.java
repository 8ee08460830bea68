/*
 * Title container that holds one ellipsized TextView from getMiddleTextView and offers an optional
 * click listener on the whole container.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleMiddleTemplate extends LinearLayout implements BaseTemplate {
    public TextView mTitleView;
    public OnClickListener mlistener;
    private String mText;

    public interface OnClickListener {
        public void onClick(View view);
    }

    public TitleMiddleTemplate(Context context, String text) {
        super(context);
        this.mText = text;
        this.initView();
    }

    public TitleMiddleTemplate(Context context, String text, OnClickListener listener) {
        super(context);
        this.mText = text;
        this.mlistener = listener;
        this.initView();
    }

    @Override
    public void initView() {
        mTitleView = TitleBarTemplateUtil.getMiddleTextView(getContext());
        // A null or empty title leaves the TextView without text instead of setting an empty
        // string.
        if (!TextUtils.isEmpty(mText)) {
            mTitleView.setText(mText);
        }
        this.addView(mTitleView);

        // The listener sits on the container; without one, a tap does nothing.
        this.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mlistener != null) {
                    mlistener.onClick(view);
                }
            }
        });
    }
}
