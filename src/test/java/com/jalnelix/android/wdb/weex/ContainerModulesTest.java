/*
 * Checks how container modules deliver JS calls to the Android side. Page info and loading go to
 * fragments. Share, preview and favorite calls go to the instance's context when it implements the
 * matching interface, and otherwise to the top activity. Console writes to the weex log tag. Top,
 * OldHost and Frag record every callback in got lists that the assertions compare, and each test
 * starts the SDK first so the module map is filled.
 */
package com.jalnelix.android.wdb.weex;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.compat.KDApplication;
import com.jalnelix.android.wdb.weex.extension.module.ConsoleModule;
import com.jalnelix.android.wdb.weex.extension.module.ImagePreviewModule;
import com.jalnelix.android.wdb.weex.extension.module.PageInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.ShopFavoriteInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.ShopShareInfoModule;
import com.jalnelix.android.wdb.weex.extension.module.WXLoadingModule;
import com.jalnelix.android.wdb.weex.extension.module.WeexShareInfoModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = KDApplication.class)
public class ContainerModulesTest {

    /**
     * Implements the newer share, preview and favorite callbacks, so calls whose context lacks
     * them land here when this is the top activity.
     */
    public static class Top extends FragmentActivity implements ShopShareInfoModule.WeexShopShareInfoEvent,
            WeexShareInfoModule.WeexUrlShareUpEvent, ImagePreviewModule.WeexImagePrevEvent,
            ShopFavoriteInfoModule.OnShopFavoriteInfoListener {
        final List<Object> got = new ArrayList<>();

        /**
         * Each recorder joins the payload fields into one string, so a single entry captures a
         * whole call, and null payloads are kept as null.
         */
        public void setInfo(ShopShareInfoModule.ShopShareInfo i) { got.add(i == null ? null : i.shopName + i.itemPic + i.newShare); }

        public void setInfo(WeexShareInfoModule.UrlShareInfo i) { got.add(i == null ? null : "up " + i.title + i.jumpUrl); }

        public void setImages(HashMap<String, String> p) { got.add(p); }

        public void setShopFavoriteInfo(boolean f) { got.add(f); }
    }

    /**
     * Has only the older url share callback, so from the modules used here it receives
     * weexShareInfo's setInfo and nothing else.
     */
    public static class OldHost extends FragmentActivity implements WeexShareInfoModule.WeexUrlShareEvent {
        final List<Object> got = new ArrayList<>();

        public void setInfo(WeexShareInfoModule.UrlShareInfo i) { got.add(i.title + i.description + i.imageUrl); }
    }

    /**
     * Its got list collects page info and loading callbacks in call order.
     */
    public static class Frag extends Fragment implements PageInfoModule.PageInfoEvent, WXLoadingModule.WXLoadingEvent {
        final List<Object> got = new ArrayList<>();

        public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return new View(getContext()); }

        public void setPageTitle(String t) { got.add(t); }

        public void setPageSpm(String s) { got.add(s); }

        public void setPageShareInfo(PageInfoModule.UrlShareInfo i) { got.add(i == null ? null : i.title + i.description + i.webUrl + i.show); }

        public void showLoading() { got.add("show"); }

        public void dismissLoading() { got.add("dismiss"); }

        public void showError() { got.add("error"); }
    }

    @Before
    public void start() throws Exception {
        WeexTestSupport.startSdk();
    }

    /**
     * Each call builds a new instance on the given context, so modules never share an instance.
     */
    private static <T extends WXModule> T module(String name, android.content.Context context) throws Exception {
        return WeexTestSupport.module(name, new WXSDKInstance(context));
    }

    /**
     * Reads the arguments as key, value pairs, so it needs an even count.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static FragmentActivity withFragments(Fragment... fragments) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (Fragment f : fragments) {
            // commitNow applies each add at once, so the fragments are attached before any module
            // call.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        return host;
    }

    @Test
    public void pageInfoReachesVisibleFragment() throws Exception {
        Frag visible = new Frag(), hidden = new Frag();
        FragmentActivity host = withFragments(visible, hidden);
        // Hiding the second fragment leaves the first as the only visible target.
        host.getSupportFragmentManager().beginTransaction().hide(hidden).commitNow();
        PageInfoModule pageInfo = module("pageInfo", host);
        pageInfo.setTitle("Shop");
        pageInfo.setSpm("a.b.c");
        pageInfo.setShareInfo(map("title", "T", "content", "D", "webUrl", "https://shop.example.com"));
        // An empty map is delivered as null, while the filled map gives title, content, URL and a
        // show flag of 0.
        pageInfo.setShareInfo(new HashMap<>());
        assertEquals(Arrays.asList("Shop", "a.b.c", "TDhttps://shop.example.com0", null), visible.got);
        assertEquals(0, hidden.got.size());
    }

    @Test
    public void shareInfoPreviewAndFavoriteReachContextOrTopActivity() throws Exception {
        // old is only created, while top is fully set up and so becomes the top activity.
        OldHost old = Robolectric.buildActivity(OldHost.class).create().get();
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        ShopShareInfoModule shop = module("shopShareInfo", old);
        shop.setInfo(map("shopName", "S", "itemPic", "p.jpg", "newShare", "1"));
        // A null shop info still reaches the top activity, recorded as null.
        shop.setInfo(null);
        WeexShareInfoModule share = module("weexShareInfo", old);
        share.setInfo(map("title", "T", "description", "D", "imageUrl", "i.png"));
        // setupInfo uses the newer url share callback, which OldHost lacks, so it lands on top.
        share.setupInfo(map("title", "T", "jumpUrl", "j"));
        ((ImagePreviewModule) module("previewImages", old)).setInfo(map("0", "a.png"));
        ((ShopFavoriteInfoModule) module("shopFavoriteInfo", old)).setInfo(null);
        ((ShopFavoriteInfoModule) module("shopFavoriteInfo", top)).setInfo(null);
        // The expected lists fix the order of delivery as well as the target of each call.
        assertEquals(List.of("TDi.png"), old.got);
        assertEquals(Arrays.asList("Sp.jpg1", null, "up Tj", map("0", "a.png"), true), top.got);
    }

    @Test
    public void loadingReachesFragmentsAndTheirChildren() throws Exception {
        Frag direct = new Frag(), child = new Frag();
        Fragment parent = new Fragment();
        FragmentActivity host = withFragments(direct, parent);
        // The child sits under a plain parent fragment, so delivery has to go through child
        // fragment managers to reach it.
        parent.getChildFragmentManager().beginTransaction().add(child, "c").commitNow();
        WXLoadingModule loading = module("loading", host);
        loading.showLoading();
        loading.dismissLoading();
        loading.showError();
        assertEquals(List.of("show", "dismiss", "error"), direct.got);
        // The nested child receives the same three calls in the same order as the direct fragment.
        assertEquals(direct.got, child.got);
    }

    @Test
    public void consoleLogsAtItsLevels() throws Exception {
        // The activity is only built, not set up, because console needs just a context.
        ConsoleModule console = module("console", Robolectric.buildActivity(FragmentActivity.class).get());
        console.log("js:l");
        console.error("js:e");
        console.warn("js:w");
        // ShadowLog keeps every log line. Filtering on the js: prefix drops SDK output, and each
        // level constant is paired with its message, e.g. 3 for debug.
        assertEquals(List.of(Log.DEBUG + "js:l", Log.ERROR + "js:e", Log.WARN + "js:w"), ShadowLog.getLogsForTag("weex").stream()
                .filter(i -> i.msg.startsWith("js:")).map(i -> i.type + i.msg).collect(Collectors.toList()));
    }
}
