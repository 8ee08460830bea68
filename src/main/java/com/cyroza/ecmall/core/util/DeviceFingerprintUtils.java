/*
 * Static helpers that each read one network, telephony, Bluetooth, system or package property and
 * return it as a string or flag for device reporting. Most string getters pass the value through
 * orUnknown and catch any exception to return "unknown", so a missing permission, service, SIM or
 * radio yields "unknown" instead of a crash; most boolean getters return false from their catch in
 * the same way. The Wi-Fi address getters share getDhcpInfo and intToIp, and getDeviceIpAddress
 * chains getDeviceConnectNetIsWifi, WifiInfo and getLocalIpAddress. No state is kept between
 * calls.
 */
package com.cyroza.ecmall.core.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 设备指纹信息的采集(DeviceInfoTask 上报)。
 * 取不到的值(没有权限、没有 SIM 卡、没有 Wi-Fi 等)返回 "unknown"。
 */
public class DeviceFingerprintUtils {
    private static final String UNKNOWN = "unknown";

    /**
     * Null and empty both map to UNKNOWN, so callers see one marker for "no value".
     */
    private static String orUnknown(String value) {
        return TextUtils.isEmpty(value) ? UNKNOWN : value;
    }

    private static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    private static DhcpInfo getDhcpInfo(Context context) {
        try {
            // Asking the application context for WIFI_SERVICE keeps the WifiManager from holding
            // on to an activity context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getDhcpInfo();
        } catch (Exception e) {
            // Any failure gives null, which each caller turns into UNKNOWN.
            return null;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // No null check here: if the service is missing, the caller's next call throws and the
        // caller's own catch turns that into unknown or false.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Wi-Fi 子网掩码 */
    public static String getDeviceWifiNetMask(Context context) {
        DhcpInfo info = getDhcpInfo(context);
        if (info == null || info.netmask == 0) {
            return UNKNOWN;
        }
        return intToIp(info.netmask);
    }

    /** Wi-Fi 广播地址 */
    public static String getBroadcastAddress(Context context) {
        DhcpInfo info = getDhcpInfo(context);
        if (info == null || info.ipAddress == 0) {
            return UNKNOWN;
        }
        return intToIp((info.ipAddress & info.netmask) | ~info.netmask);
    }

    /** Wi-Fi 网关 */
    public static String getDeviceWifiGateWay(Context context) {
        DhcpInfo info = getDhcpInfo(context);
        if (info == null || info.gateway == 0) {
            return UNKNOWN;
        }
        return intToIp(info.gateway);
    }

    /** 当前是否连着 Wi-Fi */
    public static boolean getDeviceConnectNetIsWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Only a connected active network of TYPE_WIFI counts; a Wi-Fi network that is still
            // connecting, or no active network at all, gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /** Wi-Fi 网卡 MAC 地址 */
    public static String getDeviceMac(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read; a wlan0 with no hardware address breaks
                // out of the loop, and finding no wlan0 ends it, both leading to the WifiInfo
                // fallback below.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff turns the signed byte into 0..255, so it prints as two
                    // lowercase hex digits, e.g. byte -1 gives "ff"; the digit pairs are joined
                    // with colons.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 继续用 WifiInfo
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return orUnknown(info == null ? null : info.getMacAddress());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 蓝牙地址 */
    public static String getDeviceBluetoothAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return orUnknown(adapter == null ? null : adapter.getAddress());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 是否支持蓝牙 */
    public static boolean getDeviceBluetoothSurpport() {
        try {
            // Only checks that a default adapter exists, not that it is turned on.
            return BluetoothAdapter.getDefaultAdapter() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 蓝牙是否连着耳机/音箱等设备 */
    public static boolean isBluetoothConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A disabled adapter returns false before any profile is queried.
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            }
            // True if either the A2DP (audio) or HEADSET profile reports STATE_CONNECTED; other
            // profiles are not checked.
            return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            return false;
        }
    }

    /** SIM 卡运营商名称 */
    public static String getDeviceSimProviderName(Context context) {
        try {
            return orUnknown(getTelephonyManager(context).getSimOperatorName());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 是否漫游 */
    public static boolean isRoamingNetwork(Context context) {
        try {
            return getTelephonyManager(context).isNetworkRoaming();
        } catch (Exception e) {
            return false;
        }
    }

    /** 当前网络运营商的国家代码(ISO) */
    public static String getCarrierIsoCountryCode(Context context) {
        try {
            return orUnknown(getTelephonyManager(context).getNetworkCountryIso());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 网络类型：wifi、2G、3G、4G 或 unknown */
    public static String getDeviceNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return UNKNOWN;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Other connected types, such as ethernet, give unknown.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return UNKNOWN;
            }
            // The listed subtypes map to 2G, LTE to 4G and NETWORK_TYPE_UNKNOWN to unknown; any
            // other subtype, including any not named here, falls to the default and is reported as
            // 3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return UNKNOWN;
                default:
                    return "3G";
            }
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 移动国家码(MCC) */
    public static String getCarrierMobileCountryCode(Context context) {
        try {
            String operator = getTelephonyManager(context).getNetworkOperator();
            // The operator string starts with the three-digit MCC followed by the MNC, e.g.
            // "12345" gives MCC "123"; a shorter or null string gives unknown.
            return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : UNKNOWN;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 移动网络码(MNC) */
    public static String getCarrierMobileNetworkCode(Context context) {
        try {
            String operator = getTelephonyManager(context).getNetworkOperator();
            // Needs more than three characters so the MNC is not empty; "12345" gives "45".
            return operator != null && operator.length() > 3 ? operator.substring(3) : UNKNOWN;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** SIM 卡的国家代码(ISO) */
    public static String getDeviceSimConutry(Context context) {
        try {
            return orUnknown(getTelephonyManager(context).getSimCountryIso());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 设备号(IMEI)，没有权限时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // IMEI is tried first; an exception, such as one for a missing permission, or an empty
            // result falls through to ANDROID_ID.
            id = getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return orUnknown(id);
    }

    /** 设备软件版本(IMEI/SV) */
    public static String getDeviceSoftwareVersion(Context context) {
        try {
            return orUnknown(getTelephonyManager(context).getDeviceSoftwareVersion());
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 是否连着调试器 */
    public static boolean isDebuggerConnected(Context context) {
        // The context is unused; the result reflects only whether a debugger is attached to this
        // process.
        return Debug.isDebuggerConnected();
    }

    /** 系统语言，例如 zh_CN */
    public static String getDeviceLanguage() {
        // Locale.toString joins language and country with an underscore.
        return orUnknown(Locale.getDefault().toString());
    }

    /** 时间，格式 yyyy-MM-dd HH:mm:ss */
    public static String getSystemTime(long time) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads; the
        // time is shown in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** 本机(非回环)的 IPv4 地址 */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in the order the system lists interfaces
            // and their addresses; IPv6 addresses are skipped.
            while (nifs != null && nifs.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nifs.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 取不到
        }
        return UNKNOWN;
    }

    /** 设备的 IP：连着 Wi-Fi 时是 Wi-Fi 分到的地址，否则是本机网卡地址 */
    public static String getDeviceIpAddress(Context context) {
        // Wi-Fi is tried first; a zero WifiInfo address or an exception falls through to
        // getLocalIpAddress, as does any connection that is not Wi-Fi.
        if (getDeviceConnectNetIsWifi(context)) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                if (info != null && info.getIpAddress() != 0) {
                    return intToIp(info.getIpAddress());
                }
            } catch (Exception e) {
                // 用本机网卡地址
            }
        }
        return getLocalIpAddress();
    }

    /** 应用版本名 */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 fetch only the basic PackageInfo; a NameNotFoundException is caught and
            // gives unknown.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return orUnknown(info.versionName);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    /** 是否 root(系统目录下有 su) */
    public static boolean getDeviceRootState() {
        // Only these fixed paths are checked for an su binary; the loop returns true as soon as
        // one exists.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
