/*
 * Checks the analytics module and the H5 report by reading the WDUT log lines and a local gateway
 * server that records each upload's path and body. setUp starts the SDK, points the gateway at the
 * server, and builds the "ut" module for a fresh page instance. It sets the current page name to
 * "cur" and counts the log lines that already exist, so each test asserts only the lines it
 * produced. Uploads arrive on the server's threads, so tests poll the queue with a timeout instead
 * of reading it directly.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static org.junit.Assert.*;

import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.weex.extension.module.UserTrackModule;
import com.jalnelix.android.wdb.weex.util.H5Report;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserTrackTest {
    /**
     * Filled from the server's handler threads; the blocking queue lets a test wait for an upload
     * with poll and a timeout.
     */
    private final BlockingQueue<String[]> uploads = new LinkedBlockingQueue<>();
    private HttpServer server;
    private UserTrackModule ut;
    /**
     * Number of WDUT lines before the test; newLines slices from here because the log keeps
     * earlier lines.
     */
    private int logged;

    @Before
    public void setUp() throws Exception {
        startSdk();
        // add on an unbounded LinkedBlockingQueue always returns true, so every request is
        // recorded and answered with status code 0.
        server = server(r -> uploads.add(r) ? "{\"status\":{\"code\":0,\"message\":\"\"}}" : null);
        useGateway(server);
        ut = module("ut", new WXSDKInstance(app()));
        // Events that carry no page of their own are logged with this name, as "page=cur" in the
        // expected lines shows.
        WDUT.setPageName(app(), "cur");
        logged = utLog().size();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> newLines() {
        List<String> all = utLog();
        // A view over the fresh list from utLog, holding only the lines logged since setUp.
        return all.subList(logged, all.size());
    }

    private static HashMap<String, Object> map(Object... keyValues) {
        return new HashMap<>(props(keyValues));
    }

    @Test
    public void commitsClickEventAndH5Collection() throws Exception {
        ut.commitClick("buy", map("k", "v"));
        // A click with an empty name logs nothing: the expected list has a single click line.
        ut.commitClick("", map());
        // In the expected line eventId is a number, arg2 is absent and args holds only the added
        // spiderTag "weex".
        ut.commitEvent(3001, map("page", "P", "arg1", "A", "arg2", 5), map());
        // The first two maps become meta and data[0] of one upload; this call adds no log line.
        ut.commitH5collectionEvent(map("document_url", "u"), map("type", "view"), null);
        assertEquals(List.of("click buy page=cur module=weex args={\"k\":\"v\"}",
                "event {\"arg1\":\"A\",\"args\":{\"spiderTag\":\"weex\"},\"eventId\":3001,\"module\":\"weex\",\"page\":\"P\"}"), newLines());
        // Only one upload is expected; poll waits up to five seconds for the handler thread.
        assertArrayEquals(new String[]{"/h5collector/web/collectnative/3.0", "{\"data\":[{\"type\":\"view\"}],\"meta\":{\"document_url\":\"u\"}}"},
                uploads.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void otherEventIsRoutedByItsStringId() throws Exception {
        // In the logged args the numeric k comes out as the string "1", next to doubleWrite and
        // spiderTag.
        JSONObject args = JSON.parseObject("{\"k\":1,\"doubleWrite\":\"page\"}");
        // The last id is the number 2101, not a string; only two of these five calls produce log
        // lines (one click and one 2201 event).
        Object[] ids = {"2001", "2101", "2201", "2301", 2101};
        for (Object id : ids) {
            ut.commitH5collectionEvent(map(), map(), map("eventId", id, "arg1", "a1", "args", args));
        }
        // With type "page" and pageName "pn", the event's page is "pn" and no args are logged.
        ut.commitH5collectionEvent(map(), map(), map("eventId", "2201", "arg1", "a2", "type", "page", "pageName", "pn"));
        assertEquals(List.of("click a1 page=cur module=weex args={\"spiderTag\":\"weex\",\"doubleWrite\":\"page\",\"k\":\"1\"}",
                "event {\"arg1\":\"a1\",\"args\":{\"k\":\"1\",\"spiderTag\":\"weex\",\"doubleWrite\":\"page\"},\"eventId\":2201,\"module\":\"weex\",\"page\":\"cur\"}",
                "event {\"arg1\":\"a2\",\"eventId\":2201,\"module\":\"weex\",\"page\":\"pn\"}"), newLines());
        // The loop runs to ids.length inclusive: five looped calls plus the one after them give
        // six uploads, so every call uploads whether or not it logged.
        for (int i = 0; i <= ids.length; i++) {
            assertNotNull(uploads.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void h5ReportNeedsSpiderTokenAndItsCookie() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        // c.example.com gets a cookie but no token cookie, so its url below has a spider_token
        // with nothing to match.
        cookies.setCookie("https://c.example.com/", "a=1");
        // The token cookie's name is the prefix plus the spider_token value "t"; its value is
        // URL-encoded JSON naming the previous action.
        cookies.setCookie("https://d.example.com/", "__spider__token_t="
                + URLEncoder.encode("{\"prev_action_name\":\"buy\",\"prev_action_args\":{\"x\":\"1\"}}", "UTF-8"));
        cookies.setCookie("https://d.example.com/", "__spider__sessionid=s1");
        String url = "https://d.example.com/p?spider_token=t";
        // Only the last url has both a spider_token parameter and a matching token cookie on its
        // host; the first has no parameter and b.example.com has no cookies.
        for (String u : new String[]{"https://d.example.com/p", "https://b.example.com/p?spider_token=t", "https://c.example.com/p?spider_token=t", url}) {
            new H5Report("ref", u, "pn").run();
        }
        // A single click, taken from the previous action in the cookie, with doubleWrite "weex"
        // added.
        assertEquals(List.of("click buy page=cur module=weex args={\"spiderTag\":\"weex\",\"doubleWrite\":\"weex\",\"x\":\"1\"}"), newLines());
        JSONObject body = JSON.parseObject(uploads.poll(5, TimeUnit.SECONDS)[1]);
        JSONObject meta = body.getJSONObject("meta");
        JSONObject data = body.getJSONArray("data").getJSONObject(0);
        // session_id comes from the __spider__sessionid cookie; buyer_id is empty since no buyer
        // cookie is set.
        assertEquals(List.of(url, "ref", WDUT.getCUIDSync(), "s1", ""), List.of(meta.getString("document_url"),
                meta.getString("document_ref"), meta.getString("visitor_id"), meta.getString("session_id"), meta.getString("buyer_id")));
        // The cookie's previous action becomes cur_action_name and cur_action_args of the uploaded
        // data.
        assertEquals(List.of("buy", "1", "spider", "click"), List.of(data.getString("cur_action_name"),
                data.getJSONObject("cur_action_args").getString("x"), data.getString("type"), data.getString("subtype")));
        // Lets pending I/O finish before checking that the other three urls uploaded nothing.
        awaitIo();
        assertTrue(uploads.isEmpty());
    }
}
