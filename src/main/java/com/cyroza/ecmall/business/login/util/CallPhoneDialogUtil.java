/*
 * Shows a confirm dialog with the phone number as its message. Tapping call closes the dialog and
 * opens the dialer with that number; cancel only closes it.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyroza.ecmall.core.util.view.CustomDialog;

/**
 * 拨打客服电话的确认框, 确认后打开拨号盘
 */
public class CallPhoneDialogUtil {

    public void showCallPhoneDialog(final Context context, final String phone) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("拨打电话");
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Hyphens are removed before the tel: URI is built, e.g. "12-34" becomes
                // "tel:1234". ACTION_DIAL only fills in the dialer, so the user still has to place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "")));
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
