/*
 * Uploads the crash logs that CrashHandler writes. sendCrashlogs fills lstFile by walking the
 * crash directory with GetFiles and reads each file with getString. It wraps the text and the
 * package name into a CrashLogBean, sends it as JSON, and deletes a file only after the server
 * confirms it. lstFile is public shared state and is cleared at the start of each run.
 */
package com.cyroza.ecmall.core.util.crush;

import android.content.Context;

import com.cyroza.mobile.core.crash.CrashLogBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃日志：列出 CrashHandler 写下的日志文件、读取内容、上报到服务器(上报成功的文件删除)
 */
public class CrashSend {

    private Context mContext;
    /** GetFiles 找到的文件路径 */
    public List<String> lstFile = new ArrayList<String>();

    public CrashSend(Context context) {
        mContext = context;
    }

    /**
     * 上报崩溃目录下的全部 .log 文件
     */
    public void sendCrashlogs() {
        // Clearing first stops paths from an earlier run, or from an earlier GetFiles call, from
        // being sent again.
        lstFile.clear();
        GetFiles(CrashHandler.getCrashDir(mContext), ".log", true);
        Gson gson = new Gson();
        // Looping over a copy keeps later changes to lstFile from disturbing the iteration.
        for (final String path : new ArrayList<String>(lstFile)) {
            String content = getString(path);
            // Empty files, and files getString could not read (it returns ""), are skipped and
            // stay on disk.
            if (content == null || content.length() == 0) {
                continue;
            }
            CrashLogBean bean = new CrashLogBean();
            bean.appName = mContext.getPackageName();
            bean.crashLogs = content;
            new CrashSendTask(mContext, false, gson.toJson(bean)) {
                @Override
                public void onPost(boolean success, Boolean result, String failReason) {
                    super.onPost(success, result, failReason);
                    // Deletion needs both a finished request and an explicit true result; a false
                    // or null result keeps the file for a later run.
                    if (success && Boolean.TRUE.equals(result)) {
                        new File(path).delete();
                    }
                }
            }.exec();
        }
    }

    /**
     * 把目录下扩展名为 extension 的文件路径加入 lstFile
     *
     * @param path        目录
     * @param extension   扩展名，例如 ".log"
     * @param isIterative 是否进入子目录
     */
    public void GetFiles(String path, String extension, boolean isIterative) {
        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is missing or is not a directory, so a crash
        // directory that does not exist yet adds nothing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (f.getPath().endsWith(extension)) {
                    lstFile.add(f.getPath());
                }
            } else if (f.isDirectory() && isIterative && f.getPath().indexOf("/.") == -1) {
                GetFiles(f.getPath(), extension, isIterative);
            }
        }
    }

    /**
     * @return 文件内容(UTF-8)，读不到时为 ""
     */
    public String getString(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded as UTF-8, the same encoding CrashHandler uses when writing.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
