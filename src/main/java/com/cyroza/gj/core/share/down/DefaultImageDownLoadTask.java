/*
 * Thread that downloads a URL into a file once started. It posts onStart, then onSuccess or
 * onFailed, to the main looper, so listener code runs on the UI thread whichever thread starts the
 * task.
 */
package com.cyroza.gj.core.share.down;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线程中把图片下载到filePath, 回调在主线程
 */
public class DefaultImageDownLoadTask extends Thread {
    private final String mUrl;
    private final String mFilePath;
    private final ImageDownLoader.OnImageDownloadListener mListener;
    /**
     * Bound to the main looper when the task is built, regardless of which thread builds it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DefaultImageDownLoadTask(String url, String filePath, ImageDownLoader.OnImageDownloadListener listener) {
        mUrl = url;
        mFilePath = filePath;
        mListener = listener;
    }

    @Override
    public void run() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart();
            }
        });
        File file = new File(mFilePath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Any status other than 200 becomes an IOException, so it goes through the same
            // cleanup and onFailed path as network errors.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            File dir = file.getParentFile();
            if (dir != null) {
                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the task fails.
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8KB chunks until read returns -1 at end of stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(mFilePath);
                }
            });
        } catch (final IOException e) {
            // Runs for any IOException, including ones thrown before writing began, so a file that
            // already sat at this path is deleted as well.
            file.delete();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailed(e.getMessage());
                }
            });
        } finally {
            // The connection is released on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
