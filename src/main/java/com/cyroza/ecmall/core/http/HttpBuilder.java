/*
 * Keeps a shared GlobalConfig reference; modifyLoginState calls LoginUtils.loginOut with true.
 */
package com.cyroza.ecmall.core.http;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.LoginUtils;

public class HttpBuilder {
	public static GlobalConfig config = GlobalConfig.getInstance();

	public static void modifyLoginState() {
		LoginUtils.loginOut(true);
	}
}
