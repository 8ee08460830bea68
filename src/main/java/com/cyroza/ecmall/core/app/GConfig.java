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
		int netType = getServerUrL();
		return netType;
	}

	/**
	 * Release builds always return 4. Debug builds take the first substring match in the order
	 * dev, uat, pre, prd. An empty or unknown value gives 3.
	 */
	public static int getServerUrL() {
		int NET_TYPE;
		String currentPlus = PreferenceUtils.getStringValue("current_plus","");
		if (AppConfig.DEBUG) {
			//当有切换的环境值是将其设置为切换的环境
			if (currentPlus != null && currentPlus.contains(PLUS_DEV)) {
				NET_TYPE = 1;
			} else if (currentPlus != null && currentPlus.contains(PLUS_UAT)) {
				NET_TYPE = 2;
			} else if (currentPlus != null && currentPlus.contains(PLUS_PRE)) {
				NET_TYPE = 3;
			} else if (currentPlus != null && currentPlus.contains(PLUS_PRD)) {
				NET_TYPE = 4;
			} else {
				NET_TYPE = 3;
			}
		} else {
			NET_TYPE = 4;
		}
		return NET_TYPE;
	}

}
