/*
 * Checks three SDK adapters. The jsbridge module passes a plugin, method and params answer to the
 * callback. The so loader logs load failures and rethrows them, and logs nothing once loading
 * succeeds. The JS exception adapter reaches registered listeners only until they are
 * unregistered, and each exception is also logged as an event.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.weex.extension.module.WDBJsbridgeModule;
import com.jalnelix.android.wdb.weex.extension.so.VDWeexSOLoader;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkAdaptersTest {

    @Test
    public void jsbridgeModuleHandsBridgeAnswerToCallback() {
        WDBJsbridgeModule bridge = new WDBJsbridgeModule();
        // No SDK is started in this test, so the module gets its instance by direct assignment.
        bridge.mWXSDKInstance = new WXSDKInstance(app());
        Recorder answer = new Recorder();
        bridge.callBridgeMethod("share", "open", new HashMap<>(props("k", "v")), answer, null);
        // A null callback must be tolerated, and it adds nothing to the recorded answers.
        bridge.callBridgeMethod("share", "open", new HashMap<>(), null, null);
        assertEquals(List.of(JSON.parseObject("{\"plugin\":\"share\",\"method\":\"open\",\"params\":{\"k\":\"v\"}}")), answer.values);
    }

    @Test
    public void soLoaderReportsFailuresAndRethrowsFromDoLoadLibrary() throws Exception {
        startSdk();
        IWXSoLoaderAdapter loader = WXSDKManager.getInstance().getIWXSoLoaderAdapter();
        // A missing library rethrows UnsatisfiedLinkError and logs "first failed". ensureSo then
        // logs "failed".
        assertThrows(UnsatisfiedLinkError.class, () -> loader.doLoadLibrary("vdweex_missing"));
        assertTrue(utLogged("\"arg1\":\"loadSo\",\"arg2\":\"first failed\""));
        assertThrows(UnsatisfiedLinkError.class, () -> loader.doLoad("/nonexistent/libvdweex.so"));
        VDWeexSOLoader.ensureSo();
        assertTrue(utLogged("\"arg1\":\"loadSo\",\"arg2\":\"failed\""));
        // After "prefs" loads without error, ensureSo must log nothing new, so the log size is
        // compared.
        int n = utLog().size();
        loader.doLoadLibrary("prefs");
        VDWeexSOLoader.ensureSo();
        assertEquals(n, utLog().size());
    }

    @Test
    public void jsExceptionsReachListenersUntilUnregistered() throws Exception {
        startSdk();
        List<WXJSExceptionInfo> got = new ArrayList<>();
        VDWeex.WeexJsExceptionListener listener = got::add;
        assertTrue(VDWeex.getInstance().registerJSExceptionListener(listener));
        IWXJSExceptionAdapter adapter = WXSDKManager.getInstance().getIWXJSExceptionAdapter();
        WXJSExceptionInfo info = new WXJSExceptionInfo("https://a.example.com/p.js", "-1", "callJS", "boom");
        adapter.onJSException(info);
        assertTrue(VDWeex.getInstance().unRegisterJSExceptionListener(listener));
        // The second unregister returns false because the listener is already gone.
        assertFalse(VDWeex.getInstance().unRegisterJSExceptionListener(listener));
        adapter.onJSException(info);
        // Only the exception raised while the listener was registered is delivered.
        assertEquals(List.of(info), got);
        assertTrue(utLogged("event {\"arg1\":\"WXJSException\",\"arg2\":\"https://a.example.com/p.js\",\"arg3\":\"boom\",\"args\":{\"errCode\":\"-1\",\"function\":\"callJS\"},\"eventId\":3211}"));
    }
}
