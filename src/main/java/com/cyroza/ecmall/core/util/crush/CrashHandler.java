/*
 * Records each uncaught exception as a text log file, then hands the exception on to whatever
 * default handler was installed before. init registers the singleton as the process-wide default
 * handler and remembers the previous one. uncaughtException writes the report through
 * saveCrashInfoToFile and then delegates. getCrashDir is also used by CrashSend to find the logs
 * to upload, so both sides always read and write the same directory. init must run before any
 * crash, because saveCrashInfoToFile reads the context it stores.
 */
package com.cyroza.ecmall.core.util.crush;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.cyroza.ecmall.core.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写成 *.log 文件，再交给系统原来的处理。
 * 日志目录是 files/crash；调试包且外部存储可用时是外部存储的 gometest/crash
 * (调试设置页 MobileSettingActivity 从同一目录查看崩溃日志，CrashSend 从这里上报)。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    private static CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Prefers the application context, so a short-lived context is not held for the life of
        // the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself means a second init call cannot make the handler delegate to itself,
        // which would recurse on every crash.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while writing the log is caught here, so the original exception still
        // reaches the previous handler.
        try {
            saveCrashInfoToFile(thread, ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When init found no earlier handler, nothing runs after the log is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 崩溃日志目录
     */
    public static String getCrashDir(Context context) {
        String dir = context.getFilesDir() + "/crash";
        // In debug builds with mounted external storage, logs go to external storage where they
        // can be read outside the app; otherwise they stay in the app's private files directory.
        if (AppConfig.DEBUG && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory().toString() + "/gometest/crash";
        }
        return dir;
    }

    private void saveCrashInfoToFile(Thread thread, Throwable ex) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Date now = new Date();
        // One Date feeds both the time header and the file name, so the two match.
        printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        printWriter.println("thread=" + thread.getName());
        printWriter.println("package=" + mContext.getPackageName());
        printWriter.println("version=" + AppConfig.USERUPDATEVERSONCODE);
        printWriter.println("model=" + Build.MANUFACTURER + "-" + Build.MODEL);
        printWriter.println("system=" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
        ex.printStackTrace(printWriter);
        printWriter.flush();

        File dir = new File(getCrashDir(mContext));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond value at the end gives two crashes within the same second different file
        // names.
        String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(now)
                + "-" + now.getTime() + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        try {
            fos.write(writer.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}
