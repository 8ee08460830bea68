/*
 * Downloads one image URL on a background thread into the shared Pictures directory and reports to
 * the web page through the callback. doInBackground returns the saved file, or null on failure.
 * onPostExecute runs on the main thread: it registers a saved file with the media scanner and
 * sends result "0", or sends "1" with a fail reason.
 */
package com.cyroza.ecmall.core.wap.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.cyroza.ecmall.core.wap.utils.CommonUtils;

import org.apache.cordova.CallbackContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载网页中的图片保存到相册(Pictures目录), 结果回传网页: result "0" 成功, "1" 失败
 */
public class DownLoaderImageTask extends AsyncTask<Void, Void, File> {
    private final Context mContext;
    private final URL mUrl;
    private final CallbackContext mCallbackContext;

    public DownLoaderImageTask(Context context, URL url, CallbackContext callbackContext) {
        // Keeps only the application context, so no Activity is held while the download runs.
        mContext = context.getApplicationContext();
        mUrl = url;
        mCallbackContext = callbackContext;
    }

    @Override
    protected File doInBackground(Void... params) {
        String path = mUrl.getPath();
        int dot = path.lastIndexOf('.');
        // The URL's extension is used only when the last dot comes after the last slash; for
        // example /a/b.png gives .png, while /a.b/c gives .jpg.
        String suffix = dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + suffix);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) mUrl.openConnection();
            // Any status other than 200 counts as failure before anything is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The directory is created only after a 200 response.
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial file left by an I/O error, so no broken image stays in the
            // Pictures directory.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            // Scanning makes the new file visible to gallery apps.
            MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);
            mCallbackContext.successJsonString(CommonUtils.stringToJson("result", "0"));
        } else {
            mCallbackContext.successJsonString(CommonUtils.stringToJson(
                    "result", "1",
                    "failReason", "图片保存失败"));
        }
    }
}
