/*
 * Loading dialog that uses a fixed loading style; show(String) sets the message first so the text
 * is in place when the dialog appears.
 */
package com.cyroza.ecmall.core.common.view;

import android.content.Context;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.theme.dialog.GThemeLoadingDialog;

public class GCommonLoadingDialog extends GThemeLoadingDialog {

	public GCommonLoadingDialog(Context context) {
		super(context, R.style.gtheme_Style_Dialog_Loading);
	}

	@Override
	public void show(String message) {
		setMessage(message);
		show();
	}

}
