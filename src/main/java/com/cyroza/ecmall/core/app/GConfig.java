package com.cyroza.ecmall.core.app;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

public class GConfig {
	//调试模式
	public static final boolean DEBUG = true;

	/**
	 * Evaluated once when the class loads. A later change to "current_plus" takes effect only
	 * after a restart.
	 */
	public static int  NET_TYPE = getNetType();
	//1:本地,2:测试，3:预上线 4:线上
	public static final int NET_TYPE_DEV = 1;
	public static final int NET_TYPE_TEST = 2;
	public static final int NET_TYPE_PRE_ONLINE = 3;
	public static final int NET_TYPE_ONLINE = 4;

	public static final String PLUS_PRD = "plus_prd";
	public static final String PLUS_PRE = "plus_pre";
	public static final String PLUS_DEV = "plus_dev";
	public static final String PLUS_UAT = "plus_uat";
	
	public static int getNetType(){
		return getServerUrL();
	}

	/**
	 * Release builds always return NET_TYPE_ONLINE. Debug builds take the first substring match in
	 * the order dev, uat, pre, prd. An empty or unknown value gives NET_TYPE_PRE_ONLINE.
	 */
	public static int getServerUrL() {
		int netType;
		String currentPlus = PreferenceUtils.getStringValue("current_plus","");
		if (AppConfig.DEBUG) {
			//当有切换的环境值是将其设置为切换的环境
			if (currentPlus != null && currentPlus.contains(PLUS_DEV)) {
				netType = NET_TYPE_DEV;
			} else if (currentPlus != null && currentPlus.contains(PLUS_UAT)) {
				netType = NET_TYPE_TEST;
			} else if (currentPlus != null && currentPlus.contains(PLUS_PRE)) {
				netType = NET_TYPE_PRE_ONLINE;
			} else if (currentPlus != null && currentPlus.contains(PLUS_PRD)) {
				netType = NET_TYPE_ONLINE;
			} else {
				netType = NET_TYPE_PRE_ONLINE;
			}
		} else {
			netType = NET_TYPE_ONLINE;
		}
		return netType;
	}

}
