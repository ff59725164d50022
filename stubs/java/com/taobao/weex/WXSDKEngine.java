// Stand-in for the Weex engine's WXSDKEngine: keeps options, adapters and registrations; starts no native core.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.WXComponentRegistry;

public class WXSDKEngine {

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.getConfig().put(key, value);
    }

    public static void initialize(Application application, InitConfig config) {
        // Only stores the application and adapters; Weex also loads its native core and starts the
        // JS framework here.
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
    }

    public static void registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(moduleName) || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName);
        }
        WXModuleManager.registerModule(moduleName, new ModuleFactory(moduleClass));
    }

    public static void registerComponent(SimpleComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null) {
            throw new WXException("No holder for components");
        }
        for (String name : names) {
            WXComponentRegistry.registerComponent(name, holder);
        }
    }
}
