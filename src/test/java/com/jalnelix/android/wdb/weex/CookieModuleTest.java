/*
 * Tests the cookie module through a recording cookie manager placed in Robolectric's shadow, so
 * every cookie string the module sets can be compared exactly. The set variants either URL-encode
 * the value or pass it raw, and the get variants either decode it or return it raw. A value that
 * cannot be decoded shows up as a toast instead of an exception.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.webkit.RoboCookieManager;

import com.jalnelix.android.wdb.weex.extension.module.CookieModule;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookieModuleTest {
    private final List<String> stored = new ArrayList<>();
    private final Recorder read = new Recorder();
    private CookieModule cookie;

    @Before
    public void setUp() throws Exception {
        startSdk();
        // Replacing the static field sends CookieManager calls to this subclass, which records the
        // URL and the full cookie string and then stores it as normal.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                stored.add(url + " " + value);
                super.setCookie(url, value);
            }
        });
        // The module is built last, once the recording manager is in place.
        cookie = module("cookie", new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    /**
     * Builds cookie properties with the name fixed to n, using props from the test support class.
     */
    private static HashMap<String, Object> cookie(String domain, String path, String value, int maxAge, boolean secure, boolean httpOnly, String version) {
        return new HashMap<>(props("domain", domain, "path", path, "name", "n", "value", value, "maxAge", maxAge,
                "secure", secure, "httpOnly", httpOnly, "version", version));
    }

    @Test
    public void setsEncodedCookieAndReadsItDecodedOrRaw() throws Exception {
        cookie.setCookie(cookie(".qualator.com", "/", "a b", 60, false, true, "1"));
        cookie.getCookie(read);
        cookie.getCookieWithUrlWithoutDecode("http://qualator.com/x", read);
        // The raw value %zz cannot be decoded, so reading it back adds no value and leaves only a
        // toast that starts with IllegalArgumentException.
        cookie.setCookieWithoutEncode(cookie("bad.example.com", "/", "%zz", 60, false, false, null));
        cookie.getCookieWithUrl("http://bad.example.com/", read);
        assertEquals("http://qualator.com/ n=a+b; Domain=.qualator.com; Path=/; Max-Age=60; HttpOnly; Version=1", stored.get(0));
        assertEquals(List.of("n=a b", "n=a+b"), read.values);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.IllegalArgumentException"));
    }

    @Test
    public void cookieStringEscapesSemicolonAndMarksSecure() throws Exception {
        // Even without encoding, the semicolon is escaped as %3B so it cannot end the value, and
        // it reads back as x;y. secure switches the URL to https and adds Secure, while an empty
        // version adds nothing.
        cookie.setCookieWithoutEncode(cookie(".s.example.com", "/a", "x;y", 0, true, false, ""));
        cookie.getCookieWithUrl("https://s.example.com/a", read);
        assertEquals(List.of("https://s.example.com/a n=x%3By; Domain=.s.example.com; Path=/a; Max-Age=0; Secure"), stored);
        assertEquals(List.of("n=x;y"), read.values);
    }

    @Test
    public void cookieWithoutMaxAgeSecureOrHttpOnlyIsASessionCookie() throws Exception {
        // Only domain, path, name and value are given, so no Max-Age, Secure, HttpOnly or Version
        // attribute is written.
        cookie.setCookieWithoutEncode(new HashMap<>(props("domain", ".m.example.com", "path", "/", "name", "n", "value", "v")));
        assertEquals(List.of("http://m.example.com/ n=v; Domain=.m.example.com; Path=/"), stored);
    }
}
