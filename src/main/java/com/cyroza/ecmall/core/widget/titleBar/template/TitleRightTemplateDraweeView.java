/*
 * Right-side container that shows a remote image in a fixed-size square SimpleDraweeView loaded
 * through GImageLoader. The constructors chain to the four-argument one, defaulting url to null
 * and gravity to center. displayUrl can load or replace the image later, and getUrl returns the
 * last non-empty url given.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.frame.image.imageload.GImageLoader;

public class TitleRightTemplateDraweeView extends LinearLayout implements BaseTemplate {
    private TitleRightTemplateDraweeView.OnClickListener mListener;
    private String mUrl;
    public SimpleDraweeView mDraweeView;
    private int mGravity = Gravity.CENTER;

    public interface OnClickListener {
        public void onClick(View view);
    }

    public TitleRightTemplateDraweeView(Context context, OnClickListener listener) {
        this(context, null, listener);
    }

    public TitleRightTemplateDraweeView(Context context, String url, OnClickListener listener) {
        this(context, url, Gravity.CENTER, listener);
    }

    public TitleRightTemplateDraweeView(Context context, String url, int gravity, OnClickListener listener) {
        super(context);
        this.mListener = listener;
        this.mUrl = url;
        this.mGravity = gravity;
        this.initView();
    }

    /**
     * A null or empty url is ignored, leaving the current image and the stored url unchanged.
     */
    public void displayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            GImageLoader.displayUrl(getContext(), this.mDraweeView, mUrl);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return this.mDraweeView;
    }

    @Override
    public void initView() {
        this.setBackgroundColor(Color.TRANSPARENT);
        TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity);
        mDraweeView = TitleBarTemplateUtil.getRightDraweeView(getContext());
        // With no url at construction, the view is added empty until displayUrl is called.
        if (!TextUtils.isEmpty(mUrl)) {
            GImageLoader.displayUrl(getContext(), this.mDraweeView, mUrl);
        }
        // Width and height both use the drawee size dimension, so the image is square.
        LayoutParams layoutParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.title_bar_title_drawee_view_size),
                getResources().getDimensionPixelSize(R.dimen.title_bar_title_drawee_view_size));
        this.addView(mDraweeView, layoutParams);

        // Click handling is on the container, not on the drawee view.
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
