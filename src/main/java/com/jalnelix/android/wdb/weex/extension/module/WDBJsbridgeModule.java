/*
 * Lets Weex pages call native jsbridge plugins. Each call turns the params map into a JSONObject
 * and hands it to a lazily created WDBJSBridge. The plugin's success result is then relayed to
 * callback as a fastjson object, and its failure message to errorCallback. A cancellation reports
 * nothing back to the page.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import com.fenvolin.Globals;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnelix.android.wdb.webview.WDBJSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @功能： wdb weex兼容jsbridge插件的方式
 */


public class WDBJsbridgeModule extends WXModule {

    /**
     * Created on the first call and reused by later calls on this module instance.
     */
    private WDBJSBridge wdbjsBridge;

    @JSMethod(uiThread = true)
    public void callBridgeMethod(String pluginName, String pluginMethod, HashMap params,
                                 final JSCallback callback,final JSCallback errorCallback) {
        if (wdbjsBridge == null) {
            wdbjsBridge = WDBJSBridge.create(Globals.getApplication());
        }
        JSONObject jsonObject = new JSONObject(params);
        wdbjsBridge.callPlugin(pluginName, pluginMethod, jsonObject, new ICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if(callback != null) {
                    // Re-parses the org.json result text with fastjson, so the callback receives a
                    // fastjson map rather than a string.
                    callback.invoke(com.alibaba.fastjson.JSONObject.parseObject(result.toString()));
                }
            }

            @Override
            public void onFail(String message) {
                if (errorCallback != null) {
                    errorCallback.invoke(message);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
