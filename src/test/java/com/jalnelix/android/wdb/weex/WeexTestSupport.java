/*
 * Shared setup for the Robolectric tests: it starts the SDK through the app's entry, builds
 * modules and components from the registries, waits on the bridge thread and the shared I/O pool,
 * and serves local HTTP. Tests call startSdk first, since module and component lookups read what
 * it registered. Log checks read ShadowLog, which keeps earlier lines, so callers compare against
 * a saved count or look for a substring.
 */
package com.jalnelix.android.wdb.weex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalnelix.android.lib.executor.VExecutorManager;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.WXComponentRegistry;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** What the tests share: the SDK started as the app starts it, the engine's part, and local servers. */
public final class WeexTestSupport {
    /**
     * Static helpers only; not meant to be instantiated.
     */
    private WeexTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the SDK through the app's entry and waits until the bridge has collected the modules. */
    public static void startSdk() throws InterruptedException {
        // Part of the start work runs on the bridge thread, so awaitBridge follows.
        Weex$Init.initSDK(app());
        awaitBridge();
    }

    public static void awaitBridge() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch opens only when the bridge thread reaches this task, after work posted before
        // it.
        WXBridgeManager.getInstance().post(latch::countDown);
        // The result of await is ignored: after five seconds the caller carries on even if the
        // task never ran.
        latch.await(5, TimeUnit.SECONDS);
    }

    /** Waits for the shared I/O pool's earlier tasks (a bounded wait), then runs the main looper. */
    public static void awaitIo() throws Exception {
        // A finished empty task shows the pool got that far; the repeats and sleeps give tasks on
        // other pool threads, and tasks they queue in turn, time to run. get throws a
        // TimeoutException after five seconds instead of hanging.
        for (int i = 0; i < 4; i++) {
            VExecutorManager.INSTANCE.io().submit(() -> { }).get(5, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        // Main-thread callbacks posted by the I/O work run only when the paused Robolectric looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds a registered module as the engine does and gives it a page instance. */
    @SuppressWarnings("unchecked")
    public static <T extends WXModule> T module(String name, WXSDKInstance instance) throws Exception {
        // An unregistered name gives null from the map and a NullPointerException here; the
        // unchecked cast fails only where the caller uses the result as the wrong type.
        T module = (T) VDWeex.getInstance().moduleFactoryMap.get(name).buildInstance();
        // Modules reach their page through this field, so it is set before the module is returned.
        module.mWXSDKInstance = instance;
        return module;
    }

    /** Creates a registered component for a node and its host view, as the engine does. */
    public static WXComponent<?> component(String name, WXSDKInstance instance, BasicComponentData data) throws Exception {
        // Created with no parent; createView builds the host view so getHostView works straight
        // away.
        WXComponent<?> component = WXComponentRegistry.getComponent(name).createInstance(instance, null, data);
        component.createView();
        return component;
    }

    /** A JSCallback that keeps what JS would receive. */
    public static class Recorder implements JSCallback {
        public final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        public Object last() {
            // Null when JS has received nothing yet.
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    /** Lets the app's own package answer VIEW intents of a scheme, as the host app's activities would. */
    public static ComponentName addViewActivity(String className, String scheme) {
        ComponentName component = new ComponentName(app(), className);
        // Robolectric resolves implicit VIEW intents only to activities and filters registered
        // here, so tests that open urls need this call.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity get CATEGORY_DEFAULT, so the filter carries it
        // to match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The analytics lines (tag WDUT) logged so far. */
    public static List<String> utLog() {
        List<String> lines = new ArrayList<>();
        // Only the message is kept; the level and any throwable are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WDUT")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * True when any WDUT line contains part, so a short part such as an event number can match
     * lines it wasn't meant for.
     */
    public static boolean utLogged(String part) {
        for (String line : utLog()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A local HTTP server on 127.0.0.1, port 0: each request's path and body go to the answer function,
     * which returns the reply body (status 200), or null for a 404.
     */
    public static HttpServer server(Function<String[], String> answer) throws Exception {
        // Port 0 lets the system pick a free port, read back by baseUrl; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before answering, and is empty for requests that send none.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = answer.apply(new String[]{exchange.getRequestURI().getPath(), body});
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer no body follows, so an empty reply with status 200
            // also sends no body.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // With no executor set, requests are handled on the server's own thread, so answer
        // functions run off the test thread and shared state they touch needs to be thread-safe.
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the gateway stand-in at a local server. */
    public static void useGateway(HttpServer server) {
        // A system property, so the address stays set for the rest of the JVM until another call
        // replaces it.
        System.setProperty("thor.gateway.url", baseUrl(server));
    }


    /**
     * Arguments are key, value pairs: an odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    public static Map<String, Object> props(Object... keyValues) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
