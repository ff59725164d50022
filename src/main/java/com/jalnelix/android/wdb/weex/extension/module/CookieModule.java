/*
 * Lets Weex scripts read and write cookies through WDCookieManager. The two getters look up the
 * cookies for a URL, either through getCookiesDecode or raw through getCookie, and hand the string
 * to the script callback. Any thrown error is shown as a toast instead of being passed back. The
 * two setters turn a map from the script into one Set-Cookie style string with the private
 * builder, then store it through setCookiesEncode or through setCookies.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnelix.android.wdb.weex.util.ToastUtil;
import com.qualator.lib.webview.cookie.WDCookieManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class CookieModule extends WXModule {
    private static final String QUALATOR_DOMAIN = ".qualator.com";


    @JSMethod(uiThread = true)
    public void getCookie(JSCallback callback) {
        // Uses the fixed domain constant as the URL, so the result is whatever getCookieWithUrl
        // yields for it.
        getCookieWithUrl(QUALATOR_DOMAIN, callback);
    }

    @JSMethod(uiThread = true)
    public void getCookieWithUrl(String url, JSCallback callback) {
        try {
            String cookie = WDCookieManager.getInstance().getCookiesDecode(url);
            if (null != callback) {
                // With a null callback the lookup still runs, but its result is dropped.
                callback.invoke(cookie);
            }
        } catch (Throwable error) {
            ToastUtil.show(mWXSDKInstance.getContext(), error.toString());
        }
    }

    @JSMethod(uiThread = true)
    public void getCookieWithUrlWithoutDecode(String url, JSCallback callback) {
        try {
            String cookie = WDCookieManager.getInstance().getCookie(url);
            if (null != callback) {
                callback.invoke(cookie);
            }
        } catch (Throwable error) {
            ToastUtil.show(mWXSDKInstance.getContext(), error.toString());
        }
    }

    @JSMethod(uiThread = true)
    public void setCookie(HashMap cookieMap) {
        String[] cookies = {getCookie(cookieMap)};
        WDCookieManager.getInstance().setCookiesEncode(cookies);
    }

    @JSMethod(uiThread = true)
    public void setCookieWithoutEncode(HashMap cookieMap) {
        String[] cookies = {getCookie(cookieMap)};
        WDCookieManager.getInstance().setCookies(cookies);
    }

    /**
     * Builds one attribute string from the map. For name a, value b;c, domain d, path / and maxAge
     * 60 the result is a=b%3Bc; Domain=d; Path=/; Max-Age=60. Domain and Path are always written;
     * Max-Age, Secure, HttpOnly and Version are written only when present.
     */
    private String getCookie(HashMap cookieMap) {
        String domain = (String) cookieMap.get("domain");
        String name = (String) cookieMap.get("name");
        String value = (String) cookieMap.get("value");

        // encode ";" inside the cookie value
        if (value.contains(";")) {
            try {
                // The semicolon separates attributes in the built string, so a raw one would end
                // the value early; URLEncoder turns it into %3B.
                value = value.replace(";", URLEncoder.encode(";", "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // expire seconds
        Integer maxAge = (Integer) cookieMap.get("maxAge");
        // Only a real Boolean true counts here; a missing key or a value of any other type leaves
        // the flag off.
        boolean secure = Boolean.TRUE.equals(cookieMap.get("secure"));
        boolean httpOnly = Boolean.TRUE.equals(cookieMap.get("httpOnly"));
        String path = (String) cookieMap.get("path");
        String version = (String) cookieMap.get("version");
        String cookie = "";
        cookie += name + "=" + value;
        cookie += "; Domain=" + domain;
        cookie += "; Path=" + path;
        if (maxAge != null) {
            cookie += "; Max-Age=" + maxAge;
        }
        if (secure) {
            cookie += "; Secure";
        }
        if (httpOnly) {
            cookie += "; HttpOnly";
        }
        if (!TextUtils.isEmpty(version)) {
            cookie += "; Version=" + version;
        }
        return cookie;
    }
}
