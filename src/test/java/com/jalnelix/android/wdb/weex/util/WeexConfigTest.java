/*
 * Exercises WeexConfig under Robolectric through its two sources of page configuration: the
 * "vdweex" entry of the config_center preferences, and a fetch from a local HTTP gateway. Each
 * test starts the SDK and writes a config. It then checks the URL lookups and the analytics events
 * that WeexTestSupport.utLogged finds. A lookup maps a page path, or the path of a protocol URL,
 * to the configured page URL or to the bundle URL carried inside it.
 */
package com.jalnelix.android.wdb.weex.util;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.app;
import static com.jalnelix.android.wdb.weex.WeexTestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.weex.WeexTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WeexConfigTest {
    private static final String ITEM = "https://shop.example.com/item?wx-path=" + Uri.encode("https://cdn.example.com/item.js");
    private static final String BASE = "https://cdn.example.com/base/1.0.0/vdweex_base.js?isBase=1";

    @Before
    public void setUp() throws Exception {
        WeexTestSupport.startSdk();
    }

    /**
     * A single argument is stored verbatim, so a test can store text that is not JSON; several
     * arguments go through props and are stored as JSON text. Idling the main looper afterwards
     * runs whatever is queued on the main thread before the caller asserts.
     */
    private static void configCentre(Object... config) {
        app().getSharedPreferences("config_center", 0).edit()
                .putString("vdweex", config.length == 1 ? (String) config[0] : JSON.toJSONString(props(config))).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configCentreChangeFeedsTheUrlLookups() {
        configCentre("item", ITEM, "base", BASE);
        assertTrue(WeexTestSupport.utLogged("\"arg1\":\"success\",\"eventId\":3214"));
        assertEquals(ITEM, WeexConfig.getTotalUrlByProtocol("weidianbuyer://wdb/item?from=home"));
        // The bundle URL is the decoded wx-path parameter of the page URL, not the page URL
        // itself.
        assertEquals("https://cdn.example.com/item.js", WeexConfig.getWeexBundleUrlByProtocol("weidianbuyer://wdb/item"));
        // An unknown path gives an empty string, not null.
        assertEquals("", WeexConfig.getTotalUrl("/unknown"));
        WeexConfig.commitNullException("https://shop.example.com/x");
        assertTrue(WeexTestSupport.utLogged("\"arg1\":\"config is null\",\"arg2\":\"https://shop.example.com/x\",\"arg3\":\"{"));

        // Unparseable config logs event 3214 with "error", and the lookup after it shows that the
        // earlier entries stay in use.
        configCentre("{not json");
        assertTrue(WeexTestSupport.utLogged("\"arg1\":\"error\",\"eventId\":3214"));
        assertEquals(ITEM, WeexConfig.getTotalUrl("/item"));
    }

    @Test
    public void bundleUrlIsTheWholeBaseOrThePagesWxPath() {
        String missingBase = "\"eventId\":3206,\"page\":\"vdweex\"";
        configCentre("item", ITEM, "base", BASE, "plain", "https://shop.example.com/plain");
        // The base entry comes back whole, query included; a page entry gives its wx-path, and an
        // entry without wx-path gives null.
        assertEquals(BASE, WeexConfig.getWeexBundleUrl("/base"));
        assertEquals("https://cdn.example.com/item.js", WeexConfig.getWeexBundleUrl("/item"));
        assertNull(WeexConfig.getWeexBundleUrl("/plain"));
        // Event 3206 for page vdweex must not appear while the base entry exists; the second half
        // shows it is logged once base is gone.
        assertFalse(WeexTestSupport.utLogged(missingBase));

        configCentre("item", ITEM);
        assertNull(WeexConfig.getWeexBundleUrl("/base"));
        assertTrue(WeexTestSupport.utLogged(missingBase));
    }

    @Test
    public void configByThorGoesToTheListener() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Only the first request to the config API gets status 0 with result {item: u}; any later
        // or other request gets status 7. The two fetches below must therefore give one success
        // and then one failure.
        HttpServer gateway = WeexTestSupport.server(r -> r[0].equals("/vdynamic/weex.getConfig/1.0") && calls.incrementAndGet() == 1
                ? "{\"status\":{\"code\":0,\"message\":\"\"},\"result\":{\"item\":\"u\"}}"
                : "{\"status\":{\"code\":7,\"message\":\"no\"}}");
        WeexTestSupport.useGateway(gateway);
        // A copy-on-write list, because the listener may run on a thread other than the test's.
        List<String> got = new CopyOnWriteArrayList<>();
        WeexConfig.FetchWeexConfigListener listener = new WeexConfig.FetchWeexConfigListener() {
            @Override public void onFetchSuccess(HashMap<String, String> data) { got.add(String.valueOf(data)); }
            @Override public void onFetchFail() { got.add("fail"); }
        };
        WeexConfig.getConfigDataByThor(listener);
        // Waits up to 25 awaitIo rounds for the first answer; if none comes, the final assert
        // fails rather than the loop hanging.
        for (int i = 0; i < 25 && got.isEmpty(); i++) {
            WeexTestSupport.awaitIo();
        }
        WeexConfig.getConfigDataByThor(listener);
        for (int i = 0; i < 25 && got.size() < 2; i++) {
            WeexTestSupport.awaitIo();
        }
        gateway.stop(0);
        // The success is recorded through the HashMap's toString, which gives {item=u}.
        assertEquals(List.of("{item=u}", "fail"), got);
    }
}
