/*
 * Back-button container: styled by setBackViewParams, it holds the back arrow image and is
 * clickable as a whole.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class TitleLeftTemplateBack extends LinearLayout implements BaseTemplate{ 

	public View mTitleView;
	private OnClickListener mOnClickListener;
	private Context mContext;

	public interface OnClickListener{
		public void onClick(View view);
	}

	public TitleLeftTemplateBack(Context context) {
		super(context);
		mContext = context;
		this.initView();
	}

	public TitleLeftTemplateBack(Context context, OnClickListener onClickListener) {
		super(context);
		mOnClickListener = onClickListener;
		mContext = context;
		this.initView();
	}

	@Override
	public void initView() {
		TitleBarTemplateUtil.setBackViewParams(getContext(), this);
		mTitleView = TitleBarTemplateUtil.getBackView(getContext());
		this.addView(mTitleView);

		// Clicks go to the supplied listener. With no listener, the constructor context is cast to
		// Activity and finished, so that context must then be an Activity.
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(view);
				}else{
					((Activity)mContext).finish();
				}
			}
		});
	}
}
