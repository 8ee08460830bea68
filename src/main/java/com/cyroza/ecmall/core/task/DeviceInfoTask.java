package com.cyroza.ecmall.core.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.ecmall.core.util.DeviceFingerprintUtils;
import com.cyroza.mobile.frame.util.crypto.DESUtils;
import com.cyroza.mobile.frame.util.crypto.HashUtils;

public class DeviceInfoTask extends BaseHttpsTask<DeviceInfoResponse> {
    public Context mContext;

    public DeviceInfoTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
        mContext = context;
    }

    @Override
    public void noNetError() {

    }

    @Override
    public String builder() {
        JSONObject json = new JSONObject();

        String lon = GlobalConfig.getInstance().log + "";
        String lat = GlobalConfig.getInstance().lat + "";
        if (TextUtils.isEmpty(lat)) {
            lat = "unknown";
        }
        json.put("latitude", lat);
        if (TextUtils.isEmpty(lon)) {
            lon = "unknown";
        }
        json.put("longitude", lon);
        json.put("netmask", DeviceFingerprintUtils.getDeviceWifiNetMask(mContext));
        json.put("broadcast", DeviceFingerprintUtils.getBroadcastAddress(mContext));
        json.put("gateway", DeviceFingerprintUtils.getDeviceWifiGateWay(mContext));
        json.put("connected", DeviceFingerprintUtils.getDeviceConnectNetIsWifi(mContext) ? "1" : "2");
        json.put("mac", DeviceFingerprintUtils.getDeviceMac(mContext));
        json.put("bluetoothMacAddress", DeviceFingerprintUtils.getDeviceBluetoothAddress());
        json.put("supported", DeviceFingerprintUtils.getDeviceBluetoothSurpport());
        json.put("bluetoothConnected", DeviceFingerprintUtils.isBluetoothConnected());
        json.put("carrierName", DeviceFingerprintUtils.getDeviceSimProviderName(mContext));
        json.put("isRoamingNetwork", DeviceFingerprintUtils.isRoamingNetwork(mContext));
        json.put("carrierIsoCountryCode", DeviceFingerprintUtils.getCarrierIsoCountryCode(mContext));
        json.put("networkType", DeviceFingerprintUtils.getDeviceNetType(mContext));
        json.put("simOperatorName", DeviceFingerprintUtils.getDeviceSimProviderName(mContext));
        json.put("carrierMobileCountryCode", DeviceFingerprintUtils.getCarrierMobileCountryCode(mContext));
        json.put("carrierMobileNetworkCode", DeviceFingerprintUtils.getCarrierMobileNetworkCode(mContext));
        json.put("simIsoCountryCode", DeviceFingerprintUtils.getDeviceSimConutry(mContext));
        json.put("deviceId", DeviceFingerprintUtils.getDeviceId(mContext));
        json.put("deviceSoftwareVersion", DeviceFingerprintUtils.getDeviceSoftwareVersion(mContext));
        json.put("phoneManufacturer", TextUtils.isEmpty(Build.MANUFACTURER) ? "unknown" : Build.MANUFACTURER);

        json.put("brand", TextUtils.isEmpty(Build.BRAND) ? "unknown" : Build.BRAND);
        json.put("phoneType", TextUtils.isEmpty(Build.MODEL) ? "unknown" : Build.MODEL);
        json.put("board", TextUtils.isEmpty(Build.BOARD) ? "unknown" : Build.BOARD);
        json.put("bootLoader", TextUtils.isEmpty(Build.BOOTLOADER) ? "unknown" : Build.BOOTLOADER);
        json.put("fingerPrint", TextUtils.isEmpty(Build.FINGERPRINT) ? "unknown" : Build.FINGERPRINT);
        json.put("serial", TextUtils.isEmpty(Build.SERIAL) ? "unknown" : Build.SERIAL);
        json.put("hardware", TextUtils.isEmpty(Build.HARDWARE) ? "unknown" : Build.HARDWARE);
        json.put("radio", TextUtils.isEmpty(Build.RADIO) ? "unknown" : Build.RADIO);

        json.put("debuggerConnected", DeviceFingerprintUtils.isDebuggerConnected(mContext));
        json.put("locale", DeviceFingerprintUtils.getDeviceLanguage());
        json.put("time", DeviceFingerprintUtils.getSystemTime(System.currentTimeMillis()));

        json.put("internalIp", DeviceFingerprintUtils.getLocalIpAddress());
        json.put("outerIp", DeviceFingerprintUtils.getDeviceIpAddress(mContext));
        json.put("appVersion", DeviceFingerprintUtils.getAppVersionName(mContext));
        json.put("platform", "android");
        json.put("root", DeviceFingerprintUtils.getDeviceRootState());
        JSONObject body = new JSONObject();
        try {
            String str = DESUtils.encryptDES(json.toJSONString(), "DESKEY00");
            body.put("attr", str);
            body.put("sha1", HashUtils.sha1("SALT_PLACEHOLDER" + json.toJSONString()));
            body.put("version", DeviceFingerprintUtils.getAppVersionName(mContext));
            body.put("appid", mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body.toJSONString();
    }

    @Override
    public Class<DeviceInfoResponse> getTClass() {
        return DeviceInfoResponse.class;
    }

    @Override
    public String getServerUrl() {
        return AppConstants.URL_DEVICE_FINGERPRINT_URL;
    }

    @Override
    public void onPost(boolean success, DeviceInfoResponse result, String errorMessage) {
        super.onPost(success, result, errorMessage);
    }

    @Override
    protected String getUrl(String url) {
        if (AppConfig.DEBUG) {
            return url;
        }
        return super.getUrl(url);
    }

    @Override
    public boolean isForceHttps() {
        return !AppConfig.DEBUG;
    }
}
