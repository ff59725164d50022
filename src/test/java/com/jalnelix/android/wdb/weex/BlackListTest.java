/*
 * Tests the blacklist against config stored in shared preferences, which getBlackList reloads
 * after each write. Entries match by type and URL, and apply to this device when version and model
 * equal the current build or when userId equals the stored login id. Failures for a URL count as
 * too many from the fourth call on, and self-added entries last until a non-empty config is
 * loaded.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static com.jalnelix.android.wdb.weex.blacklist.WeexBlackList.*;
import static org.junit.Assert.*;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    /**
     * commit writes synchronously so that getBlackList reads the new value. With no entries, an
     * empty string is stored rather than an empty array.
     */
    private static void config(String... entries) {
        app().getSharedPreferences("config_center", 0).edit()
                .putString("vdweex_blacklist", entries.length == 0 ? "" : "[" + String.join(",", entries) + "]").commit();
        getBlackList(app());
    }

    private static String entry(String type, int version, String model, String userId, String url) {
        return String.format("{\"type\":\"%s\",\"version\":%d,\"deviceModel\":\"%s\",\"userId\":\"%s\",\"url\":\"%s\"}",
                type, version, model, userId, url);
    }

    private static void userId(String id) {
        app().getSharedPreferences("wd_login", 0).edit().putString("userId", id).commit();
    }

    /**
     * Calls isFailedToMany five times and records each answer in order.
     */
    private static boolean[] failures(String url, boolean js) {
        boolean[] got = new boolean[5];
        for (int i = 0; i < got.length; i++) {
            got[i] = isFailedToMany(url, js);
        }
        return got;
    }

    @Test
    public void configuredEntryBlocksItsTypeAndUrlOnThisDevice() {
        String url = "https://a.example.com/r.js";
        config(entry("render", Build.VERSION.SDK_INT, Build.MODEL, "", url));
        assertTrue(isInRenderBlackList(url));
        // A hit is also tracked, so the log must hold an AutoDowngrade render event.
        assertTrue(utLogged("\"arg1\":\"AutoDowngrade\",\"arg2\":\"render\",\"eventId\":3204"));
        assertFalse(isInRenderBlackList("https://a.example.com/other.js"));
        assertFalse(isInJSExecutionBlackList(url));
        assertFalse(isInRenderBlackList(null));
    }

    @Test
    public void fourthFailureIsTooManyAndSelfEntriesLastUntilAConfigArrives() {
        String url = "https://b.example.com/p.js";
        boolean[] tooMany = {false, false, false, true, true};
        // The js entry names another model, so it does not block this device and only the failure
        // count decides.
        config(entry("js", 1, "Other", "", url));
        assertArrayEquals(tooMany, failures(url, true));
        addSelfToBlackList(url);
        assertTrue(isInJSExecutionBlackList(url));
        assertFalse(isInRenderBlackList(url));
        // Counts are kept per URL and kind: the render count starts fresh even though the js count
        // for the same URL already reached five.
        assertArrayEquals(tooMany, failures(url, false));
        addSelfToBlackList(url);
        assertTrue(utLogged("\"arg1\":\"initError\""));
        // An empty config keeps the self-added entries, so the URL stays render-blocked until the
        // non-empty config that follows replaces them.
        config();
        assertTrue(isInRenderBlackList(url));
        config(entry("shadow", 1, "Other", "", ""));
        assertFalse(isInJSExecutionBlackList(url) || isInRenderBlackList(url));
    }

    @Test
    public void entryMatchesByVersionAndModelOrByUserId() {
        String url = "https://c.example.com/p.js";
        int sdk = Build.VERSION.SDK_INT;
        userId("");
        // None of these match: the first needs a newer SDK, and the second and the shadow entry
        // name another model.
        config(entry("js", sdk + 1, Build.MODEL, "", url), entry("js", sdk, "Other", "", url), entry("shadow", sdk, "Other", "", ""));
        assertFalse(isInJSExecutionBlackList(url) || isInShadowBlackList());
        // The js entry can now match only through user id u9, while the shadow entry matches this
        // build whatever its URL.
        config(entry("js", 1, "Other", "u9", url), entry("shadow", sdk, Build.MODEL, "", "https://any.example.com/"));
        assertFalse(isInJSExecutionBlackList(url));
        assertTrue(isInShadowBlackList());
        // A change to the stored login id takes effect without reloading the config.
        userId("u8");
        assertFalse(isInJSExecutionBlackList(url));
        userId("u9");
        assertTrue(isInJSExecutionBlackList(url));
    }
}
