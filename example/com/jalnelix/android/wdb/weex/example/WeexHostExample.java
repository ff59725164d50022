/*
 * Drives the host integration end to end under Robolectric, printing each outcome instead of
 * asserting it. A registered browser activity gives the default weex page somewhere to send its
 * URL. The module factory map filled at SDK init yields a nav module that is bound by hand to a
 * fresh instance and asked to push. The component registry then builds the rich-text component,
 * whose resulting text is printed. The bridge thread has to be drained before the module map is
 * read.
 */
package com.jalnelix.android.wdb.weex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.wdb.weex.VDWeex;
import com.jalnelix.android.wdb.weex.extension.module.NavModule;
import com.jalnelix.android.wdb.weex.extension.ui.WDBDefaultWeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.WXComponentRegistry;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, run by Robolectric: the Application starts the SDK, then a weex URL is opened,
 * the registered "nav" module pushes a page, and the "vd-rich-text" component shows a config list.
 * Run it with: mvn -q test -Dtest=WeexHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class WeexHostExample {

    @Test
    public void run() throws Exception {
        // The host app's web page activity, which answers the VIEW intents of http(s) URLs.
        ComponentName browser = new ComponentName(RuntimeEnvironment.getApplication(), "com.example.host.BrowserActivity");
        // Registering this activity with an https VIEW filter lets the package manager resolve the
        // web URLs that the pages start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        // 1. The default page for a URL carrying wx-path navigates to its downgrade URL.
        String url = "https://shop.example.com/item?id=7&wx-path="
                + Uri.encode("https://cdn.example.com/item.js?showTitle=0");
        // setup() takes the activity through create, start and resume, so any navigation done in
        // those callbacks has already happened when the started intents are read.
        Activity page = Robolectric.buildActivity(WDBDefaultWeexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // getNextStartedActivity returns the earliest intent the shadow recorded and removes it
        // from the queue.
        System.out.println("default page navigated to: " + shadowOf(page).getNextStartedActivity().getDataString());

        // 2. The engine builds the registered "nav" module for a page and JS calls push.
        awaitBridge();
        // A plain FragmentActivity hosts the instance, so intents started on its context are
        // recorded on this activity's shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(host);
        // buildInstance is called on the factory that init stored under "nav". The instance field
        // is then set directly because the module is created outside any page render.
        NavModule nav = (NavModule) VDWeex.getInstance().moduleFactoryMap.get("nav").buildInstance();
        nav.mWXSDKInstance = instance;
        nav.push("https://shop.example.com/cart");
        System.out.println("nav.push started: " + shadowOf(host).getNextStartedActivity());

        // 3. The engine creates the registered "vd-rich-text" component and sets its config list.
        BasicComponentData data = new BasicComponentData("1", "vd-rich-text");
        // The parent is null here. createView must run before updateProperties so that the host
        // view exists when the config list is applied, and that view is read back as a TextView.
        WXComponent text = WXComponentRegistry.getComponent("vd-rich-text").createInstance(instance, null, data);
        text.createView();
        // The value is a JSON string of text runs, each with a styles array of type/value pairs,
        // which the component turns into spans.
        text.updateProperties(Collections.<String, Object>singletonMap("config-list",
                "[{\"text\":\"Sale \",\"styles\":[{\"type\":1},{\"type\":5,\"value\":\"#FF0000\"}]},"
                        + "{\"text\":\"-30% today\",\"styles\":[{\"type\":6,\"value\":12}]}]"));
        System.out.println("vd-rich-text shows: " + ((TextView) text.getHostView()).getText());
    }

    /** The modules are collected on the bridge thread during init; wait for it. */
    private static void awaitBridge() throws InterruptedException {
        // countDown only runs when the bridge thread reaches this task, so reaching it means the
        // work posted there before it has been taken.
        CountDownLatch latch = new CountDownLatch(1);
        WXBridgeManager.getInstance().post(latch::countDown);
        // The boolean from await is not checked, so the run continues after five seconds even if
        // the bridge has not reached the task.
        latch.await(5, TimeUnit.SECONDS);
    }
}
