/*
 * Decides whether a URL passes a whitelist. With no whitelist or an empty list every URL is
 * allowed; otherwise the answer comes from isUrlWhiteListed and is logged.
 */
package com.cyroza.ecmall.core.util.view;

import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.WapWhitelist;

public class WapWhitelistUtils {
    public static boolean isWhite(WapWhitelist wapWhitelist, String url){
        boolean isWhiteList = true;
        if(wapWhitelist != null && wapWhitelist.whiteList != null && wapWhitelist.whiteList.size() > 0){
            isWhiteList = wapWhitelist.isUrlWhiteListed(url);
            BDebug.e("whiteList","url=" + url + ", isUrlWhiteListed = " + isWhiteList);
        }
        return isWhiteList;
    }
}
