/*
 * Caches device identifiers and build details in a single instance that holds the application
 * context. The instance also offers static helpers for free storage and CPU core count. Each
 * getter fills its field on first use and queries again while the field is still empty. Failures
 * are printed and leave the field unset.
 */
package com.cyroza.mobile.frame.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class DeviceUtil {

	private static DeviceUtil instance = null;

	private String imei;

	private String imsi;
	private String mac;
	private String phoneNo;
	private String mobileModel;
	private String systemVersion;
	private String mobileProduct;
	private Context context;
	private String deviceID;
	private String androidId;

	private DeviceUtil(Context _context) {
		// The application context is kept rather than the caller's, so the long-lived instance
		// does not hold an Activity.
		context = _context.getApplicationContext();
	}

	public static DeviceUtil getInstance(Context _context) {
		// Built on first call. Later calls return the same instance and ignore the context they
		// pass.
		if (instance == null)
			instance = new DeviceUtil(_context);

		return instance;
	}

	public String getImei() {
		try {
			if (TextUtils.isEmpty(this.imei)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService("phone");
				this.imei = (tm != null ? tm.getDeviceId() : null);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return this.imei;
	}

	/**
	 * Returns "unknown" when the device id is null or empty.
	 */
	public String getImeiUnknown() {
		String imei = getImei();
		if (TextUtils.isEmpty(imei)) {
			imei = "unknown";
		}
		return imei;
	}

	public String getMacAddress() {
		try {
			if (TextUtils.isEmpty(this.mac)) {
				WifiManager wifi = (WifiManager) context
						.getApplicationContext().getSystemService("wifi");
				WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
				this.mac = (info != null ? info.getMacAddress() : null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this.mac;
	}

	public String getMacAddress(String defaultMac) {
		String _mac = getMacAddress();
		// Only null falls back to defaultMac. An empty string is returned as is.
		return _mac != null ? _mac : defaultMac;
	}

	public String getPhoneNum() {
		if (TextUtils.isEmpty(this.phoneNo)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			if (tm != null) {
				this.phoneNo = tm.getLine1Number();
			}
			if (TextUtils.isEmpty(this.phoneNo)) {
				// An empty number is stored as "", which still counts as empty, so every call
				// queries the TelephonyManager again.
				this.phoneNo = "";
			}
		}
		return this.phoneNo;
	}

	public String getMobileImei() {
		// This cache is separate from the imei field, so the device id may be read twice.
		if (TextUtils.isEmpty(this.deviceID)) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService("phone");
				this.deviceID = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.deviceID;
	}

	public String getMobileImsi() {
		if (TextUtils.isEmpty(this.imsi)) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService("phone");
				this.imsi = (tm != null ? tm.getSubscriberId() : null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.imsi;
	}

	public String getAndroidId() {
		if (TextUtils.isEmpty(this.androidId)) {
			try {
				this.androidId = Settings.Secure.getString(
						context.getContentResolver(), "android_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.androidId;
	}

	public String getMobileModel() {
		if (TextUtils.isEmpty(this.mobileModel)) {
			try {
				this.mobileModel = Build.MODEL;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.mobileModel;
	}

	public String getPhoneTypeReplace() {
		String phoneType = getMobileModel();
		if (phoneType != null)

		{
			// Strips every space, turning "Pixel 7" into "Pixel7".
			phoneType = phoneType.replace(" ", "");
		}
		return phoneType.trim();
	}

	public String getSystemVersion() {
		if (TextUtils.isEmpty(this.systemVersion)) {
			try {
				this.systemVersion = Build.VERSION.RELEASE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.systemVersion;
	}

	public String getMobileManufacturer() {
		if (TextUtils.isEmpty(this.mobileProduct)) {
			try {
				this.mobileProduct = Build.MANUFACTURER;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.mobileProduct;
	}

	public static boolean isSdcardExist() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Returns available bytes on external storage if it is mounted, otherwise on the data
	 * partition. For example, 1000 free blocks of 4096 bytes give 4,096,000.
	 */
	public static long displaySdcardMemory() {
		long count = 0;
		if (Environment.getExternalStorageState().equals("mounted")) {

			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			count = availableBlocks * blockSize;
		} else {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			count = availableBlocks * blockSize;
		}
		return count;
	}

	public static int getNumCores() {
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFilter implements FileFilter {
                public boolean accept(File pathname) {
                    // The pattern must match the whole name, so cpu0 through cpu9 count but
                    // cpufreq and cpuidle do not. At most ten cores can be counted.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File[] files = dir.listFiles(new CpuFilter());
            // An empty listing gives 1. A missing directory makes listFiles return null, and the
            // resulting exception also yields 1.
            cores = files.length != 0 ? files.length : 1;
        } catch (Exception e) {
            cores = 1;
        }
        return cores;
   }
}
