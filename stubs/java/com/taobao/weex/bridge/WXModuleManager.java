// Stand-in for the Weex engine's WXModuleManager: the registered modules by name.
package com.taobao.weex.bridge;

import java.util.HashMap;
import java.util.Map;

public class WXModuleManager {
    private static Map<String, ModuleFactory> sModuleFactoryMap = new HashMap<>();

    public static void registerModule(String moduleName, ModuleFactory factory) {
        sModuleFactoryMap.put(moduleName, factory);
    }
}
