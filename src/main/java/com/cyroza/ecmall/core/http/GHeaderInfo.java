/*
 * Supplies header data for HTTP requests: a fixed user agent, a cookie string, a JSON block of
 * device and app parameters, and the SCN value. Instance methods and static helpers share cookie
 * state through the GlobalConfig singleton. Incoming cookies are parsed into its cookieMap. When
 * any value changes, the joined cookie string, the user fields and the stored copy under
 * "gome_cookie" are refreshed. isAutoQucikLogin reloads that stored map and reports whether it
 * holds the three login cookies.
 */
package com.cyroza.ecmall.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.crush.InstallNumDao;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;
import com.cyroza.ganalytics.GMClick;
import com.cyroza.mobile.frame.util.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GHeaderInfo implements IHeaderInfo {
	/**
	 * Formatted once when the class loads, so the version code is fixed for the process.
	 */
	public static final String HTTP_USER_AGENT_MESSAGE = String.format("android GomePlus %s;", AppConfig.USERUPDATEVERSONCODE);
	public static  GlobalConfig config = GlobalConfig.getInstance();
	private Context mContext;
	
	public GHeaderInfo(Context ctx) {
		mContext = ctx;
	}

	@Override
	public String getUserAgent() {
		return HTTP_USER_AGENT_MESSAGE;
	}

	@Override
	public String getCookieInfo() {
		// Returns null, not an empty string, when the map is missing or empty.
		String cookieInfo = null;
		if (null != config.cookieMap && config.cookieMap.size() > 0) {
			cookieInfo = getCookieInfo(config.cookieMap);
		}
		return cookieInfo;
	}

	@Override
	public String getGParams() {
		String mac = MobileDeviceUtil.getInstance(mContext).getMacAddress();
		String imei = MobileDeviceUtil.getInstance(mContext).getMobileImei();
		String channelID = MobileDeviceUtil.getInstance(mContext).getChannalName();
		String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
		String uuid = GlobalConfig.uuid;
		// A missing uuid is read from InstallNumDao and cached in GlobalConfig.uuid, so later
		// calls skip the lookup.
		if (TextUtils.isEmpty(uuid)) {// 防止有事没来得及注册
			InstallNumDao installNumDao = new InstallNumDao(mContext);
			uuid = installNumDao.getUUID();
			GlobalConfig.uuid = uuid;
		}
		String network = MobileDeviceUtil.getInstance(mContext).getNetType();
		String phoneType = MobileDeviceUtil.getInstance(mContext).getMobileModel();
		String phoneManufacturer = DeviceUtil.getInstance(mContext).getMobileManufacturer();
		String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
		// Called before the static PreferenceUtils getters below, the same order isAutoQucikLogin
		// uses.
		PreferenceUtils.getSharePreferfence(mContext.getApplicationContext());
		boolean isChecked = PreferenceUtils.getProvincialFlow();
		String isProvincialFlow = "" + (isChecked ? "Y" : "N");

		String deviceFingerprint = PreferenceUtils.getDeviceFingerprint();
		String token = MobileDeviceUtil.getInstance(mContext).getClientId();
		
		// obj is created before any put, so a JSONException from a put still returns the fields
		// added so far rather than "".
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("phoneMac", mac);
			obj.put("phoneImei", imei);
			obj.put("channelID", channelID);
			obj.put("phoneUUID", uuid);
			obj.put("screen", screen);
			obj.put("network", network);
			// Combined as manufacturer, a hyphen, then model.
			obj.put("phoneType", phoneManufacturer + "-" + phoneType);
			obj.put("system", system);
			// 设置是否省中心
			obj.put("isProvincialFlow", isProvincialFlow);
			obj.put("gdf", deviceFingerprint);
			obj.put("token", token);
			obj.put("pid", GMClick.getPageId(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj == null ? "" : obj.toString();
	}

	@Override
	public void storeCookies(List<String> cookies) {
		responseUpdateCookieHttpClient(cookies);
	}

	@Override
	public String getSCN() {
		return config.scn;
	}

	@Override
	public boolean isGomeSign() {
		return false;
	}
	
	
	
	
	/**
	 * Joins each entry as key=value; with a trailing semicolon, e.g. {a=1, b=2} gives "a=1;b=2;"
	 * in HashMap order, which is not fixed. A null or empty map gives "".
	 */
	public static String getCookieInfo(HashMap<String, String> cookieMap) {

		String key;
		String value;
		StringBuilder cookieInfo = new StringBuilder();
		if (null != cookieMap && cookieMap.size() > 0) {

			Iterator<Map.Entry<String, String>> iter = cookieMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				key = entry.getKey();
				value = entry.getValue();
				cookieInfo.append(key).append("=").append(value).append(";");
			}
		}
		return cookieInfo.toString();
	}

	public static void responseUpdateCookieHttpClient(List<String> cookies) {
		String cookieString;
		String[] cookieKeyAndValue;
		String key;
		String[] temp;
		String value;
		boolean needUpdate = false;	
		// A missing map is created and attached to config first, so the puts below go into the
		// shared map.
		HashMap<String, String> cookieMap = config.cookieMap;
		if (null == cookieMap) {
			cookieMap = new HashMap<String, String>();
			config.cookieMap = cookieMap;
		}
		// Only the text before the first ';' is kept, so cookie attributes are dropped. A pair is
		// split at its first '=', so values may be empty or contain '='. Text without '=' is
		// skipped.
		for (String c : cookies) {
			temp = c.split(";");
			cookieString = temp[0];
			if (!TextUtils.isEmpty(cookieString)) {
				cookieKeyAndValue = cookieString.split("=", 2);
				if (cookieKeyAndValue.length == 2) {
					key = cookieKeyAndValue[0];
					value = cookieKeyAndValue[1];
					// Checked before the put. A first cookie in an empty map, a new key (get
					// returns null) or a changed value sets the flag; SCN=a stored and SCN=a
					// received does not.
					if (cookieMap.size() == 0 || !value.equals(cookieMap.get(key))) {
						needUpdate = true;
					}
					cookieMap.put(key, value);
				}
			}
		}

		// With no change, the cookie string, config fields and stored map are left as they were.
		if (needUpdate) {
			config.cookieInfo = getCookieInfo(config.cookieMap);
			updateConfigInfo();
			PreferenceUtils.setObjectInfo(config.cookieMap, "gome_cookie");
		}

	}
	
	/**
	 * Copies four named cookies into config fields only when they are non-empty, so an absent
	 * cookie keeps the earlier value. It needs config.cookieMap to be non-null, which both callers
	 * ensure.
	 */
	private static void updateConfigInfo() {

		GlobalConfig config = GlobalConfig.getInstance();
		final String userConfirm = config.cookieMap.get("DYN_USER_CONFIRM");
		final String userId = config.cookieMap.get("DYN_USER_ID");
		String bigATGMobile = config.cookieMap.get("BIGipServerpool_atgmobile");		
		final String scn = config.cookieMap.get("SCN");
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
	
	public static boolean isAutoQucikLogin(Context ctx) {
		boolean isAutoQucikLogin = false;
		PreferenceUtils.getSharePreferfence(ctx);
		// The "gome_cookie_info" entry is removed before the map stored under "gome_cookie" is
		// read.
		PreferenceUtils.removeKeyValue("gome_cookie_info");
		@SuppressWarnings("unchecked")
		HashMap<String, String> cookieMap = (HashMap<String, String>) PreferenceUtils.getObjectInfo("gome_cookie");

		if (null != cookieMap && cookieMap.size() > 0) {
			// The loaded map replaces the shared one even if the check below fails; only then do
			// cookieInfo and the user fields stay unset.
			GlobalConfig.getInstance().cookieMap = cookieMap;
			String cookieInfo = getCookieInfo(GlobalConfig.getInstance().cookieMap);
			// The names are searched in the joined string, so a name counts as present wherever it
			// appears in any key or value.
			if (!TextUtils.isEmpty(cookieInfo) && cookieInfo.contains("DYN_USER_CONFIRM") && cookieInfo.contains("DYN_USER_ID")
					&& cookieInfo.contains("SCN")) {
				updateConfigInfo();
				GlobalConfig.getInstance().cookieInfo = cookieInfo;
				isAutoQucikLogin = true;
			}
		}
		return isAutoQucikLogin;
	}
}
