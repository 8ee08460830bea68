/*
 * Asks the server whether a newer version exists and acts on the answer on the main thread.
 * versonUpdate runs CheckVersionTask and hands its result to handleResult. handleResult drops
 * failures, up-to-date answers and answers that fail the signature check. It then stores the
 * server's auto-update switch and either downloads silently on Wi-Fi or shows a force or normal
 * prompt on a live Activity. Downloads run on their own thread and post back through mHandler. A
 * finished download is marked by the static apkDownPath and the stored apk version together:
 * startDownload clears the version, a success writes it, and isApkDownloaded and
 * installUpdatePrompt check it against the file.
 */
package com.cyroza.ecmall.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.update.bean.VersonUpdate;
import com.cyroza.ecmall.update.widget.MProgressDialog;
import com.cyroza.gj.update.R;
import com.cyroza.mobile.frame.util.AppUtils;

import java.io.File;

/**
 * 检查更新: 把本机的升级版本号(AppConfig.USERUPDATEVERSONCODE)和版本名发给服务端,
 * 服务端有更高版本时返回新版本信息(result = "Y")。校验签名后:
 * 强制升级交给 ForceVersionUpdateUtils; 普通升级弹框, 可以稍后再说;
 * Wi-Fi 自动下载时在后台把安装包下载到 apkDownPath, 下载好后提示安装。
 */
public class UpdateUtils {
    public static final String TAG = "UpdateUtils";
    /** 检查更新接口(SERVER_URL 之后的路径) */
    public static final String URL_PATH_CHECK_VERSION = "/update/checkVersion.jsp";
    /** 安装包保存位置 */
    public static String apkDownPath;

    /**
     * Colour for the positive button in both prompts.
     */
    private static final int POSITIVE_COLOR = -1101776;

    private final Context mContext;
    /**
     * Download callbacks arrive off the main thread, so dialogs and toasts are posted through this
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateUtils(Context context) {
        mContext = context;
        // Reset on every construction, so installUpdatePrompt and the download callbacks use the
        // latest path.
        apkDownPath = getApkDownPath(context);
        // Registers the page so that broadcast-driven checks can show their dialogs on it later.
        if (context instanceof Activity) {
            UpdateManager.setPromptActivity((Activity) context);
        }
    }

    /**
     * @param isusercheck        "Y": 用户主动检查, 显示进度和"已是最新"等提示; "N": 静默检查
     * @param isWifiAutoDownload true: 只在 Wi-Fi 且服务端允许自动更新时后台下载新版本, 下好后提示安装
     */
    public void versonUpdate(final String isusercheck, final boolean isWifiAutoDownload) {
        final boolean isUserCheck = "Y".equalsIgnoreCase(isusercheck);
        // Auto-download off Wi-Fi sends no request at all.
        if (isWifiAutoDownload && !isWifi(mContext)) {
            return;
        }
        new CheckVersionTask(mContext, isUserCheck) {
            @Override
            public void onPost(boolean success, VersonUpdate result, String failReason) {
                // The base handling runs first, then this instance's result logic.
                super.onPost(success, result, failReason);
                handleResult(success, result, failReason, isusercheck, isWifiAutoDownload);
            }
        }.exec();
    }

    private void handleResult(boolean success, VersonUpdate versonUpdate, String failReason,
                              String isusercheck, boolean isWifiAutoDownload) {
        boolean isUserCheck = "Y".equalsIgnoreCase(isusercheck);
        // Only user checks report failures. An empty failReason falls back to a generic message.
        if (!success || versonUpdate == null) {
            if (isUserCheck) {
                ToastUtils.showMiddleToast(mContext, TextUtils.isEmpty(failReason) ? "检查更新失败，请稍后重试" : failReason);
            }
            return;
        }
        // Any result other than "Y", including null, means there is no newer version.
        if (!"Y".equalsIgnoreCase(versonUpdate.result)) {
            BDebug.d(TAG, "已是最新版本");
            if (isUserCheck) {
                ToastUtils.showMiddleToast(mContext, "当前已是最新版本");
            }
            return;
        }
        // This check runs before any field of the answer is stored or used for downloading.
        if (!ApkCheckUtils.checkSign(versonUpdate)) {
            BDebug.e(TAG, "升级信息签名校验失败");
            if (isUserCheck) {
                ToastUtils.showMiddleToast(mContext, "升级信息校验失败");
            }
            return;
        }
        boolean autoUpdate = "Y".equalsIgnoreCase(versonUpdate.upgradeSwitch);
        PreferenceUtils.getSharePreferfence(mContext);
        // The switch is stored on every signed newer-version answer, whether or not a dialog
        // follows.
        PreferenceUtils.setAutoUpdateSupport(autoUpdate);
        // The Wi-Fi path never reaches the force or normal prompts. With the server switch off, it
        // does nothing.
        if (isWifiAutoDownload) {
            if (autoUpdate) {
                if (isApkDownloaded(versonUpdate.versionName)) {
                    installUpdatePrompt(mContext);
                } else {
                    backgroundDownload(versonUpdate);
                }
            }
            return;
        }
        // The context must be a live Activity. A check started with a receiver or application
        // context stops here.
        if (!canShowDialog()) {
            return;
        }
        // The comparison ignores case, so needForce "y" also forces the upgrade.
        if ("Y".equalsIgnoreCase(versonUpdate.needForce)) {
            new ForceVersionUpdateUtils(mContext).initVersonUpdate(versonUpdate, isusercheck);
        } else {
            updatePrompt(versonUpdate);
        }
    }

    /**
     * 普通(非强制)升级提示
     */
    private void updatePrompt(final VersonUpdate versonUpdate) {
        // Decides both the message and the button action: an already-downloaded package is
        // installed, otherwise a foreground download starts.
        final boolean downloaded = isApkDownloaded(versonUpdate.versionName);
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.versonupdate) + "(" + versonUpdate.versionName + ")");
        if (downloaded) {
            builder.setMessage("新安装包在Wi-Fi环境下载好啦，立即安装吧");
        } else {
            // Remarks arrive as HTML and are shown as plain text. Missing remarks give an empty
            // message.
            builder.setMessage(TextUtils.isEmpty(versonUpdate.forceRemarks) ? "" : Html.fromHtml(versonUpdate.forceRemarks).toString());
        }
        builder.setPositiveButtonColor(POSITIVE_COLOR);
        builder.setPositiveButton(downloaded ? "立即安装" : "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (downloaded) {
                    ApkCheckUtils.installApk(mContext, apkDownPath);
                } else {
                    foregroundDownload(versonUpdate);
                }
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 带进度框下载, 完成后安装
     */
    private void foregroundDownload(final VersonUpdate versonUpdate) {
        // Without mounted external storage, the user gets a toast and nothing downloads.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showMiddleToast(mContext, "", mContext.getString(R.string.no_sdcard));
            return;
        }
        final MProgressDialog progressDialog = new MProgressDialog(mContext, R.style.force_update_dialog_progress);
        progressDialog.setDownloadMessage("新版本下载中......");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is 100, so totalProgress is applied on a 0–100 scale.
        progressDialog.setMax(100);
        progressDialog.show();
        DownLoadUtils downLoadUtils = new DownLoadUtils();
        downLoadUtils.setDownLoadResultCallback(new DownLoadUtils.DownLoadResultCallback() {
            @Override
            public void downLoadFail() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(progressDialog);
                        ToastUtils.showMiddleToast(mContext, "下载失败，请稍后重试!");
                    }
                });
            }

            @Override
            public void downLoadSuccess() {
                PreferenceUtils.getSharePreferfence(mContext);
                // Recorded before install so that a later check knows this file matches this
                // version.
                PreferenceUtils.setApkVersion(versonUpdate.versionName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(progressDialog);
                        ApkCheckUtils.installApk(mContext, apkDownPath);
                    }
                });
            }

            @Override
            public void downLoadStop() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(progressDialog);
                    }
                });
            }

            @Override
            public void downLoadUpdate(final String childProgress, final int totalProgress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(totalProgress);
                        // childProgress is shown as the dialog's number text beside the bar.
                        progressDialog.setProgressNumberFormat(childProgress);
                    }
                });
            }
        });
        startDownload(downLoadUtils, versonUpdate.upgradeURL, false);
    }

    /**
     * Wi-Fi 下后台下载, 完成后记下版本并提示安装
     */
    private void backgroundDownload(final VersonUpdate versonUpdate) {
        // Skips while DownLoadUtils reports a download in progress.
        if (DownLoadUtils.isLoadding) {
            return;
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils();
        downLoadUtils.setDownLoadResultCallback(new DownLoadUtils.DownLoadResultCallback() {
            @Override
            public void downLoadFail() {
                // Background failures and stops are only logged, and the user sees nothing.
                BDebug.e(TAG, "后台下载失败");
            }

            @Override
            public void downLoadSuccess() {
                PreferenceUtils.getSharePreferfence(mContext);
                PreferenceUtils.setApkVersion(versonUpdate.versionName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main thread. The prompt appears only if mContext is still
                        // a live Activity.
                        installUpdatePrompt(mContext);
                    }
                });
            }

            @Override
            public void downLoadStop() {
                BDebug.d(TAG, "后台下载已停止");
            }

            @Override
            public void downLoadUpdate(String childProgress, int totalProgress) {
            }
        });
        startDownload(downLoadUtils, versonUpdate.upgradeURL, true);
    }

    private void startDownload(final DownLoadUtils downLoadUtils, final String url, final boolean isBack) {
        PreferenceUtils.getSharePreferfence(mContext);
        // Clearing the version first means a download that fails or stops never looks complete to
        // isApkDownloaded or installUpdatePrompt.
        PreferenceUtils.setApkVersion("");
        // download2File runs on a new named thread, off the caller's thread, which is the main
        // thread when a dialog button starts it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downLoadUtils.download2File(url, apkDownPath, isBack);
            }
        }, "gj-update-download").start();
    }

    private boolean canShowDialog() {
        return mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }

    private boolean isApkDownloaded(String versionName) {
        PreferenceUtils.getSharePreferfence(mContext);
        String apkVersion = PreferenceUtils.getApkVersion();
        File apk = new File(apkDownPath);
        // Example: stored "5.1.0", server "5.1.0" and a present, non-empty file give true. Server
        // "5.2.0" gives false, so a new download is offered.
        return !TextUtils.isEmpty(versionName) && versionName.equalsIgnoreCase(apkVersion)
                && apk.isFile() && apk.length() > 0;
    }

    private static void dismiss(Dialog dialog) {
        // Dismissal can throw once the dialog's window is gone, so the error is logged instead of
        // raised.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已在 Wi-Fi 下载好新安装包时提示安装(没有下载好的安装包或 context 不是页面时不提示)
     */
    public static void installUpdatePrompt(final Context context) {
        // Callable without an instance. A non-Activity or finishing context shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (apkDownPath == null) {
            // Filled in here when no UpdateUtils has been built yet in this process.
            apkDownPath = getApkDownPath(context);
        }
        PreferenceUtils.getSharePreferfence(context);
        final String apkVersion = PreferenceUtils.getApkVersion();
        File apk = new File(apkDownPath);
        // Unlike isApkDownloaded, no server version is compared here. Any stored version with a
        // non-empty file is offered.
        if (TextUtils.isEmpty(apkVersion) || !apk.isFile() || apk.length() == 0) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.versonupdate) + "(" + apkVersion + ")");
        builder.setMessage("新安装包在Wi-Fi环境下载好啦，立即安装吧");
        builder.setPositiveButtonColor(POSITIVE_COLOR);
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ApkCheckUtils.installApk(context, apkDownPath);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 安装包路径: 应用外部存储的下载目录(无外部存储时用内部目录)下的 "包名.apk"
     */
    static String getApkDownPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The name is fixed per package, so each download writes over the previous package.
        return new File(dir, context.getPackageName() + ".apk").getAbsolutePath();
    }

    static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for a connected Wi-Fi network. No active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 检查更新请求: body = {"versionCode": 升级版本号, "versionName": 版本名, "appId": 包名}
     */
    private static class CheckVersionTask extends BaseTask<VersonUpdate> {
        /**
         * Kept here too, for the loading text and the no-network handling below.
         */
        private final boolean isUserCheck;

        CheckVersionTask(Context context, boolean isUserCheck) {
            super(context, isUserCheck);
            this.isUserCheck = isUserCheck;
        }

        @Override
        public String getServerUrl() {
            return AppConstants.SERVER_URL + URL_PATH_CHECK_VERSION;
        }

        @Override
        public String builder() {
            JSONObject body = new JSONObject();
            body.put("versionCode", AppConfig.USERUPDATEVERSONCODE);
            body.put("versionName", AppUtils.getVersionName(mContext));
            body.put("appId", mContext.getPackageName());
            return body.toJSONString();
        }

        @Override
        public Class<VersonUpdate> getTClass() {
            return VersonUpdate.class;
        }

        @Override
        public String getLoadingMessage() {
            // Silent checks show no loading text.
            return isUserCheck ? "正在检查更新..." : null;
        }

        @Override
        public void noNetError() {
            // Silent checks ignore the no-network case. Only user checks get the default
            // no-network handling from the base task.
            if (isUserCheck) {
                super.noNetError();
            }
        }
    }
}
