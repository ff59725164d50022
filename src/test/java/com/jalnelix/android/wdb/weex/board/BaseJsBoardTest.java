/*
 * Tests how the board manager downloads base scripts and preloads page scripts from the stored
 * "weex" config, and how it chooses among base files already in the cache. Base files are named
 * vdweex_base_<version>.js under cacheDir/vdweex. Downloads run on the shared I/O pool, so the
 * tests poll with await before reading the disk or the file cache.
 */
package com.jalnelix.android.wdb.weex.board;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.vdynamic.cache.FileCache;
import com.jalnelix.android.wdb.weex.WeexTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseJsBoardTest {
    private static final VDWeexBoardManager BOARD = VDWeexBoardManager.INSTANCE;

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 25 rounds of awaitIo, stopping early once done holds; the round after the loop
        // lets work queued after the condition became true, such as log lines, finish too.
        for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
            WeexTestSupport.awaitIo();
        }
        WeexTestSupport.awaitIo();
    }

    private static File baseFile(String version) {
        return new File(app().getCacheDir(), "vdweex/vdweex_base_" + version + ".js");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void weexConfigDownloadsNewBaseAndPreloadsPageJs() throws Exception {
        // Replies "base <path>" for any /base/ path, "item" for /item.js and 404 otherwise, so
        // assertions can tell which url was fetched.
        HttpServer server = WeexTestSupport.server(r -> r[0].startsWith("/base/") ? "base " + r[0]
                : r[0].equals("/item.js") ? "item" : null);
        String host = WeexTestSupport.baseUrl(server);
        String pageJs = host + "/item.js";
        // Written before startSdk so the config is in place when the SDK starts; the item entry
        // carries the page script url encoded in its wx-path parameter.
        app().getSharedPreferences("vdynamic_config", 0).edit().putString("weex", JSON.toJSONString(WeexTestSupport.props(
                "base", host + "/base/3.1.0/vdweex_base.js?isBase=1",
                "item", "https://shop.example.com/item?wx-path=" + Uri.encode(pageJs)))).commit();

        WeexTestSupport.startSdk();
        FileCache cache = FileCache.with(app()).path(app().getCacheDir().getPath());
        // The file name uses 3.1.0, the path segment before the base file name in the configured
        // url.
        await(() -> baseFile("3.1.0").length() > 0 && cache.getCache(pageJs, String.class) != null);
        // The handler sees only the path, so "?isBase=1" is absent from the file.
        assertEquals("base /base/3.1.0/vdweex_base.js", read(baseFile("3.1.0")));
        assertEquals("item", cache.getCache(pageJs, String.class));
        // The version is the path segment just before the file name.
        assertEquals("0.0.10", BOARD.getVersionInUrl("https://cdn.example.com/base/0.0.10/vdweex_base.js"));

        AtomicReference<Throwable> error = new AtomicReference<>();
        // The 404 for /none.js reaches onError; onSuccess stays empty because it isn't expected
        // here.
        BOARD.downloadBase(host + "/none.js", "3.2.0", new VDWeexBoardManager.DownloadCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(Throwable throwable) { error.set(throwable); }
        });
        await(() -> error.get() != null);
        server.stop(0);
        // The throwable is passed as the assertion message so a failure shows it.
        assertTrue(String.valueOf(error.get()), error.get().getMessage().contains("404"));
        assertFalse(baseFile("3.2.0").exists());
        // A failed download leaves no file, an empty script for that version and a "get base.js
        // failed" analytics line.
        assertEquals("", BOARD.getBaseJsRes("3.2.0"));
        assertTrue(WeexTestSupport.utLogged("get base.js failed"));
    }

    @Test
    public void startLoadsTheNewestBaseInTheCacheByVersion() throws Exception {
        File dir = baseFile("x").getParentFile();
        dir.mkdirs();
        // As text "0.0.10" sorts before "0.0.9", so this setup checks that versions are compared
        // by number.
        Files.write(baseFile("0.0.9").toPath(), "nine".getBytes(StandardCharsets.UTF_8));
        Files.write(baseFile("0.0.10").toPath(), "ten".getBytes(StandardCharsets.UTF_8));

        WeexTestSupport.startSdk();
        // shouldDownload is false for 0.0.10 and true for 0.0.9, showing start loaded 0.0.10.
        assertFalse(BOARD.shouldDownload("0.0.10"));
        assertTrue(BOARD.shouldDownload("0.0.9"));
    }
}
