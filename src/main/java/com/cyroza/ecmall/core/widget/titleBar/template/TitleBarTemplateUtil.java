/*
 * Static helpers that style title-bar template containers and create their child views from shared
 * resources. The set*ViewParams methods give a LinearLayout the common selector background,
 * minimum sizes, padding and gravity. The get* methods build the image, text, drawee and button
 * children that the templates add to those containers.
 */
package com.cyroza.ecmall.core.widget.titleBar.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.core.R;
import com.cyroza.mobile.frame.util.ScreenUtils;

public class TitleBarTemplateUtil {
	/**
	 * Maximum width of the middle title, in ems, before it is cut off.
	 */
	private static final int TITLE_MIDDLE_MAX_COUNT = 8;


	/**
	 * Pads left and right equally with the right-padding dimension. Dimensions are cast from float
	 * to int pixels.
	 */
	public static void setRightViewParams(Context mContext,
										  LinearLayout titleRightTemplate, int gravity) {
		titleRightTemplate.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		titleRightTemplate.setMinimumWidth((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_width));
		titleRightTemplate.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_height));
		titleRightTemplate.setPadding((int) mContext.getResources().getDimension(R.dimen.title_bar_right_padding_right), 0, (int) mContext.getResources().getDimension(R.dimen.title_bar_right_padding_right), 0);
		titleRightTemplate.setGravity(gravity);
	}

	/**
	 * Same styling, but the given pixel value is used as padding on both sides; for example, 0
	 * gives no horizontal padding.
	 */
	public static void setRightViewParams(Context mContext,
										  LinearLayout titleRightTemplate, int gravity, int padding) {
		titleRightTemplate.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		titleRightTemplate.setMinimumWidth((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_width));
		titleRightTemplate.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_height));
		titleRightTemplate.setPadding(padding, 0, padding, 0);
		titleRightTemplate.setGravity(gravity);
	}

	/**
	 * Pads only the left side, using the back-padding dimension.
	 */
	public static void setLeftViewParams(Context mContext,
										 LinearLayout titleRightTemplate, int gravity) {
		titleRightTemplate.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		titleRightTemplate.setMinimumWidth((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_width));
		titleRightTemplate.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_height));
		titleRightTemplate.setGravity(gravity);
		titleRightTemplate.setPadding((int) mContext.getResources().getDimension(R.dimen.title_bar_back_padding_left), 0, 0, 0);
	}

	/**
	 * Sets no minimum width, always centers the content, and pads both sides by
	 * ScreenUtils.dip2px(context, 18).
	 */
	public static void setBackViewParams(Context mContext,
										 LinearLayout titleRightTemplate) {
		titleRightTemplate.setBackgroundResource(R.drawable.title_bar_btn_bg_new_selector);
		titleRightTemplate.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.title_bar_title_btn_height));
		titleRightTemplate.setGravity(Gravity.CENTER);
		titleRightTemplate.setPadding(ScreenUtils.dip2px(mContext, 18), 0, ScreenUtils.dip2px(mContext, 18), 0);
	}

	public static View getBackView(Context context) {
		ImageView tv = new ImageView(context);
		tv.setImageResource(R.drawable.title_bar_left_back);
		return tv;
	}

	/**
	 * The text size is applied in pixels from the dimension. Single line keeps the right-side text
	 * on one row.
	 */
	public static TextView getRightTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(context.getResources().getColor(
				R.color.title_bar_middle_text_color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimension(R.dimen.title_bar_title_right_text_size));
		tv.setSingleLine();
		return tv;
	}

	/** 获取ImageView */
	public static ImageView getRightImgView(Context context) {
		ImageView iv = new ImageView(context);

		return iv;
	}

	/** 获取SimpleDraweeView */
	public static SimpleDraweeView getRightDraweeView(Context context) {
		SimpleDraweeView iv = new SimpleDraweeView(context);

		return iv;
	}

	/** 获取Button */
	public static Button getRightButton(Context context) {
		Button bt = new Button(context);
		return bt;
	}

	/**
	 * Limited to one line of 8 ems with an end ellipsis, so a long title is cut and ends in an
	 * ellipsis instead of wrapping.
	 */
	public static TextView getMiddleTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(context.getResources().getColor(
				R.color.title_bar_middle_text_color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimension(R.dimen.title_bar_title_text_size));
		tv.setSingleLine();
		tv.setMaxEms(TITLE_MIDDLE_MAX_COUNT);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}
}
