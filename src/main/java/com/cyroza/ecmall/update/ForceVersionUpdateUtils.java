/*
 * Drives a mandatory app update: it checks the server's update switch and free external storage,
 * shows a prompt that cannot be cancelled, then either installs an APK already saved at the shared
 * download path or downloads a new one on a background thread while a progress dialog is shown.
 * The UI thread and the download thread share state through fields: byte counters, an enable flag
 * that the read loops poll, and a completion flag. Dismissing the progress dialog asks whether to
 * cancel, and continuing resumes from the saved byte offset with an HTTP Range request. Once the
 * prompt appears, each choice leads to installing the APK or exiting the process.
 */
package com.cyroza.ecmall.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;

import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.ActivityTack;
import com.cyroza.ecmall.update.bean.VersonUpdate;
import com.cyroza.ecmall.update.widget.MProgressDialog;
import com.cyroza.gj.update.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ForceVersionUpdateUtils {

	public static final String TAG = "ForceVersionUpdateUtils";

	/**
	 * Bytes written to the APK file so far. A value above zero makes download2File resume with a
	 * Range request, and handleException resets it to zero.
	 */
	private int loadedSize;
	/**
	 * Total expected bytes, taken from the content length of the first 200 response. A download
	 * counts as complete when loadedSize equals this value.
	 */
	private int size;
	private String apkDownPath;
	/**
	 * Both read loops poll this flag. Setting it false stops a running download after the current
	 * chunk.
	 */
	private boolean enable = true;
	private MProgressDialog mProgressDialog;
	/**
	 * The most recent download thread. Each new thread joins this one first, so downloads run one
	 * after another.
	 */
	private Thread mNormalThread = null;
	/**
	 * Set once a download completes. After that, dismissing the progress dialog no longer opens
	 * the cancel prompt.
	 */
	private boolean bDownLoad;
	private Context context;
	private Handler mViewUpdateHandler;

	public ForceVersionUpdateUtils(Context context) {
		this.context = context;
		apkDownPath = UpdateUtils.apkDownPath;
		// This Handler is created without a Looper, so it uses the looper of the constructing
		// thread. Failures on the download thread send message 0 here, which shows the failure
		// dialog on that thread.
		mViewUpdateHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handExceptionAndShowDialog();
			}
		};
	}

	/**
	 * Stores whether the server enabled auto update (switch value Y, in any case). It then prompts
	 * only if external storage is mounted and more than 10 MB is free; otherwise it shows a toast.
	 */
	public void initVersonUpdate(final VersonUpdate versonUpdate, final String isusercheck) {
		if ("Y".equalsIgnoreCase(versonUpdate.upgradeSwitch)) {
			PreferenceUtils.setAutoUpdateSupport(true);
		} else {
			PreferenceUtils.setAutoUpdateSupport(false);
		}

		BDebug.d(TAG, "\u53ef\u4ee5\u5347\u7ea7");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& ForceVersionUpdateUtils.freeSpaceOnSd() > 10) {
			BDebug.d(TAG, "\u5f39\u51fa\u5347\u7ea7\u5bf9\u8bdd\u6846");
			updateDialog(versonUpdate, isusercheck);
		} else {
			ToastUtils.showMiddleToast(context, "", context.getString(R.string.no_sdcard));
		}
	}

	/**
	 * The prompt cannot be dismissed by back or by an outside touch, so the user must either
	 * proceed or exit. With isHaseNewVersionPakage true it offers to install the saved APK;
	 * otherwise it shows the server's remarks, converted from HTML to plain text, and proceeding
	 * starts a download.
	 */
	public void updatePrompt(final VersonUpdate versonUpdate, final boolean isHaseNewVersionPakage) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		String sureButtonText = "\u9a6c\u4e0a\u884c\u52a8";
		if (isHaseNewVersionPakage) {
			builder.setTitle(context.getString(R.string.versonupdate) + "(" + versonUpdate.versionName + ")");
			builder.setMessage("\u65b0\u5b89\u88c5\u5305\u5728Wi-Fi\u73af\u5883\u4e0b\u8f7d\u597d\u5566\uff0c\u7acb\u5373\u5b89\u88c5\u5427");
			sureButtonText = "\u7acb\u5373\u5b89\u88c5";
		} else {
			builder.setTitle(context.getString(R.string.versonupdate) + "(" + versonUpdate.versionName + ")");
			builder.setMessage(Html.fromHtml(versonUpdate.forceRemarks).toString());
		}
		builder.setPositiveButtonColor(-1101776);
		builder.setPositiveButton(sureButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				update(versonUpdate, isHaseNewVersionPakage);
			}
		});
		builder.setNegativeButton("\u9000\u51fa\u5e94\u7528", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				exit();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Finishes the tracked activities and then terminates the process.
	 */
	private void exit() {
		ActivityTack.getInstanse().exit(context);
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void update(VersonUpdate versonUpdate, boolean isHasNewVersionPakage) {
		if (isHasNewVersionPakage) {
			openFile(context);
		} else {
			BDebug.d(TAG, "\u5168\u91cf\u5347\u7ea7");
			// Before a full download, a broadcast with a fixed action is sent through the
			// application context.
			Intent intent = new Intent();
			intent.setAction("gome.stop.down");
			context.getApplicationContext().sendBroadcast(intent);
			requestApkUpdate(versonUpdate);
		}
	}

	/**
	 * The saved APK is reused only when the stored auto-update flag is on, the server switch is Y,
	 * the stored APK version equals versionName ignoring case, and a regular file exists at the
	 * download path. Example: stored 3.2.0, server 3.2.0, file present, both flags on gives the
	 * install prompt; any mismatch downloads again.
	 */
	protected void updateDialog(VersonUpdate versonUpdate, String isusercheck) {
		PreferenceUtils.getSharePreferfence(context);
		boolean isAutoUpdate = PreferenceUtils.getAutoUpdate();
		String apkVersion = PreferenceUtils.getApkVersion();
		BDebug.d(TAG, "\u9996\u9875\u68c0\u67e5\u66f4\u65b0\uff1a\u662f\u5426\u662f\u81ea\u52a8\u66f4\u65b0" + isAutoUpdate + ",apkVersion:" + apkVersion);
		final File file = new File(apkDownPath);
		if (isAutoUpdate && "Y".equalsIgnoreCase(versonUpdate.upgradeSwitch)) {
			if (!TextUtils.isEmpty(versonUpdate.versionName) && versonUpdate.versionName.equalsIgnoreCase(apkVersion)
					&& file != null && file.isFile() && file.exists()) {
				updatePrompt(versonUpdate, true);
			} else {
				updatePrompt(versonUpdate, false);
			}
		} else {
			updatePrompt(versonUpdate, false);
		}
	}

	private void requestApkUpdate(final VersonUpdate versonUpdate) {
		BDebug.d(TAG, "\u5f00\u59cb\u5168\u91cf\u5347\u7ea7");

		// Deleting the old file first means the download writes into an empty file.
		File apkFile = new File(apkDownPath);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		// onCreateDialog stores the dialog in mProgressDialog, which the download thread updates,
		// so it must run before downLoadNewVerson.
		onCreateDialog(versonUpdate.upgradeURL, versonUpdate.versionName).show();
		downLoadNewVerson(versonUpdate.upgradeURL, versonUpdate.versionName);
	}

	protected Dialog onCreateDialog(final String upgradeURL, final String version) {
		mProgressDialog = new MProgressDialog(context, R.style.force_update_dialog_progress);
		mProgressDialog.setDownloadMessage("\u65b0\u7248\u672c\u4e0b\u8f7d\u4e2d......");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Every dismissal goes through pouseDownLoad, including the one after a completed
		// download; bDownLoad decides whether the cancel prompt appears.
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pouseDownLoad(upgradeURL, 1, version);
			}
		});
		return mProgressDialog;
	}

	/**
	 * Clearing enable stops the read loop immediately, and then the user is asked whether to
	 * abandon the download. Confirming deletes the partial APK and exits. Declining turns reading
	 * back on, shows the progress dialog again and starts a new thread, which resumes from
	 * loadedSize.
	 */
	protected void pouseDownLoad(final String upgradeURL, int flag, final String version) {
		if (!bDownLoad) {
			enable = false;

			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle("\u7248\u672c\u66f4\u65b0");
			builder.setMessage("\u662f\u5426\u8981\u53d6\u6d88\u4e0b\u8f7d\uff1f");
			builder.setPositiveButtonColor(-1101776);
			builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();

					enable = false;
					File apk = new File(apkDownPath);
					if (apk.exists()) {
						apk.delete();
					}

					exit();
				}
			});
			builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					enable = true;
					mProgressDialog.show();
					downLoadNewVerson(upgradeURL, version);
				}
			});
			Dialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void downLoadNewVerson(final String upgradeURL, final String version) {
		// The new thread waits for the previous one to end, so the old read loop has stopped
		// before the resumed download reopens the file. If it is interrupted while waiting, it
		// gives up.
		final Thread previousThread = mNormalThread;
		mNormalThread = new Thread() {
			@Override
			public void run() {
				if (previousThread != null) {
					try {
						previousThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				download2File(upgradeURL);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Completion requires the byte count to equal the expected size and be non-zero.
				// Example: with size 5000, a loop stopped at 3000 by the cancel prompt installs
				// nothing; after a failure, loadedSize is 0, which also blocks the install.
				if (loadedSize == size && loadedSize != 0) {
					// Setting this flag before dismissing keeps the dismiss listener from opening
					// the cancel prompt.
					bDownLoad = true;
					mProgressDialog.dismiss();
					PreferenceUtils.getSharePreferfence(context);
					// Recording the version lets updateDialog reuse this file on a later check.
					PreferenceUtils.setApkVersion(version);
					openFile(context);
				}

			}
		};
		mNormalThread.start();
	}

	/**
	 * Hands the APK at apkDownPath to ApkCheckUtils for installation and then exits the process.
	 */
	public void openFile(Context context) {
		ApkCheckUtils.installApk(context, apkDownPath);
		exit();
	}

	/**
	 * Returns free space in whole megabytes, truncated. Example: 5120 available blocks of 4096
	 * bytes give 20971520 bytes, which divided by 1048576 is 20.
	 */
	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / (1024 * 1024);
		return (int) sdFreeMB;
	}

	/**
	 * Resets progress so the next download2File call starts fresh, and clears the stored APK
	 * version so a partial file is not offered for install.
	 */
	private void handleException() {
		loadedSize = 0;
		PreferenceUtils.getSharePreferfence(context);
		PreferenceUtils.setApkVersion("");
	}

	/**
	 * Runs on the download thread and writes to apkDownPath in 2 KB chunks, updating the progress
	 * dialog and loadedSize after each write. Any exception resets state and sends the failure
	 * message, unless one is already queued.
	 */
	public void download2File(String path) {
		FileOutputStream fos = null;
		RandomAccessFile randomFile = null;
		InputStream is = null;
		byte[] data = new byte[1024 * 2];
		File apkFile = new File(apkDownPath);
		int len = 0;
		HttpURLConnection httpConnection = null;

		try {
			if (loadedSize > 0) {
				// Resume a partial download with a Range request
				randomFile = new RandomAccessFile(apkFile, "rw");
				URL url = new URL(path);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setConnectTimeout(30000);
				httpConnection.setReadTimeout(30000);
				// Example: loadedSize 3000 and size 5000 request bytes=3000-4999, and writing
				// continues at file offset 3000.
				httpConnection.setRequestProperty("Range", "bytes=" + loadedSize + "-" + (size - 1));
				httpConnection.setRequestProperty("User-Agent", GHeaderInfo.HTTP_USER_AGENT_MESSAGE);

				// Only a 206 partial response is accepted, because a full 200 body written at the
				// offset would not line up with the bytes already saved.
				if (httpConnection.getResponseCode() == 206) {
					is = httpConnection.getInputStream();
					randomFile.seek(loadedSize);
					mProgressDialog.setProgress(loadedSize);
					while ((len = is.read(data)) != -1 && enable) {
						randomFile.write(data, 0, len);
						loadedSize += len;
						mProgressDialog.incrementProgressBy(len);
					}
				} else {
					throw new IOException("Unexpected response code " + httpConnection.getResponseCode());
				}
			} else {
				// Fresh download: the counter restarts at zero and the file is truncated, since
				// the stream opens with append set to false.
				loadedSize = 0;
				if (!apkFile.getParentFile().exists()) {
					apkFile.getParentFile().mkdirs();
				}
				if (!apkFile.exists()) {
					apkFile.createNewFile();
				}
				URL url = new URL(path);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setConnectTimeout(30000);
				httpConnection.setReadTimeout(30000);
				if (httpConnection.getResponseCode() == 200) {
					// getContentLength returns -1 when the server gives no length.
					size = httpConnection.getContentLength();
					fos = new FileOutputStream(apkFile, false);
					is = httpConnection.getInputStream();
					mProgressDialog.setMax(size);
					while ((len = is.read(data)) != -1 && enable) {
						fos.write(data, 0, len);
						mProgressDialog.incrementProgressBy(len);
						loadedSize += len;
						BDebug.d(TAG, "wifi \u4e0b\u8f7d\u6210\u529f loadedSize:" + loadedSize);
					}
					// If the length was unknown and the loop reached the end of the stream (rather
					// than being stopped by enable), size is set to the bytes received so the
					// completion check can pass.
					if (len == -1 && size < 0) {
						size = loadedSize;
					}
				} else {
					throw new IOException("Unexpected response code " + httpConnection.getResponseCode());
				}
			}
		} catch (Exception e) {
			// Exceptions from either branch land here, including the IOExceptions thrown for
			// unexpected status codes.
			handleException();
			e.printStackTrace();
			if (mViewUpdateHandler != null) {
				if (mViewUpdateHandler.hasMessages(0) == false) {
					mViewUpdateHandler.sendEmptyMessage(0);
				}
			}
		} finally {
			// A failure while closing also resets state through handleException, but no failure
			// dialog is shown for it.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					handleException();
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					handleException();
					e.printStackTrace();
				}
			}
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					handleException();
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Runs on the handler's thread. The dialog cannot be cancelled and its only button deletes the
	 * partial APK and exits, so it offers no retry.
	 */
	public void handExceptionAndShowDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("\u4e0b\u8f7d\u5931\u8d25");
		builder.setMessage("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
		builder.setPositiveButtonColor(-1101776);
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				enable = false;
				File apk = new File(apkDownPath);
				if (apk.exists()) {
					apk.delete();
				}
				exit();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
