// Stand-in for the maker's web cookie helper: reads and writes cookies through android.webkit.CookieManager.
package com.qualator.lib.webview.cookie;

import android.webkit.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WDCookieManager {

    private static final WDCookieManager INSTANCE = new WDCookieManager();

    public static WDCookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public String getCookiesDecode(String url) throws UnsupportedEncodingException {
        String cookie = getCookie(url);
        return cookie == null ? null : URLDecoder.decode(cookie, "UTF-8");
    }

    /** Each Set-Cookie string is stored for the URL made from its Domain and Path (https when Secure). */
    public void setCookies(String[] cookies) {
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies) {
            String domain = "";
            String path = "/";
            boolean secure = false;
            String[] parts = cookie.split(";");
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].trim();
                String lower = part.toLowerCase();
                if (lower.startsWith("domain=")) {
                    domain = part.substring(7).trim();
                    if (domain.startsWith(".")) {
                        domain = domain.substring(1);
                    }
                } else if (lower.startsWith("path=")) {
                    path = part.substring(5).trim();
                } else if (lower.equals("secure")) {
                    secure = true;
                }
            }
            manager.setCookie((secure ? "https://" : "http://") + domain + path, cookie);
        }
        manager.flush();
    }

    /** As setCookies, with each cookie's value URL-encoded first. */
    public void setCookiesEncode(String[] cookies) {
        String[] encoded = new String[cookies.length];
        for (int i = 0; i < cookies.length; i++) {
            String cookie = cookies[i];
            int eq = cookie.indexOf('=');
            int end = cookie.indexOf(';');
            if (end < 0) {
                end = cookie.length();
            }
            try {
                encoded[i] = cookie.substring(0, eq + 1) + URLEncoder.encode(cookie.substring(eq + 1, end), "UTF-8")
                        + cookie.substring(end);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        setCookies(encoded);
    }
}
