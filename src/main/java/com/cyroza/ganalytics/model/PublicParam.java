/*
 * Builds the common parameters sent with every upload and handed to H5 pages. build combines
 * values saved in PubParamSharedPreference with live device data from DeviceUtils and Build.
 * getH5Params formats the install channel and client id into one string. getNativeToJsPubParam
 * fills a JSRequestParam with those parameters plus session, user and the current native page.
 * Each call reads the preferences again, so values saved later appear in the next call.
 */
package com.cyroza.ganalytics.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.ganalytics.db.entity.Pv;
import com.cyroza.ganalytics.utils.DeviceUtils;
import com.cyroza.ganalytics.utils.PubParamSharedPreference;

/**
 * 公共参数(每次上报及传给 H5 都带上)
 */
public class PublicParam {

    /** 统计SDK版本 */
    public static final String SDK_VERSION = "3.0.13-plus";

    /** 集成方 appkey */
    public String ak;
    /** 全局客户端id */
    public String cid;
    /** mac 地址 */
    public String mac;
    /** App版本 */
    public String av;
    /** 打开渠道 */
    public String c;
    /** 安装渠道 */
    public String ic;
    /** 经纬度 "lon|lat" */
    public String ll;
    /** 分辨率和像素密度 */
    public String r;
    /** 设备类型 1手机 2平板 */
    public String dt;
    /** 系统 */
    public String os;
    /** 系统版本 */
    public String osv;
    /** 品牌 */
    public String db;
    /** 型号 */
    public String dm;
    /** 包名 */
    public String pkg;
    /** 运营商 */
    public String op;
    /** SDK版本 */
    public String sv;

    /**
     * 按当前设备和已保存的参数生成公共参数
     */
    public static PublicParam build(Context context) {
        PubParamSharedPreference sp = new PubParamSharedPreference(context.getApplicationContext());
        PublicParam param = new PublicParam();
        param.ak = sp.getAk();
        param.cid = sp.getCid();
        param.mac = sp.getMac();
        param.av = sp.getAv();
        param.c = sp.getC();
        param.ic = sp.getIc();
        param.ll = sp.getLl();
        // r is taken from the saved resolution value, not measured here.
        param.r = sp.getResoution();
        param.dt = DeviceUtils.isPad(context) ? "2" : "1";
        param.os = "android";
        param.osv = DeviceUtils.getDeviceSoftwareVersion(context);
        param.db = Build.BRAND;
        param.dm = Build.MODEL;
        param.pkg = DeviceUtils.getPackageName(context);
        param.op = DeviceUtils.getDeviceSimProviderName(context);
        param.sv = SDK_VERSION;
        return param;
    }

    /**
     * H5 的 gmz 参数: app + -安装渠道-(空为"-") + C---- + cid(空为"-")
     */
    public static String getH5Params(Context context) {
        PubParamSharedPreference sp = new PubParamSharedPreference(context.getApplicationContext());
        StringBuilder builder = new StringBuilder();
        builder.append("app");
        // A non-empty channel is wrapped in dashes and an empty one leaves a single dash: with ic
        // "xyz" and cid "abc" the result is "app-xyz-C----abc", and with both empty it is
        // "app-C-----".
        builder.append(TextUtils.isEmpty(sp.getIc()) ? "-" : "-" + sp.getIc() + "-");
        builder.append("C");
        builder.append("-");
        builder.append("-");
        builder.append("-");
        builder.append("-");
        builder.append(TextUtils.isEmpty(sp.getCid()) ? "-" : sp.getCid());
        return builder.toString();
    }

    /**
     * 填充传给 H5 的参数，当前原生 PV 作为 H5 页面的上一页面
     *
     * @param currentPv 当前原生页面的PV，可为空
     */
    public static void getNativeToJsPubParam(Context context, JSRequestParam param, Pv currentPv) {
        PubParamSharedPreference sp = new PubParamSharedPreference(context.getApplicationContext());
        param.pub = build(context);
        param.sid = sp.getSid();
        param.uid = sp.getUid();
        // Without a current native PV, lpid, lcn and lst keep their earlier values (null and 0 on
        // a fresh param).
        if (currentPv != null) {
            param.lpid = currentPv.getPid();
            param.lcn = currentPv.getCn();
            param.lst = currentPv.getT();
        }
    }
}
