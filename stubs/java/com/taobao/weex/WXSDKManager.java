// Stand-in for the Weex engine's WXSDKManager: hands out the adapters and logs the events JS would receive.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.adapter.IWXValidateProcessor;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();

    private InitConfig mConfig = new InitConfig();
    private IWXValidateProcessor mValidateProcessor;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    void setInitConfig(InitConfig config) {
        mConfig = config;
    }

    public void registerValidateProcessor(IWXValidateProcessor processor) {
        mValidateProcessor = processor;
    }

    public IWXValidateProcessor getValidateProcessor() {
        return mValidateProcessor;
    }

    public void initScriptsFramework(String framework) {
        WXBridgeManager.getInstance().initScriptsFramework(framework);
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        // Null when no http adapter was set, unlike Weex, which falls back to its default adapter.
        return mConfig.httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mConfig.imgAdapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mConfig.jsExceptionAdapter;
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return mConfig.utAdapter;
    }

    public IWXSoLoaderAdapter getIWXSoLoaderAdapter() {
        return mConfig.soLoader;
    }

    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        // Only logs in this stub; Weex dispatches the event to the node's JS handler.
        WXLogUtils.d("WXSDKManager", "fireEvent " + type + " to " + instanceId + "/" + ref + " params=" + params + " domChanges=" + domChanges);
    }
}
