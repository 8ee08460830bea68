/*
 * A LoadingDialog whose static show passes the message text to the parent dialog's show(String),
 * returning null if that call throws; touches that reach the dialog are consumed the same way.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

public class LoadingDialogWithMessage extends LoadingDialog {

	public LoadingDialogWithMessage(Context context) {
		super(context);
	}

	public static LoadingDialogWithMessage show(Context context,
			final String message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialogWithMessage dialogwithMessage = new LoadingDialogWithMessage(
				context);
		dialogwithMessage.setCancelable(cancelable);
		dialogwithMessage.setOnCancelListener(cancelListener);
		try {
			// show(String) comes from the themed parent dialog; any exception it throws is
			// swallowed and reported to the caller only as a null return.
			dialogwithMessage.show(message);
		} catch (Exception e) {
			dialogwithMessage = null;
		}
		return dialogwithMessage;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

}
