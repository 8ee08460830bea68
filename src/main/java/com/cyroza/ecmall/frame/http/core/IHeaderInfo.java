package com.cyroza.ecmall.frame.http.core;

import java.util.List;

/**
 * Supplies the header values and cookie handling for requests (same contract as
 * com.cyroza.mobile.core.http.IHeaderInfoV2). GHeaderInfo stores cookies in GlobalConfig.
 */
public interface IHeaderInfo {

    boolean isGomeSign();

    String getUserAgent();

    String getCookieInfo();

    String getGParams();

    String getSCN();

    void storeCookies(List<String> cookies);
}
