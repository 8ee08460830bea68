/*
 * A loading dialog with a fixed theme style, plus a static show helper that builds, configures and
 * displays it. The helper returns null when the context is null, belongs to a finishing Activity,
 * or show throws, so callers must null-check the result.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.theme.dialog.GThemeLoadingDialog;

public class LoadingDialog extends GThemeLoadingDialog {

	public LoadingDialog(Context context) {
		super(context, R.style.task_gtheme_loading);
	}

	public static LoadingDialog show(Context context, final String message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity
				&& ((Activity) context).isFinishing()) {
			return null;
		}
		LoadingDialog dlg = new LoadingDialog(context);
		dlg.setCancelable(cancelable);
		dlg.setOnCancelListener(cancelListener);
		try {
			dlg.show();
		} catch (Exception e) {
			dlg = null;
		}
		return dlg;
	}
	
   /**
    * Returning true consumes every touch that reaches the dialog's own handler.
    */
   @Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
