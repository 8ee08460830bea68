package com.cyroza.ecmall.frame.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyroza.ecmall.frame.common.edUtils.GSecret;
import com.cyroza.ecmall.frame.common.edUtils.GSignUtils;
import com.cyroza.ecmall.frame.http.task.GTask;

import java.util.List;

/**
 * HTTP 工具: 签名、接口文件名、网络状态、任务执行
 */
public class GHttpUtils {

    /**
     * 请求签名 sn = GSecret.sign(GSignUtils.signText(gomeSign, body, tsp, jspFile, scn))
     *
     * @param context  未使用, 可为 null
     * @param gomeSign 为 true 时签名带上 SCN(登录态)
     * @param body     GET 的查询串, 或表单/JSON 的 body 参数
     * @param tsp      时间戳 "毫秒-版本"
     * @param jspFile  接口文件名(getJspFile)
     */
    public static String signer(Context context, boolean gomeSign, String body, String tsp, String jspFile, String scn) {
        return GSecret.getInstance().sign(GSignUtils.signText(gomeSign, body, tsp, jspFile, scn));
    }

    /**
     * 地址最后一段路径(不含查询串), 例如 "http://h/mobile/a/b.jsp?x=1" → "b.jsp"; 以 '/' 结尾时为 ""
     */
    public static String getJspFile(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            path = path.substring(0, fragment);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 执行任务(与 task.exec() 相同)
     */
    public static void execute(GTask<?> task) {
        task.exec();
    }
}
