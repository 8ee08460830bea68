/*
 * Shows a toast with a custom layout: a text line and an optional image, placed near the bottom
 * centre of the screen. The convenience overloads all pass through to the five-argument show with
 * no image, and a null context shows nothing.
 */
package com.cyroza.ecmall.core.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.core.R;

/**
 * 气泡的提示
 * 
 */
public class GCommonToast {

	public static void show(Context context, String msg, boolean haveDrawable, Drawable drawable, int showtime) {
		if (context != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.layout_comm_toast, null);
			ImageView image = (ImageView) layout.findViewById(R.id.imageview_toast);
			// The image is shown whenever haveDrawable is true, even if drawable is null; in that
			// case no background is set here.
			if (!haveDrawable) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
			}
			if (haveDrawable && drawable != null) {
				image.setBackgroundDrawable(drawable);
			}
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			TextView title = (TextView) layout.findViewById(R.id.textview_toast);
			// Appending "" makes a null msg display as the text "null".
			title.setText(msg + "");
			Toast toast = new Toast(context);
			// The y offset is a fixed share of the display height, multiplied before dividing in
			// integer maths: a 1900 px display gives 1900 * 254 / 950 = 508 px above the bottom.
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, display.getHeight() * 254 / 950);
			toast.setDuration(showtime);
			toast.setView(layout);
			toast.show();
		}
	}

	public static void show(Context context, String msg) {
		show(context, msg, false, null, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int showtime) {
		show(context, msg, false, null, showtime);
	}

	/**
	 * The string resource is looked up only when context is non-null, so a null context never
	 * reaches getResources.
	 */
	public static void show(Context context, int resId) {
		if (context != null) {
			String msg = context.getResources().getString(resId);
			show(context, msg, false, null, Toast.LENGTH_SHORT);
		}
	}
}
