/*
 * Checks that the gateway modules "thor" and "vap" send a request to a local stub server and pass
 * each answer to either the success callback or the error callback. setUp starts the SDK and
 * builds a stub whose reply depends on the request's second path segment. It points the gateway at
 * that stub and builds the page instance. send invokes each module's request method by reflection.
 * Its two callbacks push ["ok", value] or ["err", value] onto the shared answers queue, which call
 * and login poll for up to five seconds. Each request must therefore yield exactly one answer, or
 * later polls read the wrong entry.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.constants.LoginConstants;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GatewayModulesTest {
    /**
     * Both modules must behave identically, so every test loops over this array.
     */
    private static final String[] MODULES = {"thor", "vap"};
    /**
     * Canned result JSON for each request name. "brk" is a JSON string whose text is not valid
     * JSON, and "nul" is a literal null. Any other name falls back to echoing the request body.
     */
    private static final Map<String, String> RESULTS = Map.of("arr", "[1,2]", "txt", "\"hi\"", "brk", "\"{oops}\"", "nul", "null");
    /**
     * Callbacks may run after request returns, so tests block on this queue with a timeout rather
     * than reading a field. Entries left unread would shift every later comparison.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    private HttpServer server;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        startSdk();
        server = server(r -> {
            // r[0] is the request path, and index 2 is its second segment: "/x/fail".split("/")
            // gives ["", "x", "fail"], so "fail".
            String name = r[0].split("/")[2];
            // This splices into the status object, so "fail" builds
            // {"status":{"code":7,"message":"nope"},...}. "mute" gets code 9 with an empty
            // message, and every other name gets code 0.
            String status = name.equals("fail") ? "7,\"message\":\"nope\"" : name.equals("mute") ? "9,\"message\":\"\"" : "0";
            // r[1] is what the module posted, as the echo cases show when {"q":1} comes back as
            // the result.
            return "{\"status\":{\"code\":" + status + "},\"result\":" + RESULTS.getOrDefault(name, r[1]) + "}";
        });
        useGateway(server);
        // All sends target this live page, except the finished-activity case in the login test.
        page = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The request signature is found by reflection, so the same helper drives both module classes.
     * The arguments are "s", the name, "1", the login flag, the payload, then the success and
     * error callbacks in that order.
     */
    private void send(String module, WXSDKInstance instance, String name, boolean login, String request) throws Exception {
        Object m = module(module, instance);
        m.getClass().getMethod("request", String.class, String.class, String.class, Boolean.class, String.class,
                JSCallback.class, JSCallback.class).invoke(m, "s", name, "1", login, request,
                (JSCallback) v -> answers.add(new Object[]{"ok", v}), (JSCallback) v -> answers.add(new Object[]{"err", v}));
    }

    /**
     * Sends a request that needs no login and waits up to five seconds. A timeout returns null,
     * which fails the comparison.
     */
    private Object[] call(String module, String name, String request) throws Exception {
        send(module, page, name, false, request);
        return answers.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Broadcasts a login-page result code. Idling the main looper runs the receiver before
     * polling, so the queued request is answered within this call.
     */
    private Object[] login(int code) throws Exception {
        app().sendBroadcast(new Intent(LoginConstants.ACTION_LOGIN_OR_REGISTER).putExtra("code", code));
        shadowOf(Looper.getMainLooper()).idle();
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestSendsToGatewayAndAnswersResultOrFailure() throws Exception {
        for (String m : MODULES) {
            assertArrayEquals(new Object[]{"ok", JSON.parseObject("{\"q\":1}")}, call(m, "echo", "{\"q\":1}"));
            // The gateway's "message" reaches the error callback as "description" inside a JSON
            // string, not as an object.
            assertArrayEquals(new Object[]{"err", "{\"code\":7,\"description\":\"nope\"}"}, call(m, "fail", "{}"));
            // A payload that is not JSON is sent as an empty object, so the echo returns {} and
            // "parse request param error" is logged.
            assertArrayEquals(new Object[]{"ok", new JSONObject()}, call(m, "echo", "not json"));
        }
        assertTrue(utLogged("parse request param error"));
    }

    @Test
    public void resultShapesAndFailureWithoutMessage() throws Exception {
        for (String m : MODULES) {
            // An array result arrives as a JSONArray, a string result as a plain String, and null
            // as null.
            assertArrayEquals(new Object[]{"ok", JSON.parseArray("[1,2]")}, call(m, "arr", "{}"));
            assertArrayEquals(new Object[]{"ok", "hi"}, call(m, "txt", "{}"));
            assertArrayEquals(new Object[]{"ok", null}, call(m, "nul", "{}"));
            // A string result holding invalid JSON yields null rather than an error, and "parse
            // response error" is logged.
            assertArrayEquals(new Object[]{"ok", null}, call(m, "brk", "{}"));
            // An empty gateway message is replaced by this fixed fallback description.
            assertArrayEquals(new Object[]{"err", "{\"code\":9,\"description\":\"系统开小差，请稍后再试\"}"}, call(m, "mute", "{}"));
        }
        assertTrue(utLogged("parse response error"));
    }

    @Test
    public void shouldLoginWaitsForLoginPageAnswer() throws Exception {
        // Expected messages for each module, indexed by case: failed login, cancelled login, and
        // finished activity. vap sends an empty message on cancel.
        String[][] refused = {{"请先登录", "请先登录", "请先登录"}, {"登录失败", "", "登录失败"}};
        // No login page can open from a finished activity, so a request from it is refused without
        // any broadcast.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        closed.finish();
        for (int i = 0; i < 2; i++) {
            String m = MODULES[i];
            send(m, page, "echo", true, "{\"q\":2}");
            // Code 1 lets the queued request proceed, so the echo arrives. A "login" global event
            // is also fired to the requesting instance.
            assertArrayEquals(new Object[]{"ok", JSON.parseObject("{\"q\":2}")}, login(1));
            assertTrue(ShadowLog.getLogsForTag("WXSDKInstance").stream()
                    .anyMatch(l -> l.msg.startsWith("globalEvent login to " + page.getInstanceId())));
            // Logging out makes the next login-required requests wait for the login page again.
            WdLogin.getInstance().logout();
            send(m, page, "echo", true, "{}");
            // Code 2 is a failed login and code 5 a cancelled one, and both are answered through
            // the error callback.
            Object[] failed = login(2);
            send(m, page, "echo", true, "{}");
            Object[] cancelled = login(5);
            send(m, new WXSDKInstance(closed), "echo", true, "{}");
            // The finished-activity answer is polled directly because no broadcast triggers it.
            Object[][] got = {failed, cancelled, answers.poll(5, TimeUnit.SECONDS)};
            for (int k = 0; k < 3; k++) {
                // For refusals the same object appears under both "result" and "status", with code
                // -1 and success false.
                String result = "{\"code\":-1,\"message\":\"" + refused[i][k] + "\",\"success\":false}";
                assertArrayEquals(m + k, new Object[]{"err", "{\"result\":" + result + ",\"status\":" + result + "}"}, got[k]);
            }
        }
        // Every waiting request must unregister its login receiver once answered, so none is left
        // after six login-gated requests.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction(LoginConstants.ACTION_LOGIN_OR_REGISTER)));
    }
}
