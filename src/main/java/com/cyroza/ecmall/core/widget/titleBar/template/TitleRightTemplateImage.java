/*
 * Right-side container holding an ImageView with the given drawable resource. It is styled by
 * setRightViewParams and forwards container clicks to an optional listener.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TitleRightTemplateImage extends LinearLayout implements BaseTemplate{

	private OnClickListener mListener;
	private int mRes;
	public ImageView mTitleView;
	private int mGravity = Gravity.CENTER;

	public interface OnClickListener{
		public void onClick(View view);
	}

	public TitleRightTemplateImage(Context context, int res, int gravity, OnClickListener listener) {
		super(context);
		this.mListener = listener;
		this.mRes = res;
		this.mGravity = gravity;
		this.initView();
	}

	/**
	 * Same as the four-argument constructor, with gravity defaulted to center.
	 */
	public TitleRightTemplateImage(Context context, int res, OnClickListener listener) {
		super(context);
		this.mListener = listener;
		this.mRes = res;
		this.mGravity = Gravity.CENTER;
		this.initView();
	}

	@Override
	public void initView() {
		this.setBackgroundColor(Color.TRANSPARENT);
		TitleBarTemplateUtil.setRightViewParams(getContext(), this, mGravity);
		mTitleView = TitleBarTemplateUtil.getRightImgView(getContext());
		// The resource is set as the image source rather than as a background.
		mTitleView.setImageResource(mRes);
		this.addView(mTitleView);

		// The listener sits on the container; without one, a tap does nothing.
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
