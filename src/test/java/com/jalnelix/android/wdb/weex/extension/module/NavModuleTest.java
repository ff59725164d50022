/*
 * Tests the nav module and the event module's openURL on Robolectric activities: which intents
 * push and openURL start, which pages pop and popWithUrl close, and how nav bar calls reach the
 * container implementing WeexNavEvent, either the activity or a visible fragment. setUp registers
 * host activities for https and http so implicit VIEW intents resolve, and started reads back the
 * next intent a call started. One test points the gateway at a local server to catch the H5 report
 * a push sends when its url has a spider token.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.addViewActivity;
import static com.jalnelix.android.wdb.weex.WeexTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.wdb.weex.WeexTestSupport;
import com.jalnelix.android.wdb.weex.base.activity.WeexInterceptorActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavModuleTest {

    /** The host app's weex page: it stays open and takes the nav bar calls. */
    public static class Page extends WeexInterceptorActivity implements NavModule.WeexNavEvent {
        /**
         * Keeps the bar calls in order so the test can compare them with a list.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * The parent's hooks are left empty so the page stays open and does nothing else.
         */
        @Override protected void onCreate() { }
        @Override protected void onDowngrade() { }
        @Override protected void onGetPageTitle(String title) { }
        @Override public void setNavBarTitle(String title) { calls.add("title " + title); }
        @Override public void setNavBarRightItem(String title, JSCallback callback) { calls.add("right " + title); }
        @Override public void reload(String data) { calls.add("reload " + data); }
    }

    public static class NavFragment extends Fragment implements NavModule.WeexNavEvent {
        final List<String> calls = new ArrayList<>();

        /**
         * A plain view is enough for the fragment to be added and shown.
         */
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
        @Override public void setNavBarTitle(String title) { calls.add("title " + title); }
        @Override public void setNavBarRightItem(String title, JSCallback callback) { calls.add("right " + title); }
        @Override public void reload(String data) { calls.add("reload " + data); }
    }

    @Before
    public void setUp() throws Exception {
        WeexTestSupport.startSdk();
        // Without these filters Robolectric finds no activity for https or http VIEW intents.
        addViewActivity("com.example.host.Web", "https");
        addViewActivity("com.example.host.Http", "http");
    }

    private static Page page(String js) {
        // The page's script url travels URL-encoded in wx-path; popWithUrl later matches against
        // it.
        return Robolectric.buildActivity(Page.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://shop.example.com/p?wx-path=" + Uri.encode(js)))).setup().get();
    }

    private static NavModule nav(Activity activity) throws Exception {
        // Each call makes a new module on a new instance for the activity, so no module state
        // carries over.
        return module("nav", new WXSDKInstance(activity));
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes what it returns, so each call sees only intents started
        // since the last one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void navPushesPopsAndHandsBarCallsToTheContainer() throws Exception {
        Page page = page("https://cdn.example.com/a.js?x=1");
        // A second open page, so the test can show popWithUrl closes only the page whose script
        // matches.
        Page other = page("https://cdn.example.com/b.js");
        NavModule nav = nav(page);

        nav.push("https://shop.example.com/cart");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://shop.example.com/cart", next.getDataString());
        // A plain url is started as is, with the referrer extra set to "vd_weex_default".
        assertEquals("vd_weex_default", next.getStringExtra("referrer"));
        // A JSON argument with title and path opens the weex container url, with title and encoded
        // path as query parameters.
        nav.push("{\"title\":\"T\",\"path\":\"https://cdn.example.com/c.js\"}");
        assertEquals("http://host/weex.wx.html?wx-title=T&wx-path=https%3A%2F%2Fcdn.example.com%2Fc.js", started(page));
        // A null argument starts nothing.
        nav.push(null);
        assertNull(started(page));

        nav.setNavBarTitle("T");
        nav.setNavBarRightItem("R", null);
        nav.reload("d");
        // The page implements WeexNavEvent, so the module hands it the three calls in order.
        assertEquals(Arrays.asList("title T", "right R", "reload d"), page.calls);

        // The argument lacks "?x=1" yet closes the page opened with a.js?x=1, while the b.js page
        // stays.
        nav.popWithUrl("https://cdn.example.com/a.js");
        assertTrue(page.isFinishing());
        assertFalse(other.isFinishing());
        // pop with no url closes the page the module's instance belongs to.
        nav(other).pop();
        assertTrue(other.isFinishing());
    }

    @Test
    public void barCallsReachTheVisibleFragment() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavFragment fragment = new NavFragment();
        // commitNow adds the fragment at once, so it is visible before the module looks for a
        // container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NavModule nav = nav(host);

        nav.setNavBarTitle("T");
        nav.setNavBarRightItem("R", null);
        nav.reload("d");
        assertEquals(Arrays.asList("title T", "right R", "reload d"), fragment.calls);
    }

    @Test
    public void pushWithSpiderTokenSendsTheH5Report() throws Exception {
        List<String> posts = Collections.synchronizedList(new ArrayList<>());
        // Records path and body of every request and answers with status code 0.
        HttpServer gateway = WeexTestSupport.server(r -> {
            posts.add(r[0] + " " + r[1]);
            return "{\"status\":{\"code\":0,\"message\":\"\"},\"result\":true}";
        });
        WeexTestSupport.useGateway(gateway);
        // The token cookie for "abc" is set on the item's url, named by the prefix plus the token
        // value.
        CookieManager.getInstance().setCookie("https://shop.example.com/item",
                "__spider__token_abc=" + Uri.encode("{\"cur_action_name\":\"buy\"}"));
        NavModule nav = nav(page("https://cdn.example.com/a.js"));

        // No spider_token here, so this push sends no report.
        nav.push("https://shop.example.com/item?id=1");
        nav.push("https://shop.example.com/item?spider_token=abc");
        // Up to 50 rounds, stopping once a post arrives; the extra round gives any second post
        // time to arrive before counting.
        for (int i = 0; i < 50 && posts.isEmpty(); i++) {
            WeexTestSupport.awaitIo();
        }
        WeexTestSupport.awaitIo();
        gateway.stop(0);
        // Exactly one post: the push without a token sent nothing.
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).startsWith("/h5collector/web/collectnative/3.0 ")
                && posts.get(0).contains("spider_token=abc"));
    }

    @Test
    public void openUrlKeepsWebSchemesAndPrefixesOthersWithHttp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WXEventModule event = module("event", new WXSDKInstance(host));

        event.openURL("https://shop.example.com/a");
        assertEquals("https://shop.example.com/a", started(host));
        // A url starting with "//" gets "http:" in front.
        event.openURL("//shop.example.com/b");
        assertEquals("http://shop.example.com/b", started(host));
        // An empty url starts nothing.
        event.openURL("");
        assertNull(started(host));
    }
}
