/*
 * Tests how a weex instance's cache strategy chooses between the file cache and the network when
 * rendering by url. A local server counts every fetch and answers with a fixed script, or 404 for
 * paths containing "missing". render waits until the template is set or a failure for the url is
 * logged under "weex", then also for the cache entry when the strategy writes one. The fetch count
 * then shows whether each render used the network or the cache.
 */
package com.jalnelix.android.wdb.weex.instance;

import static com.jalnelix.android.wdb.weex.instance.WDWeexInstance.WXCacheStrategy.STRATEGY_COMMON;
import static com.jalnelix.android.wdb.weex.instance.WDWeexInstance.WXCacheStrategy.STRATEGY_HIGH;
import static com.jalnelix.android.wdb.weex.instance.WDWeexInstance.WXCacheStrategy.STRATEGY_NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnelix.android.lib.vdynamic.cache.FileCache;
import com.jalnelix.android.wdb.weex.WeexTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.common.WXRenderStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeexInstanceCacheTest {
    private static final String JS = "define('page', function () {});";
    /**
     * Incremented on server threads, hence atomic.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        WeexTestSupport.startSdk();
        server = WeexTestSupport.server(r -> {
            fetches.incrementAndGet();
            // Paths with "missing" get a 404 so failed renders can be tested.
            return r[0].contains("missing") ? null : JS;
        });
        base = WeexTestSupport.baseUrl(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Stops once done holds; after 25 rounds it returns without failing and leaves the check
        // to the assertions.
        for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
            WeexTestSupport.awaitIo();
        }
    }

    private static String cached(String url) {
        // The same cache directory the instance uses, keyed by script url.
        return FileCache.with(WeexTestSupport.app()).path(WeexTestSupport.app().getCacheDir().getPath())
                .getCache(url, String.class);
    }

    private WDWeexInstance render(String url, WDWeexInstance.WXCacheStrategy strategy, String md5) throws Exception {
        WDWeexInstance instance = new WDWeexInstance(WeexTestSupport.app());
        instance.setCacheStrategy(strategy, md5);
        instance.renderByUrl("page", url, null, null, WXRenderStrategy.APPEND_ASYNC);
        // Ends on either outcome, so a failing url doesn't wait out all 25 rounds.
        await(() -> instance.getTemplate() != null || ShadowLog.getLogsForTag("weex").stream()
                .anyMatch(l -> l.msg.contains(url + " failed")));
        // The cache entry can appear after the template, so successful renders with a caching
        // strategy also wait for it.
        if (instance.getTemplate() != null && strategy != STRATEGY_NONE) {
            await(() -> cached(url) != null);
        }
        return instance;
    }

    @Test
    public void renderByUrlReadsAndFillsTheCacheByStrategy() throws Exception {
        String url = base + "/page.js";
        WDWeexInstance first = render(url, STRATEGY_COMMON, "");
        assertEquals(JS, first.getWeexData());
        assertEquals(JS, cached(url));
        // The first network load logs an analytics line containing 3205.
        assertTrue(WeexTestSupport.utLogged("3205"));

        WDWeexInstance second = render(url, STRATEGY_COMMON, "");
        assertEquals(JS, second.getTemplate());
        // The second COMMON render reads the cache: still one fetch.
        assertEquals(1, fetches.get());
        render(url, STRATEGY_NONE, "");
        // NONE bypasses the cache and fetches again.
        assertEquals(2, fetches.get());
        second.deleteCacheFile();
        // deleteCacheFile removes the entry for the instance's url.
        assertNull(cached(url));

        WDWeexInstance failed = render(base + "/missing.js", STRATEGY_COMMON, "");
        assertNull(failed.getTemplate());
        // A 404 leaves no template and writes no cache entry.
        assertNull(cached(base + "/missing.js"));
    }

    @Test
    public void highStrategyUsesTheCacheOnlyWhenItsMd5Matches() throws Exception {
        // The first 12 hex digits of the script's MD5, zero-padded to 32 digits before cutting.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(JS.getBytes(StandardCharsets.UTF_8)))).substring(0, 12);
        // Under HIGH the cached script is used only when its MD5 matches the 12 digits in the name
        // weex_<digits>.js.
        String good = base + "/weex_" + md5 + ".js";
        String bad = base + "/weex_000000000000.js";

        render(good, STRATEGY_HIGH, "");
        // Name and content match, so the second render reads the cache: one fetch in all.
        assertEquals(JS, render(good, STRATEGY_HIGH, "").getTemplate());
        assertEquals(1, fetches.get());
        render(bad, STRATEGY_HIGH, "");
        render(bad, STRATEGY_HIGH, "");
        // The zero digits never match, so both renders fetch: 1 + 2 = 3.
        assertEquals(3, fetches.get());
        // Passing the real md5 makes the cached script accepted despite the name, with no new
        // fetch.
        assertEquals(JS, render(bad, STRATEGY_HIGH, md5).getTemplate());
        assertEquals(3, fetches.get());
    }
}
