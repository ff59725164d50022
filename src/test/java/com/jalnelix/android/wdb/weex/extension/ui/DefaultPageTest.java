/*
 * Tests the default weex activity and fragment on urls that carry a page script in wx-path. Both
 * open a downgrade url built from the part before wx-path, with showTitle and transparentStatusBar
 * copied from the script url's own query. The activity then finishes while the fragment and its
 * host stay. routes registers host activities for https and the app's router scheme, so started
 * shows which url each one opened.
 */
package com.jalnelix.android.wdb.weex.extension.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.wdb.weex.R;
import com.jalnelix.android.wdb.weex.WeexTestSupport;
import com.jalnelix.android.wdb.weex.util.WeexContextRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultPageTest {
    private static final String SHOP = "https://shop.example.com/p";

    @Before
    public void routes() {
        WeexTestSupport.addViewActivity("com.example.host.Web", "https");
        WeexTestSupport.addViewActivity("com.example.host.Router", "weidianbuyer");
    }

    private static String wx(String js) {
        // Encoded so the script's own query stays inside this one parameter.
        return "wx-path=" + Uri.encode(js);
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(WDBDefaultWeexActivity.class, intent).setup().get();
    }

    private static String started(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each assertion sees only new
        // intents.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    private static WDBDefaultWeexFragment fragment(String originUrl) {
        // The host's intent carries transparentStatusBar=1, which the status bar assertion in
        // fragmentOpensDowngradeUrlInItsHost relies on.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(SHOP + "?transparentStatusBar=1"))).setup().get();
        WDBDefaultWeexFragment fragment = new WDBDefaultWeexFragment();
        Bundle args = new Bundle();
        // The fragment reads its url from the originUrl argument, not from the host's intent.
        args.putString("originUrl", originUrl);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void activityOpensDowngradeUrlAndFinishes() {
        Activity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse(
                SHOP + "?showTitle=0&" + wx("https://cdn.example.com/item.js?transparentStatusBar=2"))));

        // showTitle from the outer url and transparentStatusBar from the script url both end up on
        // the downgrade url.
        assertEquals(SHOP + "?showTitle=0&transparentStatusBar=2", started(page));
        // showTitle=0 hides the title bar.
        assertEquals(View.GONE, page.findViewById(R.id.titlebar).getVisibility());
        assertTrue(page.isFinishing());
        // The page is registered under its script url without the query, in the last map of the
        // page stack.
        List<HashMap<String, java.lang.ref.WeakReference<android.content.Context>>> stack = WeexContextRegistry.getPageStack();
        assertSame(page, stack.get(stack.size() - 1).get("https://cdn.example.com/item.js").get());

        // A url from the originUrl extra with no wx-path opens nothing, yet the activity still
        // finishes.
        Activity plain = open(new Intent().putExtra("originUrl", SHOP + "?id=7"));
        assertNull(started(plain));
        assertTrue(plain.isFinishing());
    }

    @Test
    public void fragmentOpensDowngradeUrlInItsHost() {
        WDBDefaultWeexFragment fragment = fragment(SHOP + "?id=7&" + wx("https://cdn.example.com/item.js"));
        Activity host = fragment.requireActivity();

        assertEquals(SHOP + "?id=7", started(host));
        ViewGroup loading = fragment.getView().findViewById(R.id.wdb_weex_fragment_loading);
        // The loading container's first child is visible while the downgrade url opens.
        assertEquals(View.VISIBLE, loading.getChildAt(0).getVisibility());
        // The host's transparentStatusBar=1 sets the light status bar flag on its decor view.
        assertTrue((host.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // Without wx-path nothing is started and both fragment and host stay.
        WDBDefaultWeexFragment plain = fragment(SHOP + "?id=7");
        assertNull(started(plain.requireActivity()));
        assertTrue(plain.isAdded());
        assertFalse(plain.requireActivity().isFinishing());
    }

    @Test
    public void downgradeUrlIsTheUrlBeforeWxPathWithTitleAndStatusBarCopied() {
        // Each pair is an incoming url and the downgrade url expected from both the activity and
        // the fragment. A url without wx-path opens unchanged, parameters after wx-path are
        // dropped, and from the script's query only showTitle and transparentStatusBar are kept,
        // not k=v.
        String[][] cases = {
                {"https://shop.example.com/plain", "https://shop.example.com/plain"},
                {SHOP + "?" + wx("x.js") + "&a=1", SHOP},
                {SHOP + "?a=1&" + wx("x.js") + "&b=2", SHOP + "?a=1"},
                {SHOP + "?a=1&" + wx("https://cdn.example.com/x.js?showTitle=0&transparentStatusBar=1&k=v"),
                        SHOP + "?a=1&showTitle=0&transparentStatusBar=1"},
        };
        for (String[] c : cases) {
            // The incoming url serves as the assertion message, naming the failing case.
            assertEquals(c[0], c[1], started(open(new Intent(Intent.ACTION_VIEW, Uri.parse(c[0])))));
            assertEquals(c[0], c[1], started(fragment(c[0]).requireActivity()));
        }
        // On the app's own router scheme no downgrade url is opened, although a route for that
        // scheme is registered.
        assertNull(started(open(new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/default_weex?" + wx("x.js"))))));
    }
}
