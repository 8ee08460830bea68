/*
 * Static helpers that show a short custom toast. Every entry point funnels into
 * showMiddleToast(Context, String, String), which inflates toastcustom_layout, puts the message in
 * its text view and places the toast at the bottom, raised by the toast_mar_y dimension.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.core.R;

public class ToastUtils {
	public static void showToast(Context context, String msg) {
		// Null or empty messages are dropped here, and again by the checks in showMiddleToast.
		if (!TextUtils.isEmpty(msg)) {
			showMiddleToast(context, "", msg);
		}
	}

	public static void showToast(Context context, int msg) {
		// Resolves the string resource id to its text before the empty check runs.
		showToast(context, context.getString(msg));
	}

	public static void showMiddleToast(Context ctx, String title, String msg) {
		if (ctx != null && msg != null && !msg.equals("")
				&& msg.length() != 0) {

			LayoutInflater inflater = LayoutInflater.from(ctx);
			View toastRoot = inflater.inflate(
					R.layout.toastcustom_layout, null);
			TextView tvMsg = (TextView) toastRoot
					.findViewById(R.id.common_toast_msg);
			tvMsg.setText(msg);
			Toast toast = new Toast(ctx);
			toast.setView(toastRoot);

			// Uses the pixel size of the dimension, so the offset follows screen density.
			int setyOff = ctx.getResources().getDimensionPixelSize(
					R.dimen.toast_mar_y);
			// With BOTTOM gravity the y offset lifts the toast up from the bottom edge.
			toast.setGravity(Gravity.BOTTOM, 0, setyOff);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showMiddleToast(Context ctx, String msg) {
		showMiddleToast(ctx, "", msg);
	}

}
