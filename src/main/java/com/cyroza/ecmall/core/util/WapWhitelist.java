/*
 * Decides whether a URL matches any entry in the public whiteList by parsing both with Uri and
 * comparing scheme, host and path separately. Each part of an entry becomes a case-insensitive
 * regex in which '*' stands for any run of characters and everything else is literal; a missing or
 * empty part in the entry matches anything.
 */
package com.cyroza.ecmall.core.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * wap 页面地址白名单。
 * 每一项是 "scheme://host/path" 形式的地址模式，scheme、host、path 中都可用 '*' 作通配符，
 * 例如 "https://*.example.com/*"；host 以 "*." 开头时也匹配域名本身。
 */
public class WapWhitelist {

    /**
     * Public and mutable: callers fill it directly; null entries are skipped and a null list
     * matches nothing.
     */
    public ArrayList<String> whiteList = new ArrayList<String>();

    /**
     * @return 地址与任一白名单项匹配时为 true
     */
    public boolean isUrlWhiteListed(String url) {
        if (url == null || whiteList == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        for (String entry : whiteList) {
            if (entry == null) {
                continue;
            }
            // A bare "*" entry allows every non-null URL without parsing the entry.
            if ("*".equals(entry)) {
                return true;
            }
            Uri pattern = Uri.parse(entry);
            if (matches(pattern.getScheme(), scheme)
                    && matchesHost(pattern.getHost(), host)
                    && matches(pattern.getPath(), path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesHost(String patternHost, String host) {
        if (patternHost == null || patternHost.length() == 0 || "*".equals(patternHost)) {
            return true;
        }
        if (host == null) {
            return false;
        }
        // For example, pattern "*.example.com" accepts "example.com" here and "shop.example.com"
        // through matches below; both sides are lowercased.
        if (patternHost.startsWith("*.") && host.equalsIgnoreCase(patternHost.substring(2))) {
            return true;
        }
        return matches(patternHost.toLowerCase(), host.toLowerCase());
    }

    /**
     * 空模式匹配任意值
     */
    private static boolean matches(String pattern, String value) {
        if (pattern == null || pattern.length() == 0 || "*".equals(pattern) || "/*".equals(pattern)) {
            return true;
        }
        if (value == null) {
            value = "";
        }
        StringBuilder regex = new StringBuilder();
        // Limit -1 keeps trailing empty parts, so "a*" splits into "a" and "" and becomes
        // \Qa\E.*\Q\E; quoting each part keeps dots and other regex characters literal.
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        String expr = regex.toString();
        return Pattern.compile(expr, Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }
}
