/*
 * Supplies request header data: a fixed user-agent string, a cookie header joined from the shared
 * GlobalConfig cookie map, and a JSON string of device and app parameters. Cookies from responses
 * go through storeCookies into responseUpdateCookieHttpClient. It merges them into that map and,
 * when any value changed, rebuilds the cached cookie string, copies four named cookies into config
 * fields and persists the map under "gome_cookie". isAutoQucikLogin works the other way, loading
 * the persisted map back into GlobalConfig. All cookie state lives in the static config, so every
 * instance shares it.
 */
package com.cyroza.mobile.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.crush.InstallNumDao;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ganalytics.GMClick;
import com.cyroza.mobile.frame.util.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GHeaderInfoV2 implements IHeaderInfoV2 {

    /**
     * Built once when the class loads, from the version constant in AppConfig.
     */
    public static final String HTTP_USER_AGENT_MESSAGE = String.format("android GomePlus %s;", AppConfig.USERUPDATEVERSONCODE);

    private Context mContext;

    public GHeaderInfoV2(Context context) {
        this.mContext = context;
    }

    @Override
    public String getUserAgent() {
        return HTTP_USER_AGENT_MESSAGE;
    }

    @Override
    public String getCookieInfo() {
        String cookieInfo = null;
        // Returns null rather than an empty string when no cookies are held. Otherwise the map is
        // joined again on each call instead of reading config.cookieInfo.
        if (config.cookieMap != null && config.cookieMap.size() > 0) {
            cookieInfo = getCookieInfo(config.cookieMap);
        }
        return cookieInfo;
    }

    @Override
    public String getGParams() {
        // Every value is fetched again on each call. Only uuid is cached, in GlobalConfig.
        String mac = MobileDeviceUtil.getInstance(mContext).getMacAddress();
        String imei = MobileDeviceUtil.getInstance(mContext).getMobileImei();
        String channelID = MobileDeviceUtil.getInstance(mContext).getChannalName();
        String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
        String uuid = GlobalConfig.uuid;
        // InstallNumDao is consulted only when GlobalConfig holds no uuid, and its result is
        // stored there so later calls skip the lookup.
        if (TextUtils.isEmpty(uuid)) {
            InstallNumDao installNumDao = new InstallNumDao(mContext);
            uuid = installNumDao.getUUID();
            GlobalConfig.uuid = uuid;
        }
        String network = MobileDeviceUtil.getInstance(mContext).getNetType();
        String phoneType = MobileDeviceUtil.getInstance(mContext).getMobileModel();
        String phoneManufacturer = DeviceUtil.getInstance(mContext).getMobileManufacturer();
        String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
        // Called with the application context before getProvincialFlow and getDeviceFingerprint,
        // which take no context argument.
        PreferenceUtils.getSharePreferfence(mContext.getApplicationContext());
        boolean isChecked = PreferenceUtils.getProvincialFlow();
        String isProvincialFlow;
        // The boolean setting is sent as "Y" or "N".
        if (isChecked) {
            isProvincialFlow = "Y";
        } else {
            isProvincialFlow = "N";
        }
        String deviceFingerprint = PreferenceUtils.getDeviceFingerprint();
        String token = MobileDeviceUtil.getInstance(mContext).getClientId();
        // pid 字段存储当前页面的 pageId
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("phoneMac", mac);
            obj.put("phoneImei", imei);
            obj.put("channelID", channelID);
            obj.put("phoneUUID", uuid);
            obj.put("screen", screen);
            obj.put("network", network);
            // Manufacturer and model are joined with a hyphen, so manufacturer "M" and model "X1"
            // give "M-X1".
            obj.put("phoneType", phoneManufacturer + "-" + phoneType);
            obj.put("system", system);
            obj.put("isProvincialFlow", isProvincialFlow);
            obj.put("gdf", deviceFingerprint);
            obj.put("token", token);
            obj.put("pid", GMClick.getPageId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException from a put is only logged. Since obj is already set, the fields added
        // before it are still returned.
        return obj == null ? "" : obj.toString();
    }

    @Override
    public void storeCookies(List<String> cookies) {
        responseUpdateCookieHttpClient(cookies);
    }

    /**
     * Holds the GlobalConfig singleton from class load. Instance and static methods alike read and
     * write cookie state through it.
     */
    public static GlobalConfig config = GlobalConfig.getInstance();

    @Override
    public boolean isGomeSign() {
        return false;
    }

    /**
     * 通过遍历map中的结果来取cookieInfo;
     */
    public static String getCookieInfo(HashMap<String, String> cookieMap) {
        // Each entry is appended as key=value followed by a semicolon, in HashMap iteration order.
        // A map {a=1, b=2} gives "a=1;b=2;", and a null or empty map gives "".
        StringBuilder cookieInfo = new StringBuilder();
        if (cookieMap != null && cookieMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = cookieMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                cookieInfo.append(key).append("=").append(value).append(";");
            }
        }
        return cookieInfo.toString();
    }

    /**
     * 解析响应中的cookie并更新到全局配置;
     */
    public static void responseUpdateCookieHttpClient(List<String> cookies) {
        boolean needUpdate = false;
        HashMap<String, String> cookieMap = config.cookieMap;
        // Installs an empty map when none exists, so the puts below land in config.cookieMap.
        if (cookieMap == null) {
            cookieMap = new HashMap<String, String>();
            config.cookieMap = cookieMap;
        }
        for (String cookie : cookies) {
            // Only the text before the first semicolon is kept, which drops cookie attributes:
            // "SCN=abc; Path=/" yields "SCN=abc".
            String[] temp = cookie.split(";");
            String cookieString = temp[0];
            // A header that is empty or starts with ';' gives an empty first part and is skipped.
            if (TextUtils.isEmpty(cookieString)) {
                continue;
            }
            String cookieKeyAndValue[] = cookieString.split("=", 2);
            // The text is split at the first "=" only, so a value may contain "=". A cookie
            // without "=" is skipped.
            if (cookieKeyAndValue.length == 2) {
                String key = cookieKeyAndValue[0];
                String value = cookieKeyAndValue[1];
                // A change is flagged when the map was empty or the stored value differs,
                // including a new key whose stored value is null. A cookie repeating its stored
                // value leaves needUpdate unchanged.
                if (((cookieMap.size() == 0) || !value.equals(cookieMap.get(key)))) {
                    needUpdate = true;
                }
                cookieMap.put(key, value);
            }
        }

        // When every cookie repeats its stored value, the cached string, the config fields and the
        // persisted map are all left as they were.
        if (needUpdate) {
            config.cookieInfo = getCookieInfo(config.cookieMap);
            updateConfigInfo();
            PreferenceUtils.setObjectInfo(config.cookieMap, "gome_cookie");
        }
    }

    /**
     * 取出cookieMap中的cookie来存在Config中;
     */
    private static void updateConfigInfo() {
        // Copies each of the four named cookies into its GlobalConfig field when non-empty. A
        // missing or empty cookie leaves the previous field value in place. Both callers ensure
        // config.cookieMap is non-null before calling.
        GlobalConfig config = GlobalConfig.getInstance();
        String userConfirm = config.cookieMap.get("DYN_USER_CONFIRM");
        String userId = config.cookieMap.get("DYN_USER_ID");
        String bigATGMobile = config.cookieMap.get("BIGipServerpool_atgmobile");
        String scn = config.cookieMap.get("SCN");
        if (!TextUtils.isEmpty(userConfirm)) {
            config.userConfirm = userConfirm;
        }
        if (!TextUtils.isEmpty(userId)) {
            config.userId = userId;
        }
        if (!TextUtils.isEmpty(bigATGMobile)) {
            config.big_atgMobile = bigATGMobile;
        }
        if (!TextUtils.isEmpty(scn)) {
            config.scn = scn;
        }
    }

    @Override
    public String getSCN() {
        return config.scn;
    }

    public static boolean isAutoQucikLogin(Context ctx) {
        // 读取持久化cookie，判断是否可以自动登录;
        boolean isAutoQucikLogin = false;
        PreferenceUtils.getSharePreferfence(ctx);

        // Deletes the "gome_cookie_info" entry before reading the map stored under "gome_cookie".
        PreferenceUtils.removeKeyValue("gome_cookie_info");
        HashMap<String, String> cookieMap = (HashMap<String, String>) PreferenceUtils.getObjectInfo("gome_cookie");

        if (cookieMap != null && cookieMap.size() > 0) {
            // The loaded map replaces GlobalConfig's map even when the login check below fails.
            GlobalConfig.getInstance().cookieMap = cookieMap;
            String cookieInfo = getCookieInfo(GlobalConfig.getInstance().cookieMap);
            if (!TextUtils.isEmpty(cookieInfo)) {
                // All three names must appear. The test checks substrings of the joined key=value
                // text, so a name occurring anywhere in it counts.
                if (cookieInfo.contains("DYN_USER_CONFIRM") && cookieInfo.contains("DYN_USER_ID") && cookieInfo.contains("SCN")) {
                    updateConfigInfo();
                    GlobalConfig.getInstance().cookieInfo = cookieInfo;
                    isAutoQucikLogin = true;
                }
            }
        }
        return isAutoQucikLogin;
    }
}
