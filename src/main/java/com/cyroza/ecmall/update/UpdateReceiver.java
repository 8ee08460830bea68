/*
 * Routes update broadcasts either to DownLoadUtils or to a new UpdateUtils check. Each check is
 * built on the context from UpdateManager.getPromptContext, so its dialogs can appear on a live
 * page instead of the receiver's context.
 */
package com.cyroza.ecmall.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 升级相关广播:
 * gome.stop.down 停止下载; gome.start.down.aotu_check 检查更新(不弹"已是最新"等提示);
 * gome.start.down.user.check 用户检查更新(弹提示); gome.start.down.auto_wifi Wi-Fi 下自动下载新版本;
 * 网络变化时若离开 Wi-Fi 则停止后台下载。
 */
public class UpdateReceiver extends BroadcastReceiver {
    public static final String ACTION_STOP_DOWN = "gome.stop.down";
    public static final String ACTION_AUTO_CHECK = "gome.start.down.aotu_check";
    public static final String ACTION_USER_CHECK = "gome.start.down.user.check";
    public static final String ACTION_AUTO_WIFI = "gome.start.down.auto_wifi";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or an intent with no action, is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (ACTION_STOP_DOWN.equals(action)) {
            DownLoadUtils.stopDownFile();
        } else if (ACTION_AUTO_CHECK.equals(action)) {
            // Silent check: "N" suppresses the result toasts, and false keeps the normal dialog
            // path instead of auto-download.
            new UpdateUtils(UpdateManager.getPromptContext(context)).versonUpdate("N", false);
        } else if (ACTION_USER_CHECK.equals(action)) {
            new UpdateUtils(UpdateManager.getPromptContext(context)).versonUpdate("Y", false);
        } else if (ACTION_AUTO_WIFI.equals(action)) {
            // The same silent check, but it runs only on Wi-Fi and downloads in the background.
            new UpdateUtils(UpdateManager.getPromptContext(context)).versonUpdate("N", true);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Leaving Wi-Fi stops only a background download. A foreground download keeps going.
            if (DownLoadUtils.isBackDown && !UpdateUtils.isWifi(context)) {
                DownLoadUtils.stopBackDownFile();
            }
        }
    }
}
