/*
 * Cordova plugin that either downloads a remote image ("save") or lets the user take a photo or
 * pick one from the gallery and returns it to the page Base64-encoded ("showPictureComponent").
 * The picture flow is asynchronous: execute stores the callback in mPicCallbackContext, the action
 * sheet launches the camera (writing to mPhotoFile) or the gallery picker, and onActivityResult
 * resolves a file path. compressPic then encodes that file on a worker thread and hands the result
 * to PicHandler, which sends the JSON reply. Every outcome, including failures, goes through
 * successJsonString, so the page must read the "result" field: "0" success, "1" cancelled, "2"
 * file not found, "3"/"4"/"5" missing permissions.
 */
package com.cyroza.ecmall.core.wap.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.ecmall.core.util.view.ActionSheetDialog;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.ecmall.core.wap.download.DownLoaderImageTask;
import com.cyroza.ecmall.core.wap.plugins.bean.PictrueInfo;
import com.cyroza.ecmall.core.wap.plugins.bean.PictrueResult;
import com.cyroza.ecmall.core.wap.utils.CommonUtils;
import com.cyroza.mobile.frame.util.crypto.Base64Util;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class Picture extends CordovaPlugin {
    private static final String TAG = "Picture";
    // 拍照
    private static final int REQUEST_TAKE_PHOTO = 1;
    // 图库选取
    private static final int SELECT_PHOTO = 2;

    // 无存储空间权限及相机权限
    public static final String RESULT_CODE_FAILED_PERMISSION_CAMERA_STORAGE = "3";
    // 无存储空间权限
    public static final String RESULT_CODE_FAILED_PERMISSION_STORAGE = "4";
    // 无相机权限
    public static final String RESULT_CODE_FAILED_PERMISSION_CAMERA = "5";

    /**
     * Worker threads cannot reply to the page directly; compressPic posts its result here instead.
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the plugin.
     */
    private final Handler mPicHandler = new PicHandler(this);

    private Dialog mShowDialog;

    /**
     * Target file for the camera app, set in startCamera and read back in onActivityResult,
     * because the camera writes to EXTRA_OUTPUT rather than returning the image in the intent.
     */
    private File mPhotoFile = null;

    /**
     * Callback from the most recent showPictureComponent call; a new call replaces it, and every
     * later picture result (cancel, failure or data) is sent through it.
     */
    private CallbackContext mPicCallbackContext;

    /**
     * Static and holding only a weak reference, so a queued message does not keep the plugin
     * alive; if the plugin is gone, the message is dropped.
     */
    private static class PicHandler extends Handler {
        private final WeakReference<Picture> reference;

        public PicHandler(Picture picture) {
            this.reference = new WeakReference<Picture>(picture);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null) {
                Picture picture = reference.get();
                if (picture != null) {
                    CallbackContext callbackContext = picture.getPicCallbackContext();
                    if (callbackContext != null) {
                        // The object comes from compressPic; msg.what is not checked.
                        PictrueInfo info = (PictrueInfo) msg.obj;
                        List<PictrueInfo> pic = new ArrayList<PictrueInfo>();
                        pic.add(info);
                        // One picture is wrapped in a list with result "0", e.g. {"result":"0",
                        // ...} with a single PictrueInfo entry.
                        PictrueResult result = new PictrueResult("0", pic);
                        Gson gson = new Gson();
                        String r = gson.toJson(result);
                        callbackContext.successJsonString(r);
                    }
                }
            }
        }
    }


    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if ("save".equals(action)) {
            URL url = null;
            try {
                // A missing or malformed argument makes the URL constructor throw, which leaves
                // url null and produces result "1".
                url = new URL(args.optString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (url != null) {
                // Unlike the picture flow, this check runs on every API level.
                boolean hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermission) {
                    // The download task receives the callback and sends its own reply.
                    DownLoaderImageTask task = new DownLoaderImageTask(cordova.getActivity(), url, callbackContext);
                    task.execute();
                } else {
                    callbackContext.successJsonString(CommonUtils.stringToJson(
                            "result", "2",
                            "failReason", "无存储空间权限"));
                }
            } else {
                callbackContext.successJsonString(CommonUtils.stringToJson(
                        "result", "1",
                        "failReason", "图片地址有误"));
            }
            return true;
        } else if ("showPictureComponent".equals(action)) {
            final String[] selects = new String[]{"拍照", "手机相册"};
            // Stored because camera and gallery results arrive later through onActivityResult,
            // outside this call.
            mPicCallbackContext = callbackContext;
            mShowDialog = DialogUtils.showActionSheetDialog(cordova.getActivity(), selects, new ActionSheetDialog.MenuListener() {

                @Override
                public void onItemSelected(int position, String item) {
                    // Below M, permissions are granted at install, so no check is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean isHasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (item.equals("拍照")) {
                            boolean isHasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                            if (isHasCameraPermission && isHasStoragePermission) {
                                startCamera();
                            } else {
                                String resultCode;
                                // Example: camera denied and storage granted skips this branch and
                                // the next one matches, giving "5"; both denied gives "3".
                                if (!isHasCameraPermission && !isHasStoragePermission) {
                                    resultCode = RESULT_CODE_FAILED_PERMISSION_CAMERA_STORAGE;
                                } else if (!isHasCameraPermission) {
                                    resultCode = RESULT_CODE_FAILED_PERMISSION_CAMERA;
                                } else {
                                    resultCode = RESULT_CODE_FAILED_PERMISSION_STORAGE;
                                }
                                callbackContext.successJsonString(CommonUtils.stringToJson(
                                        "result", resultCode));
                            }
                        } else if (item.equals("手机相册")) {
                            if (isHasStoragePermission) {
                                pickFromGallery();
                            } else {
                                callbackContext.successJsonString(CommonUtils.stringToJson(
                                        "result", RESULT_CODE_FAILED_PERMISSION_STORAGE));
                            }
                        }
                    } else {
                        if (item.equals("拍照")) {
                            startCamera();
                        } else if (item.equals("手机相册")) {
                            pickFromGallery();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // This is the context stored just before the dialog was shown, so cancelling
                    // the sheet answers the same call with "1".
                    mPicCallbackContext.successJsonString(CommonUtils.stringToJson(
                            "result", "1"));
                }
            });
            return true;
        }
        // Returning false makes Cordova report the action as invalid.
        return false;
    }

    public CallbackContext getPicCallbackContext() {
        return mPicCallbackContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Results are handled only after showPictureComponent has stored a callback; other request
        // codes and result codes fall through silently.
        if (resultCode == Activity.RESULT_OK && mPicCallbackContext != null) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera's returned intent is ignored; success is judged by whether the output
                // file now exists.
                if (mPhotoFile != null && mPhotoFile.exists()) {
                    String path = mPhotoFile.getAbsolutePath();
                    compressPic(path);
                } else {
                    mPicCallbackContext.successJsonString(CommonUtils.stringToJson(
                            "result", "2"));
                }

            } else if (requestCode == SELECT_PHOTO && intent != null) {
                // The picker returns the chosen image as a URI, which must be turned into a file
                // path before compressPic can read it.
                Uri selectedImage = intent.getData();
                String path = getGalleryBitmapPath(cordova.getActivity(), selectedImage);
                if (path != null && new File(path).exists()) {
                    compressPic(path);
                } else {
                    mPicCallbackContext.successJsonString(CommonUtils.stringToJson(
                            "result", "2"));
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && mPicCallbackContext != null &&
                (requestCode == REQUEST_TAKE_PHOTO || requestCode == SELECT_PHOTO)) {

            // Cancelling either activity answers with "1", the same code as dismissing the action
            // sheet.
            mPicCallbackContext.successJsonString(CommonUtils.stringToJson(
                    "result", "1"));
        }
    }

    /**
     * Reading and encoding the image runs on a new thread so the calling thread is not blocked. If
     * compressBitmap returns null, the page still gets the path, but with an empty data string.
     */
    private void compressPic(final String path) {
        new Thread() {
            @Override
            public void run() {
                byte[] bytes = CommonUtils.compressBitmap(path, 100);
                String data = "";
                if (bytes != null) {
                    data = Base64Util.encodeMessage(bytes);
                }
                PictrueInfo info = new PictrueInfo("file://" + path, data);
                mPicHandler.sendMessage(mPicHandler.obtainMessage(1, info));
            }
        }.start();
    }

    /**
     * The camera is launched only when an app can handle ACTION_IMAGE_CAPTURE and an output path
     * could be prepared; otherwise it returns without launching.
     */
    public void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            mPhotoFile = getOutputMediaFile();
            // Continue only if the File was successfully created
            if (mPhotoFile != null) {
                // The camera writes the full image to this file, which onActivityResult later
                // checks for.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mPhotoFile));
                cordova.startActivityForResult(this, takePictureIntent,
                        REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // The gallery result comes back under SELECT_PHOTO in onActivityResult.
        cordova.startActivityForResult(this, photoPickerIntent, SELECT_PHOTO);
    }

    /**
     * Builds a path in the public Pictures directory under "MyCameraApp", creating the directory
     * if needed and returning null if that fails. Only the path is built; the file itself is
     * written by the camera app.
     */
    public static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The name takes the form IMG_yyyyMMdd_HHmmss.jpg, using the device's current time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }


    /**
     * Two strategies: query the content resolver for the DATA column, or, if the query returns no
     * cursor, treat the URI string as a file URL. Any exception is logged and the value found so
     * far is returned, possibly null.
     */
    public static String getGalleryBitmapPath(Context ctx, Uri uri) {
        String imgPath = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
            int column_index = -1;
            if (cursor != null) {
                try {
                    // Throws if the provider lacks the DATA column; the outer catch then returns
                    // null.
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imgPath = cursor.getString(column_index);
                } finally {
                    // Closing in finally releases the cursor even when reading the column throws.
                    cursor.close();
                }
            } else {
                if (!TextUtils.isEmpty(uri.toString())) {
                    // Drops as many leading characters as "file:/" has, treating the rest as a
                    // path.
                    imgPath = uri.toString().substring("file:/".length());
                }
                if (!TextUtils.isEmpty(imgPath)) {
                    File f = new File(imgPath);
                    // The path is normalised only when the file exists; otherwise the stripped
                    // string is returned as is, and the caller's exists check rejects it.
                    if (f.exists()) {
                        imgPath = f.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgPath;
    }
}
