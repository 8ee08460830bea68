/*
 * Turns uncaught exceptions into UTF-8 .log files and uploads earlier ones. init keeps the
 * previous default handler, installs this one, then starts one upload task per .log file in the
 * crash directory. On a crash, the log gets time, thread, package, device and OS lines plus the
 * stack trace before the saved handler is called. Only logs whose upload reports success and a
 * TRUE result are deleted; the rest wait for the next init.
 */
package com.cyroza.mobile.core.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常写成崩溃日志(*.log)，放在 files/crash 下(调试包且有外部存储时放在
 * gometest/crash 下，即调试设置页查看崩溃日志的目录)，再交给系统原来的处理。
 * 初始化时把已有的崩溃日志逐个上报到 url，上报成功的日志删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so that other threads see a fully built instance through the double-checked lock in
     * getInstance.
     */
    private static volatile CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mUrl;
    private CrashLogBean mLogBean;

    private CrashHandler(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity or
        // Service that first asked for it.
        mContext = context.getApplicationContext();
    }

    public static CrashHandler getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * @param url     崩溃日志上报地址
     * @param logBean 上报内容模板，appName 随每条日志上报
     */
    public void init(String url, CrashLogBean logBean) {
        mUrl = url;
        mLogBean = logBean;
        // The previous handler must be read before it is replaced, because the crash path
        // delegates to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        sendCrashLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before delegating, so it exists whatever the saved handler then does
        // with the process.
        saveCrashLog(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String getCrashDir() {
        String dir = mContext.getFilesDir() + "/crash";
        // Debug builds with mounted external storage use a directory on external storage instead
        // of internal files/crash; saving and sending both call this, so they agree only while
        // these conditions stay the same.
        if (AppConfig.DEBUG && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory().toString() + "/gometest/crash";
        }
        return dir;
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        printWriter.println("time=" + time);
        printWriter.println("thread=" + thread.getName());
        printWriter.println("package=" + mContext.getPackageName());
        printWriter.println("model=" + Build.MANUFACTURER + "-" + Build.MODEL);
        printWriter.println("system=" + Build.VERSION.RELEASE);
        ex.printStackTrace(printWriter);
        printWriter.flush();

        File dir = new File(getCrashDir());
        // The mkdirs result is ignored; if the directory can't be made, the FileOutputStream below
        // throws and the crash is only printed.
        dir.mkdirs();
        // The name is crash-yyyyMMdd-HHmmss-<epoch millis>.log; the millis suffix keeps two
        // crashes in the same second from overwriting each other, and the .log ending is what
        // sendCrashLogs filters on.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date())
                + "-" + System.currentTimeMillis() + ".log";
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            out.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendCrashLogs() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        File[] files = new File(getCrashDir()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });
        // listFiles returns null when the directory doesn't exist or can't be read, which means
        // there is nothing to send.
        if (files == null) {
            return;
        }
        Gson gson = new Gson();
        for (final File file : files) {
            CrashLogBean bean = new CrashLogBean();
            bean.appName = mLogBean == null ? null : mLogBean.appName;
            try {
                bean.crashLogs = read(file);
            } catch (IOException e) {
                continue;
            }
            new CrashSendTask(mContext, gson.toJson(bean), mUrl) {
                @Override
                public void onPost(boolean success, Boolean result, String failReason) {
                    super.onPost(success, result, failReason);
                    // Deletion needs both a successful request and a parsed TRUE; a null or FALSE
                    // result keeps the file for a later init.
                    if (success && Boolean.TRUE.equals(result)) {
                        file.delete();
                    }
                }
            }.exec();
        }
    }

    private static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
