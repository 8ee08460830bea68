/*
 * Right-side container holding a Button whose background is the given drawable resource. The
 * container is styled with zero horizontal padding and forwards its clicks to an optional
 * listener.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class TitleRightTemplateButton extends LinearLayout implements BaseTemplate {

    private OnClickListener mListener;
    private int mRes;
    public Button mTitleView;
    private int mGravity = Gravity.CENTER;

    public interface OnClickListener {
        public void onClick(View view);
    }

    public TitleRightTemplateButton(Context context, int res, int gravity, OnClickListener listener) {
        super(context);
        this.mListener = listener;
        this.mRes = res;
        this.mGravity = gravity;
        this.initView();
    }

    /**
     * Same as the four-argument constructor, with gravity defaulted to center.
     */
    public TitleRightTemplateButton(Context context, int res, OnClickListener listener) {
        super(context);
        this.mListener = listener;
        this.mRes = res;
        this.mGravity = Gravity.CENTER;
        this.initView();
    }

    @Override
    public void initView() {
        // Padding 0 replaces the right-padding dimension that the three-argument overload would
        // apply on both sides.
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity, 0);
        mTitleView = TitleBarTemplateUtil.getRightButton(getContext());
        // The resource becomes the button's background; no text is set on the button.
        mTitleView.setBackgroundResource(mRes);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mTitleView, params);

        this.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });
    }
}
