/*
 * Keeps app-wide settings in Android SharedPreferences under the name held in appString, through
 * two paths. getShared, getEditor and the boolean helpers read and write that file directly with a
 * Context, while set, get and remove go through PreferencesUtils, which init sets up with the same
 * name. set encrypts String values to hex with AESUtils and SPKEY, and get decrypts them; the
 * other supported types are stored as they are. upgrade runs a one-time pass that re-saves plain
 * String entries through set and then records SP_CURRENT_VERSION under "spVersion".
 */
package com.cyroza.ecmall.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.mobile.frame.util.PreferencesUtils;
import com.cyroza.mobile.frame.util.crypto.AESUtils;

import java.io.Serializable;
import java.util.Map;

public class AppShare {

    /**
     * Preferences name passed both to getSharedPreferences and to PreferencesUtils.init, so
     * changing it moves both access paths to a different store.
     */
    private static final String appString = "gome+";
    public static final int SP_CURRENT_VERSION = 2; // 每当sharepreferencs有改动之后这个值必须要改变 保持递增


    /**
     * AES key for every String written by set and read by get; both sides must use the same key,
     * so changing it leaves earlier String entries unreadable through get.
     */
    public static final String SPKEY = "PLACEHOLDER_KEY_";

    /**
     * app 是否是第一次登陆
     */
    public static final String IS_FIRST_LOGIN = "ISFIRSTLOGIN";

    public static final String ROLEID = "ROLEID";
    public static final String OPENID = "OPENID";
    public static final String IM_ID = "imId";

    public static final String GOMENICKNAME = "GOMENICKNAME";// GOME nick name
    public static final String gomeUserImageUrl = "GOMEUSERIMAGEURL";// GOME 头像url
    public static final String NICKNAME = "NICKNAME";// nick name
    public static final String PHONE = "PHONE";// user mobile
    public static final String ACCOUNT = "ACCOUNT";// user account,mobile or email
    public static final String PASSWORD = "PASSWORD";// password
    public static final String USERID = "USERID";// customer id
    public static final String IS_AUTO_LOGIN = "AUTOLOGIN";// 是否自动登陆

    public static final String isLogin = "isLogin";
    public static final String THIRD_LOGIN_WHEREFROM = "THIRDLOGINWHEREFROM";  //第三方登录来源
    public static final String THREELOGINWAY = "THREELOGINWAY";  // 第三方登录方式


    public static final String verCode = "verCode";
    public static final String RECOMMONID = "recommonId";
    public static final String INTEREST_NUM = "interestNum";
    public static final String profileID = "profileID";
    public static final String LOCATION_INFO = "location_info";
    public static final String REMIND_REDPACKET_STATUS = "REMIND_REDPACKET_STATUS";

    public static final String SHOW_IMAGE_IN_MOBILE_NETWORK = "show_image_in_mobile_network";

    public static final String USERMOBLIEPHONE = "usermobliephone";


    public static final String TOKEN = "token";
    public static final String STORE_ID = "storeid";
    public static final String MSTORE_NEED_SHOW_FIRST_DATATIP = "needShowFirstDataTip";
    public static final String MSTORE_NEED_SHOW_DATATIP = "needShowDataTip";

    /**
     * Mutable location defaults that other code can overwrite at run time; nothing here persists
     * them.
     */
    public static String CITY_CODE = "010";
    public static double latitude = 39.964707;
    public static double longitude = 116.47308;
    public static String LOCATION_STREET_DEFAULT = "示例小区";

    public static SharedPreferences getShared(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(appString, Context.MODE_PRIVATE);
        return preferences;
    }

    public static void init(Context context) {
        PreferencesUtils.init(context, appString);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getShared(context).edit();
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return getShared(context).getBoolean(key, false);

    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getShared(context).getBoolean(key, defValue);
    }

    ////////////////////////////////////////////////////////////////////////////////


    public static <T extends Serializable> void set(String key, T value) {
        // Dispatches on the runtime type of value: String, Boolean, Integer, Long and Float are
        // stored, while null or any other Serializable is skipped without notice. Failures such as
        // an encryption error are printed and swallowed, so the caller cannot tell whether the
        // write happened.
        try {
            if (value instanceof String) {
                // Stored as hex text of the ciphertext, so a raw read of this key through
                // getShared sees ciphertext, not the value.
                PreferencesUtils.setString(key, AESUtils.encryptToHex((String) value, SPKEY));
            } else if (value instanceof Boolean) {
                PreferencesUtils.setBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                PreferencesUtils.setInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                PreferencesUtils.setLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                PreferencesUtils.setFloat(key, ((Float) value).floatValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defValue is both the fallback and the selector of the stored type, so it must match the type
     * used by set: get(key, 0) reads an int, while get(key, 0L) reads a long. A null defValue
     * matches no branch and returns null.
     */
    public static <T extends Serializable> T get(String key, T defValue) {
        try {
            if (defValue instanceof String) {
                // When the key is absent, defValue itself is passed to decryptFromHex; if that
                // throws, the catch returns defValue unchanged.
                return (T) AESUtils.decryptFromHex(PreferencesUtils.getString(key, (String) defValue), SPKEY);
            } else if (defValue instanceof Boolean) {
                return (T) Boolean.valueOf(PreferencesUtils.getBoolean(key, ((Boolean) defValue).booleanValue()));
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(PreferencesUtils.getInt(key, ((Integer) defValue).intValue()));
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(PreferencesUtils.getLong(key, ((Long) defValue).longValue()));
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(PreferencesUtils.getFloat(key, ((Float) defValue).floatValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unsupported types and after any exception.
        return defValue;
    }

    public static void remove(String key) {
        PreferencesUtils.remove(key);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static void upgrade(Context context) {
        // A store without "spVersion" counts as version 1. set writes this value as an Integer, so
        // it is read back without decryption.
        int version_now = get("spVersion", 1); // 默认version =1
        if (version_now < SP_CURRENT_VERSION) {

            // 将旧版本明文保存的字符串重新加密保存
            Map<String, ?> maps = getShared(context).getAll();
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                if (!entry.getKey().equals("spVersion")) {
                    try {
                        Object oldValue = maps.get(entry.getKey());
                        if (oldValue instanceof String) {
                            set(entry.getKey(), maps.get(entry.getKey()).toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        set("spVersion", SP_CURRENT_VERSION);
    }


}
