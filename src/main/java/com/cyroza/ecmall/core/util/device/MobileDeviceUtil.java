/*
 * Collects device, screen, build and install details for the app, mostly by delegating to
 * DeviceUtil, ScreenUtils and NetUtils. The shared instance from getInstance keeps each value in a
 * field after the first non-empty or non-zero read, so later calls skip the system query. Empty
 * strings and zeros count as not yet loaded and are fetched again. In debug builds, version code,
 * version name and channel are overridden from preferences on every call. getClientId builds a
 * lasting identifier from the first available hardware ID and falls back to a random value saved
 * in the PushService preferences.
 */
package com.cyroza.ecmall.core.util.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyroza.core.GBuildConfig;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.util.DeviceUtil;
import com.cyroza.mobile.frame.util.NetUtils;
import com.cyroza.mobile.frame.util.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 获取当前手机设备ID 如手机型号、分辨率等
 */
@Deprecated
public class MobileDeviceUtil {
    /**
     * Created lazily by getInstance; direct constructor calls make separate instances, each with
     * its own caches.
     */
    private static MobileDeviceUtil instance = null;
    private String operator;
    private String deviceID;
    private String imsi;
    private String androidId;
    private String imei;
    private String mac;
    private String sNetType;
    private int screenWidth;
    private int screenHight;
    private float density;
    private int densityDpi;
    private String mobileModel;
    private String mobileProduct;
    private String versonCode;
    private String versonName;
    private String channalName;
    private String systemVersion;
    private String uuid;
    private String clientID;
    private String phoneNo;

    private Context context;

    public MobileDeviceUtil(Context context) {
        // Keeps the application context so the cached instance does not hold on to an activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static MobileDeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MobileDeviceUtil(context);
        }
        return instance;
    }

    /**
     * 得到IMEI
     * @return
     */
    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getInstance(context).getImei();
        }
        return imei;
    }

    /**
     * 得到MAC address
     * @return
     */
    public String getMacAddress() {
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtil.getInstance(context).getMacAddress();
        }
        return mac;
    }

    /**
     * 得到手机号码
     * @return
     */
    public String getPhoneNum() {
        if (TextUtils.isEmpty(phoneNo)) {
            phoneNo = DeviceUtil.getInstance(context).getPhoneNum();
        }
        return phoneNo;
    }

    /**
     * 得到手机IMEI号码
     * @return
     */
    public String getMobileImei() {
        // Cached in deviceID, not imei, so getImei and getMobileImei keep separate caches.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = DeviceUtil.getInstance(context).getMobileImei();
        }
        return deviceID;
    }

    /**
     * 得到IMSI
     * @return
     */
    public String getMobileImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceUtil.getInstance(context).getMobileImsi();
        }
        return imsi;
    }

    /**
     * 得到ANDROID ID
     * @return
     */
    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getInstance(context).getAndroidId();
        }
        return androidId;
    }

    /**
     * 得到手机类型
     * @return
     */
    public String getMobileModel() {
        if (TextUtils.isEmpty(mobileModel)) {
            mobileModel = DeviceUtil.getInstance(context).getMobileModel();
        }
        return mobileModel;
    }

    /**
     * 得到手机系统版本
     * @return
     */
    public String getSystemVersion() {
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = DeviceUtil.getInstance(context).getSystemVersion();
        }
        return systemVersion;
    }

    /**
     * 得到手机提供商名称
     */
    public String getOperator() {
        // An empty result is stored as "" and is therefore looked up again on the next call.
        if (TextUtils.isEmpty(operator)) {
            try {
                TelephonyManager tp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String IMSI = tp.getSubscriberId();
                if (TextUtils.isEmpty(IMSI)) {
                    operator = "";
                } else {
                    // Known IMSI prefixes map to a carrier name; any other prefix, or no IMSI at
                    // all, gives an empty string, and if the telephony call throws, operator stays
                    // null.
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                        operator = "中国移动";
                    } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                        operator = "中国联通";
                    } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                        operator = "中国电信";
                    } else if (IMSI.startsWith("46020")) {
                        operator = "中国铁通";
                    } else {
                        operator = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return operator;
    }

    public String getNetType() {
        if (TextUtils.isEmpty(sNetType)) {
            sNetType = NetUtils.getNetworkType(context);
        }
        return sNetType;
    }
    /**
     * Replaces the cached network type; passing null or "" makes the next getNetType query
     * NetUtils again.
     */
    public void setNetType(String netTYpe) {
		sNetType = netTYpe;
	}
    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = ScreenUtils.getScreenWidth(context);
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (screenHight == 0) {
            screenHight = ScreenUtils.getScreenHeight(context);
        }
        return screenHight;
    }

    public int getScreenScaleHeight(int oldWidth, int oldHeight) {
        int screenScaleHeight = 0;
        if (oldHeight > 0) {
            // Scales a height to keep the aspect ratio at the screen width, using integer
            // division: oldWidth 750 and oldHeight 300 on a 1080-pixel-wide screen give
            // 1080*300/750 = 432, and a non-positive oldHeight returns 0.
            screenScaleHeight = getScreenWidth() * oldHeight / oldWidth;
        }
        BDebug.d("screenScaleHeight-------------->", " " + screenScaleHeight);
        return screenScaleHeight;
    }

    public int getScreenScaleHeight(int oldWidth, int oldHeight, int screenWidth) {
        int screenScaleHeight = 0;
        if (oldHeight > 0) {
            // Same scaling as the two-argument form, but against the width given and without
            // logging.
            screenScaleHeight = screenWidth * oldHeight / oldWidth;
        }
        return screenScaleHeight;
    }

    public float getScreenDensity() {
        if (density == 0) {
            density = ScreenUtils.getScreenDensity(context);
        }
        return density;
    }

    public int getScreenDensityDpi() {
        if (densityDpi == 0) {
            densityDpi = ScreenUtils.getScreenDensityDpi(context);
        }
        return densityDpi;
    }

    public static int getDisplayWidth(Context context) {
        return ScreenUtils.getDisplayWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return ScreenUtils.getDisplayHeight(context);
    }

    public static int getPixelsByDp(Context context, int dp) {
        return ScreenUtils.dpToPxInt(context, dp);
    }

    public String getDeviceType() {
        return "Android";
    }

    public String getMobileProduct() {
        if (TextUtils.isEmpty(mobileProduct)) {
            mobileProduct = DeviceUtil.getInstance(context).getMobileManufacturer();
        }
        return mobileProduct;
    }

    public String getVersonCode() {
        if (TextUtils.isEmpty(versonCode)) {
            try {
                // Taken from GBuildConfig rather than the PackageManager; if that throws, the
                // field stays unset and the next call tries again.
                versonCode = "" + GBuildConfig.getInstance().versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In debug builds a non-empty stored "version_code_key" overwrites the field itself, so
        // the override also stays in the cache.
        if (AppConfig.DEBUG) {
            PreferenceUtils.getSharePreferfence(context);
            String nativeCode = PreferenceUtils.getStringValue("version_code_key", "");
            BDebug.e("test", "versionCode:" + nativeCode);
            if (!TextUtils.isEmpty(nativeCode)) {
                versonCode = nativeCode;
            }
        }
        return versonCode;
    }

    public String getVersonName() {
        if (TextUtils.isEmpty(versonName)) {
            // "no" remains if the package lookup throws; if versionName comes back null, the next
            // call looks it up again.
            versonName = "no";
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versonName = pinfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppConfig.DEBUG) {
            PreferenceUtils.getSharePreferfence(context);
            String nativeName = PreferenceUtils.getStringValue("version_name_key", "");
            BDebug.e("test", "versionName:" + nativeName);
            if (!TextUtils.isEmpty(nativeName)) {
                versonName = nativeName;
            }
        }
        return versonName;
    }

    public String getChannalName() {
        if (TextUtils.isEmpty(channalName)) {
            InputStream is = null;
            byte[] buffer = null;
            try {
                is = context.getAssets().open("channel.txt");
                // available() sizes the buffer to the whole asset and a single read fills it; the
                // bytes are then decoded as UTF-8 to form the channel name.
                buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                channalName = new String(buffer, "utf-8");
            } catch (Exception e) {
                // Any failure to open or read the asset gives the channel "Plus".
                channalName = "Plus";
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // In debug builds the asset value is always replaced: by the stored "channel_key" if
        // non-empty, otherwise by "Plus".
        if (AppConfig.DEBUG) {
            PreferenceUtils.getSharePreferfence(context);
            String nativeChannel = PreferenceUtils.getStringValue("channel_key", "");
            BDebug.e("test", "nativeChannel:" + nativeChannel);
            if (!TextUtils.isEmpty(nativeChannel)) {
                channalName = nativeChannel;
            } else {
                channalName = "Plus";
            }
        }
        return channalName;
    }

    public String getClientId() {
        if (TextUtils.isEmpty(clientID)) {
            clientID = "";
            try {
                final SharedPreferences mPrefs = context.getSharedPreferences("PushService", Context.MODE_PRIVATE);
                // Candidates in priority order are IMEI, MAC, Android ID and IMSI; the first
                // non-empty one becomes the client ID, and only when all are empty is the saved
                // "push_uuid" read, with "404" as its default.
                if (!TextUtils.isEmpty(getInstance(context.getApplicationContext()).getMobileImei())) {
                    clientID = getInstance(context.getApplicationContext()).getMobileImei();
                } else if (!TextUtils.isEmpty(getInstance(context.getApplicationContext()).getMacAddress())) {
                    clientID = getInstance(context.getApplicationContext()).getMacAddress();
                } else if (!TextUtils.isEmpty(getInstance(context.getApplicationContext()).getAndroidId())) {
                    clientID = getInstance(context.getApplicationContext()).getAndroidId();
                } else if (!TextUtils.isEmpty(getInstance(context.getApplicationContext()).getMobileImsi())) {
                    clientID = getInstance(context.getApplicationContext()).getMobileImsi();
                } else {
                    clientID = mPrefs.getString("push_uuid", "404");
                }
                // An ID made of one repeated character (e.g. "000000000000000") or the "404"
                // default is replaced by a random UUID with its hyphens removed (32 hex
                // characters), saved as "push_uuid" so later runs can reuse it.
                if (isSameStr(clientID) || "404".equals(clientID)) {
                    clientID = UUID.randomUUID().toString();
                    clientID = clientID.replaceAll("-", "");
                    mPrefs.edit().putString("push_uuid", clientID).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clientID;
    }

    /**
     * 判断相同字符
     *
     * @param content 字符
     * @return 字符相同返回true，否则返回false
     */
    public static boolean isSameStr(String content) {
        // Null or empty input counts as repeated and returns true.
        boolean b = true;
        if (!TextUtils.isEmpty(content)) {
            // Builds a quantifier from the first character and the length: "aaaa" gives the
            // pattern "a{4}", which matches, while "aaab" does not.
            String regex = content.substring(0, 1) + "{" + content.length() + "}";
            b = content.matches(regex);
        }
        return b;
    }
}
