/*
 * Plain data holder that pairs an app name with its crash log text.
 */
package com.cyroza.mobile.core.crash;

public class CrashLogBean {

    public String appName;
    public String crashLogs;
}
