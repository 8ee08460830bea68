/*
 * Decides whether a downloaded APK may be installed and, if so, hands it to the system installer
 * through an ACTION_VIEW intent. There are two checks on the archive: its package name must match
 * the running app (checkApk), and its signing certificate set must equal the running app's set
 * (checkApkSign, built on getApkSign, getCurrentSign and isSameSignatures). checkSign is separate
 * and verifies update metadata: it compares a value derived from six VersonUpdate fields with the
 * server-supplied sn. installApk runs both archive checks on the calling thread, and checkoutSign
 * runs the signature check on a worker thread behind a loading dialog.
 */
package com.cyroza.ecmall.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.ecmall.core.common.view.GCommonLoadingDialog;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.common.edUtils.GSecret;
import com.cyroza.ecmall.update.bean.VersonUpdate;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ApkCheckUtils {

    public static final String TAG = ApkCheckUtils.class.getSimpleName();
    /**
     * Maps a lowercase extension, including its leading dot, to a MIME type, and getMIMEType scans
     * it; a new type needs only a new row here.
     */
    private static final String[][] MIME_MapTable={
        //{后缀名，MIME类型}
        {".apk",  "application/vnd.android.package-archive"},
    };

    /**
     * Reads the package name from an unparsed archive; returns null when PackageManager cannot
     * parse the file, which makes checkApk return false.
     */
    private static String getPackageNameFromApk(Context context,String archiveFilePath){
        PackageManager pManager =  context.getPackageManager();
        PackageInfo pInfo = pManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        String packageName = null;
        if(pInfo != null){
            ApplicationInfo appInfo = pInfo.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;
    }

    private static String getPackageNameCurrent(Context context){
        return context.getPackageName();
    }

    /**
     * Joins result, upgradeURL, diffUpdate, diffUrl, upgradeSwitch and needForce with "@" in that
     * order, signs the string and compares it with sn, so changing the order or the separator
     * changes the outcome; missing sn, an empty signature or any exception yields false.
     */
    public static boolean checkSign(VersonUpdate versonUpdate){
        boolean updateCheckFlag = false;
        if(versonUpdate != null){
            String updateCheck= String.format("%s@%s@%s@%s@%s@%s", getNotNullVale(versonUpdate.result),
                getNotNullVale(versonUpdate.upgradeURL),getNotNullVale(versonUpdate.diffUpdate),
                getNotNullVale(versonUpdate.diffUrl),getNotNullVale(versonUpdate.upgradeSwitch),getNotNullVale(versonUpdate.needForce));
                BDebug.d(TAG, "sign:" + updateCheck);
            try{
                String updateCheckResult = GSecret.getInstance().sign(updateCheck);
                BDebug.d(TAG, "signResult:" + updateCheckResult);
                BDebug.d(TAG, "update.sn:" + versonUpdate.sn);
                if(!TextUtils.isEmpty(versonUpdate.sn) &&
                    !TextUtils.isEmpty(updateCheckResult)){
                    // A longer sn passes if it merely contains the signature, e.g. signature "abc"
                    // and sn "xxabcxx" gives true; otherwise the two must be exactly equal.
                    if(versonUpdate.sn.length() > updateCheckResult.length()){
                        updateCheckFlag = versonUpdate.sn.contains(updateCheckResult);
                    }else{
                        updateCheckFlag = updateCheckResult.equals(versonUpdate.sn);
                    }
                }
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
        BDebug.d(TAG, "updateCheck:" + updateCheckFlag);
        return updateCheckFlag;
    }

    /**
     * Turns null into "" so that String.format does not insert the text "null" for missing fields.
     */
    private static String getNotNullVale(String value){
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so an unreadable archive fails this
     * check instead of throwing.
     */
    public static boolean checkApk(Context context,String archiveFilePath){
        String packageNameCurrent = getPackageNameCurrent(context);
        String packageNameFromApk = getPackageNameFromApk(context, archiveFilePath);
        return packageNameCurrent.equalsIgnoreCase(packageNameFromApk);
    }

    public static void installApk(final Context context,final String archiveFilePath){
        // If either check fails, a toast is shown only when context is an Activity; any other
        // context returns silently.
        if(!checkApk(context, archiveFilePath) || !checkApkSign(context, archiveFilePath)){
            if(context instanceof Activity){
                ((Activity)context).runOnUiThread( new Runnable() {
                    public void run() {
                        ToastUtils.showMiddleToast(context,"非法安装包");
                    }
                });


            }
            return;
        }
        
        File file = new File(archiveFilePath);
        Intent intent = new Intent();
        // NEW_TASK is required when starting an activity from a non-Activity context such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);
        if(type != null){
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        }
    }

    /* 根据文件后缀名获得对应的MIME类型。 */
    public static String getMIMEType(File file) {

        String type="*/*";
        if(file==null){
            return null;
        }
        String fName = file.getName();
        /* 获取扩展名 */
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex < 0){
            return type;
        }
        /* 获取文件的后缀名 */
        String end=fName.substring(dotIndex,fName.length()).toLowerCase();
        if(end.equals("")){
            return type;
        }
        /* 在MIME和文件类型的匹配表中找到对应的MIME类型。 */
        int length = MIME_MapTable.length;
        // There is no break, so if extensions were repeated the last matching row would win.
        for(int i=0;i<length;i++){
            if(end.equals(MIME_MapTable[i][0])){
                type = MIME_MapTable[i][1];
            }
        }
        return type;
    }


    private static void checkoutSign(final Context context,final String archiveFilePath){
        // A one-element array lets the anonymous runnables share the dialog reference, since a
        // captured local must be final.
        final GCommonLoadingDialog[] loadingDialog = {null};
        if(context instanceof Activity){
            ((Activity)context).runOnUiThread( new Runnable() {
                public void run() {
                    loadingDialog[0] = new GCommonLoadingDialog(context);
                    loadingDialog[0].setMessage("正在校验安装包...");
                    loadingDialog[0].setCancelable(true);
                    loadingDialog[0].setCanceledOnTouchOutside(true);
                    loadingDialog[0].show();
                }
            });
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                // The signature comparison reads both archives through PackageManager, so it runs
                // off the UI thread; installApkfile then toasts or installs.
                boolean isflag = checkApkSign(context, archiveFilePath);
                if(loadingDialog[0] != null){
                    loadingDialog[0].dismiss();
                }
                installApkfile(context, isflag, archiveFilePath);
            }
        }).start();
    }

    /**
     * Logs only the first certificate of each side but compares the complete sets.
     */
    private static boolean checkApkSign(Context context,String archiveFilePath){
        Signature[] currentSign = getCurrentSign(context);
        Signature[] unstallSign = getApkSign(context, archiveFilePath);
        BDebug.d(TAG, "currentSign=" + (currentSign != null && currentSign.length > 0 ? currentSign[0].toCharsString(): ""));
        BDebug.d(TAG, "unstallSign=" + (unstallSign != null && unstallSign.length > 0 ? unstallSign[0].toCharsString() : ""));
        boolean isflag = isSameSignatures(currentSign, unstallSign);
        return isflag;
    }

    /**
     * Same install path as the end of installApk, but takes a check result already computed on
     * another thread.
     */
    private static void installApkfile(final Context context,boolean isCheckApk,String archiveFilePath){
        if(!isCheckApk){
            if(context instanceof Activity){
                ((Activity)context).runOnUiThread( new Runnable() {
                    public void run() {
                        ToastUtils.showMiddleToast(context,"非法安装包");
                    }
                });


            }
            return;
        }

        File file = new File(archiveFilePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);
        if (type != null) {
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        }
    }

    public static Signature[] getApkSign(Context context,String apkFile){

        long startTime = System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgApkInfo = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_SIGNATURES);

        // getPackageArchiveInfo returns null for a file it cannot parse, so callers must handle a
        // null array.
        Signature[] signatures = pkgApkInfo == null ? null : pkgApkInfo.signatures;
        long endTime = System.currentTimeMillis();
        BDebug.e(TAG, "=apk=Time=" + (endTime - startTime));
        return signatures;
    }

    public static Signature[] getCurrentSign(Context context){

        long startTime = System.currentTimeMillis();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            long endTime = System.currentTimeMillis();
            BDebug.e(TAG, "=current=Time=" + (endTime - startTime));
            return signatures;
        }catch (PackageManager.NameNotFoundException e){
        }
        // Reached only when the app's own package is not found; null makes isSameSignatures return
        // false.
        return null;
    }

    /**
     * Order and duplicates are ignored: {s1,s2} matches {s2,s1}, but {s1,s2} does not match {s1};
     * a null or empty side never matches.
     */
    private static boolean isSameSignatures(Signature[] a, Signature[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return false;
        }
        Set<Signature> aSet = new HashSet<Signature>();
        Set<Signature> bSet = new HashSet<Signature>();
        Collections.addAll(aSet, a);
        Collections.addAll(bSet, b);
        return aSet.equals(bSet);
    }
}
