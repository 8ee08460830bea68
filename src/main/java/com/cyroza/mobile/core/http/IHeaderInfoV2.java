/*
 * Contract for supplying request header values (user agent, cookies, device parameters, SCN) and
 * for storing cookies received in responses.
 */
package com.cyroza.mobile.core.http;

import java.util.List;

public interface IHeaderInfoV2 {

    boolean isGomeSign();

    String getUserAgent();

    String getCookieInfo();

    String getGParams();

    String getSCN();

    void storeCookies(List<String> cookies);
}
